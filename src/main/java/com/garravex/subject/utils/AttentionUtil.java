/*
 * Follows or unfollows a user through UserAPI and maps the server's reply type to the look of a
 * follow button made of a layout, an icon and a label. The list path passes the cleaned reply and
 * the row position to an AttentionListener. The static path first shows a busy animation, then on
 * reply calls getFollowerStatus, which picks one of three button states and may show a toast. On
 * failure the static path puts the button back in its default state.
 */
package com.garravex.subject.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.utils.ToastUtil;

public class AttentionUtil {
	/**
	 * Reply values the server returns after a follow toggle; getFollowerStatus matches them
	 * ignoring case.
	 */
	public static final String ATTENTION_TYPE_FOLLOWED = "followed";//已关注
	public static final String ATTENTION_TYPE_FRIEND = "friend";//互相关注
	public static final String ATTENTION_TYPE_ATTENTION = "attention";//取消了关注
	public static final String ATTENTION_TYPE_CANCELED = "canceled";//取消了关注
	/**
	 * Optional; when it is null, results of attentionFollowerForList are dropped silently.
	 */
	private AttentionListener attentionListener;
	private Context context;

	public AttentionUtil(Context context) {
		this.context = context;
	}
	/**
	 * 
	 * @param attentionListener
	 */
	public void setOnAttentionListener(AttentionListener attentionListener){
		this.attentionListener = attentionListener;
	}
	/**
	 * 关注或取消关注
	 * @param uid 被关注或取消关注的用户id
	 * @param context 为了得到他是谁调用的
	 * @param position
	 */
	public void attentionFollowerForList(final int uid,final Context context,final int position) {
		UserAPI userAPI = new UserAPI(context) {
			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int i, String s) {
				if(attentionListener != null){
					attentionListener.onAttentionFail(i,s);
				}
			}

			@Override
			public void onAttentionFollowerSuccess(String followerType) {
				super.onAttentionFollowerSuccess(followerType);
				// Strips surrounding whitespace and double quotes, so a reply of "friend" in
				// quotes reaches the listener as friend.
				String flowType = followerType.trim().replace("\"", "");
				if(attentionListener != null){
					attentionListener.onAttentionSuccess(flowType,position);
				}
			}
		};
		userAPI.attentionFollower(uid);
	}
	
	/**
	 * Call on the UI thread, since it changes the views right away before the request is sent.
	 */
	public static void attentionFollower(final int uid,final Context context,final LinearLayout llytAttention, final ImageView ivAttention,
			final TextView tvAttention) {
		// Disables the button so a second tap cannot start another request while this one runs.
		hitAttention(llytAttention,ivAttention,tvAttention);
		UserAPI userAPI = new UserAPI(context) {
			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int i, String s) {
				ToastUtil.show(context, i + " " + s);
				defaultAttention(llytAttention, ivAttention, tvAttention);
			}

			@Override
			public void onAttentionFollowerSuccess(String followerType) {
				super.onAttentionFollowerSuccess(followerType);
				// Quotes are left in here because getFollowerStatus removes them.
				String flowType = followerType.trim();
				getFollowerStatus(mContext, flowType, true, llytAttention, ivAttention, tvAttention);
			}
		};
		userAPI.attentionFollower(uid);
	}
	
	/**
	 * 关注、取消关注或互相关注
	 * @param followerType followed:已关注; friend:互相关注; attention:取消了关注; canceled:取消了关注
	 * @param isShowToast 是否显示提示
	 */
	public static void getFollowerStatus(Context context, String followerType, boolean isShowToast, final LinearLayout llytAttention, 
			final ImageView ivAttention, final TextView tvAttention){
		// A null or empty reply becomes "" so replace cannot throw; the empty value then falls
		// into the last branch.
		if(TextUtils.isEmpty(followerType))
			followerType = "";
		followerType = followerType.replace("\"", "");
		String hintMsg;
		if (followerType.equalsIgnoreCase(ATTENTION_TYPE_CANCELED)) {
			hintMsg = "已取消关注";
			defaultAttention(llytAttention, ivAttention, tvAttention);
		} else if (followerType.equalsIgnoreCase(ATTENTION_TYPE_FOLLOWED)) {
			hintMsg = "关注成功";
			attentionSuccess(llytAttention, ivAttention, tvAttention);
		}else if(followerType.equalsIgnoreCase(ATTENTION_TYPE_FRIEND)){
			hintMsg = "关注成功";
			attentionFriendSuccess(llytAttention, ivAttention, tvAttention);
		}else if(followerType.equalsIgnoreCase(ATTENTION_TYPE_ATTENTION)){
			hintMsg = "已取消关注";
			defaultAttention(llytAttention, ivAttention, tvAttention);
		}else{
			hintMsg = "已取消关注";
			defaultAttention(llytAttention, ivAttention, tvAttention);
		}
		if(isShowToast){
			ToastUtil.show(context, hintMsg);	
		}
	}
	
	
	public static void defaultAttention(LinearLayout llytAttention, ImageView ivAttention, TextView tvAttention){
		ivAttention.setImageResource(R.drawable.homepage_ic_add_attention);
		tvAttention.setText("关注");
		llytAttention.setEnabled(true);
		llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention);
	}
	
	public static void attentionSuccess(LinearLayout llytAttention, ImageView ivAttention, TextView tvAttention) {
		ivAttention.setImageResource(R.drawable.homepage_ic_attentioned);
		tvAttention.setText("已关注");
		llytAttention.setEnabled(true);
		llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
	}
	
	public static void attentionFriendSuccess(LinearLayout llytAttention, ImageView ivAttention, TextView tvAttention) {
		ivAttention.setImageResource(R.drawable.homepage_ic_both_attention);
		tvAttention.setText("已关注");
		llytAttention.setEnabled(true);
		llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
	}
	
	/**
	 * The drawable is cast to AnimationDrawable, so anim_pb_attention must be an animation list or
	 * the cast throws.
	 */
	public static void hitAttention(LinearLayout llytAttention, ImageView ivAttention, TextView tvAttention){
		ivAttention.setImageResource(R.anim.anim_pb_attention);
		((AnimationDrawable) ivAttention.getDrawable()).start();
		llytAttention.setEnabled(false);
		llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
		tvAttention.setText("关注中...");
	}
	
	/**
	 * Implemented by screens that use attentionFollowerForList.
	 */
	public interface AttentionListener{
		public void onAttentionSuccess(String flowType,int position);
		public void onAttentionFail(int i,String s);
	}
}
