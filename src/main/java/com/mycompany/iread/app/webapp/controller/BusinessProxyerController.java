/*
 * Receives business records with up to five images and an icon, writes the files under the club
 * image directory and then adds or modifies the business through CircleService; it also lists
 * service types. upload saves one non-empty file to a year-month folder and returns its
 * forward-slash relative path, and uploadFile applies it to each image slot; those paths replace
 * the request's image list and icon before the service call.
 */
package com.mycompany.iread.app.webapp.controller;

import com.mycompany.iread.app.SystemConfig;
import com.mycompany.iread.app.webapp.Constants;
import com.mycompany.iread.app.webapp.JsonResult;
import com.mycompany.iread.app.webapp.response.BusinessProxyerResponse;
import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.bean.ServiceTypeRequest;
import com.mycompany.iread.entity.ServiceType;
import com.mycompany.iread.service.CircleService;
import com.mycompany.iread.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/business")
public class BusinessProxyerController {
	private Logger log = LoggerFactory.getLogger(BusinessProxyerController.class);
	@Autowired
	private CircleService 									circleService;	
	
	@RequestMapping(value = "/upload" , method={RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult uploadBusiness(BusinessRequest request,HttpSession session){
		JsonResult result = new JsonResult();
		try{
			// Fixed string used only as the prefix of saved file names.
			String username ="10086";
			
			List<MultipartFile> imageFileList=new ArrayList<MultipartFile>();
			// Empty slots may be null; uploadFile skips null and zero-size files, so the list
			// holds only saved ones.
			imageFileList.add(request.getImageFile1());
			imageFileList.add(request.getImageFile2());
			imageFileList.add(request.getImageFile3());
			imageFileList.add(request.getImageFile4());
			imageFileList.add(request.getImageFile5());
			List<String> imageList = uploadFile(imageFileList, username);
			// The request's image list is replaced only when at least one file was saved.
			if(imageList.size()>0){
				request.setImage(imageList);
			}
			// upload returns "" when there is no icon file, so the request's icon is then left as
			// it was.
			String filePath = upload(request.getIconFile(), username);
			if(StringUtils.isNotEmpty(filePath)){
				request.setIcon(filePath);
			}
			
			if(request.getBusinessId() == 0){//增加
				long businessId = circleService.addBusiness(request);
				result.setData(businessId);
			}else{
				if(circleService.getBusiness(request.getBusinessId()) == null){//商家不存在则新增
					circleService.addBusiness(request);
				}else{
					circleService.modifyBusiness(request);
				}
			}
		}catch(Exception e){
			log.error("上传商家失败",e);
			result.setError(999);
		}
		
		return result;
	}
	
	@RequestMapping(value="/service/type" , method = {RequestMethod.GET, RequestMethod.POST})
	@ResponseBody
	public JsonResult getServiceTypes(ServiceTypeRequest request){
		List<ServiceType> stList=circleService.getServiceTypeList(request);
		return BusinessProxyerResponse.getServiceTypes(stList);
	}
	
	/**
	 * Returns paths in slot order, skipping null or empty files; a null or empty input list gives
	 * an empty list.
	 */
	private List<String> uploadFile(List<MultipartFile> imageFileList, String username) throws Exception {
		List<String> imageList=new ArrayList<String>();
		if (imageFileList == null || imageFileList.size() == 0) {
			return imageList;
		} else {
			for (int i=0;i<imageFileList.size();i++) {
				MultipartFile file=imageFileList.get(i);
				if (file != null && file.getSize() != 0) {
					String filePath=upload(file, username);
					imageList.add(filePath);
				}
			}
			return imageList;
		}
	}
	
	/**
	 * Same naming as article images, but under the upload.image.club.directory property: username,
	 * "_", epoch millis and random 0–9999, plus the extension only when it matches
	 * Constants.IMAGE_SUFFIX. Returns "" for a null or empty file.
	 */
	private String upload(MultipartFile file, String username)throws Exception{
		if (file != null && file.getSize() != 0) {
			String suffix = file.getOriginalFilename();
			int lastDotIndex = suffix.lastIndexOf(".");
			if (lastDotIndex > -1 && lastDotIndex < ( suffix.length() -1 ) && suffix.substring(lastDotIndex).matches(Constants.IMAGE_SUFFIX)) {
				suffix = suffix.substring(lastDotIndex);
			} else {
				suffix = "";					
			}							
			
			String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");
			Date current = new Date();						
			String imageDir = SystemConfig.getProperty("upload.image.directory");
			String businessImageDir = SystemConfig.getProperty("upload.image.club.directory");
			String filePath = File.separator+imageDir+File.separator+businessImageDir+File.separator+DateUtil.getDateTime("yyyyMM", current); 								                    
			File dirPath = new File(pathPrefix + filePath);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}
			
			filePath = filePath + File.separator + 
					              username + "_" + current.getTime() + (int)(Math.random()*10000) + suffix;   								
			
			String uploadFile = pathPrefix + filePath;
			uploadFile = uploadFile.replace("/", File.separator);					
			
			try (InputStream stream = file.getInputStream(); OutputStream bos = new FileOutputStream(uploadFile)) {
				int bytesRead = 0;
				byte[] buffer = new byte[8192];
				while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
					bos.write(buffer, 0, bytesRead);
					bos.flush();
				}
			}
			
			filePath = filePath.replace(File.separator, "/");
			return filePath;			
		}
		return "";		
	}
}
