/*
 * Maps bracketed emoticon keys such as "[困]" to drawable resource ids. The map is filled once, in
 * insertion order, when the single shared instance is first requested. Callers go through
 * getInstance and then getFaceId.
 */
package com.garravex.utils;

import com.garravex.appedu.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class FaceManager {
	private static FaceManager instance;
	private Map<String, Integer> mFaceMap;

	private FaceManager() {
		initFaceMap();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * initFaceMap runs only once.
	 */
	public static FaceManager getInstance() {
		if (instance == null) {
			instance = new FaceManager();
		}
		return instance;

	}

	private void initFaceMap() {
		// LinkedHashMap keeps entries in the order they are put, so iteration runs from c_01 to
		// c_32.
		mFaceMap = new LinkedHashMap<String, Integer>();
		mFaceMap.put("[挨骂]",R.drawable.c_01);
		mFaceMap.put("[爱心]",R.drawable.c_02);
		mFaceMap.put("[拜托]",R.drawable.c_03);
		mFaceMap.put("[抱]",R.drawable.c_04);
		mFaceMap.put("[抱抱]",R.drawable.c_05);
		mFaceMap.put("[别逼我]",R.drawable.c_06);
		mFaceMap.put("[别走]",R.drawable.c_07);
		mFaceMap.put("[吹风扇]",R.drawable.c_08);
		mFaceMap.put("[看书]",R.drawable.c_09);
		mFaceMap.put("[狂汗]",R.drawable.c_10);
		mFaceMap.put("[困]",R.drawable.c_11);
		mFaceMap.put("[亮瞎]",R.drawable.c_12);
		mFaceMap.put("[牛郎]",R.drawable.c_13);
		mFaceMap.put("[拍]",R.drawable.c_14);
		mFaceMap.put("[色]",R.drawable.c_15);
		mFaceMap.put("[生病]",R.drawable.c_16);
		mFaceMap.put("[受伤]",R.drawable.c_17);
		mFaceMap.put("[小便]",R.drawable.c_18);
		mFaceMap.put("[学习]",R.drawable.c_19);
		mFaceMap.put("[约]",R.drawable.c_20);
		mFaceMap.put("[织女]",R.drawable.c_21);
		mFaceMap.put("[撞]",R.drawable.c_22);
		mFaceMap.put("[追]",R.drawable.c_23);
		mFaceMap.put("[送花]",R.drawable.c_24);
		mFaceMap.put("[跑跑]",R.drawable.c_25);
		mFaceMap.put("[红唇]",R.drawable.c_26);
		mFaceMap.put("[捏]",R.drawable.c_27);
		mFaceMap.put("[拖]",R.drawable.c_28);
		mFaceMap.put("[强亲]",R.drawable.c_29);
		mFaceMap.put("[奔跑]",R.drawable.c_30);
		mFaceMap.put("[怒]",R.drawable.c_31);
		mFaceMap.put("[我不听不听]",R.drawable.c_32);
	}


	/**
	 * The key must include the square brackets and match exactly. "[困]" gives R.drawable.c_11,
	 * while "困" or a null key gives -1.
	 */
	public int getFaceId(String faceKey) {
		if (mFaceMap.containsKey(faceKey)) {
			return mFaceMap.get(faceKey);
		}
		return -1;
	}

}
