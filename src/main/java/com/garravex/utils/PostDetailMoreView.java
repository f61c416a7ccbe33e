/*
 * Manages a small pop-up menu for one post with up-vote, down-vote and comment entries, plus a
 * shade view whose touches close it. showMoreMsg loads a post's counts and vote state and, by
 * openType, either expands the menu at the tapped point or first collapses it. The collapse
 * callback re-expands it for OPEN_TYPE_HIDE_SHOW unless a close was requested. Vote taps PUT to
 * the post's support link and copy the returned counts and vote into the shared post list at the
 * remembered position. Listeners hear when the menu opens, closes or its comment entry is tapped.
 */
package com.garravex.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.appedu.R;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.SupportModel;
import com.garravex.listener.OpenReplyDetailListener;

import java.util.List;

import okhttp3.Headers;

/**
 * 神评论展示类
 * 神评论展示
 */
public class PostDetailMoreView {

    private final static String TAG = PostDetailMoreView.class.getSimpleName();

    /**
     * openView values: with OPEN_VIEW_POST_LIST a comment tap opens the reply detail and closing
     * calls onHideMore; with OPEN_VIEW_COMMONT_LIST a comment tap goes to the status listener
     * instead.
     */
    public final static int OPEN_VIEW_POST_LIST = 0;
    public final static int OPEN_VIEW_COMMONT_LIST = 1;

    /**
     * openType values choose what showMoreMsg does: DIRECT expands at once, HIDE_SHOW collapses
     * then re-expands at the new point, REPEAT only collapses; NONE marks a menu closed by
     * dismissMoreMsgAndStatus.
     */
    public final static int OPEN_TYPE_DIRECT = 0; /*直接打开*/
    public final static int OPEN_TYPE_HIDE_SHOW = 2; /*隐藏在显示*/
    public final static int OPEN_TYPE_REPEAT = 1; /*触发隐藏*/

    public final static int OPEN_TYPE_NONE = -1;


    /*动画时间*/
    public static final int ANIMAT_DURATION_MORE_VIEW = 150;

    private int openType = OPEN_TYPE_NONE;
    private int openView = OPEN_VIEW_POST_LIST; /*0打开打开子帖批评    1打开评论列表*/


    private PostDetailMoViewStatus postDetailMoViewStatus;

    /**
     * Vote state shared by showMoreMsg, the vote taps and the reply: -1 no vote allowed, 4 allowed
     * with no current vote, 1 up-voted, 0 down-voted, 2 an up-vote being withdrawn, 3 a down-vote
     * being withdrawn.
     */
    private int canSupport = -1;/*是否可以点*/

    private Context context;
    private View rootView;
    private XSBaseActivity activity;

    /*普通控件*/
    private RelativeLayout shadeLayout;
    private LinearLayout moreMsgLayout;
    private TextView tvUp;
    private TextView tvDown;
    private TextView tvComment;

    /*标示打开那个详情 位置*/
    private String hitMoreLayerName = "";

    private PostItemModel postItemModel;

    /*更多布局的点击位置X,Y*/
    private int[] location = new int[2];

    /*记录最后一次显示的位置*/
    private int[] lastPosition = new int[2];

    /*当前显示什么更多内容位置*/
    private int showMoremsgItem = -1;

    private OpenReplyDetailListener openReplyDetailListener;

    /**
     * Set true by a deliberate close and reset by showMoreMsg; the collapse callbacks read it so a
     * user close is not undone by a pending HIDE_SHOW re-expand.
     */
    private boolean isHideMoreMsg = false;

    /*点赞，踩帖子的时候，需要更新列表数据*/
    private List<PostItemModel> mPostList;

    public void setOpenView(int openView) {
        this.openView = openView;
    }

    public void setOnMoreViewStatusListener(PostDetailMoViewStatus postDetailMoViewStatus){
        this.postDetailMoViewStatus = postDetailMoViewStatus;
    }


    public PostDetailMoreView(FragmentManager fragment, Context context, View rootView, OpenReplyDetailListener openReplyDetailListener, List<PostItemModel> mPostList) {
        this.context = context;
        this.rootView = rootView;
        this.mPostList = mPostList;
        // The context must be an XSBaseActivity, since the up-vote tap uses it to start login; any
        // other context fails this cast.
        this.activity = (XSBaseActivity) context;
        this.openReplyDetailListener = openReplyDetailListener;
        init();
    }

    /**
     * Stores the tap point, post and list position for the later callbacks, fills in the counts,
     * resets both icons, then applies the post's current vote before opening or collapsing per
     * openType. Each call recomputes canSupport, except that a permission result above 1 on a post
     * with no vote keeps the old value.
     */
    public void showMoreMsg(int moreRLX, int moreRLY, int openType, int showMoremsgItem, PostItemModel postItemModel, String hitMoreLayerName) {
        location[0] = moreRLX; /*更多布局的点击位置X*/
        location[1] = moreRLY; /*更多布局的点击位置Y*/
        this.openType = openType;
        isHideMoreMsg = false;/*重新打开*/
        this.showMoremsgItem = showMoremsgItem;
        this.postItemModel = postItemModel;
        this.hitMoreLayerName = hitMoreLayerName;

        String up = postItemModel.getUp() + "";
        String down = postItemModel.getDown() + "";
        String count = postItemModel.getManyComment().get_meta().getTotalCount() + "";

        tvUp.setText("顶 " + up);
        tvDown.setText("踩 " + down);
        tvComment.setText("评论 " + count);

        SupportTypeUtil.setPraiseIconCancel(context, tvUp); /*设置点赞的初始状态*/
        SupportTypeUtil.setTrampleIconCancel(context, tvDown); /*设置踩的初始状态*/

        // Example: a post the user may vote on but has not voted on gets 4; a support value of 1
        // then overrides this to 1, and any other support value to 0.
        if (SupportTypeUtil.isSupoortPost(postItemModel) <= 0) {
            canSupport = -1;
        } else if (SupportTypeUtil.isSupoortPost(postItemModel) == 1) {
            canSupport = 4;
        }

        SupportModel support = postItemModel.getSupportType();/*是否支持*/
        if (support != null) {
            if (support.getSupport() == 1) { /*支持的地方*/
                SupportTypeUtil.setTrampleIconCancel(context, tvDown);
                SupportTypeUtil.setPraiseIcon(context, tvUp); //点赞，局中，支持
                canSupport = 1;
            } else {
                SupportTypeUtil.setPraiseIconCancel(context, tvUp);
                SupportTypeUtil.setTrampleIcon(context, tvDown); //踩，居中，反对
                canSupport = 0;
            }
        }

        if (openType == PostDetailMoreView.OPEN_TYPE_DIRECT) {
            //直接打开
            displayMoreMsg(moreRLX, moreRLY);
            //打开
        }else if(openType == PostDetailMoreView.OPEN_TYPE_HIDE_SHOW){
            //隐藏再显示
            dismissMoreMsg();
            //先隐藏 再里面会自动打开
        }else if(openType == PostDetailMoreView.OPEN_TYPE_REPEAT){
            // openType is REPEAT rather than HIDE_SHOW, so the collapse callback leaves the menu
            // closed.
            dismissMoreMsg();
        }
    }


    /**
     * 隐藏打开的更多
     */
    public void hideOpenMoreMsg() {
        // Acts only for a menu opened by DIRECT or HIDE_SHOW; the close resets openType to NONE,
        // so further calls do nothing until the menu is shown again.
        if (this.openType == PostDetailMoreView.OPEN_TYPE_HIDE_SHOW) {
            dismissMoreMsgAndStatus();
        }else if(this.openType == PostDetailMoreView.OPEN_TYPE_DIRECT){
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

        shadeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                L.i(TAG, "on touch");
                //关闭动画并通知关闭
                dismissMoreMsgAndStatus();
                // Returning true consumes the touch, so it closes the menu and does not reach the
                // views beneath the shade.
                return true;
            }
        });

        /*点赞*/
        tvUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //通知隐藏
                hideOpenMoreMsg();
                // Without the login cookie the user is sent to login; the result callback is
                // empty, so the vote is not retried afterwards.
                if (!CommonUtil.isExistGarravexCookie(context)) {
                    activity.gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 666;
                        }

                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {

                        }
                    }, null);
                    return;
                }
                // Up-votes are blocked only for a permission of -1 or below, while down-votes need
                // a value above 0.
                if (SupportTypeUtil.isSupoortPost(postItemModel) <= -1) {
                    ToastUtil.show(R.string.post_detail_no_permit_praise);
                    return;
                }

                String supportUrl = null;
                try {
                    supportUrl = postItemModel.get_links().getCreate_form().getSupportUp().getHref();
                } catch (Exception e) {
                    L.e(TAG, "getSupportUrl is exception !");
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(supportUrl)) {
                    ToastUtil.show(R.string.post_detail_no_permit_praise);
                    return;
                }
                // Example: an already up-voted post has canSupport 1, which becomes 2 so the reply
                // handler knows an up-vote was withdrawn; from 4 or 3 the tap is a fresh up-vote,
                // 1.
                if (canSupport == 1) {
                    canSupport = 2;
                }
                if (canSupport == 4 ||  canSupport == 3) {
                    canSupport = 1;
                }
                getSupport(supportUrl);

            }
        });
        /*踩*/
        tvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOpenMoreMsg();

                if (!NetworkUtil.isNetworkConnected(context)) {
                    ToastUtil.show(R.string.common_net_off);
                    return;
                }

                if (SupportTypeUtil.isSupoortPost(postItemModel) <= 0) {
                    ToastUtil.show(R.string.post_detail_no_permit_trample);
                    return;
                }
                String supportUrl = null;
                try {
                    supportUrl = postItemModel.get_links().getCreate_form().getSupportDown().getHref();
                } catch (Exception e) {
                    L.e(TAG, "getSupportUrl is exception !");
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(supportUrl)) {
                    ToastUtil.show(R.string.post_detail_trample_fail);
                    return;
                }
                // Mirror of the up-vote step: 0 becomes 3 for a withdrawn down-vote, and 4 or 2
                // become a fresh down-vote, 0.
                if (canSupport == 0) {
                    canSupport = 3;
                }
                if (canSupport == 4 ||  canSupport == 2) {
                    canSupport = 0;
                }
                getSupport(supportUrl);
            }
        });

        /*跳转到详情*/
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*关闭当前更多显示*/
                hideOpenMoreMsg();
                if (openView == OPEN_VIEW_COMMONT_LIST) {
                    if(postDetailMoViewStatus != null){
                        postDetailMoViewStatus.onClickComment(openView);
                    }
                } else {
                    // Waits one collapse-animation length before opening the reply detail, so the
                    // menu has shrunk first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (openReplyDetailListener != null) {
                                openReplyDetailListener.onOpenReply(showMoremsgItem, postItemModel, postItemModel, hitMoreLayerName);
                            }
                        }
                    }, ANIMAT_DURATION_MORE_VIEW);
                }
            }
        });

    }


    /**
     * Marks the close as deliberate and clears openType before collapsing, which stops the
     * collapse callbacks from re-expanding; onHideMore is sent only in post-list mode.
     */
    private synchronized void dismissMoreMsgAndStatus() {
        isHideMoreMsg = true;
        openType = OPEN_TYPE_NONE;

        if (openView == OPEN_VIEW_POST_LIST) {
            if (openReplyDetailListener != null) {
                openReplyDetailListener.onHideMore();
            }
        }
        dismissMoreMsg();
    }

    /**
     * 隐藏更多神评论
     */
    private void dismissMoreMsg() {
        // The status listener hears onDismiss as the collapse starts, not when it ends.
        if(postDetailMoViewStatus != null){
            postDetailMoViewStatus.onDismiss();
        }
        shadeLayout.setVisibility(View.GONE);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(moreMsgLayout, "scaleX", 1.0f, 0.0f);
        scaleXAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moreMsgLayout.setVisibility(View.INVISIBLE);
                // This re-expand is how HIDE_SHOW moves an open menu: it shrinks to nothing, then
                // grows at the point stored by showMoreMsg.
                if (openType == OPEN_TYPE_HIDE_SHOW && !isHideMoreMsg) {
                    displayMoreMsg(location[0], location[1]);
                }
            }

            /*动画被撤销 需要显示*/
            @Override
            public void onAnimationCancel(Animator animation) {
                moreMsgLayout.setVisibility(View.INVISIBLE);
                if (openType == OPEN_TYPE_HIDE_SHOW && !isHideMoreMsg) {
                    displayMoreMsg(location[0], location[1]);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleXAnim.setDuration(ANIMAT_DURATION_MORE_VIEW).start();
    }

    /**
     * 显示更多神评论
     *
     * @param moreRLX
     * @param moreRLY
     */
    private void displayMoreMsg(int moreRLX, int moreRLY) {
        if(postDetailMoViewStatus != null){
            postDetailMoViewStatus.onShow();
        }
        shadeLayout.setVisibility(View.VISIBLE);
        /*设置蒙版宽*/
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) shadeLayout.getLayoutParams();
        // The shade's width is set to the tap X.
        llp.width = moreRLX;
        shadeLayout.setLayoutParams(llp);

        int statusBarHeight = UnitConversionUtil.dpToPx(context, 3.0f);/*3dp 的偏移*/
        // measure(0, 0) passes UNSPECIFIED for both sides, giving the menu's natural size even
        // while it is invisible.
        moreMsgLayout.measure(0, 0);
        // leftMargin puts the menu's right edge at the tap X: a tap at X 900 with a 400-pixel menu
        // gives 500. The top margin is the tap Y minus the status bar height plus the 3dp offset
        // held in statusBarHeight.
        int withMoreMsgLayout = moreRLX - moreMsgLayout.getMeasuredWidth();
        int height = moreRLY - ScreenSizeUtil.getStatusBarHeight(context) + statusBarHeight;

        /*设置点击区域位置*/
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moreMsgLayout.getLayoutParams();
        lp.leftMargin = withMoreMsgLayout;
        lp.topMargin = height;
        moreMsgLayout.setLayoutParams(lp);

        lastPosition[0] = withMoreMsgLayout;
        lastPosition[1] = height;

        moreMsgLayout.setVisibility(View.VISIBLE);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(moreMsgLayout, "scaleX", 0.0f, 1.0f);
        scaleXAnim.setDuration(ANIMAT_DURATION_MORE_VIEW).start();
    }


    /**
     * 支持帖子
     */
    private void getSupport(String url) {
        // Sends no body; the expand query asks the reply to include links and the support type.
        OkHttpClient.getInstance(context).put(url + "?expand=_links,supportType", null, new GsonResponseHandler<PostItemModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String msg, Throwable throwable) {
                ToastUtil.show(statusCode + " " + msg);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, PostItemModel postItemModel) {
                try {
                    if (postItemModel == null) {
                        ToastUtil.show(R.string.post_detail_support_fail);
                        return;
                    }

                    int supportUp = postItemModel.getUp();
                    int supportDown = postItemModel.getDown();
                    SupportModel supportModel = postItemModel.getSupportType();

                    // The reply's counts and vote go into the list entry at showMoremsgItem; a bad
                    // index is caught below and reported as a failed vote.
                    if (mPostList != null) {
                        mPostList.get(showMoremsgItem).setUp(supportUp);
                        mPostList.get(showMoremsgItem).setDown(supportDown);
                        mPostList.get(showMoremsgItem).setSupportType(supportModel);
                    }

                    // No vote in the reply means one was withdrawn: canSupport 2 picks the up
                    // icon, anything else the down icon. Otherwise the icon for the returned vote
                    // is set.
                    if (supportModel == null) {/*没有支持*/
                        if (canSupport == 2) {/*之前点赞*/
                            SupportTypeUtil.setSupportIcon(context, tvUp, 2);/*点赞取消*/
                        } else {/*之前踩*/
                            SupportTypeUtil.setSupportIcon(context, tvDown, 3);/*踩取消*/
                        }
                    } else {/*像当前支持*/
                        if (supportModel.getSupport() == 1) {
                            SupportTypeUtil.setSupportIcon(context, tvUp, 1);/*点赞居中*/
                        } else {
                            SupportTypeUtil.setSupportIcon(context, tvDown, 0);/*踩居中*/
                        }
                    }
                } catch (Exception e) {
                    L.e(TAG, "getSupport() is exception !");
                    ToastUtil.show(R.string.post_detail_support_fail);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * onShow fires as the menu starts to expand, onDismiss as it starts to collapse, and
     * onClickComment with openView for comment taps in comment-list mode.
     */
    public interface PostDetailMoViewStatus {
        public void onClickComment(int openView);
        public void onShow();
        public void onDismiss();
    }


}
