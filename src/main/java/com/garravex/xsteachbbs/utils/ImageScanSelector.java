/*
 * Tracks the image paths picked for a post in a shared singleton holding a committed list and a
 * working copy. add and remove edit the working copy, which is created from the committed list on
 * the first edit; submit copies it into the committed list, while cancel drops it. size and exists
 * read the working copy whenever one exists, else the committed list.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 * 
 */
public class ImageScanSelector {

	private static final String TAG = "ImageScanSelector";
	/** 最多可选图片数 */
	public static final int TOTAL = 10;

	private List<String> imagePathList;
	/**
	 * Null means no edit is in progress; submit does not reset it, so reads keep going through it
	 * until cancel or clear.
	 */
	private List<String> imagePathListTemp = null;
	private static ImageScanSelector mInstance;

	public ImageScanSelector() {
		imagePathList = new ArrayList<String>();
	}

	public static ImageScanSelector getInstance() {
		if (null == mInstance) {
			synchronized (ImageScanSelector.class) {
				if (null == mInstance) {
					mInstance = new ImageScanSelector();
				}
			}
		}
		return mInstance;
	}

	/**
	 * ImageScan的图片点击
	 * 
	 * @param imagePath
	 */
	public void add(final String imagePath) {
		// The working copy is made lazily, so edits leave imagePathList untouched until submit.
		if (null == imagePathListTemp) {
			imagePathListTemp = new ArrayList<String>();
			imagePathListTemp.addAll(imagePathList);
		}
		// Removing first keeps one entry per path and moves a re-added path to the end.
		imagePathListTemp.remove(imagePath);
		imagePathListTemp.add(imagePath);
	}

	/**
	 * Gallery的点击，先取消
	 * 
	 * @param imagePath
	 */
	public boolean remove(String imagePath) {
		if (null == imagePathListTemp) {
			imagePathListTemp = new ArrayList<String>();
			imagePathListTemp.addAll(imagePathList);
		}
		return imagePathListTemp.remove(imagePath);
	}

	/** 取消选中 */
	public void cancel() {
		if (null != imagePathListTemp) {
			imagePathListTemp.clear();
			imagePathListTemp = null;
		}
	}

	/** 提交选中文件到imagePathList */
	public void submit() {
		if (null != imagePathListTemp) {
			imagePathList.clear();
			imagePathList.addAll(imagePathListTemp);
		}
		getInstance().log();
	}

	/**
	 * 是否已经满了
	 * 
	 * @param isPost
	 *            是否来自发帖界面
	 * @return
	 */
	public boolean isFull(boolean isPost) {
		// From the post screen it never reports full; otherwise it is true only when size() is
		// exactly TOTAL, 10.
		return isPost ? false : (TOTAL == size());
	}

	/** 文件中是否存在 */
	public boolean exists(String imagePath) {
		return (null != imagePathListTemp) ? imagePathListTemp
				.contains(imagePath) : imagePathList.contains(imagePath);
	}

	public void clear() {
		if (null != imagePathListTemp) {
			imagePathListTemp.clear();
			imagePathListTemp = null;
		}
		imagePathList.clear();
	}

	public int size() {
		return (null != imagePathListTemp) ? imagePathListTemp.size()
				: imagePathList.size();

	}

	public List<String> getImagePathList() {
		// Returns the live committed list, so changes made through it alter the selector's state.
		return imagePathList;
	}

	public List<String> getImagePathListTempList() {
		return imagePathListTemp;
	}

	public void log() {
		LogUtil.i(TAG, imagePathList.toString());
	}
}
