/*
 * Builds each row of a live chat list from LivingChatMsgModel entries, deciding per row whether
 * the message belongs to the signed-in user and mirroring the name row, bubble drawable and
 * alignment to match. getView reuses rows through ViewHolder, clears the message FlowLayout, then
 * fills it by message kind: a flower notice, a reward line built with colored spans, a tappable
 * thumbnail, a gift line with an inline scaled icon, or text split into plain runs and emoticons.
 * The small view factories at the end create those children, and tapping a thumbnail opens the
 * image viewer with that one URL.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.utils.FaceUtil;
import com.garravex.utils.FaceUtil.Face;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.widget.layouts.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * mDatas is held by reference, so callers that change the list must call notifyDataSetChanged
 * before the rows reflect it.
 */
public class ChatAdapter extends BaseAdapter {

	protected List<LivingChatMsgModel> mDatas;
	protected LayoutInflater mInflater;
	protected Context mContext;
	/**
	 * Matches a whole bracketed token such as "[smile]"; matches() needs the entire string to fit,
	 * so setContentData only tests substrings cut from '[' to ']'.
	 */
	private final static String REGULAR = "\\[.*]";

	public ChatAdapter(Context context, List<LivingChatMsgModel> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params without adding it; recycled rows carry their holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.living_chat_item, parent,
					false);
			holder = new ViewHolder();
			holder.llTop = (LinearLayout) convertView.findViewById(R.id.llTop);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.msgContent = (FlowLayout) convertView
					.findViewById(R.id.msgContent);
			holder.box = (RelativeLayout) convertView.findViewById(R.id.box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LivingChatMsgModel model = mDatas.get(position);

		// getAccount() is dereferenced without a check, so an account object must exist whenever
		// rows are drawn; when only the user model is null, sm stays false and every row is shown
		// as someone else's.
		UserModel userModel = XSApplication.getInstance().getAccount()
				.getUserModel();

		boolean sm = false;

		if (userModel != null) {
			// For type "R", ownership compares the sender id with the user id; other types compare
			// the content name with the username, and a null on either side leaves sm false.
			// getType() must be non-null here.
			if (model.getType().equals("R")) {
				if (model.getContent().getSid() == userModel.getId()) {
					sm = true;
				} else {
					sm = false;
				}
			} else {
				if (userModel != null && model.getContent().getName() != null
						&& userModel.getUsername() != null) {
					sm = model.getContent().getName()
							.equals(userModel.getUsername());
				}
			}

		}
		// A new formatter per row renders the 24-hour hour and minute, so a message sent at 9:05
		// in the evening shows as 21:05.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

		holder.tvTime.setText(formatter.format(model.getDate()));
		// These three params objects are changed in place; because rows are recycled, every branch
		// below sets both ALIGN_PARENT rules and both gravities, or a rule left over from an
		// earlier row would stay.
		LayoutParams layoutParams = (LayoutParams) holder.box
				.getLayoutParams();
		LinearLayout.LayoutParams holderParams = (LinearLayout.LayoutParams)holder.msgContent
		.getLayoutParams();
		LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams)holder.llTop
		.getLayoutParams();
		// -1 is RelativeLayout.TRUE and 0 clears a rule. Only an own message that is not "R" moves
		// the box to the right; own "R" rows stay aligned left, with only the name row and the
		// bubble drawable mirrored.
		if (sm) {
			nameParams.gravity = Gravity.RIGHT;
			if (model.getType().equals("R")) {
				holder.tvName.setText("我");
				holder.msgContent.setBackgroundResource(R.drawable.ic_red_right);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				holderParams.gravity = Gravity.LEFT;
			} else {
				holder.tvName.setText("我");
				holder.msgContent.setBackgroundResource(R.drawable.chat_box_me);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				holderParams.gravity = Gravity.RIGHT;
			}
		} else {
			nameParams.gravity = Gravity.LEFT;
			if (model.getType().equals("R")) {
				holder.tvName.setText(model.getContent().getSender());
				holder.msgContent.setBackgroundResource(R.drawable.ic_red_left);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				holderParams.gravity = Gravity.LEFT;
			} else {
				holder.tvName.setText(model.getContent().getName());
				holder.msgContent.setBackgroundResource(R.drawable.chat_box);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				holderParams.gravity = Gravity.LEFT;
			}

		}
		holder.box.setLayoutParams(layoutParams);
		holder.llTop.setLayoutParams(nameParams);
		// Children from the previous use of a recycled row are removed before this row's content
		// is added.
		holder.msgContent.removeAllViews();
		// The flower flag takes priority over the type; otherwise the type code picks the
		// renderer, and an unrecognised type leaves the bubble empty.
		if (model.getContent().isSendFlower()) {
			accessContent(holder.msgContent, model.getContent(), position,
					model.getContent().isSendFlower());
		} else {
			if (model.getType().equals("R")) {
				redContent(holder.msgContent, model, sm);
			} else {
				if (model.getType().equals("I")) {
					holder.msgContent.addView(getImageView(model.getContent()
							.getThumb()));
				} else {
					if (model.getType().equals("G")) {
						goldMicroContent(holder.msgContent,model.getContent());
					} else {
						if (model.getType().equals("C")) {
							if (!model.getContent().isSendFlower()) {
								setContentData(holder.msgContent, model
										.getContent().getMessage());
											}
						}
					}
				}
			}
		}
		// A fresh WRAP_CONTENT params object replaces the bubble's params on every bind, keeping
		// only the gravity chosen above, so the bubble always sizes to its content.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = holderParams.gravity;
		holder.msgContent.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		public LinearLayout llTop;
		public TextView tvTime;
		public TextView tvName;
		public FlowLayout msgContent;
		public RelativeLayout box;
	}

	/**
	 * Builds one colored line naming the receiver and the amount; getReceiver() and getAmount()
	 * must be non-null, since their lengths are read to place the spans.
	 */
	private void redContent(FlowLayout msgContent,
			LivingChatMsgModel contentMode, boolean sm) {

		String message = "给 " + contentMode.getContent().getReceiver()
				+ "老师 打赏" + contentMode.getContent().getAmount() + "元，鼓励满满的！";

		int leng = contentMode.getContent().getAmount().length();

		int u = contentMode.getContent().getReceiver().length();
		SpannableString spanStr = new SpannableString(message);
		spanStr.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.c99161)), 0, "给 ".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.c99161));
		// With receiver "AB" (u=2) and amount "10" (leng=2) the message has 19 chars. The first
		// span covers [0,2), which is "给 ". This span covers [6,19), from " 打赏" onward, so the
		// receiver and "老师" keep the default color.
		spanStr.setSpan(span,
				"给 ".length() + u + "老师".length(),
				"给 ".length() + u + "老师".length() + 3 + leng
						+ "元，鼓励满满的！".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The base color set by getRedTextView shows only on the receiver and the text that
		// follows it, because the two spans override the rest.
		TextView tv = getRedTextView("");
		// Padding is mirrored by sm: own rows get the wider px46 on the left, other rows the wider
		// px36 on the right, with px20 top and bottom in both cases.
		if (sm) {
			tv.setPadding((int) mContext.getResources().getDimension(
					R.dimen.px46), (int) mContext.getResources().getDimension(
					R.dimen.px20), (int) mContext.getResources().getDimension(
					R.dimen.px10), (int) mContext.getResources().getDimension(
					R.dimen.px20));
		} else {
			tv.setPadding((int) mContext.getResources().getDimension(
					R.dimen.px10), (int) mContext.getResources().getDimension(
					R.dimen.px20), (int) mContext.getResources().getDimension(
					R.dimen.px36), (int) mContext.getResources().getDimension(
					R.dimen.px20));
		}
		tv.setText(spanStr);
		msgContent.addView(tv);
	}

	/**
	 * Shows the sender, then the gift icon as an ImageSpan, then the count. With sender "A",
	 * sendName "A 送了 " has length 5, so the span covers indices 4 and 5: the trailing space of
	 * sendName and the first space of number, which the icon is drawn over.
	 */
	private void goldMicroContent(FlowLayout msgContent,LivingChatMsgModel.MessageContentModel contentMode) {
		String sendName = contentMode.getSender() + " 送了 ";
		String number = "   × " + contentMode.getNumber();
		String message = sendName + number;
		SpannableString spanStr = new SpannableString(message);
		TextView tv = getTextView("");
		Drawable drawable =  mContext.getResources().getDrawable(R.drawable.ic_gold_micro);
		// The drawable is rescaled to 80dp by 80dp in pixels, then its bounds are set to the new
		// intrinsic size so the ImageSpan draws it at that size.
		drawable = zoomDrawable(drawable,UnitConversionUtil.dpToPx(mContext, 80),
				UnitConversionUtil.dpToPx(mContext, 80));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
		spanStr.setSpan(imageSpan,sendName.length()-1, sendName.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px20));
		tv.setText(spanStr);
		msgContent.addView(tv);
	}

	/**
	 * Rasterizes the drawable at its intrinsic size, then scales the bitmap by w/width and
	 * h/height. Example: a 40×40 drawable with w = h = 160 gets a 4.0 scale on each axis and a
	 * 160×160 bitmap.
	 */
	private Drawable zoomDrawable(Drawable drawable, int w, int h){  
	       int width = drawable.getIntrinsicWidth();  
	       int height = drawable.getIntrinsicHeight();     
	       Bitmap oldbmp = drawableToBitmap(drawable);  
	       Matrix matrix = new Matrix();   
	       float scaleWidth = ((float)w / width);   
	       float scaleHeight = ((float)h / height);    
	       matrix.postScale(scaleWidth, scaleHeight); 
	       Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);  
	       return new BitmapDrawable(newbmp);   
	   }  
	


	/**
	 * Intrinsic width and height must be positive; a drawable without an intrinsic size reports -1
	 * and createBitmap throws. Non-opaque drawables get ARGB_8888 to keep alpha, opaque ones
	 * RGB_565, which has no alpha channel.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {  
	       Bitmap bitmap = Bitmap.createBitmap(    
	                       drawable.getIntrinsicWidth(),  
	                       drawable.getIntrinsicHeight(),   
	                       drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
	                                        : Bitmap.Config.RGB_565);  
	       Canvas canvas = new Canvas(bitmap);    
	       // Bounds are set on the passed drawable itself, so it keeps these bounds after the
	       // call.
	       drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable  
	                       .getIntrinsicHeight());  
	       drawable.draw(canvas);  
	       return bitmap;  
	   }  

	/**
	 * Adds the sender name with the flower icon, scaled to 80dp, placed to the right of the text
	 * with px4 padding; when isFlower is false nothing is added.
	 */
	private void accessContent(FlowLayout msgContent,
			LivingChatMsgModel.MessageContentModel contentMode, int position,
			boolean isFlower) {
		if (isFlower) {

			TextView tv = getTextView("");
			tv.setText(new SpannableString(contentMode.getName() + " 送了"));
			tv.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					zoomDrawable(mContext.getResources().getDrawable(
							R.drawable.ic_flower_inneritem),
							UnitConversionUtil.dpToPx(mContext, 80),
								UnitConversionUtil.dpToPx(mContext, 80)), null);
			tv.setCompoundDrawablePadding(mContext.getResources()
					.getDimensionPixelOffset(R.dimen.px4));
			msgContent.addView(tv);
		}
	}

	/**
	 * Returns the first face in FaceUtil.FaceS2 whose title occurs anywhere in the argument, so
	 * list order decides between overlapping titles; null or empty input gives null.
	 */
	public Face findEmotionFileNameByTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			return null;
		} else {
			for (Face face : FaceUtil.FaceS2) {
				if (title.contains(face.title)) {
					return face;
				}
			}
			return null;
		}
	}

	// Splits the text into plain text views and emoticon image views.
	private void setContentData(FlowLayout layout, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Example: "hi[smile]yo" gives left=2 and right=8. A known face yields the text "hi", the
		// emoticon, then recursion on "yo". An unknown face yields the text "hi[smile]", then
		// "yo". right is the first ']' after the first '[', so "a]b[c" becomes a single text view.
		// Recursion depth grows with the number of bracket pairs.
		int left = text.indexOf("[");
		if (left != -1) {
			int right = text.indexOf(']', left);
			if (right != -1 && right > left) {
				// left is moved to the last '[' before right, so for "[a[smile]" with a known face
				// the token tested is "[smile]" and "[a" is added as text before the emoticon.
				left = text.lastIndexOf('[', right);
				String str = text.substring(left, right + 1);
				// str always starts with '[' and ends with ']', so this test fails only when the
				// token contains a line break, which '.' does not match; that text is then kept as
				// it is.
				if (str.matches(REGULAR)) {
					Face face = findEmotionFileNameByTitle(str);
					if (face != null) {
						if (left != 0) {
							String last = text.substring(0, left);
							if (!TextUtils.isEmpty(last)) {
								layout.addView(getTextView(last));
							}
						}
						layout.addView(getImageView(face.id));
						setContentData(layout,
								text.substring(right + 1, text.length()));
					} else {
						layout.addView(getTextView(text.substring(0, right + 1)));
						setContentData(layout,
								text.substring(right + 1, text.length()));
					}
				} else {
					layout.addView(getTextView(text.substring(0, right + 1)));
					setContentData(layout,
							text.substring(right + 1, text.length()));
				}
			} else {
				layout.addView(getTextView(text));
				return;
			}
		} else {
			layout.addView(getTextView(text));
			return;
		}

	}

	/**
	 * Text view for reward rows; it differs from getTextView only in its color resource and in
	 * leaving the gravity at its default.
	 */
	private TextView getRedTextView(String message) {
		TextView txtView = new TextView(mContext);
		txtView.setTextColor(mContext.getResources().getColor(R.color.ab4100));
		txtView.setLayoutParams(new FlowLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtView.setText(message);
		return txtView;
	}

	/**
	 * All text children use FlowLayout.LayoutParams with wrap content so the flow layout can wrap
	 * text runs and emoticons together; the WRAP_CONTENT constants are the ones inherited from
	 * ViewGroup.LayoutParams.
	 */
	private TextView getTextView(String message) {
		TextView txtView = new TextView(mContext);
		txtView.setTextColor(0xff5e5e5e);
		txtView.setLayoutParams(new FlowLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtView.setText(message);
		txtView.setGravity(Gravity.LEFT);
		return txtView;
	}

	/**
	 * Hands loading of the URL to ImageLoaderUtil and opens the viewer for that same URL on tap;
	 * the view sizes to whatever image is set.
	 */
	private ImageView getImageView(final String url) {
		ImageView chatImage = new ImageView(mContext);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageLoaderUtil.displayImage(mContext, url, chatImage);
		chatImage.setLayoutParams(params);
		chatImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoCheckImage(url);
			}
		});
		return chatImage;
	}

	/**
	 * Emoticons use the face resource as the background at a fixed px38 square with a px10 left
	 * margin, so every emoticon takes one size whatever the drawable's own size.
	 */
	private ImageView getImageView(int id) {
		ImageView chatImage = new ImageView(mContext);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = mContext.getResources().getDimensionPixelOffset(
				R.dimen.px10);
		params.width = mContext.getResources().getDimensionPixelOffset(
				R.dimen.px38);
		params.height = mContext.getResources().getDimensionPixelOffset(

		R.dimen.px38);
		chatImage.setLayoutParams(params);
		chatImage.setBackgroundResource(id);
		return chatImage;

	}

	/**
	 * The viewer receives a one-element array under "url" and index 0 under "position", so it
	 * opens on the tapped image.
	 */
	private void gotoCheckImage(String url) {
		String[] urls = new String[] {url };
		Intent intent = new Intent(mContext, ImageViewerActivity.class);
		intent.putExtra("url", urls);
		intent.putExtra("position", 0);
		mContext.startActivity(intent);
	}

}
