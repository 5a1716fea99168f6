/*
 * Stores one uploaded multipart file on disk and returns its path relative to the configured
 * upload root. The file goes into a per-month folder under the temp directory. It is named by a
 * millisecond timestamp, and the original extension is kept only when it matches
 * Constants.IMAGE_SUFFIX. A missing or empty part, or any exception while writing, yields error
 * 999.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class FileUploadController {
	
	@RequestMapping(value = "/fileupload", method = {RequestMethod.POST})
	@ResponseBody
	public JsonResult upload(MultipartFile file) {
		JsonResult result = new JsonResult();
		// A null or zero-byte part is rejected before any directory is created.
		if (null == file || file.getSize() == 0) {
			
			result.setError(999);
			return result;
		}
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			String filePath = "";
			String suffix = file.getOriginalFilename();
			int lastPointIndex = suffix.lastIndexOf(".");
			// For "photo.png" the dot is at index 5 and ".png" is kept if it matches the pattern.
			// "name." fails because the dot is the last character, and "README" has no dot (-1).
			// In both cases the file is stored with no extension.
			if (lastPointIndex > -1 && lastPointIndex < suffix.length() - 1 && suffix.substring(lastPointIndex).matches(Constants.IMAGE_SUFFIX)) {
				suffix = suffix.substring(lastPointIndex);
			} else {
				suffix = "";
			}
			
			// Both the root and the temp folder name come from SystemConfig, defaulting to "/res"
			// and "temp".
			String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");
			
			Date current = new Date();
			// The relative path starts with a separator, then the temp folder, then the year and
			// month as yyyyMM. It is joined to the root only to create the directory.
			filePath = File.separator + SystemConfig.getProperty("upload.temp.directory", "temp") + File.separator + DateUtil.getDateTime("yyyyMM", current);
			File dirPath = new File(pathPrefix + filePath);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}
			
			filePath = filePath + File.separator + DateUtil.getDateTime("yyyyMMddHHmmssSSS", new Date()) + suffix;
			String uploadFile = pathPrefix + filePath;
			// Forward slashes from the configured root are turned into the platform separator
			// before the file is opened.
			uploadFile = uploadFile.replace("/", File.separator);
			
			// try-with-resources closes both streams even when the copy fails partway.
			try (InputStream stream = file.getInputStream(); OutputStream bos = new FileOutputStream(uploadFile)) {
				int bytesRead = 0;
				byte[] buffer = new byte[8192];
				while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
					bos.write(buffer, 0, bytesRead);
					bos.flush();
				}
			}
			
			// The returned path always uses forward slashes and excludes the root, for example
			// "/temp/<yyyyMM>/<timestamp>.png".
			filePath = filePath.replace(File.separator, "/");
			map.put("filePath", filePath);
			result.setData(map);
			return result;
		} catch (Exception e) {
			result.setError(999);
			return result;
		}
	}

}
