/*
 * Sets HTML text on a TextView as parsed spans. setLinkText also walks the non-mailto links and
 * renders a label bitmap for each link whose anchor text neither starts with "http:" nor contains
 * its URL. The text set on the view is the parsed HTML in every case. setVideoLinkIcon and
 * setAttachLinkIcon load their flag drawable and set the parsed HTML. The static helpers draw the
 * link_icon layout into a bitmap.
 */
package com.garravex.widget;

import android.content.Context;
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

public class TextViewLink {
	private static final String TAG = "TextViewImageLink";
	private TextView textView;
	
	private Context mContext;
	
	public TextViewLink(TextView textView) {
		this.textView = textView;
		this.mContext = textView.getContext();
	}
	
	@SuppressWarnings("deprecation")
	public TextView setLinkText(String text) {
		Spanned htmlText = Html.fromHtml(text);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(htmlText);
		URLSpan[] array = htmlText.getSpans(0, text.length(), URLSpan.class);
		
		Drawable web_drawble = mContext.getResources().getDrawable(R.drawable.flag_web);
		web_drawble.setBounds(0, 0, web_drawble.getIntrinsicWidth(), web_drawble.getIntrinsicHeight());
		for (int i = 0; i < array.length; i++) {
			final String url = array[i].getURL();
			
			if(url.contains("mailto")){
				//排除邮箱
				continue;
			}
			
			CharSequence subSequence = builder.subSequence(htmlText.getSpanStart(array[i]), htmlText.getSpanEnd(array[i]));
			String old_url_text = subSequence.toString();
			// Empty anchor text is skipped before any trimming.
			if(TextUtils.isEmpty(old_url_text)){
				continue;
			}
			// A literal "&nbsp;" left in the anchor text is removed before it is compared.
			old_url_text = old_url_text.trim().replaceAll("&nbsp;", "");
			if(!old_url_text.startsWith("http:") && !old_url_text.contains(url)){
				// A 40-char anchor becomes its first 30 chars plus "...", 33 chars in all; textPic
				// in this class does not cut it again.
				if(old_url_text.length() >30){
					old_url_text = old_url_text.substring(0,30) + "...";
				}
				

				try {
					BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), textPic(old_url_text,mContext));
					web_drawble = bitmapDrawable;
					web_drawble.setBounds(0, 0, web_drawble.getIntrinsicWidth(), web_drawble.getIntrinsicHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		textView.setText(builder);
		return textView;
	}
	
	@SuppressWarnings("deprecation")
	public TextView setVideoLinkIcon(String text) {
		Spanned htmlText = Html.fromHtml(text);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(htmlText);
		
		Drawable video_drawble = mContext.getResources().getDrawable(R.drawable.flag_video);
		video_drawble.setBounds(0, 0, video_drawble.getIntrinsicWidth(), video_drawble.getIntrinsicHeight());
		
		textView.setText(builder);
		return textView;
	}
	
	@SuppressWarnings("deprecation")
	public TextView setAttachLinkIcon(String text) {
		Spanned htmlText = Html.fromHtml(text);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(htmlText);
		
		Drawable attach_drawble = mContext.getResources().getDrawable(R.drawable.flag_attach);
		attach_drawble.setBounds(0, 0, attach_drawble.getIntrinsicWidth(), attach_drawble.getIntrinsicHeight());
		
		textView.setText(builder);
		return textView;
	}
	
	
	
	public static Bitmap textPic(String text,Context context) throws Exception {
		View view = LayoutInflater.from(context).inflate(R.layout.link_icon, null);
		TextView textView = (TextView) view.findViewById(R.id.container);
		textView.setText(text);
		// setFlags replaces all of the paint's flags with the underline flag.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setTextColor(Color.parseColor("#006ae2"));
		return convertViewToBitmap(view);
	}
	public static Bitmap textEmotion(String text, Context context) throws Exception {
		View view = LayoutInflater.from(context).inflate(R.layout.link_icon, null);
		TextView textView = (TextView) view.findViewById(R.id.container);
		textView.setText(text);
		return convertViewToBitmap(view);
	}
	
	/**
	 * The view is measured to its natural size and laid out before the drawing cache is read.
	 */
	public static Bitmap convertViewToBitmap(View view) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
	
		return bitmap;
	}
	
}
