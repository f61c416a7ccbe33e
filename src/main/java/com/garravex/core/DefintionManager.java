/*
 * Stores two separate quality levels as ints 1 to 3 under two preference keys, one for downloads
 * and one for playback, and turns them into a label or a file size. Setters clamp input into 1..3
 * before saving. Getters default to 1 when nothing is stored and pass the value through a mapping
 * that also falls back to 1. The file-size lookup picks one of the model's three size fields by
 * that level.
 */
package com.garravex.core;

import com.garravex.bean.PLVideoMsgModel;
import com.garravex.app.core.XSApplication;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

public class DefintionManager {

	public final static int PLAY_TYPE_SPEED =1;
	public final static int PLAY_TYPE_DEFINITION = 2;
	public final static int PLAY_TYPE_HIGH_DEFINTION = 3;


	public static String getCacheDefintionText(){

		// Reads the stored value without clamping, so getDefintionText returns an empty label for
		// anything outside 1..3.
		int type = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue("key_definition_type_download_video", PLAY_TYPE_SPEED);

		return getDefintionText(type);
	}


	public static String  getDefintionText(int type) {
		String definition="";
		switch (type) {
			case PLAY_TYPE_SPEED:definition="流畅"; break;
			case PLAY_TYPE_DEFINITION:definition="高清";break;
			case PLAY_TYPE_HIGH_DEFINTION:definition="超清";break;
		}
		return definition;
	}

	public static  int getCacheDefintion(){
		int type = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue("key_definition_type_download_video", PLAY_TYPE_SPEED);

		return getDefintionValue(type);
	}

	public static void setCacheDefintion(int definition){
		// Clamps before saving, e.g. 0 is saved as 1 and 5 as 3, so later reads stay within the
		// known levels.
		if (definition<PLAY_TYPE_SPEED){
			definition=PLAY_TYPE_SPEED;
		}
		if (definition>PLAY_TYPE_HIGH_DEFINTION){
			definition=PLAY_TYPE_HIGH_DEFINTION;
		}
		PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_definition_type_download_video", Integer.valueOf(definition));
	}

	public static long getCacheDefintionFileSize(PLVideoMsgModel itemModel) {
		int type=getCacheDefintion();
		return getDefintionFileSize(type,itemModel);
	}

	public static long getDefintionFileSize(int defintion,PLVideoMsgModel itemModel) {
		long size = 0;
		// A null model gives size 0 rather than an exception.
		if (itemModel==null){
			return  size;
		}
		switch (defintion) {
			case DefintionManager.PLAY_TYPE_SPEED:
				size= itemModel.getFilesize1();
				break;
			case DefintionManager.PLAY_TYPE_DEFINITION:
				size= itemModel.getFilesize2();
				break;
			case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
				size= itemModel.getFilesize3();
				break;
			// An unknown level uses the first size, the same default that getDefintionValue
			// applies.
			default:
				size= itemModel.getFilesize1();
				break;
		}

		return size;
	}

	public static String getPlayDefintionText(){
		int type = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue("key_set_definition", PLAY_TYPE_SPEED);
		return getDefintionText(type);
	}

	public static  int getPlayDefintion(){
		int type = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue("key_set_definition", PLAY_TYPE_SPEED);
		return getDefintionValue(type);
	}

	/**
	 * Same clamping as setCacheDefintion, but under the playback key, so download and playback
	 * levels never affect each other.
	 */
	public static void setPlayDefintion(int definition){
		if (definition<PLAY_TYPE_SPEED){
			definition=PLAY_TYPE_SPEED;
		}
		if (definition>PLAY_TYPE_HIGH_DEFINTION){
			definition=PLAY_TYPE_HIGH_DEFINTION;
		}
		PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_set_definition", Integer.valueOf(definition));
	}

	/**
	 * Maps each known level to itself and anything else to 1, so both getters return only 1, 2 or
	 * 3.
	 */
	private static int getDefintionValue(int type){
		int definition=PLAY_TYPE_SPEED;
		switch (type) {
			case DefintionManager.PLAY_TYPE_SPEED: definition=1; break;
			case DefintionManager.PLAY_TYPE_DEFINITION: definition=2; break;
			case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:definition=3;  break;
			default:definition=1; break;
		}
		return definition;
	}
}
