/*
 * Static helpers for controllers. They read the logged-in user from the session, test whether a
 * request came from a loopback address, and copy counts and circle titles from CircleCache onto
 * lists of circles and articles. The list helpers change the passed objects in place and skip null
 * or empty lists.
 */
package com.mycompany.iread.app.webapp;

import com.mycompany.iread.app.CircleCache;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CollectArticle;
import com.mycompany.iread.entity.User;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Web层通用工具方法.
 */
public class Util {
	
	public static User getCurrentUser(HttpSession session){
		User currentUser = null;
		// Null when no user is logged in; the attribute is the User that the authentication filter
		// stores.
		Object userObject =  session.getAttribute(Constants.CURRENT_USER);
		if(userObject != null){
			currentUser = (User)userObject;
		}
		return currentUser;
	}
	
	/**
	 * 请求是否来自本机; 维护用的测试接口只对本机开放.
	 */
	public static boolean isLocalRequest(HttpServletRequest request){
		try {
			return InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}
	
	public static void getCircleFullInfo(List<Circle> circles){
		if(circles != null && !circles.isEmpty()){
			for(Circle circle:circles){
				// Circles missing from the cache get counts of 0.
				circle.setUserCount(CircleCache.getInstance().getUserCount(circle.getId()));
				circle.setArticleCount(CircleCache.getInstance().getArticleCount(circle.getId()));
			}
		}
	}
	
	public static void setCircleName(List<Article> articles){
		if(articles != null && !articles.isEmpty()){
			for(Article article:articles){
				// The MAIN_CITY id gets a fixed name. Other circles missing from the cache keep
				// their current circleName, because getCircle, unlike getCircleName, never
				// triggers a reload.
				if(article.getCircle().longValue() == com.mycompany.iread.Constants.MAIN_CITY){
					article.setCircleName(com.mycompany.iread.Constants.MAIN_CITY_NAME);
					continue;
				}
				Circle circle = CircleCache.getInstance().getCircle(article.getCircle());
				if(circle != null){
					article.setCircleName(circle.getTitle());
				}
			}
		}
	}
	
	public static void setCollectArticleCircle(List<CollectArticle> articles){
		if(articles != null && !articles.isEmpty()){
			for(CollectArticle article:articles){
				// Same rule as setCircleName, applied to collected articles.
				if(article.getCircle().longValue() == com.mycompany.iread.Constants.MAIN_CITY){
					article.setCircleName(com.mycompany.iread.Constants.MAIN_CITY_NAME);
					continue;
				}
				Circle circle = CircleCache.getInstance().getCircle(article.getCircle());
				if(circle != null){
					article.setCircleName(circle.getTitle());
				}
			}
		}
	}
}
