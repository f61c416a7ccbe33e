/*
 * Loads a thumbnail for each image path on a background thread and wraps it in a clickable image
 * span. Each span covers a "[/图片|path]" marker. Each finished span is handed, in list order, to
 * the subclass's insert on the UI thread. The constructor starts the work at once, and the context
 * must be an Activity.
 */
package com.garravex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import java.util.List;

/**
 * 发帖时增加图片的逻辑
 */
public abstract class PostAddPictureUtil {

	private Context mContext;

	public PostAddPictureUtil(Context mContext, final List<String> pathList) {
		super();
		this.mContext = mContext;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				for (String imgPath : pathList) {
					add(imgPath);
				}
			}

		});
		thread.start();
	}

	private void add(final String imgPath) {
		try {
			// Each path is tried on its own: a thumbnail failure, including a null bitmap reaching
			// getByteCount, is logged and only that picture is skipped.
			final Bitmap bitmap = PhotoUtils.thumbnail(imgPath, 150, 150);
			LogUtil.e("----选择图片 大小------" + bitmap.getByteCount());
			final String text = "[/图片|" + imgPath + "]";
			// The span covers only the marker, not the trailing space and newline, so each picture
			// ends its own line. With EXCLUSIVE_EXCLUSIVE, text typed at either edge is not pulled
			// into the image.
			final SpannableString spannableString = new SpannableString(text + " \n");
			spannableString.setSpan(new ClickableImageSpan(mContext, bitmap) {
				@Override
				public void onClick(View widget) {
				}
			}, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					insert(spannableString);
				}
			});
		} catch (Exception e) {
			LogUtil.e("----增加图片 异常--------" + e.toString());
		}
	}

	/**
	 * Runs on the UI thread once for each path whose thumbnail loaded.
	 */
	public abstract void insert(SpannableString spannableString);
}
