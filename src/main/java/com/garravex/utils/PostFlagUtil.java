/*
 * Builds post titles in a TextView with image markers in front. Each flag getter returns either an
 * empty SpannableString or a bracketed tag such as [pwd] with an ImageSpan drawn over the whole
 * tag. Both setPostFlag overloads clear the view and append the password, top and quality flags in
 * that order, then the trimmed subject. They decide where to add spaces by checking whether a
 * tag's text was appended.
 */
package com.garravex.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;

/**
 * 在帖子标题上面
 * 设置置顶或者精华的标示
 */

public class PostFlagUtil {

    private static final String TAG = PostFlagUtil.class.getName();

    /*表情*/
    public static final String INVITATION_FLAG_TOP = "[top]";
    public static final String INVITATION_FLAG_QUALITY = "[quality]"; /*在主题贴标题前增加"[quality]"表情*/
    public static final String INVITATION_FLAG_HAS_PASS = "[pwd]";  /*在主题贴标题前增加"[pwd]"表情*/

    /*图片*/
    public static final int INVITATION_FLAG_IMAGE_TOP = R.drawable.common_post_flag_top;
    public static final int INVITATION_FLAG_IMAGE_QUALITY = R.drawable.common_post_flag_icon_quality;
    public static final int INVITATION_FLAG_IMAGE_HAS_PASS = R.drawable.common_post_flag_icon_pwd;
    public static final int INVITATION_FLAG_VIDEO_QUALITY = R.drawable.common_post_flag_video;
    public static final String blank = " "; /*空格拼接*/

    public static void setPostFlag(Context context,ThreadItemModel threadItemModel,TextView tvSubJectPost){
            tvSubJectPost.setText("");
        tvSubJectPost.append(PostFlagUtil.getHasPwdFlag(context,threadItemModel.getHas_pass())); /*设置密码*/
        // The text is searched for the tag itself, so a space follows the password marker only
        // when that marker was added.
        if(tvSubJectPost.getText().toString().indexOf(PostFlagUtil.INVITATION_FLAG_HAS_PASS) != -1){
            tvSubJectPost.append(" ");
        }
        tvSubJectPost.append(PostFlagUtil.getTopFlag(context, threadItemModel.getDisplay_order())); /*设置置顶*/
        // This space is added whether or not a top marker was.
        tvSubJectPost.append(" ");
        tvSubJectPost.append(PostFlagUtil.getQualityFlag(context,threadItemModel.getQuality())); /*设置加精*/
        if(tvSubJectPost.getText().toString().indexOf(PostFlagUtil.INVITATION_FLAG_QUALITY) != -1){
            tvSubJectPost.append(" ");
        }
        // Example: has_pass "1", display_order 0, quality 2 and subject " Hi " give "[pwd]
        // [quality] Hi", with both tags shown as images.
        tvSubJectPost.append(threadItemModel.getSubject().trim()); /*设置标题*/
    }



    /**
     * Same layout as the other overload, taking the fields directly instead of a ThreadItemModel.
     */
    public static void setPostFlag(Context context,TextView tvSubJectPost,String subject,String has_pass,int display_order,int quality){
            tvSubJectPost.setText("");
        tvSubJectPost.append(PostFlagUtil.getHasPwdFlag(context,has_pass)); /*设置密码*/
        if(tvSubJectPost.getText().toString().indexOf(PostFlagUtil.INVITATION_FLAG_HAS_PASS) != -1){
            tvSubJectPost.append(" ");
        }
        tvSubJectPost.append(PostFlagUtil.getTopFlag(context, display_order)); /*设置置顶*/
        tvSubJectPost.append(" ");
        tvSubJectPost.append(PostFlagUtil.getQualityFlag(context,quality)); /*设置加精*/
        if(tvSubJectPost.getText().toString().indexOf(PostFlagUtil.INVITATION_FLAG_QUALITY) != -1){
            tvSubJectPost.append(" ");
        }
        tvSubJectPost.append(subject.trim()); /*设置标题*/
    }


    /**
     * 获取主题贴的精华标示"[quality]"表情贴
     * @param context
     * @param quality
     * @return
     */
    public static SpannableString getQualityFlag(Context context, int quality){
        SpannableString ss = new SpannableString("");
        // Only a positive quality adds the marker; zero or negative returns the empty string.
        if(quality > 0){
            try{
                ImageSpan imageSpan = new ImageSpan(context, INVITATION_FLAG_IMAGE_QUALITY , ImageSpan.ALIGN_BASELINE);
                ss = new SpannableString(INVITATION_FLAG_QUALITY);
                // The span covers every character of the tag, so the image stands in for the whole
                // bracket text; INCLUSIVE_EXCLUSIVE lets text inserted at its start join the span.
                ss.setSpan(imageSpan, 0, PostFlagUtil.INVITATION_FLAG_QUALITY.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                L.i(TAG,TAG+"加精帖子");
            }catch (Exception e){
                L.i(TAG,"添加精华标志异常");
                e.printStackTrace();
            }
        }
        return ss;
    }

    /**
     * 获取主题贴的加密标示"[pwd]"表情贴
     * @param context
     * @param has_pass 是否有密码
     * @return
     */
    public static SpannableString getHasPwdFlag(Context context, String has_pass){
        SpannableString ss = new SpannableString("");
        int hasPwd = 0;
        try{
            // Null or empty has_pass stays 0, and text that is not an integer is caught and also
            // leaves 0, so neither adds a marker; "2" or any positive number does.
            if(!TextUtils.isEmpty(has_pass)){
                hasPwd = Integer.parseInt(has_pass);
            }
        }catch (Exception e){
            L.i(TAG, "String转int异常");
            e.printStackTrace();
        }
        if(hasPwd > 0){
            try{
                ImageSpan imageSpan = new ImageSpan(context, INVITATION_FLAG_IMAGE_HAS_PASS , ImageSpan.ALIGN_BASELINE);
                ss = new SpannableString(INVITATION_FLAG_HAS_PASS);
                ss.setSpan(imageSpan, 0, PostFlagUtil.INVITATION_FLAG_HAS_PASS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                L.i(TAG,TAG+"加密帖子");
            }catch (Exception e){
                L.i(TAG,"添加加密标志异常");
                e.printStackTrace();
            }
        }
        return ss;
    }


    /**
     * 获取主题贴的置顶标示"[top]"表情贴
     * @param context
     * @param display_order
     * @return
     */
    public static SpannableString getTopFlag(Context context, int display_order){
        SpannableString ss = new SpannableString("");
        // A positive display_order adds the top marker; 0 or less returns the empty string.
        if(display_order>0){
            try{
                ImageSpan imageSpan = new ImageSpan(context, INVITATION_FLAG_IMAGE_TOP , ImageSpan.ALIGN_BASELINE);
                ss = new SpannableString(INVITATION_FLAG_TOP);
                ss.setSpan(imageSpan, 0, PostFlagUtil.INVITATION_FLAG_TOP.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                L.i(TAG,TAG+"置顶帖子");
            }catch (Exception e){
                L.i(TAG,"添加置顶标志异常");
                e.printStackTrace();
            }
        }
        return ss;
    }






}
