/*
 * Builds post title text made of small flag icons for password-protected, pinned and featured
 * posts, followed by the subject. Each get*Flag method returns a SpannableString whose bracketed
 * tag text is drawn as an image, or an empty one when the flag is off or the span could not be
 * made. setPostFlag clears the TextView and appends the pieces in the fixed order password,
 * pinned, featured, subject.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;

public class PostFlagUtil {
	
	/**
	 * These are the placeholder texts the image spans cover; setPostFlag detects whether a flag
	 * was added by searching the displayed text for them.
	 */
	public static final String INVITATION_FLAG_HAS_PASS = "[pwd]";
	public static final String INVITATION_FLAG_QUALITY = "[quality]";
	public static final String INVITATION_FLAG_TOP = "[top]";
	public static final int INVITATION_FLAG_IMAGE_HAS_PASS = R.drawable.common_post_flag_icon_pwd;
	public static final int INVITATION_FLAG_IMAGE_QUALITY = R.drawable.common_post_flag_icon_quality;
	public static final int INVITATION_FLAG_IMAGE_TOP = R.drawable.common_post_flag_top;
	
	public static final int INVITATION_FLAG_VIDEO_QUALITY = R.drawable.common_post_flag_video;
	
	public static final String blank = " ";
	
	private static final String TAG = PostFlagUtil.class.getName();
	
	/**
	 * 设置帖子的标识
	 * @param context
	 * @param item
	 * @param tvTitle
	 */
	public static void setPostFlag(Context context, ThreadItemModel item, TextView tvTitle){
		// Clearing first matters because every later step appends, so flags from an earlier call
		// would otherwise pile up.
		tvTitle.setText("");
		tvTitle.append(getHasPwdFlag(context, item.getHas_pass()));
		// A space follows the password icon only when one was added; the tag text stays in getText
		// under the span, so finding it marks that case.
		if(tvTitle.getText().toString().indexOf(INVITATION_FLAG_HAS_PASS) != -1){
			tvTitle.append(blank);
		}
		tvTitle.append(getTopFlag(context, item.getDisplay_order()));
		// Unlike the other two flags, this space is appended even when no pinned icon was added,
		// so the title always has at least this one space before the subject.
		tvTitle.append(blank);
		tvTitle.append(getQualityFlag(context, item.getQuality()));
		if(tvTitle.getText().toString().indexOf(INVITATION_FLAG_QUALITY) != -1){
			tvTitle.append(blank);
		}
		// trim strips the subject's own leading and trailing whitespace, so the spacing around the
		// icons comes only from the blanks above.
		tvTitle.append(item.getSubject().trim());
	}
	
	/**
	 * 设置帖子的标识
	 * @param context
	 * @param tvTitle
	 * @param subject
	 * @param hasPass 是否有密码
	 * @param topFlag 是否置顶
	 * @param qualityFlag 是否加精 
	 */
	public static void setPostFlag(Context context, TextView tvTitle , String subject,
			String hasPass, int topFlag, int qualityFlag){
		// Same sequence as the overload above, with the flags passed as plain values instead of
		// read from a ThreadItemModel.
		tvTitle.setText("");
		tvTitle.append(getHasPwdFlag(context, hasPass));
		if(tvTitle.getText().toString().indexOf(INVITATION_FLAG_HAS_PASS) != -1){
			tvTitle.append(blank);
		}
		tvTitle.append(getTopFlag(context, topFlag));
		tvTitle.append(blank);
		tvTitle.append(getQualityFlag(context, qualityFlag));
		if(tvTitle.getText().toString().indexOf(INVITATION_FLAG_QUALITY) != -1){
			tvTitle.append(blank);
		}
		tvTitle.append(subject.trim());
	}
	
	/**
	 * 获取精华图标的SpannableString
	 * @param context
	 * @param quality
	 * @return
	 */
	public static SpannableString getQualityFlag(Context context , int quality){
		
		SpannableString SpannableFlag = null;
		
		// Any positive value counts as featured; zero and negatives give the empty string at the
		// end.
		if (quality > 0) {
			int INVITATION_FLAG_IMAGE = INVITATION_FLAG_IMAGE_QUALITY;
			String INVITATION_FLAG = INVITATION_FLAG_QUALITY;
			try {
				ImageSpan imageSpan = new ImageSpan(context, INVITATION_FLAG_IMAGE, DynamicDrawableSpan.ALIGN_BASELINE);
				SpannableFlag = new SpannableString(INVITATION_FLAG);
				// The span covers exactly the tag characters, so they read as the icon. With
				// INCLUSIVE_EXCLUSIVE, text appended after the tag stays outside the span.
				SpannableFlag.setSpan(imageSpan, 0, INVITATION_FLAG.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				LogUtil.i(TAG, TAG + "加精帖子");
				return SpannableFlag;
			} catch (Exception e) {
				LogUtil.w(TAG, "添加精华标志异常");
				e.printStackTrace();
			}
		}
		
		// Reached when the flag is off or building the span threw; appending this empty string
		// leaves the title unchanged.
		return new SpannableString("");
		
	}
	
	/**
	 * 获取是否有密码图标的SpannableString
	 * @param context
	 * @param hasPwd
	 * @return
	 */
	public static SpannableString getHasPwdFlag(Context context , String hasPwd){
		
		// Stays 0 when hasPwd is null, empty, or not a whole number (parseInt throws and the catch
		// keeps 0), so those inputs show no icon; "2" parses to 2 and shows it.
		int copyHasPwd = 0 ;
		
		try {
			if(TextUtils.isEmpty(hasPwd)){
				copyHasPwd = 0 ;
			}
			else{
				copyHasPwd = Integer.parseInt(hasPwd);
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "String转int异常");
			e.printStackTrace() ;
		}
		
		SpannableString SpannableFlag = null;
		
		if ( copyHasPwd > 0) {
			int INVITATION_FLAG_IMAGE = INVITATION_FLAG_IMAGE_HAS_PASS;
			String INVITATION_FLAG = INVITATION_FLAG_HAS_PASS;
			try {
				ImageSpan imageSpan = new ImageSpan(context, INVITATION_FLAG_IMAGE, DynamicDrawableSpan.ALIGN_BASELINE);
				SpannableFlag = new SpannableString(INVITATION_FLAG);
				SpannableFlag.setSpan(imageSpan, 0, INVITATION_FLAG.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				LogUtil.i(TAG, TAG + "加密帖子");
				return SpannableFlag;
			} catch (Exception e) {
				LogUtil.w(TAG, "添加加密标志异常");
				e.printStackTrace();
			}
		}
		
		return new SpannableString("");
		
	}
	
	/**
	 * 获取置顶图标的SpannableString
	 * @param context
	 * @param disPlay_order
	 * @return
	 */
	public static SpannableString getTopFlag(Context context , int disPlay_order){
		
		SpannableString SpannableFlag = null;
		
		// Any positive display order, for example 1 or 3, counts as pinned.
		if (disPlay_order > 0) {
			int INVITATION_FLAG_IMAGE = INVITATION_FLAG_IMAGE_TOP;
			String INVITATION_FLAG = INVITATION_FLAG_TOP;
			try {
				ImageSpan imageSpan = new ImageSpan(context, INVITATION_FLAG_IMAGE, DynamicDrawableSpan.ALIGN_BASELINE);
				SpannableFlag = new SpannableString(INVITATION_FLAG);
				SpannableFlag.setSpan(imageSpan, 0, INVITATION_FLAG.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				LogUtil.i(TAG, TAG + "置顶帖子");
				return SpannableFlag;
			} catch (Exception e) {
				LogUtil.w(TAG, "添加置顶标志异常");
				e.printStackTrace();
			}
		}
		
		return new SpannableString("");
		
	}

}
