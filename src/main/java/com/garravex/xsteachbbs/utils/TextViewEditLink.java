/*
 * Renders HTML post content into a TextView, drawing link text, emotion, attachment and video
 * placeholders as image spans. Each image is made by inflating a small label layout and drawing it
 * into a bitmap. setLinkText is the main entry: it parses the HTML, overlays link labels, rewrites
 * each link's text into anchor markup, runs the three placeholder passes in that order and sets
 * the text. Each placeholder pass pairs the nth match with the nth list entry and tracks how much
 * the text has grown. addPicture works on a background thread and hands its span to the subclass's
 * compelte on the UI thread.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.VideoModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.activity.ImageViewerActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextViewEditLink {
	private final static String TAG = "TextViewImageLink";

	/**
	 * Receives the text from setLinkText, and its post queue is how addPicture returns to the UI
	 * thread.
	 */
	private TextView textView;
	private Context mContext;

	public TextViewEditLink(TextView textView) {
		this.textView = textView;
		mContext = textView.getContext();
	}

	public SpannableStringBuilder setLinkText(String content,
			List<EmotionModel> emotion, List<AttachModel> attach,
			List<VideoModel> videos) {

		LogUtil.i(TAG, "content:" + content);
		SpannableStringBuilder stringBuilder;
		// 将内容进行转换
		Spanned span = Html.fromHtml(content);
		stringBuilder = new SpannableStringBuilder(span);

		int end = content.length();

		URLSpan urlList[] = span.getSpans(0, end, URLSpan.class);

		// If textPic throws later, drawable keeps whatever an earlier iteration set, starting with
		// this flag_web icon.
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.flag_web);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		for (int i = 0; i < urlList.length; i++) {
			URLSpan url = urlList[i];
			String temp = url.getURL();
			// URLs containing "mailto" get no label and no rewrite, in both loops.
			if (!temp.contains("mailto")) {

				ClickableImageSpan span2;
				try {
					Bitmap bitmap = TextViewEditLink.textPic(temp, mContext);
					drawable = new BitmapDrawable(mContext.getResources(),
							bitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}

				span2 = new ClickableImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {
					@Override
					public void onClick(View widget) {
					}
				};

				// Positions taken from span are valid here because stringBuilder still holds
				// exactly the same text.
				stringBuilder.setSpan(span2, span.getSpanStart(url),
						span.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// tempLong is the total growth from earlier rewrites and is added to each later link's
		// original positions.
		int tempLong = 0;

		for (int i = 0; i < urlList.length; i++) {

			URLSpan url = urlList[i];
			String temp = url.getURL();
			if (!temp.contains("mailto")) {
				int start = span.getSpanStart(urlList[i]) + tempLong;
				int endL = span.getSpanEnd(urlList[i]) + tempLong;
				try {
					String orgUrl = stringBuilder.subSequence(start, endL)
							.toString();
					String str = " <a href=\"" + temp + "\">" + orgUrl
							+ "</a>  ";

					// The space is inserted at endL before the replace, so it lands after the
					// rewritten text without moving start.
					stringBuilder.insert(endL, " ");
					stringBuilder.replace(start, endL, str);

					tempLong = tempLong + (str.length() - orgUrl.length() + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Each pass scans the current builder, so placeholders are matched after the link
		// rewriting.
		if (emotion != null) {
			setEmotions(stringBuilder, emotion);
		}

		if (attach != null) {
			setAttachLinkIcon(stringBuilder, attach);
		}

		if (videos != null) {
			setVideoLinkIcon(stringBuilder, videos);
		}
		textView.setText(stringBuilder);

		textView.setMovementMethod(ClickableMovementMethod.getInstance_2());

		return stringBuilder;
	}

	/**
	 * 将内容中的表情以图片形式显示
	 * 
	 * @param emotion
	 */
	public void setEmotions(SpannableStringBuilder stringBuilder,
			List<EmotionModel> emotion) {

		Pattern patten = Pattern.compile("\\[/表情\\]"); // 匹配表情占位符
		Matcher matcher = patten.matcher(stringBuilder);

		// temp holds how much the earlier replacements grew the text, and it is added to the
		// matcher's positions. leng is 5, so a title such as "[/smile]" (8 characters) adds 3.
		int temp = 0;
		int leng = "[/表情]".length();

		int i = 0;

		while (matcher.find()) {
			// The model is consumed even if drawing it fails. Placeholders beyond the list size
			// are left as plain text.
			if (i < emotion.size()) {

				EmotionModel emotionModel = emotion.get(i++);

				try {

					// The underlying text becomes the emotion title, while the ImageSpan shows it
					// drawn as a label bitmap.
					String title = "[/" + emotionModel.getTitle() + "]";

					Spannable span = new SpannableStringBuilder(title);

					Bitmap bitmap = textEmotion(title, mContext);

					Drawable drawable = new BitmapDrawable(
							mContext.getResources(), bitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());

					ImageSpan icon = new ImageSpan(drawable);

					span.setSpan(icon, 0, title.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					stringBuilder.replace(matcher.start() + temp,
							matcher.end() + temp, span);

					temp += (title.length() - leng);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 以图片形式显示图片
	 * 
	 * @param previewImages
	 * @param previewsUri
	 * @param thumbUri
	 */
	public void addPicture(final int addPictureIndex,
			final List<String> previewImages, final String previewsUri,
			final String thumbUri) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The span text carries the preview URI, and the clickable image covers all of it.
				final String str = "[/图片|" + previewsUri + "]";

				final SpannableStringBuilder span = new SpannableStringBuilder(str);

				Bitmap bitmap = null;
				try {
					ClickableImageSpan span2;

					bitmap = ImageLoaderUtil
							.loadImageSyncPost(mContext, thumbUri);

					// A failed thumbnail load falls back to the error image, so the span always
					// has a picture unless an exception escapes. In that case the plain text span
					// is still delivered.
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.common_default_image_error);
					}

					span2 = new ClickableImageSpan(mContext, bitmap) {
						@Override
						public void onClick(View widget) {
							// Opens the viewer at addPictureIndex with every preview URL as an
							// array, or shows a toast when there is no preview URI.
							if (previewsUri != null) {
								Intent intent = new Intent(mContext,
										ImageViewerActivity.class);
								intent.putExtra("position", addPictureIndex);
								intent.putExtra("url",
										CommonUtil.listToArray(previewImages));
								mContext.startActivity(intent);
								XSBaseActivity.startActivityAnimat(mContext);
							} else {
								ToastUtil.show(mContext, "不能预览");
							}
						}
					};

					span.setSpan(span2, 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// compelte runs on the UI thread through the view's message queue, never on the
				// loader thread.
				textView.post(new Runnable() {
					@Override
					public void run() {
						compelte(span);
					}
				});
			}
		}).start();
	}

	public void setAttachLinkIcon(final SpannableStringBuilder stringBuilder,
			final List<AttachModel> attach) {

		final Pattern patten = Pattern.compile("\\[/附件\\]"); // 匹配附件占位符
		Matcher matcher = patten.matcher(stringBuilder);

		// ii indexes attach in step with the placeholder matches; temp is the length offset, as in
		// setEmotions.
		int ii = 0;
		int temp = 0;

		String url = null;
		String text = null;

		String str = null;

		while (matcher.find()) {

			LogUtil.i(TAG, matcher.group());
			try {
				if (ii < attach.size()) {
					AttachModel model = attach.get(ii);
					// A null entry is skipped but still consumes its index, so its placeholder
					// stays as text.
					if (model == null) {
						ii++;
						continue;
					}

					Drawable drawable;
					Bitmap bitmap = textEmotion("[附件:" + model.getText() + "]",
							mContext);
					drawable = new BitmapDrawable(mContext.getResources(),
							bitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());

					ImageSpan icon = new ImageSpan(drawable);

					url = model.getHref();
					text = model.getText();

					// The replacement keeps the href and text inside the span's text, while the
					// image shows "[附件:text]".
					str = "[/附件|" + url + "|" + text + "]";
					LogUtil.i(TAG, "str:" + str);

					Spannable span = new SpannableStringBuilder(str);
					span.setSpan(icon, 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					stringBuilder.replace(matcher.start() + temp,
							matcher.end() + temp, span);

					// 5 is the length of "[/附件]".
					temp += (str.length() - 5);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The index advances even when drawing throws, keeping later placeholders paired with
			// later entries.
			ii++;
		}
	}

	public void setVideoLinkIcon(final SpannableStringBuilder stringBuilder,
			final List<VideoModel> videoModels) {

		Pattern patten = Pattern.compile("\\[/视频\\]"); // 匹配视频占位符
		Matcher matcher = patten.matcher(stringBuilder);

		int ii = 0;
		int temp = 0;
		int leng = "[/视频]".length();

		String url = null;
		String text = null;

		String str = null;

		while (matcher.find()) {

			LogUtil.i(TAG, matcher.group());
			try {
				if (ii < videoModels.size()) {
					VideoModel model = videoModels.get(ii);
					// A null entry ends the whole pass, so every remaining video placeholder stays
					// as text.
					if (model == null) {
						return;
					}

					Drawable drawable;

					url = model.getHref();
					text = model.getSource();

					// An empty source becomes a space, so the third field of the string is never
					// empty.
					if (TextUtils.isEmpty(text)) {
						text = " ";
					}

					str = "[/视频|" + url + "|" + text + "]";

					Bitmap bitmap = textEmotion("[视频:" + url + "]", mContext);
					drawable = new BitmapDrawable(mContext.getResources(),
							bitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());

					ImageSpan icon = new ImageSpan(drawable);

					LogUtil.i(TAG, "str:" + str);

					Spannable span = new SpannableStringBuilder(str);
					span.setSpan(icon, 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					stringBuilder.replace(matcher.start() + temp,
							matcher.end() + temp, span);

					temp += (str.length() - leng);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			ii++;
		}
	}

	/**
	 * 文本转成图片
	 * 
	 * @return Bitmap
	 * @throws Exception
	 */
	public static Bitmap textPic(String addrUrl, Context mContext)
			throws Exception {

		View view;
		TextView textView;
		view = LayoutInflater.from(mContext).inflate(R.layout.link_icon, null);
		textView = (TextView) view.findViewById(R.id.container);

		// URLs longer than 30 characters keep their first 30 plus "...", which gives 33
		// characters.
		if (addrUrl.length() > 30) {
			addrUrl = addrUrl.substring(0, 30) + "...";
		}

		textView.setText(addrUrl);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setTextColor(Color.parseColor("#006ae2"));

		return convertViewToBitmap(view);
	}

	public static Bitmap textEmotion(String emotion, Context mContext)
			throws Exception {

		View view;
		TextView textView;
		view = LayoutInflater.from(mContext).inflate(R.layout.link_icon, null);
		textView = (TextView) view.findViewById(R.id.container);

		// Text over 20 characters keeps its first 20 plus "...", and a closing "]" is added when
		// it starts with "[". So a 25-character "[附件:…]" label becomes 24 characters.
		if (emotion.length() > 20) {
			emotion = emotion.substring(0, 20) + "...";
			if (emotion.startsWith("[")) {
				emotion += "]";
			}
		}

		textView.setText(emotion);

		return convertViewToBitmap(view);
	}

	// 将 View 绘制成 Bitmap
	public static Bitmap convertViewToBitmap(View v) throws Exception {
		// An UNSPECIFIED spec with size 0 lets the view take its natural size, which then fixes
		// the bitmap size.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = v.getMeasuredWidth();
		int measuredHeight = v.getMeasuredHeight();
		v.layout(0, 0, measuredWidth, measuredHeight);

		// The bitmap comes from the view's drawing cache, and a fresh view is inflated for each
		// label.
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();

		return bitmap;
	}

	/**
	 * The only callback subclasses must supply; it receives each span built by addPicture.
	 */
	public abstract void compelte(SpannableStringBuilder stringBuilder);
}
