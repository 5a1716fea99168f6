/*
 * Holds shared session keys, fixed values and property names for the web layer; the KEY_ entries
 * are property names, not the configured values. IMAGE_SUFFIX is a case-insensitive pattern for a
 * dot followed by jpg, jpeg, png, gif, bmp or webp, so ".JPG" and ".jpeg" both match because the e
 * in jpe?g is optional.
 */
package com.mycompany.iread.app.webapp;

/**
 * Constant values used throughout the application.
 */
public class Constants {
	
	/**
	 * User认证
	 */
	public static final String CURRENT_USER = "currentUser";
		
    /**
     * Empty array, so any check that loops over it matches no URI.
     */
    public static final String[] URI_PROTECTED = {};
    
    public static final int USER_INFO_BASE = 0;
    
    public static final int USER_INFO_PRESTIGE = 1;
    
    public static final int USER_INFO_DETAIL = 7;
    
    /**
     * properies file
     */
    public static final String KEY_FILE_URL_PREFIX = "file.url.prefix";
    
    /**
     * Like the other KEY_ entries, this is the name looked up in the properties file, not a path
     * itself.
     */
    public static final String KEY_UPLOAD_FILE_PATH = "upload.file.path";
    
    public static final String KEY_UPLOAD_TEMP_DIRECTORY = "upload.temp.directory";
    
    public static final String KEY_UPLOAD_IMAGE_DIRECTORY = "upload.image.directory";
    
    public static final String KEY_UPLOAD_FILE_DIRECTORY = "upload.file.directory";
    
    public static final String KEY_UPLOAD_IMAGE_CIRCLE_DIRECTORY = "upload.image.circle.directory";
    
    public static final String KEY_UPLOAD_IMAGE_ARTICLE_DIRECTORY = "upload.image.article.directory";
    
    public static final String KEY_UPLOAD_IMAGE_CLUB_DIRECTORY = "upload.image.club.directory";
    
    public static final String KEY_UPLOAD_IMAGE_USER_DIRECTORY = "upload.image.user.directory";
    
    public static final String UPLOAD_CIRCLE_IMAGE_TYPE ="circle";
    
    public static final String UPLOAD_ARTICLE_IMAGE_TYPE ="article";
    
    /**
     * 上传图片保留的后缀, 其余后缀不保留
     */
    public static final String IMAGE_SUFFIX = "(?i)\\.(jpe?g|png|gif|bmp|webp)";
    
    public static final int LEN_ARTICLE_BRIEF = 200;
    
    public static final int KEY_COUNT = 6;

    
}
