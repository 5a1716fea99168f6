/*
 * Turns Article entities, and CollectArticle rows for the deleted list, into maps of plain fields
 * for JSON replies. Each mapper copies the fields one screen needs into a new map per item,
 * gathers the maps in a list, and sets them as the JsonResult data. List mappers usually put the
 * list under "articles" next to a "totalCount" value. The single-article mapper sets the article
 * map itself as data.
 */
package com.mycompany.iread.app.webapp.response;

import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.CollectArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleResponse {

    /**
     * totalCount comes from the caller and may exceed the number of articles in this page. Each
     * entry carries the full body plus "awayFromFirst".
     */
    public static JsonResult queryMyArticlesMapper(List<Article> articles, Long totalCount) {
        JsonResult result = new JsonResult();
        List<Object> rarticles = new ArrayList<Object>();
        Map<String, Object> map;
        for (Article article : articles) {
            map = new HashMap<String, Object>();
            map.put("id", article.getId());
            map.put("title", article.getTitle());
            map.put("commentCount", article.getCommentCount());
            map.put("body", article.getBody());

            map.put("score", article.getScore());
            map.put("awayFromFirst", article.getAwayFromFirst());

            map.put("circle", article.getCircle());
            map.put("circleName", article.getCircleName());

            map.put("author", article.getAuthor());
            map.put("authorNickname", article.getAuthorNickname());
            map.put("authorIcon", article.getAuthorIcon());
            map.put("authorRank", article.getAuthorRank());

            map.put("publishTime", article.getPublishTime());
            map.put("image", article.getImage());
            rarticles.add(map);
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", totalCount);
        data.put("articles", rarticles);
        result.setData(data);

        // success() is called on the result after the data is set.
        result.success();
        return result;
    }

    /**
     * totalCount here is the size of the given list, so it always equals the number of entries.
     * Each entry has only id, title and circle.
     */
    public static JsonResult queryBasketArticleCountMapper(List<Article> articleList) {
        JsonResult result = new JsonResult();
        
        List<Object> articles = new ArrayList<Object>();
        Map<String, Object> map;
        for(Article article: articleList){
            map = new HashMap<String, Object>();
            map.put("id", article.getId());
            map.put("title", article.getTitle());
            map.put("circle", article.getCircle());
            
            articles.add(map);
        }
        
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", articleList.size());
        data.put("articles", articles);
        result.setData(data);
        
        return result;
    }

    /**
     * Puts full article entries under "articles" with no totalCount.
     */
    public static JsonResult downArticleMapper(List<Article> articleList) {
        JsonResult result = new JsonResult();
        
        List<Object> articles = new ArrayList<Object>();
        Map<String, Object> map;
        for(Article article: articleList){
            map = new HashMap<String, Object>();
            map.put("id", article.getId());
            map.put("title", article.getTitle());
            map.put("body", article.getBody());
            
            map.put("score", article.getScore());
            map.put("circle", article.getCircle());
            map.put("circleName", article.getCircleName());
            
            map.put("author", article.getAuthor());
            map.put("authorNickname", article.getAuthorNickname());
            map.put("authorIcon", article.getAuthorIcon());
            map.put("authorRank", article.getAuthorRank());
            
            map.put("publishTime", article.getPublishTime());
            map.put("image", article.getImage());
            
            map.put("commentCount", article.getCommentCount());
            
            articles.add(map);
        }
        
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("articles", articles);
        result.setData(data);
        
        return result;
    }

    /**
     * The article fields form the data map directly, with no wrapper key.
     */
    public static JsonResult getArticleMapper(Article article) {
        JsonResult result = new JsonResult();
        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", article.getId());
        map.put("title", article.getTitle());
        map.put("body", article.getBody());

        map.put("score", article.getScore());
        map.put("circle", article.getCircle());
        map.put("circleName", article.getCircleName());

        map.put("author", article.getAuthor());
        map.put("authorNickname", article.getAuthorNickname());
        map.put("authorIcon", article.getAuthorIcon());
        map.put("authorRank", article.getAuthorRank());

        map.put("publishTime", article.getPublishTime());
        map.put("image", article.getImage());
        
        map.put("commentCount", article.getCommentCount());
        
        result.setData(map);
        return result;
    }

    /**
     * The unread list sends the brief instead of the body, and adds contributionNo and pickTime.
     */
    public static JsonResult queryUnReadArticlesMapper(List<Article> articles, Long totalCount) {
        JsonResult result = new JsonResult();
        
        List<Object> rarticles = new ArrayList<Object>();
        Map<String, Object> map;
        for(Article article: articles){
            map = new HashMap<String, Object>();
            map.put("id", article.getId());
            map.put("title", article.getTitle());
            map.put("brief", article.getBrief());
            map.put("commentCount", article.getCommentCount());
            
            map.put("score", article.getScore());
            map.put("circle", article.getCircle());
            map.put("circleName", article.getCircleName());
            
            map.put("author", article.getAuthor());
            map.put("authorNickname", article.getAuthorNickname());
            map.put("authorIcon", article.getAuthorIcon());
            map.put("authorRank", article.getAuthorRank());
            map.put("contributionNo", article.getContributionNo());
            
            map.put("publishTime", article.getPublishTime());
            // pickTime is sent as epoch milliseconds, so every article must have a non-null pick
            // time. publishTime is passed as the getter returns it.
            map.put("pickTime", article.getPickTime().getTime());
            map.put("image", article.getImage());
            
            rarticles.add(map);
        }
        
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", totalCount);
        data.put("articles", rarticles);
        result.setData(data);
        
        result.success();
        return result;
    }

    /**
     * Reads CollectArticle rows rather than Article entities and maps their fields onto the same
     * keys the article lists use.
     */
    public static JsonResult queryDeletedArticlesMapper(List<CollectArticle> articles, Long totalCount) {
        JsonResult result = new JsonResult();
        
        List<Object> rarticles = new ArrayList<Object>();
        Map<String, Object> map;
        for(CollectArticle article: articles){
            map = new HashMap<String, Object>();
            // The "id" key takes the referenced article id, not the collect row's own id.
            map.put("id", article.getArticle());
            map.put("title", article.getTitle());
            map.put("brief", article.getBrief());
            map.put("circle", article.getCircle());
            map.put("circleName", article.getCircleName());
            
            map.put("commentCount", article.getCommentCount());
            map.put("score", article.getScore());
            
            map.put("author", article.getAuthor());
            map.put("authorNickname", article.getAuthorNickname());
            map.put("authorIcon", article.getAuthorIcon());
            map.put("authorRank", article.getAuthorRank());
            map.put("contributionNo", article.getContributionNo());
            
            // publishTime is the row's created time in epoch milliseconds, which must be non-null.
            // delTime is the collect time.
            map.put("publishTime", article.getCreatedTime().getTime());
            map.put("delTime", article.getCollectTime());
            map.put("image", article.getImage());
            
            rarticles.add(map);
        }
        
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("totalCount", totalCount);
        data.put("articles", rarticles);
        result.setData(data);
        
        result.success();
        return result;
    }

}
