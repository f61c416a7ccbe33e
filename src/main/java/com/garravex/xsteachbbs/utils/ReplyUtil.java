/*
 * Formats one reply line as styled text: author, an optional reply target, the content, and a
 * relative time, with a marker image after any name equal to the thread starter's. setContent
 * first builds the plain string, using setLandlord to insert a "_3_" placeholder after such names.
 * It then lays spans over ranges found by position or by searching for that placeholder.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.model.PostReplyModel;

public class ReplyUtil {

	private static final String FLAG_LANDLORD = "_3_";
	private static final String TAG = "ReplyUtil";

	public SpannableStringBuilder setContent(Context context,
			PostReplyModel model) {

		Resources resource = context.getResources();
		final int color1 = resource.getColor(R.color.common_today_time);
		int color2 = resource.getColor(R.color.common_otherday_time);
		int replyTimeSize = resource
				.getDimensionPixelOffset(R.dimen.common_size_20px);
		String replyText = resource.getString(R.string.reply_text);

		String landlordName = model.landlordName;
		Drawable icon = model.landlordIcon;

		PostItemModel item = model.item;
		String author = item.getAuthor();
		int created_dt = item.getCreated_dt();
		int comment_id = item.getComment_id();
		UserModel commentUser = item.getCommentUser();

		// When no comment user is attached, the numeric comment id is used as the replied-to name.
		String commentAuthor = String.valueOf(comment_id);
		if (commentUser != null) {
			commentAuthor = commentUser.getUsername();
		}

		String content = "";
		// A comment_id of 0 gives "author：content"; any other value gives "author <reply_text>
		// target：content".
		if (comment_id == 0) {// 回复楼主
			content = setLandlord(landlordName, author) + "："
					+ item.getContent();
		} else {// 评论
			content = setLandlord(landlordName, author) + " " + replyText + " "
					+ setLandlord(landlordName, commentAuthor) + "："
					+ item.getContent();
		}
		String time = TimeUtil.timeStampToDate(created_dt);
		String[] result = TimeUtil.getTimeInterval(time,
				TimeUtil.getDateTimeFromSystem());
		final int color;
		// The first element of the interval decides the colour ("0" picks color1, anything else
		// color2), and the second element is the time text shown.
		if (result[0].equals("0")) {
			color = color1;
		} else {
			color = color2;
		}
		time = result[1];
		// The time goes last, after two spaces, so its start can be computed from the end of the
		// string.
		content = content + "  " + time;

		NoLineClickableSpan nameSpan = new NoLineClickableSpan(color1) {
			@Override
			public void onClick(View widget) {
			}
		};

		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				content);
		// The name span covers the first author.length() characters; any placeholder comes after
		// them, so it is not part of the clickable name.
		spannableBuilder.setSpan(nameSpan, 0, author.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// For example, content of length 20 ending in a 5-character time gives index 15, so the
		// colour and size spans cover 15 to 20.
		int index = content.length() - time.length();
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spannableBuilder.setSpan(span, index, index + time.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(replyTimeSize);
		spannableBuilder.setSpan(sizeSpan, index, index + time.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (landlordName != null && landlordName.equals(author)) {
			// indexOf finds the author's placeholder, which comes first. The check below uses
			// lastIndexOf to find the target's placeholder, so when both names equal landlordName
			// each gets its own icon.
			index = content.indexOf(FLAG_LANDLORD);
			ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
			spannableBuilder.setSpan(imageSpan, index, index
					+ FLAG_LANDLORD.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (landlordName != null && landlordName.equals(commentAuthor)) {
			index = content.lastIndexOf(FLAG_LANDLORD);
			ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
			spannableBuilder.setSpan(imageSpan, index, index
					+ FLAG_LANDLORD.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		LogUtil.i(TAG, "landlordName:" + landlordName);
		LogUtil.i(TAG, "author:" + author);
		return spannableBuilder;
	}

	/**
	 * When author equals landlordName, returns the name plus two spaces, the placeholder and a
	 * space; for example, "amy" becomes "amy  _3_ ". Otherwise, including when either name is
	 * null, author is returned unchanged.
	 */
	private String setLandlord(String landlordName, String author) {
		if (landlordName != null && author != null) {
			if (author.equals(landlordName)) {
				return author + "  " + FLAG_LANDLORD + " ";
			}
		}
		return author;
	}

}
