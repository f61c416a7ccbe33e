package com.garravex.xsteachbbs.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostUtil {

	/**
	 * Matches "[/" followed by 1 to 10 characters other than ']' and then a closing ']'.
	 */
	private final static String REGULAR_EMOTION = "\\[\\/[^\\]]{1,10}\\]";

	/**
	 * 本地路径
	 */
	private final static String REGULAR_PIC_2 = "\\[\\/\u56fe\u7247\\|file:\\/\\/([^\\]]*)\\]";

	/**
	 * Same as REGULAR_PIC_2 but without the capture group, so it matches the whole local-picture
	 * tag.
	 */
	private final static String REGULAR_PIC = "\\[\\/\u56fe\u7247\\|file:\\/\\/[^\\]]*\\]";

	/**
	 * Replaces each emotion tag with its post form
	 * 
	 * @param post
	 * @return
	 */
	public static String setEmotions(String post) {

		Pattern p = Pattern.compile(REGULAR_EMOTION);
		Matcher m = p.matcher(post);
		EmotionUtil emotionUtil = new EmotionUtil();

		while (m.find()) {
			String emotion = m.group();
			emotion = emotionUtil.replacePostEmotion(emotion);
			// replaceFirst runs the pattern again on the current post, so it rewrites the earliest
			// tag still present, while m keeps scanning the original string.
			post = post.replaceFirst(REGULAR_EMOTION, emotion);
		}

		return post;
	}

	/**
	 * 取post相关图片的路径
	 * 
	 * @param post
	 * @return
	 */
	public static List<String> getPicturePaths(String post) {
		List<String> list = getPicturesUris(post);
		List<String> pathList = new ArrayList<String>();
		Pattern p = Pattern.compile(REGULAR_PIC_2);
		for (String pic : list) {
			Matcher m = p.matcher(pic);
			if (m.find()) {
				pathList.add(m.group(1));
			}
		}
		return pathList;
	}

	/**
	 * 
	 * 替换请求好的图片
	 * 
	 * @param post
	 * @param urlList
	 *            entries with "path" and "uri"
	 */
	public static String setPictures(String post,
			List<HashMap<String, String>> urlList) {
		if (urlList != null) {
			Pattern p = Pattern.compile(REGULAR_PIC);
			Matcher m = p.matcher(post);
			while (m.find()) {
				String pic = m.group();
				Iterator<HashMap<String, String>> iterator = urlList.iterator();
				// Only the first remaining entry is tried for each match, and it is removed once
				// used. This means urlList must list the pictures in the order their tags appear,
				// and the caller's list is emptied as entries are consumed.
				if (iterator.hasNext()) {
					HashMap<String, String> hashMap = iterator.next();
					String path = hashMap.get("path");
					String uri = hashMap.get("uri");
					if (pic.contains(path)) {
						// Replaces the earliest local-picture tag still in post with the uri text.
						post = post.replaceFirst(REGULAR_PIC, uri);
						urlList.remove(hashMap);
					}
				}
			}
		}
		return post;
	}

	/**
	 * 
	 * 取post的所有图片
	 * 
	 * @param post
	 * @return
	 */
	private static List<String> getPicturesUris(String post) {
		List<String> list = new ArrayList<String>();
		Pattern p = Pattern.compile(REGULAR_PIC);
		Matcher m = p.matcher(post);
		while (m.find()) {
			String pic = m.group();
			list.add(pic);
		}
		return list;
	}
}
