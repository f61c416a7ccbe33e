/*
 * Turns post HTML into a SpannableStringBuilder for editing. Each non-mailto link gets a clickable
 * image span drawn from its URL and is then written back into the text as an <a href> tag. The
 * literal markers [/表情], [/附件] and [/视频] are then replaced, in order, by tagged text carrying an
 * image of the matching model from the given lists. Every replacement pass keeps a running offset
 * so later positions still land on the right characters. addPicture builds a picture span on a
 * background thread and hands it to the subclass through compelte on the TextView's thread.
 */
package com.garravex.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.VideoModel;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.utils.ClickableImageSpan;
import com.garravex.utils.ClickableMovementMethod;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PhotoUtils;
import com.garravex.utils.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextViewEditLink {
	private static final String TAG = "TextViewImageLink";
	/**
	 * setLinkText shows its result in textView, and addPicture posts back to textView's thread;
	 * mContext supplies resources and inflation, and addPicture casts it to XSBaseActivity.
	 */
	private TextView textView;

	private Context mContext;

	public TextViewEditLink(TextView textView) {
		this.textView = textView;
		this.mContext = textView.getContext();
	}

	/**
	 * Runs two passes over the same link spans, then the three marker passes, and skips a marker
	 * pass when its list is null; the returned builder is the one set on the TextView.
	 */
	@SuppressWarnings("deprecation")
	public SpannableStringBuilder setLinkText(String text,
			List<EmotionModel> emotionList, List<AttachModel> attachList,
			List<VideoModel> videoModelList) {
		Spanned htmlText = Html.fromHtml(text);
		SpannableStringBuilder builder = new SpannableStringBuilder(htmlText);
		URLSpan[] array = htmlText.getSpans(0, text.length(), URLSpan.class);

		// This default icon is used only for a link whose URL image fails while no earlier link
		// rendered, since each successful render overwrites web_drawble and a failure reuses the
		// last one.
		Drawable web_drawble = mContext.getResources().getDrawable(
				R.drawable.flag_web);
		web_drawble.setBounds(0, 0, web_drawble.getIntrinsicWidth(),
				web_drawble.getIntrinsicHeight());
		for (int i = 0; i < array.length; i++) {
			URLSpan urlSpan = array[i];
			String url = urlSpan.getURL();
			// Any URL containing "mailto" anywhere is skipped, and both loops use the same test so
			// their indexes stay aligned.
			if (url.contains("mailto")) {
				// 排除邮箱
				continue;
			}
			try {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext
						.getResources(), textPic(url, mContext));
				web_drawble = bitmapDrawable;
				web_drawble.setBounds(0, 0, web_drawble.getIntrinsicWidth(),
						web_drawble.getIntrinsicHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The click does nothing; span positions come from htmlText and still fit builder
			// because builder is unchanged at this point.
			builder.setSpan(new ClickableImageSpan(web_drawble) {
				@Override
				public void onClick(View v) {

				}

			}, htmlText.getSpanStart(urlSpan), htmlText.getSpanEnd(urlSpan),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// index is how far builder has grown ahead of htmlText so far, which assumes array lists
		// the links in ascending position.
		int index = 0;
		for (int i = 0; i < array.length; i++) {
			URLSpan urlSpan = array[i];
			String url = urlSpan.getURL();
			if (url.contains("mailto")) {
				// 排除邮箱
				continue;
			}
			try {
				int nStart = htmlText.getSpanStart(array[i]) + index;
				int nEnd = htmlText.getSpanEnd(array[i]) + index;
				String old_url_text = builder.subSequence(nStart, nEnd)
						.toString();
				String url_link = " <a href=\"" + url + "\">" + old_url_text
						+ "</a>  ";
				// Inserting the space at nEnd first leaves nStart..nEnd on the anchor text, so the
				// replace that follows still targets it.
				builder.insert(nEnd, " ");
				builder.replace(nStart, nEnd, url_link);
				index = index + url_link.length() - old_url_text.length()+1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (null != emotionList) {
			setEmotions(builder, emotionList);
		}
		if (null != attachList) {
			setAttachLinkIcon(builder, attachList);
		}
		if (null != videoModelList) {
			setVideoLinkIcon(builder, videoModelList);
		}
		textView.setText(builder);
		textView.setMovementMethod(ClickableMovementMethod.getInstance());
		return builder;
	}

	/**
	 * Pairs the n-th [/表情] marker with the n-th EmotionModel, and leaves markers past the end of
	 * the list as they are; each marker becomes "[/title]" carrying an image of that same text.
	 */
	public void setEmotions(SpannableStringBuilder build,
			List<EmotionModel> emotionList) {
		Pattern p = Pattern.compile("\\[/表情\\]");
		Matcher m = p.matcher(build);
		int z = 0, index = 0;
		while (m.find()) {
			if (z < emotionList.size()) {
				EmotionModel model = emotionList.get(z);
				try {

					String text = "[/" + model.getTitle() + "]";
					SpannableStringBuilder emotionBuilder = new SpannableStringBuilder(
							text);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							mContext.getResources(), textEmotion(text, mContext));
					bitmapDrawable.setBounds(0, 0,
							bitmapDrawable.getIntrinsicWidth(),
							bitmapDrawable.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(bitmapDrawable);
					emotionBuilder.setSpan(span, 0, text.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					build.replace(m.start() + index, m.end() + index,
							emotionBuilder);
					// 5 is the length of "[/表情]", so title "哈哈哈" gives "[/哈哈哈]" (6 chars) and
					// index += 1.
					index += emotionBuilder.toString().length() - 5;

				} catch (Exception e) {
					e.printStackTrace();
				}
				// z advances even when building the span threw, so later markers keep their own
				// models.
				z++;
			}

		}
	}

	/**
	 * 获取URI，imgurl
	 * 
	 * @param addPictureIndex
	 *            图片索引
	 * @param previewImages
	 *            原图uri
	 * @param previewsUri
	 *            当前点击图片的原图uri
	 * @param thumbUri
	 *            当前图片的缩略图uri， 地址：[/图片|uri]
	 */
	public void addPicture(final int addPictureIndex,
			final List<String> previewImages, final String previewsUri,
			final String thumbUri) {

		/**
		 * 新开线程生成图片，完成后回到主线程回调
		 */
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The span text stores the thumbnail URI in the [/图片|uri] form, and the image
				// covers all of it.
				final String text = "[/图片|" + thumbUri + "]";
				LogUtil.e("-----选择图片 大小------" + thumbUri);
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				Bitmap bitmap = null;
				try {

					// 设置图片
					ImageLoaderUtils imageLoader = ImageLoaderUtils
							.getInstance();
					// The thumbnail comes from the image loader's local file, scaled with a 150 by
					// 150 limit; if there is no file or no bitmap, the error placeholder is used
					// instead.
					File dir = imageLoader.getImageFile(mContext, thumbUri);
					if (dir != null) {
						bitmap = PhotoUtils.thumbnail(dir.getPath(), 150, 150);

						if (bitmap != null) {
							LogUtil.e("------选择图片 大小------" + bitmap.getByteCount());
						}
					}

					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.common_default_image_error);
					}

					builder.setSpan(new ClickableImageSpan(mContext, bitmap) {
						@Override
						public void onClick(View v) {
							// Opens the viewer at addPictureIndex over all previewImages only when
							// previewsUri is non-null; mContext must be an XSBaseActivity for the
							// cast below.
							if (previewsUri != null) {
								Intent intent = new Intent(mContext,
										ImageViewerActivity.class);
								intent.putExtra("position", addPictureIndex);
								intent.putExtra("url",
										CommonUtil.listToArray(previewImages));
								((XSBaseActivity) mContext)
										.gotoActivity(intent);
							} else {
								ToastUtil.show("不能预览");
							}
						}
					}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The builder is handed back even if building the span threw, in which case it
				// holds only the plain tagged text.
				textView.post(new Runnable() {
					
					@Override
					public void run() {
						compelte(builder);
					}
				});
				
			}
		}).start();;

	}

	/**
	 * 
	 * @param build
	 *            包含文字的整个字符串
	 * @param attachList
	 *            附件对象
	 */
	public void setAttachLinkIcon(SpannableStringBuilder build,
			List<AttachModel> attachList) {
		// Pairs the n-th [/附件] marker with the n-th AttachModel; the image shows "[附件:text]",
		// while the replaced text stores "[/附件|href|text]".
		Pattern p = Pattern.compile("\\[/附件\\]");
		Matcher m = p.matcher(build);
		int z = 0, index = 0;
		while (m.find()) {
			try {
				if (z < attachList.size()) {

					AttachModel model = attachList.get(z);
					// A null model uses up its marker without replacing it, and continue skips the
					// later z++, so z still advances once.
					if (model == null) {
						z++;
						continue;
					}
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							mContext.getResources(),
							textEmotion("[附件:" + model.getText() + "]", mContext));
					bitmapDrawable.setBounds(0, 0,
							bitmapDrawable.getIntrinsicWidth(),
							bitmapDrawable.getIntrinsicHeight());

					ImageSpan span = new ImageSpan(bitmapDrawable);

					String text = "[/附件|" + model.getHref() + "|"
							+ model.getText() + "]";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							text);
					builder.setSpan(span, 0, text.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					build.replace(m.start() + index, m.end() + index, builder);
					// 5 is the length of "[/附件]".
					index += text.length() - 5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// z advances for every marker found, including markers past the end of the list and
			// those whose replacement threw.
			z++;

		}

	}

	/**
	 * 将后台传回带有视频标记的字符串转化为带有视频Bitmap的字符串
	 * 格式[/视频|0220591F1ACF2719C2845BFF15EBEB11|武林秘笈九游拳.mp4]
	 */
	public void setVideoLinkIcon(SpannableStringBuilder build,
			List<VideoModel> videoModelList) {
		// Same pairing for [/视频] markers, except that a null model ends the whole pass, leaving
		// that marker and all later ones unchanged.
		Pattern p = Pattern.compile("\\[/视频\\]");
		Matcher m = p.matcher(build);
		int z = 0, index = 0;
		while (m.find()) {
			try {
				if (z < videoModelList.size()) {

					VideoModel model = videoModelList.get(z);
					if (model == null) {
						return;
					}
					String guid = model.getHref();
					String title = model.getSource();

					// An empty source becomes a single space, so the stored text still has a title
					// field.
					if (TextUtils.isEmpty(title)) {
						title = " ";
					}

					String text = "[/视频|" + guid + "|" + title + "]";
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							mContext.getResources(),
							textEmotion("[视频:" + guid + "]", mContext));
					bitmapDrawable.setBounds(0, 0,
							bitmapDrawable.getIntrinsicWidth(),
							bitmapDrawable.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(bitmapDrawable);
					SpannableStringBuilder textBuilder = new SpannableStringBuilder(
							text);
					textBuilder.setSpan(span, 0, text.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					build.replace(m.start() + index, m.end() + index,
							textBuilder);
					// The growth uses the same 5-char marker length; a 32-char guid with title
					// "a.mp4" gives a 44-char text, so index grows by 39.
					index += textBuilder.toString().length() - 5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			z++;

		}

	}

	/**
	 * Draws text as an underlined blue label, cutting text over 30 chars to its first 30 plus
	 * "..."; setFlags replaces the paint's flags with only the underline flag rather than adding
	 * it.
	 */
	public static Bitmap textPic(String text, Context context) throws Exception {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.link_icon, null);
		TextView textView = (TextView) view.findViewById(R.id.container);
		String string = text;
		if (text.length() > 30) {
			string = string.substring(0, 30) + "...";
		}
		textView.setText(string);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setTextColor(Color.parseColor("#006ae2"));
		return convertViewToBitmap(view);
	}

	/**
	 * Draws the same label without styling; text over 20 chars keeps its first 20 plus "...", and
	 * a closing "]" is added back when the text starts with "[", so a 25-char "[附件:...]" becomes
	 * 24 chars.
	 */
	public static Bitmap textEmotion(String text, Context context)
			throws Exception {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.link_icon, null);
		TextView textView = (TextView) view.findViewById(R.id.container);
		String back_text = text;
		if (text.length() > 20) {
			back_text = back_text.substring(0, 20) + "...";
			if (back_text.startsWith("[")) {

				back_text += "]";
			}
		}

		textView.setText(back_text);
		return convertViewToBitmap(view);
	}

	/**
	 * Receives the builder made by addPicture on the TextView's thread.
	 */
	public abstract void compelte(SpannableStringBuilder build);

	/**
	 * Measures with unspecified specs so the view takes its natural size, and lays it out at that
	 * size before reading the drawing cache.
	 */
	public static Bitmap convertViewToBitmap(View view) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
}
