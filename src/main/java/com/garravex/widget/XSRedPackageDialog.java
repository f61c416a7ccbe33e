/*
 * Shows a dialog with an avatar image, a name and a hint line. The constructor inflates the layout
 * and caches the three views, and each setter fills one of them afterwards.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtil;

public class XSRedPackageDialog extends Dialog {

	private Context context;

	private ImageView ivAvtar;
	private TextView tv_name;
	private TextView tv_hint;

	public XSRedPackageDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.xs_red_package_dialog);

		ivAvtar = (ImageView) findViewById(R.id.ivAvtar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hint = (TextView) findViewById(R.id.tv_hint);

	}

	public void setIvAvtar(String avtar) {

		// A leading "//" is stripped, so "//host/a.png" loads as "host/a.png", while other strings
		// pass through unchanged. A null avtar throws here.
		if (avtar.startsWith("//")) {
			avtar = avtar.substring(2);
			ImageLoaderUtil.displayImageAvatar(context, avtar, ivAvtar);
		} else {
			ImageLoaderUtil.displayImageAvatar(context, avtar, ivAvtar);
		}
	}

	public void setTv_name(String name) {
		tv_name.setText(name);
	}

	/**
	 * Takes a SpannableString so the hint can carry styled spans.
	 */
	public void setTv_hint(SpannableString string) {
		tv_hint.setText(string);
	}
}
