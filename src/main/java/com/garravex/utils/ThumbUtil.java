/*
 * Builds image URLs from upload names and rewrites image-host URLs into resized thumbnail URLs on
 * a separate host; getThumbUrlForName chains the two steps.
 */
package com.garravex.utils;

import android.text.TextUtils;

/**
 * 处理图片缩放功能
 * 
 */
public class ThumbUtil {
	
	private static final String IMAGE_POST = "http://f.images.example";
	private static final String THUMB_IMAGE_POST = "http://i.images.example";
    
    /**
     * 获取压缩后的图片地址
     * @param url
     * @param width
     * @param height
     * @param q 图片质量
     * @return
     */
    public static final String thumbUrl(String url,int width,int height,int q){
    	  if(TextUtils.isEmpty(url))
    		  url = "";
    	
         url = url.startsWith(IMAGE_POST) ? url.replace(IMAGE_POST, THUMB_IMAGE_POST) + "@" + width + "w_"+height+"h_"+q+"Q" : url;
          
         return url;
    }
    
    
    
    public static final String getThumbUrlForName(String path,int width,int height,int q){
    	return thumbUrl(getImagUrlForName(path),width,height,q);
    }
    
    public static final String getImagUrlForName(String path){
    	String filePath = "";
    	try {
			filePath = "/uploaded/";
			
			// "abcdef12" gives IMAGE_POST + "/uploaded/ab/cd/ef/abcdef12.jpg", while null names or
			// names shorter than six characters give IMAGE_POST + "/uploaded/.jpg".
			if(!TextUtils.isEmpty(path) && path.length()>=6){
			  filePath += path.substring(0, 2)+"/"+path.substring(2, 4)+"/"+path.substring(4, 6)+"/" ;
			}else{
				path = "";
			}
			
			path = IMAGE_POST+filePath+path+".jpg";
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return path;
    }
}
