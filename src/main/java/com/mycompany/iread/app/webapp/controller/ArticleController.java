/*
 * Serves the article endpoints of the Spring MVC app, each returning a JsonResult written as the
 * response body. Handlers read the logged-in user from the HTTP session through
 * Util.getCurrentUser and pass that username, and for listings the partner id, to ArticleService.
 * The single-item operations sign, pick and remove each have an "upload" twin that parses a JSON
 * array of DTOs with Jackson and applies it in a batch; a parse or service exception there becomes
 * error 999. Publishing saves an uploaded image, moves temporary images with copy and rewrites
 * their placeholders in the body before inserting the article.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.ArticleResponse;
import com.mycompany.iread.bean.ArticleCollectDTO;
import com.mycompany.iread.bean.ArticlePickedDTO;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.CollectArticle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.ArticleService;
import com.mycompany.iread.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.text.StrSubstitutor;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller	
public class ArticleController {		
	private Logger log = LoggerFactory.getLogger(ArticleController.class);
	
	/**
	 * Injected by Spring; every read and write of articles, picks, signs and collects goes through
	 * this service.
	 */
	@Autowired
	ArticleService articleService;
	
	/**
	 * Lists articles for the current user. The sort field picks the query: 0 orders by fire, 1 by
	 * score, and any other value uses the full-info query. The total always comes from
	 * queryArticleCountByExample, so the count does not depend on the sort.
	 */
	@RequestMapping(value="/articles", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult queryArticles(Article.Example example, HttpSession session) {		
		User currentUser = Util.getCurrentUser(session);
		String username = currentUser.getUsername();
		// Username and partner are overwritten from the session, so values the client binds into
		// these fields are not used.
		example.setUsername(username);
		example.setPartnerId(currentUser.getPartner());
		JsonResult result = new JsonResult();
		List<Article> articles = new ArrayList<Article>();
		long totalCount = 0;
		if (example.getSort() == 0) {
			articles = articleService.queryArticlesByFire(example);
			totalCount = articleService.queryArticleCountByExample(example);
		} else if (example.getSort() == 1) {
			articles = articleService.queryArticlesByScore(example);
			totalCount = articleService.queryArticleCountByExample(example);
		} else {
			articles = articleService.queryArticlesFullInfoByExample(example);
			totalCount = articleService.queryArticleCountByExample(example);
		}
		result.success();
		// Data is a map holding both the page of articles and the total count, so the client can
		// page.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("totalCount", totalCount);
		map.put("articles", articles);
		result.setData(map);
		return result;
	}
	
	//我自己的文章
	@RequestMapping(value="/myarticles", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult queryMyArticles(Article.Example example, HttpSession session)  {
		// Lists the user's own articles, fills in their circle names with Util.setCircleName, then
		// lets ArticleResponse shape the result together with the separate total count.
		User currentUser = Util.getCurrentUser(session);
		List<Article> articles = new ArrayList<Article>();
		long totalCount = 0;		
		
		example.setUsername(currentUser.getUsername());
		example.setPartnerId(currentUser.getPartner());
		
		articles = articleService.queryMyArticles(example);
		Util.setCircleName(articles);
		totalCount = articleService.queryMyArticleCountByExample(example);
		return ArticleResponse.queryMyArticlesMapper(articles, totalCount);			
	}	
	
	/**
	 * Signs an article in a circle for the current user. The duplicate check uses only article and
	 * username, not circle, so signing the same article again from another circle also returns
	 * error 13 and skips signArticle.
	 */
	@RequestMapping(value="/article/sign", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult signArticle(@RequestParam("circle")long circle, @RequestParam("article")long article, HttpSession session) {
		JsonResult result = new JsonResult();					
		User currentUser = Util.getCurrentUser(session);		
		if (!articleService.isSignedArticle(article, currentUser.getUsername())) {
			articleService.signArticle(circle, article, currentUser.getUsername());
		} else {
			result.setError(13);
			result.setMessage("重复插旗");
		}
		return result;
	}
	
	/**
	 * Batch form of signArticle: signJson is a JSON array of ArticlePickedDTO. Entries already
	 * signed are skipped silently rather than reported. Any exception, including malformed JSON,
	 * is logged and returns error 999.
	 */
	@RequestMapping(value="/article/sign/upload", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult signArticleUpload(String signJson, HttpSession session) {
		JsonResult result = new JsonResult();		
		try {
			ArticlePickedDTO []signArray = new ObjectMapper().readValue(signJson, ArticlePickedDTO[].class);
			User currentUser = Util.getCurrentUser(session);
			for (ArticlePickedDTO bo : signArray) {
				if (!articleService.isSignedArticle(bo.getArticle(), currentUser.getUsername()))
					articleService.signArticle(bo.getCircle(), bo.getArticle(), currentUser.getUsername());
			}
		} catch (Exception e) {
			log.error("批量上载插旗发生异常！", e);
			result.setError(999);
		}
		return result; 
	}
	
	@RequestMapping(value="/myarticle/add", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult pickArticle(@RequestParam("circle")long circle, @RequestParam("article")long article, HttpSession session) {
		JsonResult result = new JsonResult();
		
		Article articleObject = articleService.queryArticle(article);		
		result.setData(articleObject);
		
		User currentUser = Util.getCurrentUser(session);
		if (currentUser == null || currentUser.getUsername() == null) {
			result.setError(900);
			result.setMessage("登录用户信息不完整或未登录"); 					
			return result;
		}
		if (!articleService.isPickedArticle(article, currentUser.getUsername())) {						
			int count = articleService.pickArticle(circle, article, currentUser.getUsername());
			if (count > 0)
				result.success();
			else {
				result.setError(11);
				result.setMessage("记录挑选的文章未成功"); 				
			}								
		} else {
			result.setError(14);
			result.setMessage("重复挑选文章");
		}
		return result;
	}
	
	@RequestMapping(value="/myarticle/add/upload", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult pickArticleUpload(String pickJson, HttpSession session) {
		// Batch pick: the JSON array is stamped with the session username, then the whole list
		// goes to batchPickArticle in one call.
		JsonResult result = new JsonResult();
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			ArticlePickedDTO []pickArray = objectMapper.readValue(pickJson, ArticlePickedDTO[].class);
			// Arrays.asList gives a fixed-size view of the array; copying it into an ArrayList
			// hands the service a resizable list.
			List<ArticlePickedDTO> pickArticleBOList = new ArrayList<ArticlePickedDTO>(Arrays.asList(pickArray));	
			
			User currentUser = Util.getCurrentUser(session);
			if (currentUser != null && currentUser.getUsername() != null) {								
				for (ArticlePickedDTO bo : pickArticleBOList) {					
					bo.setUsername(currentUser.getUsername());					
				}
			}
			articleService.batchPickArticle(pickArticleBOList);	
			result.success();
		} catch (Exception e) {
			log.error("批量上载发生异常！", e);
			result.setError(999);
		}		
		return result;
	}
	
	@RequestMapping(value="/myarticle/remove", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult removeArticle(@RequestParam("article")long article, long circle, HttpSession session) {
		JsonResult result = new JsonResult();					
		User currentUser = Util.getCurrentUser(session);
		articleService.removePickArticle(article, circle, currentUser.getUsername());
		result.success();
		return result;
	}

	@RequestMapping(value="/myarticle/remove/upload", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult uploadRemoveArticle(String removeJson, HttpSession session) {
		JsonResult result = new JsonResult();
		try {
			ArticlePickedDTO []removeArray = new ObjectMapper().readValue(removeJson, ArticlePickedDTO[].class);
			User currentUser = Util.getCurrentUser(session);
			for (ArticlePickedDTO bo : removeArray)
				articleService.removePickArticle(bo.getArticle(), bo.getCircle(), currentUser.getUsername());
		} catch (Exception e) {
			log.error("批量上载删除发生异常！", e);
			result.setError(999);
		}
		return result;
	}
	
	/**
	 * Moves an existing file under the upload base path into base/imageDir/<value of the property
	 * named by dir>/<yyyyMM of now>/, keeping its file name, and returns the new relative path
	 * with forward slashes. dir is a property key, not a directory. For "/tmp/a.jpg" with imageDir
	 * "img" and the property value "art", the result is "/img/art/<yyyyMM>/a.jpg". It returns null
	 * for null input, a missing or non-regular file, a path outside the base, or a failed rename.
	 */
	public static String copy(String articleImage, String dir) {
		if (articleImage == null)
			return null;
		String newFile = null;		
		String uploadBasePath = SystemConfig.getProperty("upload.file.path");
		// articleImage is appended straight to the base path, so it needs a leading "/" to land
		// inside it.
		String filePath = uploadBasePath + articleImage.replace("/", File.separator);
		File file = new File(filePath);		
		// isInsideDirectory stops paths such as "/../x" from reaching files outside the base after
		// canonicalization.
		if (file.exists() && file.isFile() && isInsideDirectory(new File(String.valueOf(uploadBasePath)), file)) {
			String imageDir = SystemConfig.getProperty("upload.image.directory");
			String articleImageDir = SystemConfig.getProperty(dir);
			String newPath = File.separator+imageDir+File.separator+articleImageDir+File.separator+DateUtil.getDateTime("yyyyMM", new Date());
			File newDir = new File(uploadBasePath+newPath);
			// mkdirs creates the whole year-month chain the first time a month is used.
			if (!newDir.exists())
				newDir.mkdirs();
			// Takes the file name including its leading separator from the source path, e.g.
			// "/a.jpg".
			newPath += filePath.substring(filePath.lastIndexOf(File.separator));
			if (file.renameTo(new File(uploadBasePath+newPath))) {
				newFile = newPath.replace(File.separator, "/");
				file.delete();
			}
		}
		return newFile;
	}
	
	/**
	 * Resolves both paths canonically, so ".." segments and symbolic links are followed before
	 * comparing. The trailing separator on the prefix keeps a sibling such as "/res2/x" from
	 * matching base "/res". An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	@RequestMapping(value="/article/publish", method={RequestMethod.GET,RequestMethod.POST})
	@ResponseBody
	public JsonResult publishArticle(Article article, HttpSession session) throws Exception {	
		JsonResult result = new JsonResult();
		User currentUser = Util.getCurrentUser(session);
		if (currentUser == null) {
			result.setError(900);
			result.setMessage("登录用户信息不完整或未登录");			
			return result;
		} 			
		if (article.getTitle() == null || article.getTitle().trim().length() == 0) {
			result.setError(30);
			result.setMessage("文章标题不能为空");
		}  else if (article.getBody() == null || article.getBody().trim().length() == 0) {
			result.setError(31);
			result.setMessage("文章正文不能为空");
		} else { 
			//处理上传的图片文件
			if (article.getImageFile() != null && article.getImageFile().getSize() != 0) {
				// The extension is kept only when a dot exists, is not the last character and the
				// tail matches Constants.IMAGE_SUFFIX; "cat." or "cat" gives an empty suffix, so
				// the file is stored without one.
				String suffix = article.getImageFile().getOriginalFilename();
				int lastDotIndex = suffix.lastIndexOf(".");
				if (lastDotIndex > -1 && lastDotIndex < ( suffix.length() -1 ) && suffix.substring(lastDotIndex).matches(Constants.IMAGE_SUFFIX)) {
					suffix = suffix.substring(lastDotIndex);
				} else {
					suffix = "";
				}
				// Falls back to "/res" when upload.file.path is not configured.
				String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");
				Date current = new Date();
				String imageDir = SystemConfig.getProperty("upload.image.directory");
				String articleImageDir = SystemConfig.getProperty("upload.image.article.directory");
				String filePath = File.separator+imageDir+File.separator+articleImageDir+File.separator+DateUtil.getDateTime("yyyyMM", current); 								                    
				File dirPath = new File(pathPrefix + filePath);
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				
				// File name is username, "_", epoch millis and a random 0–9999 with no separator
				// between them, e.g. "bob_17000000000001234.png" for millis 1700000000000 and
				// random 1234.
				filePath = filePath + File.separator + 
						              currentUser.getUsername() + "_" + current.getTime() + (int)(Math.random()*10000) + suffix;   								
				
				String uploadFile = pathPrefix + filePath;
				uploadFile = uploadFile.replace("/", File.separator);										
				log.debug("save uploaded file to " + uploadFile);
				// Copies in 8 KB chunks; try-with-resources closes both streams even if a read or
				// write fails.
				try (InputStream stream = article.getImageFile().getInputStream(); OutputStream bos = new FileOutputStream(uploadFile)) {
					int bytesRead = 0;
					byte[] buffer = new byte[8192];
					while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
						bos.write(buffer, 0, bytesRead);
						bos.flush();
					}
				}
				
				// The stored path always uses forward slashes, whatever the platform separator.
				filePath = filePath.replace(File.separator, "/");
				article.setImage(filePath);
			}										
			//处理发布文章图片重新命名
			StringBuffer strBuffer = new StringBuffer();
			// The image field ends up as a comma-separated list: the uploaded image first, then
			// each temporary image that copy moved.
			if(!StringUtils.isEmpty(article.getImage())) {
				strBuffer.append(article.getImage());
			}
			if(article.getTempImageList()!=null && article.getTempImageList().size()>0){    
				Map<String, String> pathMap = new HashMap<String, String>();
				for(String tempPath : article.getTempImageList()){
					String newPath = copy(tempPath, "upload.image.article.directory");
					// A temporary image that cannot be moved is left out of both the list and the
					// map, so its placeholder in the body keeps the old path.
					if (newPath == null) continue;
					// StrSubstitutor replaces "${tempPath}" in the body with "${newPath}", so the
					// body keeps placeholder form: "a ${/tmp/x.jpg}" becomes "a
					// ${/img/art/<yyyyMM>/x.jpg}".
					pathMap.put(tempPath, "${"+newPath+"}");   
					
					if(strBuffer.length()!=0){
						strBuffer.append(",").append(newPath);
					}else{
						strBuffer.append(newPath);
					}
				}		
				
				StrSubstitutor sub = new StrSubstitutor(pathMap);
				article.setBody(sub.replace(article.getBody()));
			}   
			// Always set, so the field is an empty string when there are no images.
			article.setImage(strBuffer.toString());
			
			article.setCreatedTime(new Date());
			article.setLastModified(new Date());	
			article.setDisabled(false);	
			String tempBody = article.getBody();
			// Every ${...} placeholder is stripped before taking the brief, so
			// "${/img/a.jpg}Hello" yields "Hello"; the brief is at most
			// Constants.LEN_ARTICLE_BRIEF characters.
			tempBody = tempBody.replaceAll("(\\$\\{[^\\}]*\\})", "");
			int bodyLen = tempBody.length();
			bodyLen = bodyLen < Constants.LEN_ARTICLE_BRIEF ? bodyLen : Constants.LEN_ARTICLE_BRIEF;
			article.setBrief(tempBody.substring(0, bodyLen));
			// Author, nickname and partner come from the session, overriding anything bound from
			// the request.
			article.setAuthorNickname(currentUser.getNickname());
			article.setAuthor(currentUser.getUsername());
			article.setPartner(currentUser.getPartner());
			articleService.insertArticle(article);
			result.success();
		}
		return result;
	}
	
	@RequestMapping(value="/myarticle/collect/upload", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult collectArticle(String collectJson, HttpSession session) {
		JsonResult result = new JsonResult();		
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			ArticleCollectDTO []pickArray = objectMapper.readValue(collectJson, ArticleCollectDTO[].class);
			// Here the fixed-size Arrays.asList view is passed to the service directly.
			List<ArticleCollectDTO> collectArticleBOList = Arrays.asList(pickArray);	
			User currentUser = Util.getCurrentUser(session);
			if (currentUser != null && currentUser.getUsername() != null) {								
				for (ArticleCollectDTO bo : collectArticleBOList) {					
					bo.setUser(currentUser.getUsername());					
				}
			}
			Integer flags = articleService.collectArticle(collectArticleBOList);	
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("flags", flags);
			result.setData(data);
			result.success();
		} catch (Exception e) {
			log.error("批量上载收藏的文章发生异常！", e);
			result.setError(999);
		}
		return result;		
	}
	
	@RequestMapping(value="/mycollects", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult queryMyCollects(CollectArticle.VO collectArticleVO, HttpSession session) {
		JsonResult result = new JsonResult();
		User currentUser = Util.getCurrentUser(session);
		if (currentUser == null || currentUser.getUsername() == null) {
			result.setError(900);
			result.setMessage("登录用户信息不完整或未登录"); 					
			return result;
		}
		
		List<CollectArticle> articles = new ArrayList<CollectArticle>();
		long totalCount = 0;		
		collectArticleVO.setUsername(currentUser.getUsername());		
		
		articles = articleService.findCollectArticles(collectArticleVO);
		Util.setCollectArticleCircle(articles);
		totalCount = articleService.findCollectArticlesCount(collectArticleVO);
		
		result.success();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("totalCount", totalCount);
		map.put("articles", articles);			
		result.setData(map);			
		result.success();
		return result;		
	}
	
	//sync相关接口 start##############
	@RequestMapping(value="/sync/basket/count", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult queryBasketArticleCount(Article.Example example, HttpSession session){
		// Per-basket article counts for syncing; the example parameter is bound but only the
		// username is used.
		User currentUser = Util.getCurrentUser(session);
		List<Article> articleList = articleService.getBasketArticleCount(currentUser.getUsername());
		return ArticleResponse.queryBasketArticleCountMapper(articleList);
	}
	
	@RequestMapping(value="/sync/article/download", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult downArticle(String articleIdList, HttpSession session){
		try{
			User currentUser = Util.getCurrentUser(session);
			List<Article> articleList = articleService.getArticleDetail(articleIdList, currentUser.getUsername());
			Util.setCircleName(articleList);
			return ArticleResponse.downArticleMapper(articleList);
		}catch(Exception e){
			log.error("下载文章出现异常", e);
			JsonResult result = new JsonResult();
			result.setError(999);
			return result;
		}
	}
	//sync相关接口 end##############
	
	@RequestMapping(value="/article/info", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult getArticle(long articleId, long circleId){
		// Wraps the single article in a list so the list-based Util.setCircleName can be applied
		// before mapping.
		try{
			Article article = articleService.getArticleDetailById(articleId, circleId);
			List<Article> articleList = new ArrayList<Article>();
			articleList.add(article);
			Util.setCircleName(articleList);
			return ArticleResponse.getArticleMapper(article);
		}catch(Exception e){
			log.error("下载文章出现异常", e);
			JsonResult result = new JsonResult();
			result.setError(999);
			return result;
		}
	}
	
	@RequestMapping(value="/article/unread", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult queryUnReadArticles(Article.Example example, HttpSession session){
		// Unread articles for the session user, with circle names and a separate total count.
		User currentUser = Util.getCurrentUser(session);
		example.setUsername(currentUser.getUsername());
		List<Article> articles = articleService.queryUnReadArticle(example);
		Util.setCircleName(articles);
		long totalCount = articleService.queryUnReadArticleCount(example);
		return ArticleResponse.queryUnReadArticlesMapper(articles, totalCount);	
	}
	
	@RequestMapping(value="/article/deleted", method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult queryDeletedArticles(Article.Example example, HttpSession session){
		 // Deleted articles for the session user; circle data is filled after the count query, on
		 // the returned list only.
		 User currentUser = Util.getCurrentUser(session);
		 example.setUsername(currentUser.getUsername());
		 List<CollectArticle> delArticleList = articleService.queryDeletedArticle(example);
		 long totalCount = articleService.queryDeletedArticleCount(example);
		 Util.setCollectArticleCircle(delArticleList);
		 return ArticleResponse.queryDeletedArticlesMapper(delArticleList, totalCount);	
	}
	
	/**
	 * Applies to handlers of this controller: any RuntimeException they throw is logged, its stack
	 * trace printed to standard error, and error 999 returned.
	 */
	@ExceptionHandler(RuntimeException.class)
	public @ResponseBody JsonResult runtimeExceptionHandler(RuntimeException exception) {
		log.error("发生异常!");
		exception.printStackTrace();
		JsonResult result = new JsonResult();
		result.setError(999);
		return result;
	}	
}
