/*
 * Keeps a process-wide count of open homepages in a static field and answers whether another may
 * be opened, with a limit of five while IS_LIMIT is true. The count stays accurate only if each
 * push is matched by a pop, because nothing here clamps it; setHomepageCount can overwrite it with
 * any value.
 */
package com.garravex.xsteachbbs.utils;

public class HomepageManagerUtil {
	/**是否启用首页数量限制; */
	public static final boolean IS_LIMIT = true;
	/** 允许打开首页的最大数量;*/
	private static final int MAX_SHOW_HOMEPAGE_COUNT = 5;
	/** 首页数量标志;*/
	private static int homepageCount = 0;
	
	public static final String TAG = HomepageManagerUtil.class.getSimpleName();
	
	/** 添加一个首页;*/
	public static void pushHomepageCount(){
		if(IS_LIMIT){
			homepageCount += 1;
		}
	}
	
	/** 移除一个首页;*/
	public static void popHomepageCount(){
		if(IS_LIMIT){
			homepageCount -= 1;
		}
	}	
	
	
	
	/** 检查是否可以打开一个首页;*/
	public static boolean isCanOpen(){
		if(IS_LIMIT){
			// With the count at 4 this returns true, and at 5 it returns false.
			return homepageCount < MAX_SHOW_HOMEPAGE_COUNT;
		}else{
			return true;
		}
	}

	public static void setHomepageCount(int count) {
		homepageCount = count;
	}

	/**
	 * An instance method that reads the shared static count, so callers need an object to call it.
	 */
	public int getHomepageCount() {
		return homepageCount;
	}
	
	
}
