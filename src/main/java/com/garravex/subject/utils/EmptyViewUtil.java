/*
 * Shows or hides an empty-state panel found by id inside a given root view and fills in its logo
 * and hint text; setEmptyLogo centres the logo on the screen by computing margins.
 */
package com.garravex.subject.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.UnitConversionUtil;

@Deprecated
public class EmptyViewUtil {

	private Context context;
	private View rootView;
	private ImageView ivEmptyLogo;
	private TextView tvEmptyHint;

	public EmptyViewUtil(Context context, View rootView) {
		this.context = context;
		// The rootView field holds the panel, while the logo and hint are looked up from the
		// passed root; show and hide act only on the panel.
		this.rootView = rootView.findViewById(R.id.rrytEmptyView);
		this.ivEmptyLogo = (ImageView) rootView.findViewById(R.id.ivEmptyLogo);
		this.tvEmptyHint = (TextView) rootView.findViewById(R.id.tvEmptyHint);
	}

	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		rootView.setVisibility(View.GONE);
	}

	public void setEmptyLogo(int logoResId) {
		ivEmptyLogo.setImageResource(logoResId);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the image dimensions, without loading its pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), logoResId, opts);
		// 获取源图片的宽度和高度
		int horizontalMargin = opts.outWidth;
		int verticalMargin = opts.outHeight;
		// Half the screen height minus half the image height, raised by 30 dp. For example, with a
		// 1920 screen, a 200 image and 30 dp = 90 px, the result is 960 - 100 - 90 = 770.
		verticalMargin = ScreenSizeUtil.getMobileHeight(context) / 2 - verticalMargin / 2
				- UnitConversionUtil.dpToPx(context, 30);
		// For example, a 1080 screen width and a 200 image give 540 - 100 = 440.
		horizontalMargin = ScreenSizeUtil.getMobileWidth(context) / 2 - horizontalMargin / 2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = verticalMargin;
		layoutParams.leftMargin = horizontalMargin;
		ivEmptyLogo.setLayoutParams(layoutParams);
	}

	public void setEmptyHint(String hintStr) {
		tvEmptyHint.setText(hintStr);
	}
}
