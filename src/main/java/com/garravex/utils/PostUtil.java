package com.garravex.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostUtil {

	/**
	 * 回复的表情正则
	 */
	private static final String REGULAR_EMOTION = "\\[\\/[^\\]]{1,10}\\]";
	/**
	 * 图片的正则 [/图片|file://
	 */
	private static final String REGULAR_PIC = "\\[\\/图片\\|file:\\/\\/[^\\]]*\\]";
	private static final String REGULAR_PIC_2 = "\\[\\/图片\\|file:\\/\\/([^\\]]*)\\]";
	private static final String REGULAR_PIC_3 = "\\[\\/图片\\|([^\\]]*)\\]";
	private static final String REGULAR_PIC_4 = "\\[\\/图片\\|\\/[^\\]]*\\]";

	/**
	 * 编辑回复表情 配置
	 */
	public static String setEmotions(String body) {
		Matcher matcher = Pattern.compile(REGULAR_EMOTION).matcher(body);
		
		EmotionUtil emotionutil = new EmotionUtil();
		
		// Matches are found in the original body, while each replaceFirst edits the current body
		// and replaces the earliest emotion token still present there. The n-th match therefore
		// pairs with the n-th replacement as long as the replacement text never forms a new token.
		while (matcher.find()) {
			body = body.replaceFirst(REGULAR_EMOTION, emotionutil.replacePostEmotion(matcher.group()));
		}
		return body;
	}

	/**
	 * 获取回复内容的图片
	 */
	public static List<String> getPicturePaths(String postsbody) {
		List<String> pics = getPicturesUris(postsbody);
		List<String> temppaths = new ArrayList<String>();
		Pattern pattern = Pattern.compile(REGULAR_PIC_2);
		for (String string : pics) {
			Matcher matcher = pattern.matcher(string);
			if (matcher.find()) {
				temppaths.add(matcher.group(1));
			}
		}
		return temppaths;
	}
	
	/**
	 * 获取回复内容的图片
	 */
	public static List<String> getPicturePathss(String postsbody) {
		List<String> pics = getPicturesUriss(postsbody);
		List<String> temppaths = new ArrayList<String>();
		// REGULAR_PIC_3 captures everything after "|", so [/图片|/sdcard/a.jpg] yields
		// /sdcard/a.jpg.
		Pattern pattern = Pattern.compile(REGULAR_PIC_3);
		for (String string : pics) {
			Matcher matcher = pattern.matcher(string);
			if (matcher.find()) {
				temppaths.add(matcher.group(1));
			}
		}
		return temppaths;
	}

	/**
	 * 回复主体内容配置
	 */
	public static String setPictures(String body, List<HashMap<String, String>> list) {
		// With no list, the body is returned unchanged.
		if (list == null) {
			return body;
		}
		Matcher matcher = Pattern.compile(REGULAR_PIC).matcher(body);
		while (matcher.find()) {
			String pic = matcher.group();
			// 只比较列表中的第一项
			Iterator<HashMap<String, String>> iterator = list.iterator();
			// Only the head of the list is compared. When its path occurs in this token, the first
			// token still in the body is replaced by its uri and the entry is removed from the
			// caller's list, so the next token is compared with the next entry. Tokens and entries
			// must therefore come in the same order; a mismatch leaves the head entry in place for
			// the following tokens.
			if (iterator.hasNext()) {
				HashMap<String, String> hashMap = iterator.next();
				String tempuri = hashMap.get("path");
				String uri = hashMap.get("uri");
				if (pic.contains(tempuri)) {
					body = body.replaceFirst(REGULAR_PIC, uri);
					list.remove(hashMap);
				}
			}
		}
		return body;
	}
	
	/**
	 * 回复主体内容配置
	 */
	public static String setPicturess(String body, List<HashMap<String, String>> list) {
		LogUtil.e("-------上传----content--------"+body);
		if (list == null) {
			return body;
		}
		Matcher matcher = Pattern.compile(REGULAR_PIC_4).matcher(body);
		// Uses the same head-of-list pairing as setPictures, but for slash-path tokens; the body,
		// each token, and the head entry's uri and path are also passed to LogUtil.e.
		while (matcher.find()) {
			String pic = matcher.group();
			LogUtil.e("----上传---pic----"+pic);
			// 只比较列表中的第一项
			Iterator<HashMap<String, String>> iterator = list.iterator();
			if (iterator.hasNext()) {
				HashMap<String, String> hashMap = iterator.next();
				String tempuri = hashMap.get("path");
				String uri = hashMap.get("uri");
				LogUtil.e("----上传---uri----"+uri);
				LogUtil.e("----上传---path----"+tempuri);
				if (pic.contains(tempuri)) {
					body = body.replaceFirst(REGULAR_PIC_4, uri);
					list.remove(hashMap);
				}
			}
		}
		return body;
	}
	

	/**
	 * 获取回复内容的图片
	 */
	private static List<String> getPicturesUris(String postsbody) {
		List<String> temppaths = new ArrayList<String>();
		Matcher matcher = Pattern.compile(REGULAR_PIC).matcher(postsbody);
		while (matcher.find()) {
			temppaths.add(matcher.group());
		}
		return temppaths;
	}
	
	/**
	 * 获取回复内容的图片
	 */
	private static List<String> getPicturesUriss(String postsbody) {
		List<String> temppaths = new ArrayList<String>();
		Matcher matcher = Pattern.compile(REGULAR_PIC_4).matcher(postsbody);
		while (matcher.find()) {
			temppaths.add(matcher.group());
		}
		return temppaths;
	}
	

}
