/*
 * Drives the pop-out menu of up, down and comment actions for one reply on a post detail screen.
 * showMoreMsg stores the tapped point, the reply and its list index, fills the counts and icons,
 * then opens, closes, or closes and reopens the menu according to the open type. The menu scales
 * out horizontally from its right edge next to a shade view that catches touches; up and down taps
 * send a support request through ThreadControlAPI and write the returned counts back into the
 * reply list. A PostDetailMoViewStatus listener hears each show and dismiss, and comment taps on
 * the comment list.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.SupportModel;
import com.garravex.xsteachbbs.adapter.PostDetailAdatper;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.xsteachbbs.utils.SupportTypeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.List;

public class PostDetailMoreView {

	private final static String TAG = PostDetailMoreView.class.getSimpleName();

	/**
	 * How showMoreMsg treats the menu: DIRECT opens it, REPEAT only closes it, HIDE_SHOW closes it
	 * and reopens it at the new point when the close animation ends; NONE marks it closed.
	 */
	public final static int OPEN_TYPE_NONE = -1;
	public final static int OPEN_TYPE_DIRECT = 0;
	public final static int OPEN_TYPE_REPEAT = 1;
	public final static int OPEN_TYPE_HIDE_SHOW = 2;

	/**
	 * Which list hosts the menu; a comment tap goes to the listener on the comment list and to the
	 * adapter's reply detail on the post list.
	 */
	public static final int OPEN_VIEW_POST_LIST = 0;
	public static final int OPEN_VIEW_COMMONT_LIST = 1;

	/**
	 * Length in ms of each scale animation, also used as the delay before opening reply detail so
	 * the menu has time to close.
	 */
	public static final int ANIMAT_DURATION_MORE_VIEW = 150;

	private RelativeLayout shadeLayout;
	private LinearLayout moreMsgLayout;
	private TextView tvUp;
	private TextView tvDown;
	private TextView tvComment;

	private Context context;
	private View rootView;
	private int openType = OPEN_TYPE_NONE;
	private int openView = OPEN_VIEW_POST_LIST;// 默认打开回帖列表
	private PostDetailAdatper postDetailAdatper;
	private List<PostItemModel> mPostList;

	// 点赞或踩帖的状态
	private int canSupport = -1;
	private String hitMoreLayerName = "";
	private PostItemModel postItemModel;

	/**
	 * Last requested touch point, kept so a HIDE_SHOW reopen after the close animation uses the
	 * newest coordinates.
	 */
	private int[] location = { 0, 0 };
	private int[] lastPosition = { 0, 0 };
	/**
	 * Index into mPostList of the reply the menu belongs to; the support result is written back at
	 * this index.
	 */
	private int showMoremsgItem = -1;
	private boolean isHideMoreMsg = false;// 是否已经点击了消失MoreMsgLayer，防止出现隐藏后仍然显示的bug

	private PostDetailMoViewStatus postDetailMoViewStatus;

	public PostDetailMoreView(FragmentManager fragmentManager, Context context, View rootView,
			PostDetailAdatper postDetailAdatper, List<PostItemModel> mPostList) {
		this.context = context;
		this.rootView = rootView;
		this.mPostList = mPostList;
		this.postDetailAdatper = postDetailAdatper;
		init();
	}

	public void setOpenView(int openView) {
		this.openView = openView;
	}

	public void setOnMoreViewStatusListener(PostDetailMoViewStatus postDetailMoViewStatus) {
		this.postDetailMoViewStatus = postDetailMoViewStatus;
	}

	public void showMoreMsg(int x, int y, int openType, int showMoremsgPos, PostItemModel postItemModel, String hitMoreLayerName) {
		location[0] = x;
		location[1] = y;
		this.openType = openType;
		isHideMoreMsg = false;
		showMoremsgItem = showMoremsgPos;
		this.postItemModel = postItemModel;
		this.hitMoreLayerName = hitMoreLayerName;

		String up = postItemModel.getUp() + "";
		String down = postItemModel.getDown() + "";
		String comment = postItemModel.getManyComment().get_meta().getTotalCount() + "";
		tvUp.setText(up);
		tvDown.setText(down);
		tvComment.setText(comment);
		// 重置支持状态
		SupportTypeUtil.setPraiseIconCancel(context, tvUp);
		SupportTypeUtil.setTrampleIconCancel(context, tvDown);

		// 通过canSupport来控制支持状态业务逻辑
		if (SupportTypeUtil.isSupoortPost(postItemModel) <= 0) {
			// canSupport is -1 when isSupoortPost is zero or less and 4 when it is 1; any other
			// result keeps the previous value, and a saved vote below overrides both.
			canSupport = -1;
		} else if (SupportTypeUtil.isSupoortPost(postItemModel) == 1) {
			canSupport = 4;
		}

		// 判断当前用户之前是否有点赞或踩帖行为
		SupportModel supportModel = postItemModel.getSupportType();
		// A saved vote of 1 lights the up icon and sets state 1; any other saved value lights the
		// down icon and sets state 0.
		if (supportModel != null) {
			if (supportModel.getSupport() == 1) {
				SupportTypeUtil.setTrampleIconCancel(context, tvDown);
				SupportTypeUtil.setPraiseIcon(context, tvUp);
				canSupport = 1;
			} else {
				SupportTypeUtil.setPraiseIconCancel(context, tvUp);
				SupportTypeUtil.setTrampleIcon(context, tvDown);
				canSupport = 0;
			}
		}

		if (openType == OPEN_TYPE_DIRECT) {// 直接显示方式（第一次显示）
			displayMoreMsg(x, y);
		} else if (openType == OPEN_TYPE_REPEAT) {
			// REPEAT only closes: the reopen check in the close callback wants HIDE_SHOW, so the
			// menu stays shut.
			dismissMoreMsg();
		} else if (openType == OPEN_TYPE_HIDE_SHOW) {// 先隐藏，动画结束后再显示
			dismissMoreMsg();
		}
	}

	public void hideOpenMoreMsg() {

		// Acts only on a menu opened by DIRECT or HIDE_SHOW; after a REPEAT close or a reset to
		// NONE it does nothing.
		if (openType == OPEN_TYPE_HIDE_SHOW || openType == OPEN_TYPE_DIRECT) {
			dismissMoreMsgAndStatus();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		shadeLayout = (RelativeLayout) rootView.findViewById(R.id.shadeLayout);
		moreMsgLayout = (LinearLayout) rootView.findViewById(R.id.moreMsgLayout);
		tvUp = (TextView) rootView.findViewById(R.id.tvUp);
		tvDown = (TextView) rootView.findViewById(R.id.tvDown);
		tvComment = (TextView) rootView.findViewById(R.id.tvComment);

		// Returning true consumes every touch on the shade, so a tap there closes the menu and
		// reaches nothing beneath it.
		shadeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.i(TAG, "on touch");
				dismissMoreMsgAndStatus();
				return true;
			}
		});

		tvUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOpenMoreMsg();

				// Without the login cookie the static isGoLogin flag is raised and the login
				// screen opened with key_login_after_finish set; no vote is sent.
				if (!CommonUtil.isExistGarravexCookie(context)) {
					PostDetailFragment.isGoLogin = true;
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					BaseFragment.gotoCommonActivity(context, bundle, "loginFragment");
				} else if (!NetworkUtil.isNetworkConnected(context)) {
					ToastUtil.show(context, R.string.common_net_off);
				} else if (SupportTypeUtil.isSupoortPost(postItemModel) <= -1) {
					ToastUtil.show(context, R.string.post_detail_no_permit_praise);
				} else {
					String supportUrl = null;
					// Any failure while walking the links chain leaves supportUrl null, which the
					// empty check below turns into the no-permission toast.
					try {
						supportUrl = postItemModel.get_links().getCreate_form().getSupportUp().getHref();
					} catch (Exception e) {
						LogUtil.e(TAG, "getSupportUrl is exception !");
						e.printStackTrace();
					}

					if (TextUtils.isEmpty(supportUrl)) {
						ToastUtil.show(context, R.string.post_detail_no_permit_praise);
					} else {
						// Order matters: 1 becomes 2 before the second check, so it is not turned
						// back into 1. Example: a reply already voted up (1) gets another up tap,
						// moves to 2, and a null supportType in the answer then sets the up icon
						// with type 2; from 4 or 3 the state becomes 1.
						if (canSupport == 1)
							canSupport = 2;
						if (canSupport == 4 || canSupport == 3)
							canSupport = 1;

						// 网络获取支持帖子是否成功
						getSupport(supportUrl);
					}
				}
			}
		});

		tvDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideOpenMoreMsg();

				if (!CommonUtil.isExistGarravexCookie(context)) {
					PostDetailFragment.isGoLogin = true;
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					BaseFragment.gotoCommonActivity(context, bundle, "loginFragment");
				} else if (!NetworkUtil.isNetworkConnected(context)) {
					ToastUtil.show(context, R.string.common_net_off);
				} else if (SupportTypeUtil.isSupoortPost(postItemModel) <= 0) {
					ToastUtil.show(context, R.string.post_detail_no_permit_trample);
				} else {
					String supportUrl = null;
					try {
						supportUrl = postItemModel.get_links().getCreate_form().getSupportDown().getHref();
					} catch (Exception e) {
						LogUtil.e(TAG, "getSupportUrl is exception !");
						e.printStackTrace();
					}

					if (TextUtils.isEmpty(supportUrl)) {
						ToastUtil.show(context, R.string.post_detail_trample_fail);
					} else {
						// Mirror of the up handler: 0 becomes 3 first and is left alone by the
						// second check, while 4 or 2 becomes 0.
						if (canSupport == 0)
							canSupport = 3;
						if (canSupport == 4 || canSupport == 2)
							canSupport = 0;

						// 网络获取踩帖子是否成功
						getSupport(supportUrl);
					}
				}
			}
		});

		tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideOpenMoreMsg();

				if (!CommonUtil.isExistGarravexCookie(context)) {
					PostDetailFragment.isGoLogin = true;
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					BaseFragment.gotoCommonActivity(context, bundle, "loginFragment");
				} else if (openView == OPEN_VIEW_COMMONT_LIST) {
					if (postDetailMoViewStatus != null)
						postDetailMoViewStatus.onClickComment(openView);
				} else {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (postDetailAdatper != null)
								postDetailAdatper.openReplyDetail(postItemModel, showMoremsgItem, hitMoreLayerName);
						}
					}, ANIMAT_DURATION_MORE_VIEW);
				}

			}
		});
	}

	/**
	 * User-driven close: isHideMoreMsg and NONE stop a pending HIDE_SHOW close from reopening the
	 * menu, and on the post list the adapter is told the menu was hidden.
	 */
	private synchronized void dismissMoreMsgAndStatus() {
		isHideMoreMsg = true;
		openType = OPEN_TYPE_NONE;

		if (openView == OPEN_VIEW_POST_LIST) {
			if (postDetailAdatper != null)
				postDetailAdatper.setHideMoreMsgFlag();
		}

		dismissMoreMsg();
	}

	private void dismissMoreMsg() {

		if (postDetailMoViewStatus != null)
			postDetailMoViewStatus.onDismiss();

		// The shade goes at once while the menu shrinks; the menu ends INVISIBLE rather than GONE,
		// so it keeps its measured width for the next placement.
		shadeLayout.setVisibility(View.GONE);

		ObjectAnimator moremsgDisAnimator = ObjectAnimator.ofFloat(moreMsgLayout, "scaleX", 1.0F, 0F);
		moremsgDisAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				moreMsgLayout.setVisibility(View.INVISIBLE);
				// Reopens at the stored point only for a HIDE_SHOW the user has not dismissed; the
				// cancel path does the same, so an interrupted close still shows the new menu.
				if (openType == OPEN_TYPE_HIDE_SHOW && !isHideMoreMsg)
					displayMoreMsg(location[0], location[1]);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				moreMsgLayout.setVisibility(View.INVISIBLE);
				if (openType == OPEN_TYPE_HIDE_SHOW && !isHideMoreMsg)
					displayMoreMsg(location[0], location[1]);
			}
		});
		moremsgDisAnimator.setDuration(ANIMAT_DURATION_MORE_VIEW).start();
	}

	private void displayMoreMsg(int x, int y) {
		if (postDetailMoViewStatus != null)
			postDetailMoViewStatus.onShow();

		shadeLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) shadeLayout.getLayoutParams();

		lps.width = x;
		shadeLayout.setLayoutParams(lps);

		int addY = UnitConversionUtil.dpToPx(context, 3.0F);// 补偿值
		// Right-aligns the menu to the touch point and moves y from screen to layout coordinates.
		// Example: x 600 with a 400 px menu gives left margin 200; y 500, a 50 px status bar and 3
		// dp at density 2 (6 px) give top margin 456.
		int xx = x - moreMsgLayout.getWidth();
		int yy = y - ScreenSizeUtil.getStatusBarHeight(context) + addY;// 减掉状态栏的高度，加上补偿值
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreMsgLayout.getLayoutParams();
		params.leftMargin = xx;
		params.topMargin = yy;

		moreMsgLayout.setLayoutParams(params);
		lastPosition[0] = xx;
		lastPosition[1] = yy;
		moreMsgLayout.setVisibility(View.VISIBLE);
		// With the pivot on the right edge the menu grows leftward out of the touch point.
		ViewHelper.setPivotX(moreMsgLayout, moreMsgLayout.getWidth());
		ObjectAnimator moremsgAppearAnimator = ObjectAnimator.ofFloat(moreMsgLayout, "scaleX", 0F, 1.0F);
		moremsgAppearAnimator.setDuration(ANIMAT_DURATION_MORE_VIEW).start();
	}

	/**
	 * 回复支持帖子
	 * 
	 * @param supportUrl
	 */
	private void getSupport(String supportUrl) {
		// onFinish does nothing, so no progress is shown while a vote is sent; failures toast the
		// status code and message.
		ThreadControlAPI threadControlAPI = new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String errorMessage) {
				ToastUtil.show(mContext, statusCode + " " + errorMessage);
			}

			@Override
			public void onSuccess(PostItemModel poItemModel) {
				super.onSuccess(poItemModel);

				try {
					if (poItemModel == null) {
						ToastUtil.show(mContext, R.string.post_detail_support_fail);
					} else {

						// The server's counts and supportType replace those of the reply at
						// showMoremsgItem in mPostList.
						int praiseCount = poItemModel.getUp();
						int trampleCount = poItemModel.getDown();
						SupportModel supportModel = poItemModel.getSupportType();

						if (mPostList != null) {
							mPostList.get(showMoremsgItem).setUp(praiseCount);
							mPostList.get(showMoremsgItem).setDown(trampleCount);
							mPostList.get(showMoremsgItem).setSupportType(supportModel);
						}

						if (supportModel == null) {// supportModel为null时表示撤销所有点赞或踩帖
							// A null supportType sets the up icon with type 2 only when the tap
							// had moved the state to 2; every other state sets the down icon with
							// type 3.
							if (canSupport == 2) {
								// 支持点赞
								SupportTypeUtil.setSupportIcon(mContext, tvUp, 2);
							} else {
								// 支持踩帖
								SupportTypeUtil.setSupportIcon(mContext, tvDown, 3);
							}
						} else {
							// support为1是点赞 为0是踩帖
							if (supportModel.getSupport() == 1) {
								SupportTypeUtil.setSupportIcon(mContext, tvUp, 1);
							} else {
								SupportTypeUtil.setSupportIcon(mContext, tvDown, 0);
							}
						}
					}
				} catch (Exception e) {
					// Any exception while reading or storing the result, such as showMoremsgItem
					// lying outside mPostList, is logged and shown as a failed vote.
					LogUtil.e(TAG, "getSupport() is exception !");
					ToastUtil.show(mContext, R.string.post_detail_support_fail);
					e.printStackTrace();
				}
			}
		};
		// Appends the expand query with a bare '?' to the href, asking for the links and
		// supportType in the answer.
		String maxCountUrl = new StringBuilder(String.valueOf(supportUrl)).append("?expand=_links,supportType").toString();
		threadControlAPI.putSupport(maxCountUrl);
	}

	/**
	 * onShow and onDismiss fire on every display and close, onClickComment only on a comment tap
	 * while openView is the comment list.
	 */
	public interface PostDetailMoViewStatus {

		public void onShow();

		public void onDismiss();

		public void onClickComment(int openView);
	}
}
