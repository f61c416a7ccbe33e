/*
 * Renders HTML in a TextView, with links, video and attachment entries replaced by clickable
 * images. setLinkText walks the URLSpans of the parsed HTML and covers each non-mail link with
 * either a web icon or a bitmap of its text, built by textPic and convertViewToBitmap; tapping
 * opens WebViewActivity with the URL. setVideoLinkIcon and setAttachLinkIcon instead cover the
 * whole text with a single icon. Each instance is bound to one TextView and uses its context,
 * which must be an Activity because the click handlers cast it to set the transition animation.
 */
package com.garravex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.forum.WebViewActivity;

/**
 * 处理获取网络链接的显示问题
 * 
 */
public class TextViewLink {
	private static final String TAG = "TextViewImageLink";

	private TextView textView;
	private Context mContext;

	public TextViewLink(TextView tv) {
		this.textView = tv;
		mContext = tv.getContext();
	}

	/**
	 * 设置网页链接
	 */
	public TextView setLinkText(String html) {
		L.i(TAG, "content:" + html);
		Spanned span = Html.fromHtml(html);
		// style is a copy of span with the same characters, so offsets read from span index
		// straight into style.
		SpannableStringBuilder style = new SpannableStringBuilder(span);

		URLSpan[] urlSpans = span.getSpans(0, html.length(), URLSpan.class);
	
		Drawable imgDw = mContext.getResources().getDrawable(R.drawable.flag_web);
		imgDw.setBounds(0, 0, imgDw.getIntrinsicWidth(),imgDw.getIntrinsicHeight());

		for (int i = 0; i < urlSpans.length; i++) {
			URLSpan urlSpan = urlSpans[i];
			final String url = urlSpan.getURL();
			// 是邮件则不处理
			if (url.contains("mailto")) {
				continue;
			}

			L.i(TAG, "URL:" + url);

			String text = style.subSequence(span.getSpanStart(urlSpans[i]),
					span.getSpanEnd(urlSpans[i])).toString();
			L.i(TAG, "text:" + text);
			Drawable linkDw = imgDw;
			///如果没有文字描述，或者文字就是链接本身，则显示图片即可
			if (!TextUtils.isEmpty(text)) {
				text = text.trim().replaceAll("&nbsp;", "");
				// Descriptive text is drawn as an image, while text starting with "http:" or
				// containing the URL keeps the web icon. For example, a 45-character title is cut
				// to 30 characters plus "...", 33 in all.
				if (!text.startsWith("http:") && !text.contains(url)) {
					if (text.length() > 30) {
						text = text.substring(0, 30);
						text += "...";
					}
					// If rendering fails, the stack trace is printed and linkDw stays the shared
					// web icon.
					try {
						linkDw = new BitmapDrawable(mContext.getResources(), TextViewLink.textPic(text, mContext));
						linkDw.setBounds(0, 0, linkDw.getIntrinsicWidth(),linkDw.getIntrinsicHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The image span covers the link's original character range, so the image is drawn in
			// place of the text and a tap on it opens the URL.
			style.setSpan(new ClickableImageSpan(linkDw, 1) {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
				}
			}, span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		textView.setText(style);
		// 让链接可以被点击
		textView.setMovementMethod(ClickableMovementMethod.getInstance());

		return textView;
	}

	/**
	 * 设置视频链接
	 */
	public TextView setVideoLinkIcon(final String videoUrl) {
		// The same string is parsed as the displayed content and also used as the target URL on
		// click.
		Spanned span = Html.fromHtml(videoUrl);
		SpannableStringBuilder style = new SpannableStringBuilder(span);

		Drawable imgDw = mContext.getResources().getDrawable(R.drawable.flag_video);

		imgDw.setBounds(0, 0, imgDw.getIntrinsicWidth(),imgDw.getIntrinsicHeight());
				
		style.setSpan(new ClickableImageSpan(imgDw, 0) {
			@Override
			public void onClick(View widget) {
				L.i(TAG, "setVideoLinkIcon:click");
				// Empty URLs and URLs ending in ".swf" only show a toast; all others open in
				// WebViewActivity.
				if(!TextUtils.isEmpty(videoUrl) && !videoUrl.endsWith(".swf")){
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", videoUrl);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
				}else{
					ToastUtil.show("暂未支持该视频");
				}


			}
		}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(style);
		textView.setMovementMethod(ClickableMovementMethod.getInstance());
		
		return textView;
	}

	/**
	 * 设置附件链接
	 */
	public TextView setAttachLinkIcon(String html) {
		Spanned span = Html.fromHtml(html);
		SpannableStringBuilder style = new SpannableStringBuilder(span);

		Drawable imgDw = mContext.getResources().getDrawable(R.drawable.flag_attach);

		imgDw.setBounds(0,0,imgDw.getIntrinsicWidth(),imgDw.getIntrinsicHeight());
		// Attachments never open anything; a tap on the icon only shows a toast.
		style.setSpan(new ClickableImageSpan(imgDw, 0) {
			@Override
			public void onClick(View widget) {
				L.i(TAG, "setAttachLinkIcon");
				ToastUtil.show("该附件可登录电脑端下载");
			}
		}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(style);
		textView.setMovementMethod(ClickableMovementMethod.getInstance());
		return textView;
	}

	/**
	 * Inflates post_link_icon, fills its container with underlined blue text and snapshots the
	 * view. setFlags replaces the paint's existing flags with only the underline flag.
	 */
	public static Bitmap textPic(String text, Context mContext)	throws Exception {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View spanView = inflater.inflate(R.layout.post_link_icon, null);
		TextView container = (TextView) spanView.findViewById(R.id.container);
		container.setText(text);

		// 添加下划线
		container.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		container.setTextColor(Color.parseColor("#006ae2"));

		return convertViewToBitmap(spanView);
	}
	
	
	/**
	 * Takes the same snapshot as textPic, but keeps the layout's own text style.
	 */
	public static Bitmap textEmotion(String text, Context mContext)	throws Exception {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View spanView = inflater.inflate(R.layout.post_link_icon, null);
		TextView container = (TextView) spanView.findViewById(R.id.container);
		container.setText(text);

		return convertViewToBitmap(spanView);
	}
	
	//将view转变成图片
	public static Bitmap convertViewToBitmap(View view)	throws Exception {
				//此函数必须调用,使系统加载此View
				view.measure(View.MeasureSpec.makeMeasureSpec(0, 
						View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, 
						View.MeasureSpec.UNSPECIFIED));
		
				// Unspecified measure specs let the view take its natural size, and the layout
				// here uses exactly that measured width and height.
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
				// The returned bitmap is the view's drawing cache, sized to the measured view.
				return view.getDrawingCache();
	}

}
