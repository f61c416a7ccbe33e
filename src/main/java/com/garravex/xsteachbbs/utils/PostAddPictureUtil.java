/*
 * Loads a bitmap for each local path on a background thread, wraps a "[/图片|path]" tag in a
 * SpannableString whose tag range shows that image, and passes each result to the subclass's
 * insert on the UI thread, one call per path in list order.
 */
package com.garravex.xsteachbbs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import java.util.List;

public abstract class PostAddPictureUtil {
	private Context mContext;

	public PostAddPictureUtil(final Context context,
			final List<String> pathList) {
		// The context must be an Activity, because add casts it to post each result back to the UI
		// thread.
		this.mContext = context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String path : pathList) {
					add(path);
				}
			}
		}).start();
	}

	public abstract void insert(SpannableString spannableString);

	private void add(String path) {
		Bitmap bitmap = ImageLoaderUtil.loadImageSyncPost(mContext, path);
		String insertString = "[/图片|" + path + "]";
		final SpannableString spannableString = new SpannableString(
				insertString + " \n");
		ClickableImageSpan imageSpan = new ClickableImageSpan(mContext, bitmap) {
			@Override
			public void onClick(View v) {
			}
		};
		// The span covers only the tag, so the trailing space and newline stay plain text and the
		// next insertion starts on a new line.
		spannableString.setSpan(imageSpan, 0, insertString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				insert(spannableString);
			}
		});
	}
}
