/*
 * Runs a live lesson screen that plays a stream, shows room chat, sends flowers and lets the
 * viewer tip the on-stage teacher by WeChat or Alipay. onCreate checks permissions and shows a
 * login hint, and its finish callback runs init. init reads the extras, wires the views, then
 * plays the given URL for a public channel or waits for chat info to pick an RTMP or channel
 * stream. Chat callbacks fill userModel with the teacher, which tipping and the name label need. A
 * one-second timer counts down the flower cooldown held in currentTime, and network changes
 * re-apply the mobile-data play rules.
 */
package com.garravex.components.ui.activity.subject;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garravex.app.chat.chatroom.ChatEventListener;
import com.garravex.app.chat.chatroom.ChatTrunk;
import com.garravex.app.chat.chatroom.RoomInfoModel;
import com.garravex.app.chat.chatroom.RoomUserModel;
import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.chat.model.InfoModel;
import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.chat.model.StreamControlModel;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.keybord.EmotionKeyboardManager;
import com.garravex.app.core.pay.alipay.PayResult;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.BannedSpeakModel;
import com.garravex.bean.ChatInfoModel;
import com.garravex.bean.FlowersModel;
import com.garravex.bean.LivingDetailModel;
import com.garravex.bean.PayModel;
import com.garravex.bean.PolyvLivingModel;
import com.garravex.bean.RoomMessageModel;
import com.garravex.bean.TencentLiveModel;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.components.ui.adapter.ChatAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.PayServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PayUtils;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.FaceRelativeLayout;
import com.garravex.widget.LoginHintView;
import com.garravex.widget.PopupGradeWindow;
import com.garravex.widget.PopupRedPacketWindow;
import com.garravex.widget.RedPackageAnimation;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSRedPackageDialog;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareView;
import com.garravex.widget.video.MurphyMediaPlayer;
import com.garravex.widget.video.Player.MurphyLiveController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 保利威直播界面
 */
public class PolyLiveActivity extends XSBaseActivity implements ChatEventListener {

    /**
     * Player view: started in onResume, paused in onPause and destroyed in onDestroy; init gives
     * it its controller and audio mode.
     */
    @ViewInject(id = R.id.mPlayer)
    private MurphyMediaPlayer mPlayer;
    /**
     * Chosen from the extras; it decides which extras are read, whether the URL plays at once,
     * whether share is hidden and whether a viewing report is sent on destroy.
     */
    private boolean mIsPublicChannel;
    /**
     * Extra keys written by startThisActivity and read back by initParam; both sides must use the
     * same constant.
     */
    private static String LIVEID = "LiveId";
    private static String LIVETYPE = "LiveType";
    private int mLiveId;
    private static String LIVENAME = "LiveName";
    private static String ANSWERID = "AnswerId";
    /**
     * Read only for non-public channels; above zero it adds the Q&A suffix to the share title and
     * gives report code Q.
     */
    private int mAnswerId;
    private String mLiveName;
    private static String ISPUBLICCHANNEL = "PublicChannel";

    /**
     * Filled from chat info and sent with the viewing report in onDestroy; it stays 0 if chat info
     * never loaded.
     */
    private int mScheduleId;
    /**
     * In onDestroy, 1 reports as L and 3 as Q; any other value falls back on mAnswerId.
     */
    private int mLiveType; //直播间类型

    private static String ROOMID = "RoomId";
    private String mRoomId;

    private static String VIDEOURL = "url";
    /**
     * Played directly by init for public channels; other channels get their URL from the stream
     * lookup.
     */
    private String mVideoUrl;

    /**
     * Only AUDIO is ever compared, so any src other than 2 means video, including 0 when the extra
     * is absent.
     */
    private static int VIDEO = 1;
    private static int AUDIO = 2;

    private static String VIDEO_OR_AUDIO = "video_or_audio";
    private int src;

    private static String TAG = "PolyLiveActivity";

    @ViewInject(id = R.id.listView)
    private ListView listView;
    private ChatAdapter mChatAdapter;

    /**
     * Backing list of the ChatAdapter; onMessage appends to it and refreshes the adapter.
     */
    private List<LivingChatMsgModel> list;

    @ViewInject(id = R.id.tvPeopleNum)
    private TextView tvPeopleNum;

    @ViewInject(id = R.id.tvFlowerNum)
    private TextView tvFlowerNum;

    @ViewInject(id = R.id.rlFace)
    private FaceRelativeLayout faceRelativeLayout;

    /**
     * Created at the end of init, so onResume and onPause skip it until login has finished.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Teacher currently on stage, set by onTeacherUserInfo only when the nickname is non-null;
     * while null, sendRed refuses to open the tip popup.
     */
    private RoomUserModel userModel = null;

    private LivingDetailModel livingDetailModel;

    /**
     * The context is cast to XSBaseActivity, so callers must pass one. Only the extras put here
     * reach initParam; a public channel plays from the room id and url given.
     */
    public static void startThisActivity(Context activity, int liveId, String liveName, int answerId, boolean isPublicChannel, int videoOrAudio, int liveType, String roomId, String url) {
        // Public channels need roomId and url; the others need answerId and liveType, but all
        // eight extras are put every time.
        Intent intent = new Intent(activity, PolyLiveActivity.class);
        intent.putExtra(ROOMID, roomId);
        intent.putExtra(VIDEOURL, url);
        intent.putExtra(LIVEID, liveId);
        intent.putExtra(LIVENAME, liveName);
        intent.putExtra(ANSWERID, answerId);
        intent.putExtra(ISPUBLICCHANNEL, isPublicChannel);
        intent.putExtra(VIDEO_OR_AUDIO, videoOrAudio);
        intent.putExtra(LIVETYPE, liveType);
        ((XSBaseActivity) activity).gotoActivity(intent);
    }

    /**
     * Created by initChat; the getChatInfo callback sets its user and connects it, and its events
     * come back through the ChatEventListener methods.
     */
    ChatTrunk chatUtil;

    /**
     * Last chat info returned by the service; it supplies the user identity, the room URL and the
     * schedule id.
     */
    ChatInfoModel chatInfoModel;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_poly_live;
    }

    @ViewInject(id = R.id.av_video_glview)
    private GLRootView avVideoGlivew;

    /**
     * Built in init; until then it is null, which is why onResume checks it.
     */
    private MurphyLiveController controller;

    @Override
    public boolean isNeedRegisterNetwork() {
        // Returns true to register for network changes, which arrive in onNetworkAvailable.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null) {
            // start is called whether or not playback was running when the page paused.
            mPlayer.start();
        }

        if (controller != null) {
            controller.show();
        }
        // 如果要求离开屏幕不熄灭
        if(mWakeLock != null && !mWakeLock.isHeld()){
            // onPause releases the lock, so each resume takes it again; the isHeld check keeps it
            // from being acquired twice.
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }
        // 释放掉离开屏幕不熄灭的设定
        try{
            if (mWakeLock != null){
                // With reference counting off, one release frees the lock no matter how many
                // acquires came before it.
                mWakeLock.setReferenceCounted(false);
                mWakeLock.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayer.ConfigurationChanged(newConfig);
    }

    /**
     * Seconds since the epoch when the page was created; sent as the enter time of the viewing
     * report.
     */
    private long enterTime;

    /**
     * The back key is always consumed here. In full screen it only returns to portrait and
     * restores the portrait controls. Otherwise it closes an open emotion panel or keyboard, or
     * finishes the page. Other keys return false
     * without going to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // interceptBackPress comes first in the condition, so it is still called in full
            // screen, and its result is ignored there so the orientation change below still runs.
            if (emotionKeyboardManager != null && emotionKeyboardManager.interceptBackPress() && !mPlayer.isFullScreen()) {
                return true;
            }
            if (mPlayer.isFullScreen()) {
                // Requesting portrait is what leaves full screen; the lines after it restore the
                // portrait-only controls.
                PolyLiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // The share icon is shown and then decided again: hidden for public channels and
                // shown otherwise.
                controller.getmHolder().getIvShare().setVisibility(View.VISIBLE);
                if (mIsPublicChannel) {
                    controller.getmHolder().getIvShare().setVisibility(View.GONE);
                } else {
                    controller.getmHolder().getIvShare().setVisibility(View.VISIBLE);
                }
                controller.getmHolder().getIvZoom().setVisibility(View.VISIBLE);
                controller.getmHolder().getTvTitle().setVisibility(View.GONE);

                controller.getmHolder().getIvShade().setVisibility(View.GONE);

                // The back button returns to a px60 square with a px24 left margin and the
                // background init gave it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) getResources().getDimension(R.dimen.px24), 0, 0, 0);
                params.height = (int) getResources().getDimension(R.dimen.px60);
                params.width = (int) getResources().getDimension(R.dimen.px60);

                controller.getmHolder().getBack().setLayoutParams(params);

                controller.getmHolder().getBack().setBackgroundResource(R.drawable.pc_back_bg);

            } else {
                finish(true);
            }
            return true;
        }
        return false;
    }

    BehaviorAnalysisServiceImpl behaviorAnalysisService;

    @Override
    public void onCreate(Bundle savedInstanceState, View view) {
        // The permission check may start PermissionsActivity; a refusal comes back in
        // onActivityResult and closes the page.
        checkPermission();
        // Registered so onEvent can receive the redSucceed message on the main thread.
        EventBus.getDefault().register(this);
        enterTime = System.currentTimeMillis() / 1000;
        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();

        payService = new PayServiceImpl();
        shareServiceImpl = new ShareServiceImpl();

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // canPlay is read here and read again when the network changes.
        canPlay = PreferencesUtil.getInstance(this).getValue("key_set_net_play_no_wifi", false);
        // The hint sits over the header shade, and init runs only from this callback, so chat,
        // player and input listeners are wired only after login finishes.
        loginHintView = new LoginHintView(this, (RelativeLayout) view, R.id.header_shade, new LoginHintView.LoginStatusListener() {
            @Override
            public void LoginFinish() {
                PolyLiveActivity.this.init();
            }
        });
        loginHintView.autoShowLogin();
        // The rain overlay fills relative_red_package and plays when the chat reports
        // onRedPackageRain.
        redPackageAnimation = new RedPackageAnimation(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relative_red_package);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        redPackageAnimation.setLayoutParams(params0);
        rl.addView(redPackageAnimation);

        // Thank-you dialog shown after a successful tip by onEvent or the Alipay handler.
        xsRedPackageDialog = new XSRedPackageDialog(this);

    }

    /**
     * 检查权限
     */
    private PermissionsChecker mPermissionsChecker;
    /**
     * Must match the check in onActivityResult, which closes the page when permissions are denied.
     */
    private static final int REQUEST_CODE = 0;

    private String[] requestPermission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    private void checkPermission() {
        mPermissionsChecker = new PermissionsChecker(this);
        // PermissionsActivity is started only when at least one permission in the list is still
        // missing.
        boolean isLacking = mPermissionsChecker.lacksPermissions(requestPermission);
        if (isLacking) startPermissionsActivity();
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, requestPermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show(getString(R.string.no_permission_in_live));
            finish();
        }
    }

    /**
     * The listener is set here, but no connection starts until the getChatInfo callback calls init
     * on the room URL.
     */
    private void initChat() {
        chatUtil = new ChatTrunk();
        chatUtil.setListener(this);
    }

    /**
     * Both kinds read id, name and media kind; public channels also read room id and URL, the
     * others answer id and live type.
     */
    private void initParam() {
        if (getIntent().getExtras() != null) {
            mIsPublicChannel = getIntent().getExtras().getBoolean(ISPUBLICCHANNEL);
        }
        if (mIsPublicChannel) {
            mLiveId = getIntent().getExtras().getInt(LIVEID);
            mLiveName = getIntent().getExtras().getString(LIVENAME);
            mRoomId = getIntent().getExtras().getString(ROOMID);
            mVideoUrl = getIntent().getExtras().getString(VIDEOURL);
            src = getIntent().getExtras().getInt(VIDEO_OR_AUDIO);
        } else {
            mLiveId = getIntent().getExtras().getInt(LIVEID);
            mLiveName = getIntent().getExtras().getString(LIVENAME);
            mAnswerId = getIntent().getExtras().getInt(ANSWERID);
            src = getIntent().getExtras().getInt(VIDEO_OR_AUDIO);
            mLiveType = getIntent().getExtras().getInt(LIVETYPE);
        }
    }

    /**
     * Any src other than AUDIO (2) counts as video.
     */
    private boolean isVideo() {
        return src != AUDIO;
    }

    /**
     * Used when the network or the viewer allows playback again: it reloads the stream and then
     * starts it.
     */
    private void restartVideo() {
        mPlayer.playVideo();
        mPlayer.start();
    }

    /**
     * Mirrors the key_set_net_play_no_wifi preference; read in onCreate, refreshed on a mobile
     * network change and consulted by playVideo off Wi-Fi.
     */
    boolean canPlay = false;
    boolean isOrd = true;
    /**
     * dialog asks whether to allow mobile-data play while the preference is off; xsDialog warns
     * about traffic while it is on but not yet confirmed.
     */
    XSDialog dialog, xsDialog;

    /**
     * Must run before playVideo or onNetworkAvailable can show either dialog; init calls it right
     * after initParam.
     */
    private void initDialog() {
        dialog = new XSDialog(this);
        dialog.setTitle("提示");
        dialog.setMsg("是否允许在移动网络下播放视频，可能会产生超额流量费！");
        dialog.setCancelText("去设置");
        dialog.setYesText("取消");

        xsDialog = new XSDialog(this);
        xsDialog.setTitle("提示");
        xsDialog.setMsg("温馨提示：您正在使用移动网络观看视频，可能会产生超额流量费！");
        xsDialog.setCancelText("继续观看");
        xsDialog.setYesText("暂不观看");

        // The yes button carries the cancel label and closes the page; the cancel button carries
        // the settings label.
        dialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
                dialog.dismiss();
            }
        });
        dialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens with request code 911; on result 200 the preference is read
                // again: allowed now gives the traffic warning, still off shows this dialog again.
                gotoActivityForResult(SetActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            if (PreferencesUtil.getInstance(PolyLiveActivity.this).getValue("key_set_net_play_no_wifi", false)) {
                                xsDialog.show();
                            } else {
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, null);
                dialog.dismiss();
            }
        });

        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
                xsDialog.dismiss();
            }
        });
        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing key_set_live_one_play makes later mobile-data checks in playVideo and
                // onNetworkAvailable play without asking again.
                PreferencesUtil.getInstance(PolyLiveActivity.this).setValue("key_set_live_one_play", true);
                restartVideo();
                xsDialog.dismiss();
            }
        });
    }

    @Override
    protected void onNetworkAvailable() {
        LogUtil.e("--网络变化----");
        // Only a logged-in viewer whose player is not already playing is handled; other network
        // types leave the player alone.
        if (XSApplication.getInstance().getAccount().isLogin()) {
            if (mPlayer != null && !mPlayer.isPlaying()) {
                int currentNetWorkType = NetworkUtil.getNetworkType(PolyLiveActivity.this);
                // On mobile data: allowed and confirmed restarts, allowed but unconfirmed pauses
                // and warns, not allowed asks. On Wi-Fi it simply restarts.
                if (currentNetWorkType == NetworkUtil.NETWORK_MOBILE) {
                    canPlay = PreferencesUtil.getInstance(PolyLiveActivity.this).getValue("key_set_net_play_no_wifi", false);
                    if (canPlay) {
                        if (PreferencesUtil.getInstance(PolyLiveActivity.this).getValue("key_set_live_one_play", false)) {
                            restartVideo();
                        } else {
                            if (mPlayer != null) {
                                mPlayer.pause();
                            }
                            xsDialog.show();
                        }
                    } else {
                        dialog.show();
                    }
                } else if (currentNetWorkType == NetworkUtil.NETWORK_WIFI) {
                    restartVideo();
                }
            }
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Created in init; each load goes through it, and results are read back from its getters after
     * the callback.
     */
    LiveSubjectMoreServiceImpl service;

    /**
     * Called only for non-public channels, from the chat info callback, so the stream choice waits
     * for chat info.
     */
    private void loadTencentLiveUrl() {
        service.loadTencentLiveModel(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null Result means success in every callback of this class; the loaded model is
                // then read from the service.
                if (result == null) {
                    TencentLiveModel tencentLiveModel = service.getTencentLiveModel();
                    // The tencent play method plays the RTMP URL. Any other method hides the
                    // red-packet button, amount and bar and fetches the channel's stream.
                    if (tencentLiveModel.getPlay_method().equals(TencentLiveModel.tencent)) {
                        playVideo(tencentLiveModel.getRtmp());
                    } else {
                        faceRelativeLayout.setIvRedPackage(View.GONE);
                        tvRedPageck.setVisibility(View.GONE);
                        findViewById(R.id.ivRedBagBar).setVisibility(View.GONE);
                        loadPolyvItem(tencentLiveModel.getChannel());
                    }
                } else {
                    ToastUtil.show("获取直播信息失败");
                }
            }
        }, mLiveId);
    }

    /**
     * Order matters: extras before the controller, which needs isVideo and the channel flag, and
     * the dialogs and service before any load that may show them.
     */
    private void init() {
        initParam();
        initDialog();
        service = new LiveSubjectMoreServiceImpl();
        faceRelativeLayout.SetSendMessageListener(new FaceRelativeLayout.SendMessageListener() {
            @Override
            public void Send(String message) {
                // Chat text goes straight to the chat connection made in getChatInfo.
                chatUtil.sendMessage(message);
            }

            @Override
            public void SendFlower() {
                // Cooldown: 0 starts a 90-second wait and sends; a positive value shows the wait,
                // e.g. 30 ticks after a send it shows 60 seconds; a negative value only resets to
                // 0, so the next tap sends.
                if (currentTime == 0) {
                    currentTime = totalTime;
                    sendFlowers(mLiveId);
                } else if (currentTime > 0) {
                    ToastUtil.show(currentTime + "秒后才能重新送花");
                } else if (currentTime < 0) {
                    currentTime = 0;
                }
            }

            @Override
            public void onClickInput() {

            }

            @Override
            public void sendRed(View v) {
                // A null userModel means no teacher is on stage, so no popup opens.
                if (userModel == null) {
                    ToastUtil.show("没有老师上台，无法送红包打赏！");
                } else {
                    //老师信息不为空才能红包打赏
                    popupRedPacketWindow = new PopupRedPacketWindow(PolyLiveActivity.this, v, 1, userModel.getNickname(), userModel.getAvatar());
                    popupRedPacketWindow.showAsDropDown(v);
                    popupRedPacketWindow.getLinearWechat().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The amount is read from the popup's money text at click time and
                            // sent with the teacher's id and the live id as a string.
                            doPay(userModel.getId(), popupRedPacketWindow.getTvMoney().getText().toString(), "" + mLiveId);

                        }
                    });
                    popupRedPacketWindow.getLinearZhifubao().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doZFBPay(userModel.getId(), popupRedPacketWindow.getTvMoney().getText().toString(), "" + mLiveId);
                        }
                    });
                    popupRedPacketWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Resets the background alpha to 1.0 whenever the popup closes.
                            popupRedPacketWindow.backgroundAlpha(1.0f);
                        }
                    });
                }
            }

            @Override
            public void onSendFireworks() {

            }

            @Override
            public void onSendGoldMicrophone() {

            }
        });

        // The task posts message 1 every 1000 ms from now to drive the flower cooldown; a
        // TimerTask can be scheduled only once, so init must not run twice on one instance.
        timer.schedule(task, 0, 1000);

        faceRelativeLayout.setFaceView(0);
        faceRelativeLayout.setOtherAdapter();

        // The adapter shares this list, so appends in onMessage show after notifyDataSetChanged.
        list = new ArrayList<>();
        mChatAdapter = new ChatAdapter(PolyLiveActivity.this, list);
        listView.setAdapter(mChatAdapter);

        // The controller starts in audio mode when src is AUDIO; onControl can switch it later.
        controller = new MurphyLiveController(this, !isVideo(), mIsPublicChannel);
        controller.setLiving(true);
        controller.setTitle(mLiveName);
        controller.getmHolder().getBack().setBackgroundResource(R.drawable.pc_back_bg);
        if (mIsPublicChannel) {
            controller.getmHolder().getIvShare().setVisibility(View.GONE);
        }
        controller.getmHolder().getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A positive answer id adds the Q&A suffix to the title; shareUrl stays empty
                // until shareData's callback fills it.
                if (mAnswerId > 0) {
                    initShare(view, mLiveName + "(课程答疑)", shareUrl);
                } else {
                    initShare(view, mLiveName, shareUrl);
                }
            }
        });
        mPlayer.setController(controller);
        mPlayer.setIsAudio(!isVideo());

        mPlayer.setCallBack(new MurphyMediaPlayer.OnCompleteCallBack() {
            @Override
            public void onComplete() {
                // In audio mode the audio controls are hidden once playback completes.
                if (!isVideo()) {
                    controller.hideAudio();
                }
            }
        });

        // Public channels play the given URL now; the others load live details here and get their
        // stream after chat info arrives.
        if (mIsPublicChannel) {
            playVideo(mVideoUrl);
        } else {
            loadLiveDetail(mLiveId);
        }
        // Chat info is loaded for both kinds; for non-public channels its callback starts the
        // stream lookup.
        getChatInfo(mLiveId, mIsPublicChannel);
        getFlowers(mLiveId);
        shareData();
        initChat();

        // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

        // Built last in init. onKeyDown and dispatchTouchEvent skip it while it is null;
        // onBackPressed relies on init having run.
        emotionKeyboardManager = EmotionKeyboardManager.with(this)
                .setEmotionView(faceRelativeLayout.getFaceView())
                .bindToContent(listView)
                .bindToEditText(faceRelativeLayout.getInputText())
                .bindToEmotionButton(faceRelativeLayout.getFaceButton())
                .build();
    }

    /**
     * The URI is always set. Wi-Fi plays at once; any other network plays only when mobile play is
     * allowed and confirmed, pauses and warns when it is allowed but unconfirmed, and asks
     * otherwise.
     */
    private void playVideo(String videoUrl) {
        mPlayer.setVideoURI(Uri.parse(videoUrl));
        if (NetworkUtil.getNetworkType(PolyLiveActivity.this) == NetworkUtil.NETWORK_WIFI) {
            mPlayer.playVideo();
        } else if (canPlay) {
            LogUtil.e("----canPlay----" + canPlay);
            if (PreferencesUtil.getInstance(PolyLiveActivity.this).getValue("key_set_live_one_play", false)) {
                mPlayer.playVideo();
                LogUtil.e("----playVideo----" + true);
            } else {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                LogUtil.e("----playVideo----" + "pause");
                xsDialog.show();
            }
        } else {
            dialog.show();
        }
    }

    /**
     * Stores the detail model on success; a failure leaves the previous value, null at first.
     */
    private void loadLiveDetail(int liveId) {
        service.loadLivingDetail(PolyLiveActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    livingDetailModel = service.getLiveDetailModel();
                }
            }
        }, liveId);
    }

    /**
     * Thirty and forty minutes in seconds: 1800 and 2400.
     */
    private final static int END_DELAY = 30 * 60;
    private final static int START_FORWARD = 40 * 60;

    /**
     * 判断能否进入直播间
     */
    public static boolean canEnter(String startTimeStr, String endTimeStr) {

        // The bounds come from TimeUtil.timeStringToDateDelay with offsets 40 and 30 and are
        // compared with seconds since the epoch; entry is allowed only strictly between them.
        long startTime = TimeUtil.timeStringToDateDelay(startTimeStr, 40);
        long endTime = TimeUtil.timeStringToDateDelay(endTimeStr, 30);
        long currentTime = new Date().getTime() / 1000;
        long ltoo = TimeUtil.timeStringToDateDelay(startTimeStr, START_FORWARD);
        return startTime < currentTime && endTime > currentTime;
    }

    private LoginHintView loginHintView;
    private XSRedPackageDialog xsRedPackageDialog;

    /**
     * Shows the thank-you dialog only while the teacher's nickname is non-empty; the viewer's name
     * is coloured, e.g. a 3-character name colours span 0 to 3, and RedTask closes the dialog
     * after 1000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMsg().equals("redSucceed")) {
            if (!TextUtils.isEmpty(userModel.getNickname())) {
                xsRedPackageDialog.setIvAvtar(userModel.getAvatar());
                xsRedPackageDialog.setTv_name(userModel.getNickname() + "老师");
                String username = XSApplication.getInstance().getAccount().getUserModel().getUsername();
                int colorStartIndex = username.length();
                String str = username + "  同学，感谢你打赏红包，我会加倍努力上课哦~";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ab4100)), 0, colorStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                xsRedPackageDialog.setTv_hint(spannableString);
                xsRedPackageDialog.show();
                redTimer = new Timer();
                RedTask task = new RedTask();
                redTimer.schedule(task, 1000);
            }
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts message 2 and the handler closes the dialog on
     * the UI thread.
     */
    class RedTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Plays the channel's m3u8 URL; an empty URL or a failed load leaves nothing playing.
     */
    private void loadPolyvItem(String channel) {
        service.getLivingInfoFromPolyv(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    PolyvLivingModel polyvLivingModel = service.getPolyvLivingModel();
                    if (!TextUtils.isEmpty(polyvLivingModel.getM3u8Url())) {
                        playVideo(polyvLivingModel.getM3u8Url());
                    }

                }
            }
        }, channel);
    }

    /**
     * The parameter has the same value as the field; public channels stop after connecting chat,
     * the others go on to loadTencentLiveUrl.
     */
    private void getChatInfo(int liveId, boolean mIsPublicChannel) {
        service.loadNewChatInfo(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    chatInfoModel = service.getChatInfoModel();
                    // The user identity is handed over before the room URL is opened.
                    chatUtil.set(chatInfoModel.getUserAvater(), chatInfoModel.getUserId(), chatInfoModel.getUserName());
                    chatUtil.init(chatInfoModel.getRoomUrl());

                    // Kept for the viewing report sent in onDestroy.
                    mScheduleId = chatInfoModel.getLive_schedule_id();
                    if (!mIsPublicChannel) loadTencentLiveUrl();
                }
            }
        }, liveId, mIsPublicChannel);
    }

    EmotionKeyboardManager emotionKeyboardManager;

    /**
     * The viewing report is sent before super.onDestroy, and chat, player and timer are torn down
     * after it.
     */
    @Override
    protected void onDestroy() {
        if (faceRelativeLayout.getInputText() != null) {
            hideSoftInputAt(faceRelativeLayout.getInputText());
        }

        if (!mIsPublicChannel) {

            long liveId = mLiveId;
            long schedule_id = mScheduleId;

            String code = "V";

            // Type 1 gives L and 3 gives Q; otherwise Q only when the answer id is positive, e.g.
            // type 2 with answer id 15 gives Q and with 0 gives V.
            if (mLiveType == 1) {//直播课
                code = "L";
            } else if (mLiveType == 3) {
                code = "Q";

            } else {
                if (mAnswerId > 0) {

                    code = "Q";
                }
            }
            // Enter and leave times are both in seconds since the epoch.
            collectLive(behaviorAnalysisService.et_l_e, enterTime, System.currentTimeMillis() / 1000, schedule_id, liveId, code);
        }

        super.onDestroy();

        // chatUtil is null when init never ran, for example when login never finished.
        if (chatUtil != null) {
            chatUtil.logout();
            chatUtil.disconnect();
        }

        if (mPlayer != null) {
            mPlayer.destroy();
        }

        // Stops the flower countdown; purge drops the cancelled task and the field is cleared.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Shows the room's current flower count; a failed load leaves the label unchanged.
     */
    private void getFlowers(int liveId) {
        service.getFlowers(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    FlowersModel flowersModel = service.getFlowersModel();
                    tvFlowerNum.setText("" + flowersModel.getFlowers());
                }
            }
        }, liveId, mIsPublicChannel);
    }

    private void sendFlowers(int liveId) {
        service.sendFlowers(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    FlowersModel flowersModel = service.getFlowersModel();
                    // Result 1 updates the count, announces the flower over chat and confirms.
                    // Otherwise the returned time becomes the cooldown, e.g. 45 makes the next tap
                    // show 45 seconds.
                    if (flowersModel.getResult() == 1) {
                        tvFlowerNum.setText("" + flowersModel.getFlowers());
                        chatUtil.sendFlower();
                        ToastUtil.show("送花成功");
                    } else {
                        currentTime = flowersModel.getTime();
                        ToastUtil.show("暂无上台老师，无法送花！");
                    }
                }
            }
        }, liveId, mIsPublicChannel);
    }

    @Override
    public void onOnLine(RoomUserModel data) {

    }

    @Override
    public void onOffLine(RoomUserModel data) {

    }

    /**
     * Each user-count update also asks the chat for the teacher's reward total.
     */
    @Override
    public void onUserNum(int num, Map<String, RoomUserModel> userList) {
        tvPeopleNum.setText("" + num);
        chatUtil.getTeacherReward();
    }

    @Override
    public void onRoomMessage(RoomMessageModel model) {

    }

    @Override
    public void onMessage(LivingChatMsgModel model) {
        // Appending and notifying keeps the adapter in step with the list.
        list.add(model);
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBannedSpeak(BannedSpeakModel model) {

    }

    @Override
    public void onBannedSpeakSucceed(String userId, boolean isBan) {

    }

    @Override
    public void onUpPlatform(String platform) {

    }

    @Override
    public void onFailed(ChatStatus chatStatus, String info) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onDisConnected() {
    }

    @Override
    public void onCanGrade(boolean canGrade) {

    }

    @Override
    public void onGetTeacherInfo(RoomUserModel teacherInfo) {

    }

    @Override
    public void onTeacherUserInfo(RoomUserModel model) {
        // Only a teacher with a nickname is stored; message 3 updates the name label on the UI
        // thread, then the reward total is requested.
        if (model.getNickname() != null) {
            userModel = model;
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
            chatUtil.getTeacherReward();
        }

    }

    @Override
    public void onGetRoomInfo(RoomInfoModel model) {
        if (model != null) {
            // The room's reward flag alone decides whether the red-packet button shows.
            faceRelativeLayout.setIvRedPackage(model.isRewardEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRedPackageRain() {
        redPackageAnimation.startAnimation();
    }

    @Override
    public void onControl(StreamControlModel model) {
        // Type 1 switches the controller to video and shows its bar; type 2 switches to audio and
        // hides the bar; other types and null values are ignored.
        if (model!=null && model.getValue()!=null) {
            int type = model.getValue().getType();
            if (type == 1) {
                controller.setIsAudio(false);
                controller.hideAudio();
                controller.showBar();

            } else if (type == 2) {
                controller.setIsAudio(true);
                controller.hideBar();
            }
        }
    }

    @Override
    public void onGetTeacherReward(InfoModel data) {
        if (data != null) {
            // "0" is shown as it is. Other values must be numeric and are formatted with two
            // decimals and no forced integer digit, e.g. "12.5" becomes 12.50 and "0.5" becomes
            // .50.
            if (TextUtils.equals(data.getData().getReward(), "0")) {
                tvRedPageck.setText(data.getData().getReward());
            } else {
                DecimalFormat df = new DecimalFormat(".00");
                String format = df.format(Float.valueOf(data.getData().getReward()));
                tvRedPageck.setText(format);
            }
        }
    }

    /**
     * Seconds left in the flower cooldown: 0 allows a send, and a send sets it to totalTime, 90.
     */
    private int currentTime = 0;
    private int totalTime = 90;

    /**
     * The popup closes and the order is requested; on success the Alipay call runs on its own
     * thread and its status goes to mHandler, and cancelZeroSuccsee runs in both branches.
     */
    private void doZFBPay(final String studentId, final String money, final String liveHouseId) {
        showBusyStatus("正在打开支付宝...");
        popupRedPacketWindow.dismiss();
        payService.getZFBPay(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            String result = PayUtils.zfbSendReq(PolyLiveActivity.this, payService.getZfbPayModel().getUrl());
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // zfbSendReq returns the payment result directly, so it runs off the UI thread
                    // and the result is posted back with SDK_PAY_FLAG.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastUtil.show("打赏失败");
                }
                cancelZeroSuccsee();
            }
        }, studentId, money, liveHouseId, mIsPublicChannel);
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the Alipay result string posted by doZFBPay and shows the thank-you dialog, a
     * pending notice or a failure toast.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        xsRedPackageDialog.setIvAvtar(userModel.getAvatar());
                        xsRedPackageDialog.setTv_name(userModel.getNickname() + "老师");
                        String username = XSApplication.getInstance().getAccount().getUserModel().getUsername();
                        int colorStartIndex = username.length();
                        String str = username + "  同学，感谢你打赏红包，我会加倍努力上课哦~";
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ab4100)), 0, colorStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        xsRedPackageDialog.setTv_hint(spannableString);
                        xsRedPackageDialog.show();
                        // Success gets the same dialog and 1000 ms auto-close as onEvent, through
                        // a new redTimer and RedTask.
                        redTimer = new Timer();
                        RedTask task = new RedTask();
                        redTimer.schedule(task, 1000);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            ToastUtil.show("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.show("真遗憾,打赏没成功TOT~");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The WeChat order's app id is registered before the request is sent; nothing here waits for
     * the WeChat outcome, and the thank-you dialog comes from onEvent on a redSucceed message.
     */
    private void doPay(final String studentId, final String money, final String liveHouseId) {
        showBusyStatus("正在打开微信...");
        popupRedPacketWindow.dismiss();
        payService.getWeixinPay(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    PayModel payModel = payService.getPayModel();
                    if (payModel != null) {
                        iwxapi.registerApp(payModel.getAppid());
                        PayUtils.wxSendReq(PolyLiveActivity.this, iwxapi, payModel);
                    }
                } else {
                    ToastUtil.show("打赏失败");
                }
                cancelZeroSuccsee();
            }
        }, studentId, money, liveHouseId, mIsPublicChannel);
    }


    /**
     * A daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
     */
    Timer timer = new Timer(true);
    // 每秒触发一次送花倒计时
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The task runs on the timer's thread, so the countdown is changed only in the handler
            // on the UI thread.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Runs on the main thread: 1 ticks the cooldown, 2 closes the thank-you dialog and tears down
     * redTimer, 3 shows the teacher's name.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The tick stops at 0; only a negative server time can make the value
                    // negative, and SendFlower resets that.
                    if (currentTime > 0) {
                        currentTime--;
                    }
                    break;
                case 2:
                    xsRedPackageDialog.dismiss();
                    redTimer.cancel();
                    redTimer.purge();
                    redTimer = null;
                    break;
                case 3:
                    tvName.setText("主讲老师:" + userModel.getNickname());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A new Timer is made for each thank-you dialog, and message 2 cancels it and clears the
     * field.
     */
    Timer redTimer;

    /**
     * Sends one live-behaviour record for the current user with the given times and ids; the
     * callback ignores the result.
     */
    private void collectLive(String lEvent, long enterTime, long leaveTime, long week_scheudle_id, long live_house_id, String live_type) {
        behaviorAnalysisService.liveBehaviorAnalysis(this, behaviorAnalysisService.ass_l, lEvent, live_type, XSApplication.getInstance().getAccount().getUserModel().getId(), live_house_id, week_scheudle_id, enterTime, leaveTime, new XSCallBack() {
            @Override
            public void onCall(Result result) {
            }
        });
    }

    @ViewInject(id = R.id.tvName)
    TextView tvName;
    private RedPackageAnimation redPackageAnimation;

    /**
     * WeChat API handle; doPay registers the app id from each pay response on it before sending.
     */
    IWXAPI iwxapi;
    // 红包部分
    private PopupRedPacketWindow popupRedPacketWindow;
    private PopupGradeWindow mPopupGradeWindow;
    private PayServiceImpl payService;
    private ShareServiceImpl shareServiceImpl;

    @ViewInject(id = R.id.tvRedPageck)
    TextView tvRedPageck;

    /**
     * Empty until shareData's callback stores the live-room URL.
     */
    private String shareUrl = "";

    /**
     * The ShareView is built once and reused, but the listener is replaced on each call; each
     * callback moves to the UI thread before showing a toast.
     */
    private void initShare(final View view, String title, String shareUrl) {

        if (shareView == null) {
            shareView = new ShareView(this, 1);
        }

        shareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(final Platform platform, int i, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(PolyLiveActivity.this, 0, "分享失败" + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {

                PolyLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = platform.getName();
                        // WeChat and Moments shares get no success toast.
                        if (!WechatMoments.NAME.equals(name) && !Wechat.NAME.equals(name)) {
                            ToastUtil.showLoadError(PolyLiveActivity.this, 0, "分享成功");
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                PolyLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling a Weibo share shows no toast.
                        if (!platform.getName().equals(SinaWeibo.NAME)) {
                            ToastUtil.showLoadError(PolyLiveActivity.this, 0, "取消分享");
                        }
                    }
                });
            }
        });
        // The title is passed twice and the URL four times to fill every share field.
        ShareModel shareModel = new ShareModel(title, shareUrl, title, shareUrl, shareUrl, shareUrl);
        View parent = findViewById(R.id.rootView);
        shareView.initShareParams(shareModel);
        shareView.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is checked, and the event is always passed on, so the tap still
        // reaches its view after the panel and keyboard close.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (emotionKeyboardManager != null && isShouldHideKeyboard(getCurrentFocus(), ev)) {
                emotionKeyboardManager.hideAll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Needs a focused view; it returns true when the touch lies at or above the input bar's top,
     * e.g. with the bar top at 1500, y 900 hides and y 1600 does not.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            //触摸点在输入栏上方
            int[] menuLocation = {0, 0};
            faceRelativeLayout.getLocationInWindow(menuLocation);
            // ev.getY() is compared with the bar's top in window coordinates, so only touches over
            // the chat and player area count.
            boolean isOutSide = ev.getY() > menuLocation[1] ? false : true;
            if (isOutSide) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open emotion panel or keyboard takes the back press; otherwise the default back
        // handling runs.
        if (emotionKeyboardManager.interceptBackPress()) {

        } else {
            super.onBackPressed();
        }
    }

    ShareView shareView;

    /**
     * Loads the share data for the live-room URL with the live id and keeps only its URL; a
     * failure leaves shareUrl empty.
     */
    private void shareData() {

        shareServiceImpl.lodShare(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    ShareModel shareModel = shareServiceImpl.getShareModel();
                    shareUrl = shareModel.getUrl();
                }
            }
        }, ApiConstants.getLiveRoomUrl(), "" + mLiveId);
    }

}
