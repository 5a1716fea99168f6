/*
 * Returns a circle's top list or the detail of one top, each wrapped in a JsonResult marked as
 * successful.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.CircleTop;
import com.mycompany.iread.service.CircleTopService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CircleTopController {

    @Autowired
    CircleTopService circleTopService;

    @RequestMapping(value = { "/circle/top/list" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult findCircleTops(CircleTop.DTO dto) {
	JsonResult result = new JsonResult();

	// The client's paging is overwritten, so the list always asks for the first 10 tops; other DTO
	// fields still pass through unchanged.
	dto.setOffset(0);
	dto.setRows(10);
	List<CircleTop> topList = circleTopService.findTops(dto);

	Map<String, Object> map = new HashMap<>();
	map.put("tops", topList);

	result.setData(map);
	result.success();
	return result;
    }

    @RequestMapping(value = { "/circle/top/detail" }, method = {
	    RequestMethod.GET, RequestMethod.POST })
    public @ResponseBody JsonResult getCircleTopDetail(long circle, long topId) {
	JsonResult result = new JsonResult();

	// The top is fetched by topId alone, and the result is marked successful without checking what
	// was returned.
	CircleTop top = circleTopService.get(topId);
	result.setData(top);
	result.success();

	return result;
    }
}
