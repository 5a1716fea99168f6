/*
 * Lists club articles, picks an article into a club for the session user, and publishes new
 * articles with optional images. Publishing first writes the images to disk through
 * uploadArticleImage, then builds a CArticle whose brief is a prefix of the body, and saves it.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.Util;
import com.mycompany.iread.app.webapp.response.ClubArticleResponse;
import com.mycompany.iread.bean.ClubArticleRequest;
import com.mycompany.iread.entity.CArticle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.ClubArticleService;
import com.mycompany.iread.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/club/article")
public class ClubArticleController {

	private Logger log = LoggerFactory.getLogger(ClubArticleController.class);

	@Autowired
	private ClubArticleService clubArticleService;

	@RequestMapping(value = "/list", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult list(ClubArticleRequest request) {
		List<CArticle> carticleList = clubArticleService.findArticles(request);
		// The total is counted by club id alone, regardless of the paging in the request.
		Long totalCount = clubArticleService.findArticlesCount(request.getClubId());
		return ClubArticleResponse.listMapper(carticleList, totalCount);
	}

	@RequestMapping(value = "/pick", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult pick(ClubArticleRequest request, HttpSession session) {
		User currentUser = Util.getCurrentUser(session);
		request.setUsername(currentUser.getUsername());
		clubArticleService.pickArticle(request.getCircle(), request.getClubId(), request.getArticle(),
				request.getUsername());
		// The article is read again after the pick, so the response shows its state after picking.
		CArticle carticle = clubArticleService.getArticle(request.getArticle());
		return ClubArticleResponse.pickMapper(carticle);
	}

	@RequestMapping(value = "/publish", method = { RequestMethod.GET, RequestMethod.POST })
	public @ResponseBody JsonResult publish(ClubArticleRequest request, HttpSession session) {
		User currentUser = Util.getCurrentUser(session);
		request.setUsername(currentUser.getUsername());
		String image = uploadArticleImage(request.getImageFileList(), currentUser.getUsername());
		request.setImage(image);
		CArticle carticle = new CArticle();
		carticle.setTitle(request.getTitle());
		carticle.setAuthor(request.getUsername());
		carticle.setBody(request.getBody());
		// The brief is the body cut to at most Constants.LEN_ARTICLE_BRIEF characters. If that
		// limit were 100, a 250-character body would keep its first 100 characters and a
		// 40-character body would stay whole.
		int bodyLen = request.getBody().length();
		bodyLen = bodyLen < Constants.LEN_ARTICLE_BRIEF ? bodyLen : Constants.LEN_ARTICLE_BRIEF;
		carticle.setBrief(request.getBody().substring(0, bodyLen));
		carticle.setImage(request.getImage());
		carticle.setClubIdList(request.getClubIdList());
		clubArticleService.saveArticle(carticle);
		return ClubArticleResponse.publishMapper();
	}

	/**
	 * 上传文件到服务器硬盘
	 * 
	 * @param imageFileList
	 * @param username
	 * @return 以逗号分隔的图片路径，无文件时返回null
	 */
	private String uploadArticleImage(List<MultipartFile> imageFileList, String username) {
		if (imageFileList == null || imageFileList.size() == 0) {
			return null;
		}
		StringBuilder image = new StringBuilder();
		try {
			for (int i = 0; i < imageFileList.size(); i++) {
				if (i != 0) {
					image.append(",");
				}
				MultipartFile mf = imageFileList.get(i);
				String suffix = mf.getOriginalFilename();
				int lastDotIndex = suffix.lastIndexOf(".");
				// The extension, dot included, is kept only if a dot is followed by at least one
				// character and the extension matches Constants.IMAGE_SUFFIX. Otherwise the file
				// is stored with no extension.
				if (lastDotIndex > -1 && lastDotIndex < suffix.length() - 1 && suffix.substring(lastDotIndex).matches(Constants.IMAGE_SUFFIX)) {
					suffix = suffix.substring(lastDotIndex);
				} else {
					suffix = "";
				}
				// The directory is pathPrefix (default /res) plus the image directory, the article
				// directory and a yyyyMM folder for the current date; it is created if it does not
				// exist.
				String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");
				Date current = new Date();
				String imageDir = SystemConfig.getProperty("upload.image.directory");
				String articleImageDir = SystemConfig.getProperty("upload.image.article.directory");
				String filePath = File.separator + imageDir + File.separator + articleImageDir + File.separator
						+ DateUtil.getDateTime("yyyyMM", current);

				File dirPath = new File(pathPrefix + filePath);
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				// The file name is the username, an underscore, the epoch milliseconds and a
				// random number below 10000 with nothing between them, then the kept suffix.
				filePath = filePath + File.separator + username + "_" + current.getTime() + (int) (Math.random() * 10000)
						+ suffix;

				String uploadFile = pathPrefix + filePath;
				uploadFile = uploadFile.replace("/", File.separator);
				try (InputStream stream = mf.getInputStream(); OutputStream bos = new FileOutputStream(uploadFile)) {
					int bytesRead;
					byte[] buffer = new byte[8192];
					while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
						bos.write(buffer, 0, bytesRead);
						bos.flush();
					}
				}
				// The returned path is relative to pathPrefix and uses forward slashes on every
				// platform.
				filePath = filePath.replace(File.separator, "/");
				image.append(filePath);
			}
		} catch (Exception e) {
			log.error("uploadArticleImage error:", e);
		}

		return image.toString();
	}

}
