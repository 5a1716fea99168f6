/*
 * Keeps enabled circles in memory for fast lookups. initializeContext loads them through the
 * circleService bean and fills a static id-to-circle map, plus per-instance user-count and
 * article-count maps that the getters read without calling the service. getCircleName reloads
 * everything once when an id is not found before giving up. getInstance lazily creates the single
 * instance that holds the count maps, so counts are only reachable through it.
 */
package com.mycompany.iread.app;

import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.service.CircleService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该类主要是用于加载圈子缓存.
 */

public class CircleCache {
	private Logger log = LoggerFactory.getLogger(CircleCache.class);

	private static CircleCache dictionaryCache = null;

	private static Map<Long,Circle> cache = new ConcurrentHashMap<Long,Circle>();

	private Map<Long,Long> userCountMap  = new ConcurrentHashMap<Long,Long>();

	private Map<Long,Long> articleCountMap  = new ConcurrentHashMap<Long,Long>();

	private CircleCache(){

	}

	public static CircleCache getInstance(){
		if(dictionaryCache == null){
			dictionaryCache = new CircleCache();
		}
		return dictionaryCache;
	}

	public void initializeContext(ServletContext context){
    	CircleService service = (CircleService)SpringContextHolder.getBean("circleService");
    	Circle.Example example = new Circle.Example();
    	example.setEnabled(1);
		List<Circle> circleList  = service.queryCirclesFullInfoByExample(example);
		Set<Long> ids = new HashSet<Long>();
		for(Circle circle: circleList){
			ids.add(circle.getId());
			// Entries are overwritten in place and stale ones are removed afterwards by retainAll,
			// so the maps are never emptied and a concurrent reader keeps finding every
			// still-enabled id during a reload.
			cache.put(circle.getId(), circle);
			userCountMap.put(circle.getId(), circle.getUserCount());
			articleCountMap.put(circle.getId(), circle.getArticleCount());
		}
		// 去掉已停用的圈子
		cache.keySet().retainAll(ids);
		userCountMap.keySet().retainAll(ids);
		articleCountMap.keySet().retainAll(ids);
		// Null when the reload comes from getCircleName, so a lazy reload leaves the servlet
		// context list unchanged.
		if(context != null){
			context.setAttribute("circleList",circleList);
		}
		log.info("load circle cache count"+(circleList==null||circleList.isEmpty()?0:circleList.size()));

	}

	public void refreshDictionaryCache(ServletContext context) {
		 initializeContext( context);
	}

	public Map<Long, Circle> getCache() {
		return cache;
	}

	public Circle getCircle(long realmId) {
		return cache.get(realmId);
	}

	public long getUserCount(long realmId) {
		Long userCount =  userCountMap.get(realmId);
		// A disabled or unknown circle reads as 0 rather than null, and getArticleCount below
		// follows the same rule.
		return userCount != null ? userCount:0;
	}

	public long getArticleCount(long realmId) {
		Long articleCount =  articleCountMap.get(realmId);
		return articleCount != null ? articleCount:0;
	}

	public static String getCircleName(Long circle) {
		if(circle == null){
			return null;
		}
		Circle circleObject = cache.get(circle);
		if(null == circleObject){
			// Every miss costs a full reload, including a miss on an id that does not exist at
			// all; if the id is still missing afterwards, null is returned.
			getInstance().refreshDictionaryCache(null);
			circleObject = cache.get(circle);
		}
		if(circleObject == null){
			return null;
		}
		return circleObject.getTitle();
	}

}
