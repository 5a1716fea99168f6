/*
 * Maps club articles (CArticle) to JSON replies: a paged list with author and club fields, the
 * body and image of one picked article, and an empty success reply for publishing. All are static
 * helpers that each return a new JsonResult.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.CArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubArticleResponse {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private ClubArticleResponse(){}
    
    public static JsonResult listMapper(List<CArticle> carticleList, Long totalCount){
        JsonResult result = new JsonResult();
        
        List<Object> articles = new ArrayList<Object>();
        Map<String, Object> map;
        for(CArticle ca: carticleList){
            map = new HashMap<String, Object>();
            map.put("id", ca.getId());
            map.put("title", ca.getTitle());
            map.put("brief", ca.getBrief());
            // The created time is sent as epoch milliseconds under "publishTime", so it must be
            // non-null for every article.
            map.put("publishTime", ca.getCreatedTime().getTime());
            map.put("score", ca.getScore());
            
            map.put("clubName", ca.getClubName());
            map.put("club", ca.getClub());
            
            map.put("author", ca.getAuthor());
            map.put("authorNickname", ca.getAuthorNickname());
            map.put("authorIcon", ca.getAuthorIcon());
            map.put("vipRank", ca.getVipRank());
            
            articles.add(map);
        }
        
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", totalCount);
        data.put("articles", articles);
        result.setData(data);
        
        return result;
    }

    /**
     * Returns only id, body and image, placed directly as the data map.
     */
    public static JsonResult pickMapper(CArticle carticle) {
        JsonResult result = new JsonResult();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", carticle.getId());
        map.put("body", carticle.getBody());
        map.put("image", carticle.getImage());
        result.setData(map);
        
        return result;
    }

    /**
     * Sets no data and only calls success() on a new result.
     */
    public static JsonResult publishMapper() {
        JsonResult result = new JsonResult();
        result.success();
        return result;
    }
    
}
