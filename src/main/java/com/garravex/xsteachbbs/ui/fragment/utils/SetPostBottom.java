/*
 * Drives the bottom bar of a post detail screen, which switches between a like, reply and favor
 * strip and a comment composer with emoji and picture panels. Taps on like and favor check the
 * login cookie, send requests through ThreadControlAPI subclasses and update counts and icons from
 * their callbacks; composed text leaves through OnPostListener or OnReplyListener. Panels and the
 * soft keyboard share state: currentType records which panel should appear, isKeyboardShown
 * follows the KeyboardLayout callback, and a switch asked for while the keyboard is up completes
 * only when the hide event arrives. Selected pictures live in the ImageScanSelector singleton; a
 * broadcast rebuilds the thumbnail row from it, and post() appends its paths to the text.
 * setPostBottomData must run before the like and favor views are tapped, and the receiver
 * registered in the constructor stays registered until unregisterAddImageReceiver is called.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.SupportModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.activity.ImageScanMainActivity;
import com.garravex.xsteachbbs.ui.activity.ImageViewerActivity;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.LoginFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.EmotionUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.xsteachbbs.utils.SupportTypeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.KeyboardLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * ClassName:SetPostBottom
 * 
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class SetPostBottom {

    private static final String TAG = "SetPostBottom";

    // 当前为隐藏状态
    private static final int TYPE_HIDEN = -1;
    // 当前为表情视图
    private static final int TYPE_EMOTION = -2;
    // 当前为图片视图
    private static final int TYPE_PIC = -3;
    // 当前为顶和回复视图
    private static final int TYPE_UP_AND_DOWN = -4;

    // Denominator of the "n/10" counter built in setTipView; the count itself comes from the
    // shared ImageScanSelector.
    private static final int MAX_PIC = 10;

    // Shows the image tip text plus the selected-count line, rewritten by setTipView whenever the
    // picture list changes.
    private TextView tipView;

    // Container of the composer; its keyboard-state callback drives isKeyboardShown and the
    // deferred switch to the emoji or picture panel.
    private KeyboardLayout keyboardLayout;
    // 顶/回复的视图
    private View upAndDownView;
    private View upView;
    private View commentView;
    private TextView upTextView;
    private TextView commentTextView;
    // 表情，图片，编辑框负的视图
    private View commentlayout;
    // 表情或图片的视图
    private View commentContentlayout;
    // 表情视图
    private View emotionContentView;

    // 图片视图
    private View picContentView;
    // 表情按钮
    private ImageButton emotionButton;
    // 图片按钮
    private ImageButton picButton;
    // 发布按钮
    private ImageButton postButton;
    // 编辑框
    private EditText commentEdit;
    // 是否能点赞
    private int canSupport = -1;
    private PostDetailFragment postDetailFragment;
    private View mCreateView;
    private Context mContext;

    // 当前视图类型
    private int currentType = 0;

    // Changed only by the keyboardLayout callback; showCommentContentView reads it to decide
    // whether to hide the soft keyboard first or show the panel at once.
    private boolean isKeyboardShown = false;
    // 改变表情图标
    private int lastEmotionImageId = R.drawable.ic_expression;
    // 改变图片图标
    private int lastPicImageId = R.drawable.ic_pic;
    // 图片列表
    private LinearLayout picContentLayout;
    private LayoutInflater mLayoutInflater;
    // 图片内容高宽
    private int picWH = 0;
    // Null until setPostBottomData runs; the favor and like click handlers and setFavorView
    // dereference it, so that method must be called before those views can be used.
    private ThreadItemModel threadItemModel;
    // 楼主
    private String landlordName;
    // 是否是回复
    private boolean isReply = false;
    private OnReplyListener mOnReplyListener;
    private OnPostListener mOnPostListener;
    // Set when a favor or unfavor request starts and cleared in onFailure or onFinish, so taps
    // during a running request are ignored instead of sending a second one.
    private boolean isFavoring = false;
    private TextView favorTextView;
    private View favorView;

    // Finds the bar's views inside createView and wires their listeners. picWH is read before
    // initPicView because the add button tile is sized with it, and tipView is found before
    // setTipView writes to it.
    public SetPostBottom(PostDetailFragment postDetailFragment, View createView) {
        this.postDetailFragment = postDetailFragment;
        this.mCreateView = createView;
        this.mContext = createView.getContext();
        picWH = mCreateView.getResources().getDimensionPixelOffset(R.dimen.post_comment_pic);
        mLayoutInflater = LayoutInflater.from(mContext);
        tipView = (TextView) mCreateView.findViewById(R.id.tipView);
        emotionContentView = mCreateView.findViewById(R.id.emotionContentLayout);
        picContentView = mCreateView.findViewById(R.id.picContentLayout);
        keyboardLayout = (KeyboardLayout) mCreateView.findViewById(R.id.keyboardLayout);
        // The layout reports KEYBOARD_STATE_HIDE or KEYBOARD_STATE_SHOW; only the hide case runs
        // further logic beyond updating the flag.
        keyboardLayout
                        .setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
                            @Override
                            public void onKeyBoardStateChange(int state) {
                                // -2：键盘隐藏，-3：键盘显示
                                if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
                                    isKeyboardShown = false;
                                    // Completes a panel switch that had to wait for the keyboard
                                    // to close: if currentType is TYPE_EMOTION or TYPE_PIC, that
                                    // panel is shown now that isKeyboardShown is false.
                                    onKeybordHiden();
                                }
                                else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) {
                                    isKeyboardShown = true;
                                }
                            }
                        });

        initUpAndDownView();
        initCommentView();
        initPicView();
        setTipView();
        mContext.registerReceiver(addImageReciver, new IntentFilter("com.garravex.xsteachbbs.action.add.image"));
    }

    /**
     * 获取键盘状态
     * 
     * @return 是否显示
     */
    public boolean getKeyboardStatus() {
        return isKeyboardShown;
    }

    /**
     * 楼主
     * 
     * @param landlordName
     */
    public void setLandlord(String landlordName) {
        this.landlordName = landlordName;
    }

    /**
     * 初始化收藏view
     */
    private void initFavorView() {
        // Called from setPostBottomData each time thread data arrives, so the favor views, the API
        // object and the click listener are rebuilt for the current threadItemModel.
        favorView = mCreateView.findViewById(R.id.favorView);
        favorTextView = (TextView) mCreateView.findViewById(R.id.favorTextView);
        setFavorView();

        // The callbacks update the in-memory threadItemModel rather than reloading it:
        // favorComplete adds one to the total and marks it favored, deleteFavorComplete subtracts
        // one and clears the flag, and both redraw through setFavorView.
        final ThreadControlAPI api = new ThreadControlAPI(mContext) {
            /**
             * 收藏失败
             * 
             * @param message
             */
            @Override
            protected void onFailure(int statusCode, String message) {
                // Failure shows the status code and message separated by a space and releases the
                // isFavoring guard.
                ToastUtil.show(mContext, statusCode + " " + message);
                isFavoring = false;
            }

            /**
             * 收藏完成
             */
            @Override
            protected void onFinish() {
                isFavoring = false;
            }

            @Override
            protected void deleteFavorComplete() {
                threadItemModel.setFavorTotal(threadItemModel.getFavorTotal() - 1);
                threadItemModel.setFavor(false);
                setFavorView();
                ToastUtil.show(mContext, "取消收藏成功");
            }

            @Override
            protected void favorComplete() {
                threadItemModel.setFavorTotal(threadItemModel.getFavorTotal() + 1);
                threadItemModel.setFavor(true);
                setFavorView();
                ToastUtil.show(mContext, "收藏成功");
            }
        };

        // 收藏
        favorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the login cookie the login screen opens and no request is sent; the
                // runnable marks PostDetailFragment.isGoLogin and redraws the favor view.
                if (!CommonUtil.isExistGarravexCookie(mContext)) {
                    LoginFragment.ToLogin(mContext, new Runnable() {

                        @Override
                        public void run() {
                            PostDetailFragment.isGoLogin = true;
                            setFavorView();
                        }
                    });
                }
                else {
                    if (!isFavoring) {
                        isFavoring = true;
                        // The current flag picks the request: a favored thread sends deleteFavor,
                        // any other sends favor, both with the thread id.
                        if (threadItemModel.isFavor()) {
                            api.deleteFavor(threadItemModel.getId());
                        }
                        else {
                            api.favor(threadItemModel.getId());
                        }

                    }
                }
            }
        });
    }

    /**
     * 设置收藏的view
     */
    private void setFavorView() {
        // Picks the filled or empty icon from isFavor and shows getFavorTotal as the label, e.g. a
        // favored thread with total 5 shows the filled icon and "5".
        Drawable favorImg = null;
        if (threadItemModel.isFavor()) {
            favorImg = mContext.getResources().getDrawable(R.drawable.ic_collection_fill);
        }
        else {
            favorImg = mContext.getResources().getDrawable(R.drawable.ic_collection_empty);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; with empty bounds the icon would draw nothing.
        favorImg.setBounds(0, 0, favorImg.getMinimumWidth(), favorImg.getMinimumHeight());
        favorTextView.setCompoundDrawables(favorImg, null, null, null); // 设置左图标
        favorTextView.setText(new StringBuilder().append(threadItemModel.getFavorTotal()).toString());
    }

    /**
     * 初始化顶和回复视图
     */
    private void initUpAndDownView() {
        upAndDownView = mCreateView.findViewById(R.id.upAndDownView);
        upView = mCreateView.findViewById(R.id.upView);
        commentView = mCreateView.findViewById(R.id.commentView);
        upTextView = (TextView) mCreateView.findViewById(R.id.upTextView);
        commentTextView = (TextView) mCreateView.findViewById(R.id.commentTextView);
        // 点击回复
        commentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without the login cookie the tap sets PostDetailFragment.isGoLogin and opens the
                // login fragment in a common activity with key_login_after_finish set; the
                // composer stays closed.
                if (!CommonUtil.isExistGarravexCookie(mContext)) { // 需要登录
                    PostDetailFragment.isGoLogin = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_login_after_finish", true);
                    BaseFragment.gotoCommonActivity(mContext, bundle, "loginFragment");
                }
                else {
                    // 隐藏顶和回复按钮
                    upAndDownView.setVisibility(View.GONE);
                    // 显示键盘
                    keyboardLayout.setVisibility(View.VISIBLE);
                    // 隐藏表情或图片视图
                    commentContentlayout.setVisibility(View.GONE);
                    // 显示光标
                    commentEdit.requestFocus();
                    // 回复该楼主
                    commentEdit.setHint("回复 " + landlordName);
                    // 显示输入法
                    SoftInputUtil.showSoftInputAt(commentEdit);
                }
            }
        });

        // 点赞
        upView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtil.isExistGarravexCookie(mContext)) { // 需要登录
                    PostDetailFragment.isGoLogin = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_login_after_finish", true);
                    BaseFragment.gotoCommonActivity(mContext, bundle, "loginFragment");
                }
                else {
                    // A non-positive result from SupportTypeUtil.isSupoortThread stops the like
                    // with a toast before any URL lookup.
                    if (SupportTypeUtil.isSupoortThread(threadItemModel) <= 0) {
                        // 您没有权限赞一贴
                        ToastUtil.show(mContext, R.string.post_detail_no_permit_praise);
                        return;
                    }
                    // 得到顶地址
                    String supportURL = null;
                    // The href is read through a chain of getters; any exception along it leaves
                    // supportURL null, which the empty check below turns into the praise-fail
                    // toast.
                    try {
                        supportURL = threadItemModel.get_links().getCreate_form().getSupportUp().getHref();
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (TextUtils.isEmpty(supportURL)) {
                        // 没有权限赞一贴
                        ToastUtil.show(mContext, R.string.post_detail_praise_fail);
                    }
                    else {
                        // canSupport moves before sending: 1 becomes 2, and 3 or 4 become 1. The
                        // two checks run in sequence, but 1 turns into 2, which the second check
                        // does not match, so a tap changes it at most once. Other values, such as
                        // the initial -1, are left as they are.
                        if (canSupport == 1) { // 点赞
                            canSupport = 2;
                        }
                        if (canSupport == 4 || canSupport == 3) { // 取消点赞
                            canSupport = 1;
                        }
                        // The button stays disabled until the request's onFinish or the cookie
                        // check in getSupport enables it again, so repeated taps cannot start
                        // parallel requests.
                        upView.setEnabled(false);
                        getSupport(supportURL);
                    }
                }
            }
        });
    }

    /**
     * 获取赞
     * 
     * @param supportURL
     *        赞的地址
     */
    private void getSupport(String supportURL) {

        // The callbacks update the like count and icon from the returned post, then ask
        // postDetailFragment to reload its support list.
        ThreadControlAPI threadControlAPI = new ThreadControlAPI(mContext) {

            @Override
            protected void onFinish() {
                upView.setEnabled(true);
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                // Failure bodies are parsed as JSON and their "message" field is shown; if parsing
                // fails, the status code and raw text are shown joined with no separator, e.g. 403
                // and "denied" give "403denied".
                try {
                    String msg = new JSONObject(message).getString("message");
                    ToastUtil.show(mContext, msg);
                }
                catch (Exception e) {
                    ToastUtil.show(mContext, statusCode + message);
                }

            }

            @Override
            public void onSuccess(PostItemModel poItemModel) {
                super.onSuccess(poItemModel);
                if (poItemModel == null) {
                    ToastUtil.show(mContext, R.string.post_detail_support_fail);
                }
                else {
                    int up = poItemModel.getUp();
                    poItemModel.getDown();
                    upTextView.setText(new StringBuilder().append(up).toString());
                    SupportModel supportModel = poItemModel.getSupportType();
                    // With no supportType in the response the icon is set only when canSupport is
                    // 2, which the click handler sets from 1; with one present the icon is set to
                    // 1 only when its support value is 1.
                    if (supportModel == null) {
                        if (canSupport == 2) {
                            SupportTypeUtil.setSupportIcon(mContext, upTextView, canSupport);
                        }
                    }
                    else {
                        if (supportModel.getSupport() == 1) { // 点赞
                            // 更新点赞icon
                            SupportTypeUtil.setSupportIcon(mContext, upTextView, 1);
                        }
                    }

                    // 只要获得赞 就将列表也刷
                    postDetailFragment.getSupportList();
                }

            }
        };
        // With no cookie store no request is sent, so the button is enabled again here directly
        // and a warning is logged.
        PersistentCookieStore cookieStore = CommonUtil.getPersistentCookieStore(mContext);
        if (cookieStore == null) {
            LogUtil.w(TAG, "cookie is null，getSupport() is fail");
            upView.setEnabled(true);
        }
        else {
            // The URL gets an expand query naming _links and supportType; onSuccess reads the
            // supportType part through getSupportType.
            threadControlAPI.putSupport(supportURL + "?expand=_links,supportType");
        }
    }

    /**
     * 设置底部的按钮状态，支持状况
     * 
     * @param itemModel
     *        帖子数据
     */
    public void setPostBottomData(ThreadItemModel itemModel) {
        // Stored first because initFavorView and the isSupoortThread checks below read
        // threadItemModel.
        this.threadItemModel = itemModel;
        // 初始化收藏view
        initFavorView();

        // Counts come from the master post's up value and the thread's reply count, both shown as
        // plain numbers.
        int up = itemModel.getMaster().getUp();
        itemModel.getMaster().getDown();
        int reply = itemModel.getReply_count();
        upTextView.setText(new StringBuilder().append(up).toString());
        commentTextView.setText(new StringBuilder().append(reply).toString());

        // canSupport is set only when isSupoortThread is positive: no supportType leaves it at 4,
        // an existing supportType sets it to 1 whatever its value, and only support value 1 shows
        // the praised icon. Otherwise canSupport keeps its earlier value, -1 on first use.
        if (SupportTypeUtil.isSupoortThread(threadItemModel) > 0) { // 可以赞
            if (SupportTypeUtil.isSupoortThread(threadItemModel) == 1) {
                // 表示可支持
                canSupport = 4;
            }
            // 是否支持赞 -1 是踩，0 是不赞不踩 1是赞
            SupportModel supportModel = threadItemModel.getSupportType();
            if (supportModel == null) { // 还没有赞
                // 取消点赞
                SupportTypeUtil.setPraiseIconCancel(mContext, upTextView);
                canSupport = 4;
            }
            else {
                if (supportModel.getSupport() == 1) { // 赞
                    // 点赞
                    SupportTypeUtil.setPraiseIcon(mContext, upTextView);
                    canSupport = 1;
                }
                else {
                    // 取消点赞
                    SupportTypeUtil.setPraiseIconCancel(mContext, upTextView);
                    canSupport = 1;
                }
            }
        }
    }

    /**
     * 初始化评论框架
     */
    private void initCommentView() {
        // commentContentlayout hosts both the emoji and picture panels, and selectConentView
        // chooses which of them is visible.
        commentlayout = mCreateView.findViewById(R.id.commentlayout);
        commentContentlayout = mCreateView.findViewById(R.id.commentContentlayout);
        emotionButton = (ImageButton) mCreateView.findViewById(R.id.emotionButton);
        picButton = (ImageButton) mCreateView.findViewById(R.id.picButton);
        postButton = (ImageButton) mCreateView.findViewById(R.id.postButton);
        commentEdit = (EditText) mCreateView.findViewById(R.id.commentEdit);
        // 初始化表情
        new EmotionUtil(mContext).setEmotionView(mCreateView, commentEdit);

        // 点击表情按钮时
        emotionButton.setOnClickListener(new OnClickListener() {

            // lastEmotionImageId doubles as toggle state: ic_expression means the emoji panel is
            // closed, so the tap asks for it and shows the keyboard icon; ic_keyboard means it is
            // open, so the tap closes it and brings back the soft keyboard.
            @Override
            public void onClick(View v) {
                // 显示表情
                if (lastEmotionImageId == R.drawable.ic_expression) {
                    currentType = TYPE_EMOTION;
                    lastEmotionImageId = R.drawable.ic_keyboard;
                    // 显示表情或图片的视图
                    showCommentContentView();
                }
                else {
                    lastEmotionImageId = R.drawable.ic_expression;
                    // 显示光标
                    commentEdit.requestFocus();
                    // 关闭表情或图片视图
                    hideCommentContentView();
                    // 显示输入键盘
                    SoftInputUtil.showSoftInputAt(commentEdit);
                }
                // Either branch resets the picture button to its picture icon, so at most one of
                // the two buttons shows the keyboard icon.
                lastPicImageId = R.drawable.ic_pic;
                picButton.setImageResource(lastPicImageId);
                emotionButton.setImageResource(lastEmotionImageId);
            }
        });
        // 点击图片按钮时
        picButton.setOnClickListener(new OnClickListener() {

            // Mirror of the emoji toggle using lastPicImageId and TYPE_PIC; the emoji button is
            // reset afterwards.
            @Override
            public void onClick(View v) {
                // 显示图片
                if (lastPicImageId == R.drawable.ic_pic) {
                    currentType = TYPE_PIC;
                    lastPicImageId = R.drawable.ic_keyboard;
                    // 显示表情或图片的视图
                    showCommentContentView();
                }
                else {
                    lastPicImageId = R.drawable.ic_pic;
                    // 显示光标
                    commentEdit.requestFocus();
                    // 关闭表情或图片视图
                    hideCommentContentView();
                    // 显示输入键盘
                    SoftInputUtil.showSoftInputAt(commentEdit);
                }
                lastEmotionImageId = R.drawable.ic_expression;
                picButton.setImageResource(lastPicImageId);
                emotionButton.setImageResource(lastEmotionImageId);
            }
        });

        // 点击编辑框时，当前为隐藏状态
        commentEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text box sets TYPE_HIDEN so a later keyboard-hide event only closes
                // the panel instead of reopening one; returning false lets the EditText handle the
                // touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    currentType = TYPE_HIDEN;
                    // 显示光标
                    commentEdit.requestFocus();
                    // 关闭表情或图片视图
                    hideCommentContentView();
                }
                return false;
            }
        });

        // 编辑框改变时，需要判断内容是否为可发表状态
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Post is enabled when there is text or at least one selected picture: empty text
                // with 2 pictures stays enabled, empty text with none disables it.
                int length = s.length();
                if (length == 0 && ImageScanSelector.getInstance().size() == 0) {
                    postButton.setEnabled(false);
                }
                else {
                    postButton.setEnabled(true);
                }

                // In reply mode every edit is passed to the reply listener's deleteReplyText with
                // the current text.
                if (isReply()) {
                    if (mOnReplyListener != null) {
                        mOnReplyListener.deleteReplyText(s);
                    }
                }
            }
        });

        // 发布/回复
        postButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isReply, set by showKeyboardView, routes the button to reply(), which sends text
                // only, or to post(), which appends the selected pictures.
                if (isReply) { // 回复
                    reply();
                }
                else { // 发布
                    post();
                }
            }
        });
    }

    /**
     * 回复按钮可设置为可用或不可用状态
     * 
     * @param enabled
     *        true：可用，false:为不可用
     */
    public void commentViewEnabled(boolean enabled) {
        commentView.setEnabled(enabled);
    }

    /**
     * 回复/发布 按钮可设置为可用或不可用状态
     * 
     * @param enabled
     *        true：可用，false:为不可用
     */
    public void postButtonEnabled(boolean enabled) {
        postButton.setEnabled(enabled);
    }

    /**
     * 隐藏表情和图片视图，隐藏软键盘
     * 
     * @return true如果表情视图对于用户显示和隐藏，则返回true
     */
    public boolean hideCommentContentView() {
        // isShown is true only when this view and all its ancestors are visible, so the method
        // returns true only when the panel was on screen; it then also resets both button icons
        // and hides the soft keyboard.
        boolean flag = false;
        // 如果展示，隐藏
        if (commentContentlayout.isShown()) {
            commentContentlayout.setVisibility(View.GONE);
            lastEmotionImageId = R.drawable.ic_expression;
            lastPicImageId = R.drawable.ic_pic;
            picButton.setImageResource(lastPicImageId);
            emotionButton.setImageResource(lastEmotionImageId);
            SoftInputUtil.hideSoftInputAt(commentEdit);
            flag = true;
        }
        return flag;
    }

    /**
     * 设置编辑框的内容
     * 
     * @param content
     *        String
     */
    public void setCommentEditText(String content) {
        commentEdit.setText(content);
    }

    /**
     * 显示表情或图片视图
     */
    public void showCommentContentView() {
        // With the keyboard up this only hides it; the panel appears from the keyboard-hide
        // callback through onKeybordHiden, so it is shown only after the keyboard has closed.
        if (isKeyboardShown) {
            SoftInputUtil.hideSoftInputAt(commentEdit);
        }
        else {
            selectConentView();
        }
    }

    /**
     * 完全隐藏输入键盘时需要，处理事件
     */
    private void onKeybordHiden() {
        // Runs on every keyboard hide; isKeyboardShown is already false here, so
        // showCommentContentView goes straight to selectConentView.
        showCommentContentView();
    }

    /**
     * 选择显示视图类型
     */
    private void selectConentView() {
        // currentType starts at 0, which matches none of these cases, so nothing changes until a
        // button, a touch or hideCommentView sets a type.
        if (currentType == TYPE_EMOTION) { // 显示表情
            commentContentlayout.setVisibility(View.VISIBLE);
            emotionContentView.setVisibility(View.VISIBLE);
            picContentView.setVisibility(View.GONE);
        }
        else if (currentType == TYPE_PIC) { // 显示图片
            commentContentlayout.setVisibility(View.VISIBLE);
            emotionContentView.setVisibility(View.GONE);
            picContentView.setVisibility(View.VISIBLE);
        }
        else if (currentType == TYPE_HIDEN) { // 不显示
            commentContentlayout.setVisibility(View.GONE);
        }
        else if (currentType == TYPE_UP_AND_DOWN) { // 不显示
            // TYPE_UP_AND_DOWN is a one-shot request set by hideCommentView: it collapses the
            // composer, restores the like and reply strip, and resets the type to TYPE_HIDEN so
            // the next hide event only closes the panel.
            currentType = TYPE_HIDEN;
            keyboardLayout.setVisibility(View.GONE);
            upAndDownView.setVisibility(View.VISIBLE);
            hideCommentContentView();
        }
    }

    /**
     * 隐藏评论内容和软键盘
     */
    public void hideCommentView() {
        // With the keyboard down the strip is restored at once; with it up, the restore waits for
        // the hide callback to see TYPE_UP_AND_DOWN, unless currentType is TYPE_HIDEN, in which
        // case that callback only closes the panel.
        if (!isKeyboardShown) {
            keyboardLayout.setVisibility(View.GONE);
            upAndDownView.setVisibility(View.VISIBLE);
        }
        if (currentType != TYPE_HIDEN) {
            currentType = TYPE_UP_AND_DOWN;
        }
        commentContentlayout.setVisibility(View.GONE);
        // 恢复原图片状态
        lastEmotionImageId = R.drawable.ic_expression;
        lastPicImageId = R.drawable.ic_pic;
        // 设置恢复状态的图片
        picButton.setImageResource(lastPicImageId);
        emotionButton.setImageResource(lastEmotionImageId);
        SoftInputUtil.hideSoftInputAt(commentEdit);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        SoftInputUtil.hideSoftInputAt(commentEdit);
    }

    /**
     * 会隐藏输入键盘， 隐藏顶和回复评论项
     * 
     * @param scrollState
     *        状态值
     */
    public void onScrollStateChanged(int scrollState) {
        // Only the idle state acts; other scroll states leave the bar as it is.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            hideCommentView();
            // 隐藏评论内容和软键盘
            hideCommentContentView();
        }
    }

    /*************************************************************************************************/
    /*************************************************************************************************/
    /*************************************** 图片操作代码 **********************************************/
    /*************************************************************************************************/
    /*************************************************************************************************/

    /**
     * 初始化pic布局
     */
    private void initPicView() {
        // The row starts with only the add button; thumbnails are inserted in front of it.
        picContentLayout = (LinearLayout) mCreateView.findViewById(R.id.picListLayout);
        addAddButtonView();
    }

    /**
     * 添加+图标
     */
    private void addAddButtonView() {
        // addImageView(null) hides the delete button and stretches the icon with FIT_XY; the click
        // opens the image picker for a result with a slide transition.
        ImageView addView = addImageView(null);
        addView.setImageResource(R.drawable.btn_add);

        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mContext must be an Activity here, or the casts below throw ClassCastException.
                Intent scanIntent = new Intent(mContext, ImageScanMainActivity.class);
                ((Activity) mContext).startActivityForResult(scanIntent, 333);
                ((Activity) mContext).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
            }
        });
    }

    /**
     * 加载图片到集合
     * 
     * @param url
     * @return
     */
    private ImageView addImageView(String url) {
        // Inflated without a parent, so the layout params are supplied when the tile is added to
        // picContentLayout.
        final View view = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_pic_item, null, false);
        ImageView picView = (ImageView) view.findViewById(R.id.picView);
        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);

        // 删除图片
        deleteButton.setOnClickListener(new OnClickListener() {

            // Removing a picture updates the shared selector and commits it with submit, drops the
            // tile and refreshes the counter; the post button is disabled only when no pictures
            // and no text remain.
            @Override
            public void onClick(View v) {
                // 从选择器中移除该图片
                ImageScanSelector.getInstance().remove(url);
                ImageScanSelector.getInstance().submit();
                // 将图片从视图中移除
                picContentLayout.removeView(view);
                // 更新标题提示
                setTipView();
                if (ImageScanSelector.getInstance().size() == 0 && commentEdit.length() == 0) {
                    // 此时不可点击
                    postButton.setEnabled(false);
                }
            }
        });

        // A null url marks the add button tile.
        if (url == null) {
            deleteButton.setVisibility(View.GONE);
            picView.setScaleType(ScaleType.FIT_XY);
        }

        LinearLayout.LayoutParams params = new LayoutParams(picWH, picWH);
        // 从后到前
        picContentLayout.addView(view, picContentLayout.getChildCount() - 1, params);
        return picView;
    }

    /**
     * 设置提示
     */
    private void setTipView() {
        String tipString = mContext.getResources().getString(R.string.imagescan_tip);
        // Joins the tip, a line break and the count, e.g. "<tip>\n3/10" for three selected
        // pictures.
        String s = tipString + "\n" + ImageScanSelector.getInstance().size() + "/" + MAX_PIC;
        tipView.setText(s);
    }

    /** 监听增加图片的action */
    private BroadcastReceiver addImageReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 先移除已存在项
            picContentLayout.removeAllViews();
            // 添加+号按钮
            addAddButtonView();

            // The row is rebuilt in full from the selector on every broadcast, so tiles follow
            // ImageScanSelector order; each path is also stored as its view's tag.
            for (final String imagePath : ImageScanSelector.getInstance().getImagePathList()) {
                LogUtil.i(TAG, "addImageReciver:" + imagePath);
                ImageView imageView = addImageView(imagePath);
                imageView.setTag(imagePath);
                ImageLoaderUtil.displayChoosePicture(imagePath, imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the viewer at the path's index in getImagePathList, passing
                        // the array made from getImagePathListTempList; with an empty selector the
                        // tap does nothing.
                        int itemSize = ImageScanSelector.getInstance().size();
                        if (itemSize != 0) {
                            int postion = ImageScanSelector.getInstance().getImagePathList().indexOf(imagePath);
                            Intent intent = new Intent(mContext, ImageViewerActivity.class);
                            intent.putExtra("position", postion);
                            intent.putExtra("url", CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathListTempList()));
                            mContext.startActivity(intent);
                            XSBaseActivity.startActivityAnimat(mContext);
                        }
                    }
                });
            }

            // This receiver only enables the post button; disabling is left to the text watcher
            // and the delete handler.
            if (ImageScanSelector.getInstance().size() > 0) {
                postButton.setEnabled(true);
            }
            setTipView();
        }
    };

    /**
     * 反注册
     */
    public void unregisterAddImageReceiver() {
        // Pairs with the registerReceiver call in the constructor on the same mContext.
        mContext.unregisterReceiver(addImageReciver);
    }

    /*************************************************************************************************/
    /*************************************************************************************************/
    /**************************************** bbs发布及回复 ********************************************/
    /*************************************************************************************************/
    /*************************************************************************************************/

    /**
     * 设置评论提示
     */
    public void setPostCommentHint(String str) {
        commentEdit.setHint(str);
    }

    /**
     * 滚动停止时，清空编辑框并隐藏键盘
     * 
     * @param scrollState
     *        状态值
     */
    public void onScrollStateChangedComment(int scrollState) {
        // Unlike onScrollStateChanged, this clears the typed text and collapses the composer
        // without restoring the like and reply strip.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            currentType = TYPE_HIDEN;
            commentEdit.setText("");
            keyboardLayout.setVisibility(View.GONE);
            SoftInputUtil.hideSoftInputAt(commentEdit);
        }
    }

    /**
     * 隐藏表情和键盘
     * 
     * @return
     */
    public boolean hideKeyboardView() {
        // Clears the text and brings back the picture and emoji buttons that showKeyboardView
        // hides. Returns true when the panel or the composer was closed, false when neither was
        // showing.
        commentEdit.setText("");

        picButton.setVisibility(View.VISIBLE);
        emotionButton.setVisibility(View.VISIBLE);

        // When the panel was open, hideCommentView also restores the strip or defers that to the
        // keyboard callback; when only the composer shows, it is simply hidden.
        if (hideCommentContentView()) {
            hideCommentView();
        }
        else if (keyboardLayout.isShown()) {
            keyboardLayout.setVisibility(View.GONE);
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * 显示键盘
     */
    public void showKeyboardView(PostItemModel item) {
        // Reply mode hides the emoji and picture buttons, and reply() sends text only.
        setReply(true);
        picButton.setVisibility(View.GONE);
        emotionButton.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.VISIBLE);
        // For any source other than -10000 the box is prefilled with reply_text, a space, the
        // author and a full-width colon, and the cursor is placed after it.
        if (item.getSource() != -10000) {
            String s = mContext.getResources().getString(R.string.reply_text);
            String str = s + " " + item.getAuthor() + "：";
            commentEdit.setText(str);
            commentEdit.setSelection(str.length());
        }
        // 显示光标
        commentEdit.requestFocus();
        // 显示输入键盘
        SoftInputUtil.showSoftInputAt(commentEdit);
        // getReplyInfo receives the target post after the box has been prepared and the keyboard
        // requested.
        if (mOnReplyListener != null) {
            mOnReplyListener.getReplyInfo(item);
        }
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean isReply) {
        this.isReply = isReply;
    }

    /**
     * 回复
     */
    private void reply() {
        hideSoftInput();
        // Empty text sends nothing, and selected pictures are not included in a reply.
        String content = commentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            if (mOnReplyListener != null) {
                mOnReplyListener.reply(content);
            }
        }
    }

    /**
     * 发布
     */
    private void post() {
        hideSoftInput();
        String content = commentEdit.getText().toString();
        // Returns early when there is neither text nor a selected picture, matching the rule the
        // text watcher uses for enabling the button.
        if (TextUtils.isEmpty(content) && ImageScanSelector.getInstance().size() == 0) {
            // 此时不可点击
            return;
        }
        List<String> urlList = ImageScanSelector.getInstance().getImagePathList();
        // Each selected path is appended as a tag followed by <br/>, e.g. text "hi" with path p
        // gives "hi[/图片|p]<br/>"; empty text with one picture gives just the tag.
        for (String path : urlList) {
            content += "[/图片|" + path + "]<br/>";
        }

        if (mOnPostListener != null) {
            mOnPostListener.post(content);
        }
    }

    /**
     * 发布成功时，将图片移除，并且评论编辑框置空
     */
    public void setPostSuccess() {
        // Clears the shared selector first so the rebuilt row and the tip counter show zero
        // pictures.
        ImageScanSelector.getInstance().clear();
        // 将内容置空
        commentEdit.setText("");
        // 图片区域置空
        picContentLayout.removeAllViews();
        // 返回+按钮
        addAddButtonView();
        // 更新标题提示
        setTipView();
    }

    /**
     * 回复编辑框置空
     */
    public void setCommentEditEmpty() {
        commentEdit.setText("");
    }

    /**
     * 回复成功
     */
    public void setReplySuccess() {
        // 隐藏键盘
        hideKeyboardView();
        // 回复编辑框置空
        commentEdit.setText("");
    }

    /**
     * 设置回复监听器
     * 
     * @param onReplyListener
     *        Listener对象
     */
    public void setOnReplyListener(OnReplyListener onReplyListener) {
        mOnReplyListener = onReplyListener;
    }

    /**
     * 发布回调
     * 
     * @param onPostListener
     *        Listener对象
     */
    public void setOnPostListener(OnPostListener onPostListener) {
        mOnPostListener = onPostListener;
    }

    /**
     * 发布监听器
     */
    public interface OnPostListener {
        // 发布
        void post(String content);
    }

    /**
     * 回复监听器
     */
    public interface OnReplyListener {
        // 获得回复信息
        void getReplyInfo(PostItemModel item);

        // 回复
        void reply(String content);

        // 删除回复某人的提示语
        void deleteReplyText(Editable editable);
    }

}
