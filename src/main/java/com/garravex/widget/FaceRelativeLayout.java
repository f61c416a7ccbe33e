/*
 * A chat input bar that inflates its own layout, routes its buttons through one click handler, and
 * switches between the soft keyboard, an emoji pager and a fan-medal grid. The emoji pager and the
 * medal grid share one FrameLayout container. The flags isFaceShow, isShowFanMedal and isInputShow
 * record which of the three is open. onLayoutChange infers the keyboard from how far the view's
 * top has moved. It then swaps the gift buttons (flower, gold mic, fireworks, red package) for the
 * medal and send buttons. User actions go out through a host-supplied SendMessageListener, while
 * medal choices go to CheckinServiceImpl and repaint the medal label when the call succeeds.
 */
package com.garravex.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.FanMedalModel;
import com.garravex.bean.UpdateFanMedalModel;
import com.garravex.components.ui.adapter.FaceAdapter2;
import com.garravex.components.ui.adapter.FaceRecyclerviewAdapter;
import com.garravex.components.ui.adapter.LiveFanMedalAdapter;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.FaceUtil;
import com.garravex.utils.FanMedalUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, LiveFanMedalAdapter.OnItemClickListener, TextView.OnEditorActionListener, View.OnKeyListener, View.OnLayoutChangeListener, View.OnFocusChangeListener {
    /**
     * Keys read only by controlViewShowOrHideByType to pick which button to toggle; the values
     * only need to be distinct.
     */
    private static final int VIEW_TYPE_FLOWER = 0;
    private static final int VIEW_TYPE_GOLD_MIC = 1;
    private static final int VIEW_TYPE_FIREWORKS = 2;
    private static final int VIEW_TYPE_RED_PACKAGE = 3;
    private static final int VIEW_TYPE_SEND = 4;
    private static final int VIEW_TYPE_MEDAL = 5;
    private Context mContext;
    //表情
    private ViewPager mEmotionViewpager;
    private CirclePageIndicator mPageIndicator;
    private InputMethodManager mInputMethodManager;
    private EditText mEtMessage;

    //粉丝勋章
    private TextView mTvMedal;
    private FrameLayout mFrameLayout;
    private LiveFanMedalAdapter mFanMedalAdapter;
    private XRecyclerView mRvFanMedal;
    /**
     * True while the medal grid is open; inputShow/inputHide then leave the buttons alone, and
     * hideSoft keeps the send button.
     */
    private boolean isShowFanMedal = false;


    //鲜花
    private WaveImageView mImgFlower;
    private ImageView mIvGoldMic;
    private ImageView mIvRedPackage;
    private ImageView mIvFireworks;
    /**
     * isShowRed, isShowGoldMicrophone and isShowFireworks are availability flags set by the host;
     * controlViewShowOrHideByType ANDs them with its show argument, so a button the host disabled
     * stays gone when the gift row comes back.
     */
    private boolean isShowRed;
    private boolean isShowGoldMicrophone;
    private SendMessageListener mSendMessageListener;
    private CheckinServiceImpl mCheckinServiceImpl;
    private Button mIvSend;
    private Handler mHandler;
    private View mFaceView;
    private ImageView mIvFace;
    /**
     * Backing list of the medal adapter: index 0 is the placeholder added in setShowFanMedal, so
     * adapter positions index it directly in onItemClick.
     */
    private List<FanMedalModel.DataBean> mFanMedalList = new ArrayList<>();
    private boolean isSendOver = false;
    private boolean isFaceShow = false;
    private boolean isShowFireworks;
    private View mBtnDel;
    private boolean isInputShow = false;
    /**
     * Despite the name, holds the view's top coordinate from the first layout where it was
     * non-zero; 0 means no baseline has been captured yet.
     */
    private int mThisViewDefaultHeight;

    public FaceRelativeLayout(Context context) {
        this(context, null);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before findViewById(), and both must come before initListener() and
     * initOther(), which dereference the looked-up children.
     */
    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //观看直播时布局
        LayoutInflater.from(mContext).inflate(R.layout.layout_chat_input, this);
        findViewById();
        initListener();
        initOther();
    }

    /**
     * The casts rely on the layout's view types; a mismatched id type throws ClassCastException at
     * construction.
     */
    private void findViewById() {
        mEtMessage = (EditText) findViewById(R.id.et_sendmessage);//输入框
        mIvSend = (Button) findViewById(R.id.btn_send);//发送
        mBtnDel = findViewById(R.id.deleteButton);
        mImgFlower = (WaveImageView) findViewById(R.id.waveImage);//鲜花
        mIvGoldMic = (ImageView) findViewById(R.id.iv_send_gold_microphone);//金麦
        mIvRedPackage = (ImageView) findViewById(R.id.ivSendRedb);//钻一
        mIvFireworks = (ImageView) findViewById(R.id.iv_send_fireworks);//焰火
        mTvMedal = (TextView) findViewById(R.id.tv_medal);//粉丝勋章
        mFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
        mRvFanMedal = (XRecyclerView) findViewById(R.id.rv_fan_medal);//粉丝勋章数据
        mEmotionViewpager = (ViewPager) findViewById(R.id.emotionViewpager);//表情
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);//表情
        mFaceView = findViewById(R.id.rl_face);
        mIvFace = (ImageView) findViewById(R.id.btn_face);
    }

    private void initListener() {
        //输入框
        mEtMessage.setOnClickListener(this);
        //粉丝勋章
        mTvMedal.setOnClickListener(this);
        //表情删除键
        mBtnDel.setOnClickListener(this);
        //发送
        mIvSend.setOnClickListener(this);
        //表情切换
        mIvFace.setOnClickListener(this);
        //鲜花
        mImgFlower.setOnClickListener(this);
        //金麦
        mIvGoldMic.setOnClickListener(this);
        //焰火
        mIvFireworks.setOnClickListener(this);
        //钻一
        mIvRedPackage.setOnClickListener(this);
        // Focus, editor-action and key listeners all sit on the input field; onKey returns false,
        // so keys still reach the field.
        mEtMessage.setOnFocusChangeListener(this);
        //发送
        mEtMessage.setOnEditorActionListener(this);
        mEtMessage.setOnKeyListener(this);
        // Listening to this layout's own layout changes is what drives keyboard detection in
        // onLayoutChange.
        this.addOnLayoutChangeListener(this);
    }


    private void initOther() {
        // Created on the constructing thread and used only to post the delayed opening of the
        // emoji panel.
        mHandler = new Handler();
        //获取管理软键盘
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //初始化粉丝勋章
        mFanMedalAdapter = new LiveFanMedalAdapter(mContext);
        mFanMedalAdapter.setOnItemClickListener(this);
        mRvFanMedal.setPullRefreshEnabled(false);
        // Medals show in a three-column grid with pull-to-refresh turned off.
        mRvFanMedal.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvFanMedal.setAdapter(mFanMedalAdapter);
        //初始化表情

        FaceRecyclerviewAdapter emotionPagerAdapter = new FaceRecyclerviewAdapter(mContext) {
            @Override
            public void onEmotionSelected(SpannableString strFace, FaceUtil.Face mFace) {
                // Appends the face's text and sets a plain String, so any spans already in the
                // field are dropped; the cursor then moves to the end.
                mEtMessage.setText(new StringBuilder(mEtMessage.getText()).append(strFace.toString()).toString());
                //设置光标所在的位置
                mEtMessage.setSelection(mEtMessage.getText().length());
            }
        };
        mEmotionViewpager.setAdapter(emotionPagerAdapter);
        mPageIndicator.setViewPager(mEmotionViewpager);
    }

    public View getFaceView() {
        return mFaceView;
    }

    public View getFaceButton() {
        return mIvFace;
    }

    //输入框
    public EditText getInputText() {
        return mEtMessage;
    }

    public void setShowGoldMicrophone(boolean showGoldMicrophone) {
        isShowGoldMicrophone = showGoldMicrophone;
        mIvGoldMic.setVisibility(isShowGoldMicrophone ? VISIBLE : GONE);
    }

    //设置红包领取键
    public void setShowRed(boolean showRed) {
        isShowRed = showRed;
        mIvRedPackage.setVisibility(isShowRed ? VISIBLE : GONE);
    }

    public WaveImageView getImgFlower() {
        return mImgFlower;
    }

    public ImageView getIvGoldMic() {
        return mIvGoldMic;
    }

    public void setShowFanMedal(FanMedalModel fanMedalModel) {
        // With data: the list gets a level-0 "not worn" placeholder for the current user and then
        // the server items. The label shows the first item with selected == 1, or level 0 if none
        // is selected. Each call appends to the existing list. A null fanMedalModel throws.
        if (fanMedalModel.getData() != null && fanMedalModel.getData().size() > 0) {
            FanMedalModel.DataBean medalBean = new FanMedalModel.DataBean("未佩戴", 0, XSApplication.getInstance().getAccount().getUserModel().getId(), 0, 0);
            mFanMedalList.add(medalBean);
            mFanMedalList.addAll(fanMedalModel.getData());
            mFanMedalAdapter.setFanMedalList(mFanMedalList);
            mFanMedalAdapter.notifyDataSetChanged();
            for (FanMedalModel.DataBean datum : fanMedalModel.getData()) {
                // The first selected item wins and returns, so later selected items are ignored.
                if (datum.getSelected() == 1) {
                    //设置粉丝勋章等级背景
                    FanMedalUtil.getInstance().setTextView(mTvMedal).setLevel(datum.getLevel()).setFanMedalName(datum.getFan_medal()).build();
                    return;
                }
            }
            // No item was selected, so the label falls back to the level-0 style.
            FanMedalUtil.getInstance().setTextView(mTvMedal).setLevel(0).build();
        } else {
            FanMedalUtil.getInstance().setTextView(mTvMedal).setLevel(0).build();
            // No data: the empty-state layout is inflated into the shared frame.
            LayoutInflater.from(mContext).inflate(R.layout.layout_live_empty_data, mFrameLayout);
            // The last child is the view just inflated, which becomes the grid's empty view.
            mRvFanMedal.setEmptyView(mFrameLayout.getChildAt(mFrameLayout.getChildCount() - 1));
            // Kept hidden until the medal button opens the grid and makes it visible.
            mRvFanMedal.getEmptyView().setVisibility(GONE);
        }
    }

    public void setFaceView(int visibility) {
        mIvFace.setVisibility(visibility);
    }

    //设置是否可以领取红包
    public void setIvRedPackage(int visibility) {
        mIvRedPackage.setVisibility(visibility);
    }

    public void setIvFireworks(boolean showFireworks) {
        isShowFireworks = showFireworks;
        mIvFireworks.setVisibility(isShowFireworks ? VISIBLE : GONE);
    }

    public void setOtherAdapter() {
        // Replaces the emoji adapter with one whose selection handling is identical; only the
        // adapter type differs.
        FaceAdapter2 faceAdapter = new FaceAdapter2(mContext) {
            @Override
            public void onEmotionSelected(SpannableString strFace, FaceUtil.Face mFace) {
                mEtMessage.setText(new StringBuilder(mEtMessage.getText()).append(strFace.toString()).toString());
                //设置光标所在的位置
                mEtMessage.setSelection(mEtMessage.getText().length());
            }
        };
        mEmotionViewpager.setAdapter(faceAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_face://表情
                // Opening the emoji panel hides the keyboard at once, and the panel appears 200 ms
                // later. isFaceShow is set before the delay, so layout changes fired while the
                // keyboard collapses skip inputHide/inputShow and the send/medal buttons stay up.
                if (mFaceView.getVisibility() == GONE) {
                    isFaceShow = true;
                    //延时弹出
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after hideFamMedal below has set the frame GONE, so the frame
                            // ends up visible for the emoji panel.
                            mFrameLayout.setVisibility(VISIBLE);
                            mFaceView.setVisibility(VISIBLE);
                            if (mRvFanMedal.getEmptyView() != null) {
                                mRvFanMedal.getEmptyView().setVisibility(GONE);
                            }
                            ivFaceShow();
                        }
                    }, 200);
                    //隐藏软键盘
                    if (mInputMethodManager != null) {
                        mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                    // Forces input-mode buttons directly, since the layout listener will not
                    // switch them while isFaceShow is true.
                    controlViewShowOrHideByType(false, VIEW_TYPE_FLOWER,VIEW_TYPE_GOLD_MIC,VIEW_TYPE_FIREWORKS,VIEW_TYPE_RED_PACKAGE);
                    controlViewShowOrHideByType(true, VIEW_TYPE_MEDAL,VIEW_TYPE_SEND);
                    if (isShowFanMedal) {
                        hideFamMedal();
                    }
                } else {
                    // Closing the emoji panel returns to the keyboard; unlike the other paths,
                    // this call does not null-check the input manager.
                    hideFace();
                    ivFaceHide();
                    mInputMethodManager.showSoftInput(mEtMessage, 0);
                }
                break;
            case R.id.et_sendmessage://输入框
                // Tapping the field closes any open panel, notifies the host, and resets the face
                // icon.
                checkFaceViewAndFanMedalViewState();
                if (mSendMessageListener != null) {
                    mSendMessageListener.onClickInput();
                }
                mFrameLayout.setVisibility(GONE);
                mFaceView.setVisibility(GONE);
                ivFaceHide();

                break;
            case R.id.btn_send://发送

                // Only a zero-length field is rejected; whitespace-only text is still sent.
                if (TextUtils.isEmpty(mEtMessage.getText().toString())) {
                    return;
                }
                checkFaceViewAndFanMedalViewState();
                mEtMessage.clearFocus();
                if (mSendMessageListener != null) {
                    // The host receives the text before the field is cleared.
                    mSendMessageListener.Send(mEtMessage.getText().toString());
                }
                mEtMessage.setText("");
                if (mFaceView.getVisibility() == VISIBLE) {
                    mFrameLayout.setVisibility(GONE);
                }
                mFaceView.setVisibility(GONE);
                ivFaceHide();
                // Set here but not read anywhere in this class.
                isSendOver = true;
                // With no panel open, hideSoft also hides the send button and restores the red
                // package per isShowRed.
                hideSoft();

                break;
            case R.id.waveImage://鲜花
                if (mSendMessageListener != null) {
                    mSendMessageListener.SendFlower();
                }
                break;
            case R.id.iv_send_gold_microphone://金麦
                if (mSendMessageListener != null) {
                    mSendMessageListener.onSendGoldMicrophone();
                }
                break;
            case R.id.iv_send_fireworks://焰火
                if (mSendMessageListener != null) {
                    mSendMessageListener.onSendFireworks();
                }

                break;
            case R.id.ivSendRedb://钻一
                if (mSendMessageListener != null) {
                    mSendMessageListener.sendRed(v);
                }
                break;
            case R.id.tv_medal://粉丝勋章
                // The emoji panel closes first, since both panels share the frame; then the medal
                // grid toggles.
                if (mFaceView.getVisibility() == VISIBLE) {
                    mFaceView.setVisibility(GONE);
                    isFaceShow = false;
                    ivFaceHide();
                }
                if (!isShowFanMedal) {
                    isShowFanMedal = true;
                    mFrameLayout.setVisibility(VISIBLE);
                    mRvFanMedal.setVisibility(VISIBLE);
                    if (mRvFanMedal.getEmptyView() != null) {
                        mRvFanMedal.getEmptyView().setVisibility(VISIBLE);
                    }
                    // Runs with isShowFanMedal already true, so hideSoft keeps the send button and
                    // leaves the frame open.
                    hideSoft();
                } else {
                    hideFamMedal();
                }
                break;
            case R.id.deleteButton:
                // Removes a character from the field through CommonUtil; the emoji panel stays
                // open.
                CommonUtil.deleteMessageChar(mEtMessage);
                break;
        }
    }

    private void hideFace() {
        isFaceShow = false;
        mFrameLayout.setVisibility(GONE);
        mFaceView.setVisibility(GONE);
    }

    private void hideFamMedal() {
        isShowFanMedal = false;
        mFrameLayout.setVisibility(GONE);
        mRvFanMedal.setVisibility(GONE);
    }

    private void ivFaceShow() {
        mIvFace.setImageResource(R.drawable.soft_input_icon_yh);
    }

    private void ivFaceHide() {
        mIvFace.setImageResource(R.drawable.ic_face_yh);
    }

    /**
     * Closes whichever panel is visible and clears its flag; unlike hideFace paths it leaves the
     * face icon as is.
     */
    private void checkFaceViewAndFanMedalViewState() {
        if (mFaceView.getVisibility() == VISIBLE) {
            mFaceView.setVisibility(GONE);
            mFrameLayout.setVisibility(GONE);
            isFaceShow = false;
        }
        if (mRvFanMedal.getVisibility() == VISIBLE) {
            mRvFanMedal.setVisibility(GONE);
            mFrameLayout.setVisibility(GONE);
            isShowFanMedal = false;
        }

    }

    public void release() {
        FanMedalUtil.getInstance().release();
    }

    public void hideSoft() {
        // The frame is hidden only when the emoji panel was using it, so an open medal grid keeps
        // its container.
        if (mFaceView.getVisibility() == VISIBLE) {
            mFrameLayout.setVisibility(GONE);
        }
        mFaceView.setVisibility(GONE);
        //隐藏软键盘
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(mEtMessage.getWindowToken(), 0);
        }
        // With the medal grid open, the send and red package buttons keep their current state.
        if (!isShowFanMedal) {
            mIvSend.setVisibility(GONE);
            mIvRedPackage.setVisibility(isShowRed ? VISIBLE : GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The service is created on first click and reused afterwards.
        if (mCheckinServiceImpl == null) {
            mCheckinServiceImpl = new CheckinServiceImpl();
        }
        // Position 0 is the placeholder, which sends medal id 0 for the current user.
        final FanMedalModel.DataBean bean = mFanMedalList.get(position);
        mCheckinServiceImpl.updateFanMedalListData(mContext, bean.getMedal_id(), bean.getUser_id(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null result is treated as success and the outcome is read from the service's
                // stored model. Status 200 repaints the label with the clicked medal; any other
                // status toasts the server message. A non-null result does nothing.
                if (result == null) {
                    UpdateFanMedalModel model = mCheckinServiceImpl.getUpdateFanMedalModel();
                    if (model.getStatus() == 200) {
                        //设置粉丝勋章等级背景
                        FanMedalUtil.getInstance().setTextView(mTvMedal).setLevel(bean.getLevel()).setFanMedalName(bean.getFan_medal()).build();
                    } else {
                        ToastUtil.show(model.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the emoji panel and frame but leaves isFaceShow and the icon
        // unchanged.
        if (v.getId() == R.id.et_sendmessage && hasFocus) {
            mFaceView.setVisibility(GONE);
            mFrameLayout.setVisibility(GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Send/Done forward the text without clearing the field; returning false lets the editor
        // still run its default action.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
                if (mSendMessageListener != null) {
                    mSendMessageListener.Send(v.getText().toString());
                }
                break;
        }
        return false;
    }

    //点击发送的监听
    public void SetSendMessageListener(SendMessageListener mSendMessageListener) {
        this.mSendMessageListener = mSendMessageListener;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 根据控件顶部位置与初始位置比较，判断软键盘是否弹出
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtil.e("--表情控件 " + "---------mThisViewDefaultHeight---------" + mThisViewDefaultHeight + "------getTop-------" + getTop() + "-----------isShowFanMedal  " + isShowFanMedal + "  ----------isFaceShow  " + isFaceShow);
        // The baseline is taken on the first layout; if the top is still 0 it stays uncaptured and
        // is retried on the next change.
        if (mThisViewDefaultHeight == 0) {
            mThisViewDefaultHeight = getTop();
        }
        // A top at or below the baseline means the keyboard is down. For example, baseline 1700:
        // the keyboard raises the top to 1000, 1000 < 1700, so inputShow runs; back at 1700,
        // inputHide runs. With a panel open, the show branch is skipped.
        if (mThisViewDefaultHeight > 0 && mThisViewDefaultHeight <= getTop()) {
            isInputShow = false;
            //输入框布局隐藏
            inputHide();
        } else if (!isFaceShow && !isShowFanMedal) {
            isInputShow = true;
            //输入框布局弹出
            inputShow();
        }

    }

    /**
     * Every call site null-checks the listener, so the host may leave it unset.
     */
    public interface SendMessageListener {
        void Send(String message);

        void sendRed(View view);

        void SendFlower();

        void onSendGoldMicrophone();

        void onSendFireworks();

        void onClickInput();
    }

    /**
     * Closes whatever the flags say is open, so it depends on the flags matching what is on
     * screen.
     */
    public void hideAll() {
        if (isInputShow) {
            hideSoft();
        }
        if (isShowFanMedal) {
            hideFamMedal();
        }
        if (isFaceShow) {
            hideFace();
            ivFaceHide();
        }
    }

    private void inputShow() {
        // Keyboard up: the gift buttons go away and the medal and send buttons appear.
        controlViewShowOrHideByType(false, VIEW_TYPE_FLOWER, VIEW_TYPE_GOLD_MIC, VIEW_TYPE_FIREWORKS, VIEW_TYPE_RED_PACKAGE);
        controlViewShowOrHideByType(true, VIEW_TYPE_MEDAL, VIEW_TYPE_SEND);
    }

    private void inputHide() {
        // The gift row returns only when neither panel is open, so closing the keyboard into a
        // panel keeps the input-mode buttons.
        if (!isShowFanMedal && !isFaceShow) {
            controlViewShowOrHideByType(true, VIEW_TYPE_FLOWER, VIEW_TYPE_GOLD_MIC, VIEW_TYPE_FIREWORKS, VIEW_TYPE_RED_PACKAGE);
            controlViewShowOrHideByType(false, VIEW_TYPE_MEDAL, VIEW_TYPE_SEND);
        }
    }

    /**
     * 根据类型控制View显示隐藏
     * @param show
     * @param viewTypes
     */
    private void controlViewShowOrHideByType(boolean show, int... viewTypes) {
        // Unknown types are ignored. Gift buttons gated by host flags stay GONE even when show is
        // true.
        for (int viewType : viewTypes) {
            switch (viewType) {
                case VIEW_TYPE_FLOWER:
                    mImgFlower.setVisibility(show ? VISIBLE : GONE);
                    break;
                case VIEW_TYPE_GOLD_MIC:
                    mIvGoldMic.setVisibility(show && isShowGoldMicrophone ? VISIBLE : GONE);
                    break;
                case VIEW_TYPE_FIREWORKS:
                    mIvFireworks.setVisibility(show && isShowFireworks ? VISIBLE : GONE);
                    break;
                case VIEW_TYPE_RED_PACKAGE:
                    mIvRedPackage.setVisibility(show && isShowRed ? VISIBLE : GONE);
                    break;
                case VIEW_TYPE_SEND:
                    mIvSend.setVisibility(show ? VISIBLE : GONE);
                    break;
                case VIEW_TYPE_MEDAL:
                    mTvMedal.setVisibility(show ? VISIBLE : GONE);
                    break;
            }
        }
    }
}
