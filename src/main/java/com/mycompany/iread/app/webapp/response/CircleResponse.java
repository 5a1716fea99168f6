/*
 * Builds JSON replies for circle service types and the businesses under them: the service-type
 * list with nested businesses, a flat business list, and one business detail. The list mappers
 * pick a single picture per business, preferring the icon and otherwise the first comma-separated
 * image. The detail mapper sends the full image string and falls back to the icon.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.Business;
import com.mycompany.iread.entity.BusinessServiceType;
import com.mycompany.iread.entity.CircleServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CircleResponse {

    /**
     * Each service type carries its total business count and a nested list of its businesses. The
     * outer list is sent with the caller's totalCount.
     */
    public static JsonResult getServiceTypeListMapper(List<CircleServiceType> cstList, Long totalCount) {
        JsonResult result = new JsonResult();

        List<Object> serviceTypes = new ArrayList<Object>();
        Map<String, Object> map;
        for (CircleServiceType cs : cstList) {
            map = new HashMap<String, Object>();
            map.put("id", cs.getServiceType());
            map.put("name", cs.getName());
            map.put("businessCount", cs.getTotalBusinessCount());

            List<Object> businessList = new ArrayList<Object>();
            // A null or empty business list still yields an empty "business" array, so the key is
            // always present.
            if (cs.getBstList() != null && cs.getBstList().size() != 0) {
                for (BusinessServiceType bst : cs.getBstList()) {
                    Map<String, Object> tmap = new HashMap<String, Object>();
                    tmap.put("id", bst.getId());
                    tmap.put("name", bst.getName());
                    // Prefers the icon. Otherwise it takes the first image, so "a.png,b.png" gives
                    // "a.png". If both are empty, "logo" is omitted.
                    if (StringUtils.isNotEmpty(bst.getIcon())) {
                        tmap.put("logo", bst.getIcon());
                    } else if (StringUtils.isNotEmpty(bst.getImage())) {
                        tmap.put("logo", bst.getImage().split(",")[0]);// 只返回第1个图片
                    }
                    businessList.add(tmap);
                }
            }
            map.put("business", businessList);
            serviceTypes.add(map);
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", totalCount);
        data.put("serviceTypes", serviceTypes);
        result.setData(data);

        return result;
    }

    public static JsonResult getBusinessListMapper(List<BusinessServiceType> bstList, Long totalCount) {
        JsonResult result = new JsonResult();

        List<Object> business = new ArrayList<Object>();
        Map<String, Object> map;
        for (BusinessServiceType bst : bstList) {
            map = new HashMap<String, Object>();
            map.put("id", bst.getId());
            map.put("name", bst.getName());
            // Uses the same icon-first rule as the service-type list, but under the "image" key.
            // The key is absent when both fields are empty.
            if (StringUtils.isNotEmpty(bst.getIcon())) {
                map.put("image", bst.getIcon());
            } else if (StringUtils.isNotEmpty(bst.getImage())) {
                map.put("image", bst.getImage().split(",")[0]);// 只返回第1个图片
            }
            map.put("introduction", bst.getIntroduction());
            map.put("servicePhone", bst.getServicePhone());

            business.add(map);
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", totalCount);
        data.put("business", business);
        result.setData(data);

        return result;
    }

    public static JsonResult getBusiness(Business business) {
        JsonResult result = new JsonResult();

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", business.getId());
        data.put("name", business.getName());

        // Unlike the list mappers, the image takes precedence here and is sent whole. The icon is
        // used only when the image is empty.
        if (StringUtils.isEmpty(business.getImage())) {
            data.put("image", business.getIcon());
        } else {
            data.put("image", business.getImage()); // 多个图片以","分割
        }
        data.put("introduction", business.getIntroduction());
        data.put("servicePhone", business.getServicePhone());
        data.put("address", business.getAddress());
        // Only latitude is copied among the location fields.
        data.put("latitude", business.getLatitude());
        result.setData(data);

        return result;
    }

}
