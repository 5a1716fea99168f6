/*
 * Serves the caller's own wall and their friends' wall as paged JSON, plus a maintenance endpoint.
 * The wall handlers force the session username into the bound MyWallRequest. They query the list
 * and the total with that same request and map both through MyWallResponse. /test/old/wall runs
 * collectOldData only when Util.isLocalRequest accepts the request, and answers error 999
 * otherwise.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.MyWallResponse;
import com.mycompany.iread.bean.MyWallRequest;
import com.mycompany.iread.entity.MyWall;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.MyWallService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MyWallController {

    /**
     * Injected by Spring. Both wall queries and the data collection go through it.
     */
    @Autowired
    private MyWallService myWallService;

    /**
     * 查询我的列表
     */
    @RequestMapping(value = "/my/wall", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getMyWall(MyWallRequest request, HttpSession session) {
        User currentUser = Util.getCurrentUser(session);
        // Overwrites any username the client bound, so the wall shown is always the caller's own.
        request.setUsername(currentUser.getUsername());

        List<MyWall> myWallList = myWallService.getMyWallList(request);
        // The total uses the same request as the page, so paging and filters match.
        long totalCount = myWallService.getMyWallListCount(request);

        return MyWallResponse.getMyWallMapper(myWallList, totalCount);
    }

    /**
     * 查询朋友动态
     */
    @RequestMapping(value = "/friend/wall", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult getFriendWall(MyWallRequest request, HttpSession session) {

        User currentUser = Util.getCurrentUser(session);
        // The caller's username selects whose friends' activity is listed.
        request.setUsername(currentUser.getUsername());

        List<MyWall> friendWallList = myWallService.getFriendWallList(request);
        // Counted with the same request as friendWallList.
        long totalCount = myWallService.getFriendWallListCount(request);

        return MyWallResponse.getFriendWallMapper(friendWallList, totalCount);

    }

    /**
     * test old data
     */
    @RequestMapping(value = "/test/old/wall", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public JsonResult testCollectOldData(HttpServletRequest request) {
        JsonResult result = new JsonResult();
        // Non-local requests get error 999 without reaching the service.
        if (!Util.isLocalRequest(request)) {
            result.setError(999);
            return result;
        }
        myWallService.collectOldData();
        // The default JsonResult is returned once collectOldData completes, and carries no data.
        return result;
    }
}
