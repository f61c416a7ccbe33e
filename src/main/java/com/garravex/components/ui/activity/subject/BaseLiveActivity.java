/*
 * Runs one live class room: it asks for camera and audio permissions, reads the room parameters
 * from the intent, and builds the chat list, the video player view and the share panel. Chat info
 * is loaded asynchronously, and its callback connects ChatTrunk to the returned room url. Chat
 * events then arrive through the ChatEventListener methods here. onGetTeacherInfo stores the room
 * number and host details in MySelfInfo and CurLiveInfo and asks LiveHelper to enter the video
 * room, whose LiveView callbacks toggle the waiting and hint views. Incoming messages are buffered
 * in mTempList while the list is scrolled up. Teardown goes through cleanLiveRoom, which is
 * guarded by mRoomCleaned.
 */
package com.garravex.components.ui.activity.subject;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.ilivesdk.data.ILivePushRes;
import com.garravex.app.chat.chatroom.ChatEventListener;
import com.garravex.app.chat.chatroom.ChatTrunk;
import com.garravex.app.chat.chatroom.RoomInfoModel;
import com.garravex.app.chat.chatroom.RoomUserModel;
import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.chat.model.InfoModel;
import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.chat.model.StreamControlModel;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.BannedSpeakModel;
import com.garravex.bean.ChatInfoModel;
import com.garravex.bean.RoomMessageModel;
import com.garravex.components.ui.adapter.AmusementLobbyMessageAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.live.AVRootViewLobbyPlayer;
import com.garravex.live.LiveHelper;
import com.garravex.live.model.CurLiveInfo;
import com.garravex.live.model.LiveInfoJson;
import com.garravex.live.model.MemberID;
import com.garravex.live.model.MySelfInfo;
import com.garravex.live.viewinface.LiveView;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.FaceRelativeLayout;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播课程的基类
 */

public class BaseLiveActivity extends XSBaseActivity implements
        ChatEventListener, LiveView, View.OnClickListener {

    /**
     * Permissions checked before the room is used; if any one is missing, the whole array is
     * handed to PermissionsActivity.
     */
    private String[] requestPermission = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE};

    @Override
    public int getContentViewLayoutResID() {
        // The check runs whenever the base class asks for the layout id. The outcome comes back
        // later through onActivityResult, and the layout is returned either way.
        checkPermission();
        return R.layout.activity_base_live;
    }

    /**
     * Builds a new checker on each call and launches the permission screen for a result only when
     * at least one entry of requestPermission is missing. When everything is granted, nothing is
     * started.
     */
    private void checkPermission() {
        mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(requestPermission)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, requestPermission);
        }
    }

    /**
     * Matched in onActivityResult to recognise the permission screen's answer.
     */
    private final int REQUEST_CODE = 0; // 请求码
    private PermissionsChecker mPermissionsChecker; // 权限检测器


    /**
     * Only a denial for REQUEST_CODE closes the room, with a toast; any other result falls
     * through, so a grant simply lets the room keep running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 权限未授予
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show(getString(R.string.no_permission_in_live));
            finish();
        }
    }

    /**
     * Chat message list, backed by mList through amusementLobbyMessageAdapter.
     */
    @ViewInject(id = R.id.rv_chat)
    RecyclerView rv_chat;

    /**
     * 直播的必要参数：
     */
    private int mLiveId;
    /**
     * Used as the share title in initShare.
     */
    private String mLiveName;
    /**
     * Parsed with Integer.valueOf in onGetTeacherInfo on the public channel, so it must be a
     * numeric string there or a NumberFormatException is thrown.
     */
    private String mRoomId;
    private boolean mIsOpenLobby;
    private String mExpireDuration;
    private int mDelayDuration;
    private int mTreasureId;
    private int mScheduleId;
    private String mVideoUrl;
    /**
     * Read from the intent extra "video_or_audio".
     */
    private int src;// 视频或音频
    private String mSignal;

    /**
     * 直播：
     */
    private LiveHelper mLiveHelper;
    /**
     * Player view that holds the video root view, the fullscreen state isFull, the wait image, the
     * live hint and the top bar buttons.
     */
    @ViewInject(id = R.id.av_root_view)
    AVRootViewLobbyPlayer av_root_view;
    /**
     * "New messages" hint, visible while mTempList holds buffered messages; clicking it flushes
     * them.
     */
    @ViewInject(id = R.id.tv_bottom_msg)
    TextView tv_bottom_msg;
    private AmusementLobbyMessageAdapter amusementLobbyMessageAdapter;
    /**
     * Messages shown in the list; onMessage keeps it at no more than 100 entries.
     */
    private List<LivingChatMsgModel> mList;
    /**
     * Selects where the room number comes from in onGetTeacherInfo and is passed on to
     * loadNewChatInfo.
     */
    private boolean mIsPublicChannel;
    @ViewInject(id = R.id.chat_operation)
    FaceRelativeLayout chat_operation;
    /**
     * Created in initChat but connected only in the getChatInfo callback; set to null in onDestroy
     * after its own teardown.
     */
    private ChatTrunk chatUtil;
    @ViewInject(id = R.id.tvPeopleNum)
    TextView tvPeopleNum;
    private LiveSubjectMoreServiceImpl service;
    private ChatInfoModel chatInfoModel;
    @ViewInject(id = R.id.tvName)
    TextView tvName;
    @ViewInject(id = R.id.tv_name)
    TextView mTvName;
    @ViewInject(id = R.id.tvFlowerNum)
    TextView tvFlowerNum;
    @ViewInject(id = R.id.tvRedPageck)
    TextView tvRedPageck;
    @ViewInject(id = R.id.root_base_live)
    ConstraintLayout root_base_live;
    /**
     * Current teacher, null until onGetTeacherInfo receives one with a nickname. While null,
     * flower and gold microphone actions only show a toast; MyHandler reads it to fill the teacher
     * labels.
     */
    private RoomUserModel userModel = null;
    @ViewInject(id = R.id.ll_dig_treasure)
    LinearLayout mLlDigTreasure;
    @ViewInject(id = R.id.tv_dig_treasure)
    TextView mTvDigTreasure;
    @ViewInject(id = R.id.tv_gold_microphone)
    TextView tvGoldMicrophone;
    @ViewInject(id = R.id.ll_chat_area)
    RelativeLayout ll_chat_area;

    /**
     * Messages from others that arrived while the list was scrolled up and not fullscreen;
     * tempListToList moves them into mList.
     */
    private List<LivingChatMsgModel> mTempList = new ArrayList<>();

    /**
     * Order matters: extras come first because the share and chat calls use mLiveId and
     * mIsPublicChannel. getChatInfo needs service from initServiceImpl, and its callback uses
     * chatUtil from initChat. shareData needs shareServiceImpl.
     */
    @Override
    public void onCreate(Bundle bundle, View inflatView) {
        // Balanced by unregister at the start of onDestroy.
        EventBus.getDefault().register(this);
        // Keeps the screen awake while the room is open.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getIntentExtra();
        initUI();
        initOnClickListener();
        initTencentLive();
        initChat();
        initServiceImpl();
        getChatInfo(mLiveId, mIsPublicChannel);
        shareData();
    }

    /**
     * Fullscreen and back buttons are routed to onClick by view id; share has its own listener.
     */
    private void initOnClickListener() {
        av_root_view.getLayoutLfet().setOnClickListener(this);
        av_root_view.getImagLiveFullscreen().setOnClickListener(this);
        av_root_view.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareUrl is read at click time, so a click before shareData's callback has run
                // uses the initial empty string.
                initShare(v, mLiveName, shareUrl);
            }
        });
        tv_bottom_msg.setOnClickListener(this);
        mLlDigTreasure.setOnClickListener(this);
    }

    private ShareView mShareView;
    private ShareServiceImpl shareServiceImpl;
    private String shareUrl = "";

    /**
     * Loads the share model for the live room url and mLiveId. As in getChatInfo, a null Result is
     * treated as success, and only then is the url stored.
     */
    private void shareData() {
        shareServiceImpl.lodShare(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    shareUrl = shareServiceImpl.getShareModel().getUrl();
                }
            }
        }, ApiConstants.getLiveRoomUrl(), mLiveId + "");
    }

    /**
     * One ShareView is created lazily and reused, but its listener and params are replaced on
     * every call. Each share callback posts its toast through runOnUiThread before touching the
     * UI.
     */
    private void initShare(View view, String title, String url) {
        if (mShareView == null) {
            mShareView = new ShareView(this, 1);
        }
        mShareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(BaseLiveActivity.this, 0, getString(R.string.share_fail) + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(BaseLiveActivity.this, 0, getString(R.string.share_success));
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Weibo cancel shows no cancel toast; every other platform does.
                        if (!platform.getName().equals(SinaWeibo.NAME)) {
                            ToastUtil.showLoadError(BaseLiveActivity.this, 0, getString(R.string.share_cancel));
                        }
                    }
                });
            }
        });
        // The title fills two slots of the model and the url fills four.
        ShareModel mShareModel = new ShareModel(title, url, title, url, url, url, "");
        mShareView.initShareParams(mShareModel);
        mShareView.showAtLocation(root_base_live, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 用于判断聊天列表是在最底端还是不在最底端
     */
    private boolean isListViewBottom = false;

    /**
     * Creates mList and its adapter, wires the input panel's callbacks, and installs the scroll
     * listener that tracks isListViewBottom.
     */
    private void initUI() {
        mList = new ArrayList<LivingChatMsgModel>();
        amusementLobbyMessageAdapter = new AmusementLobbyMessageAdapter(this, mList);
        // Blank text is never sent. Flower and gold microphone only warn when there is no teacher,
        // and the remaining callbacks do nothing.
        chat_operation.SetSendMessageListener(new FaceRelativeLayout.SendMessageListener() {
            @Override
            public void Send(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // Goes through ChatTrunk, so it relies on the chat connection set up in
                    // getChatInfo's callback.
                    chatUtil.sendMessage(content);
                }
            }

            @Override
            public void onClickInput() {

            }

            @Override
            public void SendFlower() {
                if (userModel == null) {
                    ToastUtil.show("没有老师上台，无法送花！");
                }
            }

            @Override
            public void onSendGoldMicrophone() {
                if (userModel == null) {
                    ToastUtil.show("没有老师上台，无法赠送金话筒！");
                }
            }

            @Override
            public void onSendFireworks() {
            }

            @Override
            public void sendRed(View view) {

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_chat.setLayoutManager(manager);
        rv_chat.setAdapter(amusementLobbyMessageAdapter);
        // canScrollVertically(1) is false once nothing is left below, which counts as being at the
        // bottom; reaching it flushes the buffered messages.
        rv_chat.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View panel, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (rv_chat.canScrollVertically(1)) {
                    isListViewBottom = false;
                } else {
                    isListViewBottom = true;
                    //如果当前列表滚动在底部，临时数据列表不为空，将临时列表中的数据添加进列表中，然后清空临时列表中的数据
                    tempListToList();
                }
            }
        });
    }

    /**
     * Does nothing when mTempList is empty. Otherwise it appends the buffered messages in arrival
     * order, clears the buffer, refreshes the adapter, hides the hint, and scrolls 500 ms later so
     * the scroll happens after the new items are laid out.
     */
    private void tempListToList() {
        if (mTempList.size() > 0) {
            mList.addAll(mTempList);
            mTempList.clear();
            amusementLobbyMessageAdapter.notifyDataSetChanged();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rv_chat.smoothScrollToPosition(amusementLobbyMessageAdapter.getItemCount());
                }
            }, 500);
            tv_bottom_msg.setVisibility(View.GONE);
        }
    }

    /**
     * In fullscreen, Back only leaves fullscreen and returns without calling super, so the
     * activity stays open. Otherwise the room is cleaned and finished before super runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (av_root_view.isFull) {
                av_root_view.toggleFullScreen();
                return false;
            } else {
                cleanLiveRoom();
                finish(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Idempotent through mRoomCleaned, because the back key, the exit button and onDestroy can all
     * reach it. Chat is logged out and disconnected first, then video views are cleared, the room
     * is exited and LiveHelper destroyed, and finally the player view is released.
     */
    private void cleanLiveRoom() {
        if (mRoomCleaned) {
            return;
        }
        mRoomCleaned = true;
        // chatUtil must still be set here; onDestroy only calls in before nulling it, and the
        // other callers run earlier.
        chatUtil.logout();
        chatUtil.disconnect();
        if (mLiveHelper != null) {
            av_root_view.getmAvRootView().clearUserView();
            mLiveHelper.startExitRoom();
            mLiveHelper.onDestory();
        }
        if (av_root_view != null)
            av_root_view.onDestroy();
    }

    /**
     * 在这个类销毁前销毁资源，免得内存泄漏的发生
     */
    @Override
    protected void onDestroy() {
        // Unregisters first so no events are delivered while the room tears down.
        EventBus.getDefault().unregister(this);//解绑
        chat_operation.release();
        if (chatUtil != null) {
            // A no-op when back or the exit button already cleaned the room; in that case only
            // chatUtil's own teardown follows.
            cleanLiveRoom();
            chatUtil.onDestory();
            chatUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Set once by cleanLiveRoom and never reset.
     */
    private boolean mRoomCleaned = false;

    private void initServiceImpl() {
        service = new LiveSubjectMoreServiceImpl();
        shareServiceImpl = new ShareServiceImpl();
    }


    /**
     * A null Result means success. The callback toggles the gold microphone and red-packet
     * buttons, gives chatUtil the user identity and then the room url through init, and stores the
     * schedule id. Any non-null Result leaves chat unconnected.
     */
    private void getChatInfo(int live_id, boolean mIsPublicChannel) {
        service.loadNewChatInfo(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    chatInfoModel = service.getChatInfoModel();
                    if (chatInfoModel.getLive_gift_enable() != null) {
                        chat_operation.setShowGoldMicrophone(chatInfoModel.getLive_gift_enable().isGift_type_1());
                    }
                    chat_operation.setShowRed(chatInfoModel.isReward_enable());
                    if (chatUtil != null) {
                        // Identity is handed over before init receives the room url.
                        chatUtil.set(chatInfoModel.getUserAvater(), chatInfoModel.getUserId(), chatInfoModel.getUserName());
                        chatUtil.init(chatInfoModel.getRoomUrl());
                    }
                    mScheduleId = chatInfoModel.getLive_schedule_id();
                    chatInfoModel.getIve_treasure();
                }
            }
        }, live_id, mIsPublicChannel);
    }

    /**
     * With this activity as listener, chat events reach onMessage, onUserNum, onGetTeacherInfo and
     * the other ChatEventListener methods below.
     */
    private void initChat() {
        chatUtil = new ChatTrunk();
        chatUtil.setListener(this);
    }


    /**
     * 直播：初始化相关变量
     */
    private void initTencentLive() {
        // The activity is passed for both constructor arguments; LiveHelper's room results come
        // back through the LiveView methods here, such as enterRoomComplete.
        mLiveHelper = new LiveHelper(this, this);
    }


    /**
     * 接受intent的参数
     */
    private void getIntentExtra() {
        mIsPublicChannel = getIntent().getExtras().getBoolean("PublicChannel");
        mLiveId = getIntent().getExtras().getInt("LiveId");
        mLiveName = getIntent().getExtras().getString("LiveName");
        mRoomId = getIntent().getExtras().getString("RoomId");
        mVideoUrl = getIntent().getExtras().getString("url");
        src = getIntent().getExtras().getInt("video_or_audio");
        mIsOpenLobby = getIntent().getExtras().getBoolean("isOpenLobby");
        mExpireDuration = getIntent().getExtras().getString("expire_duration");
        mDelayDuration = getIntent().getExtras().getInt("delay_duration");
        mTreasureId = getIntent().getExtras().getInt("treasure_id");
        mSignal = getIntent().getExtras().getString("signal");
    }


    /**
     * Shows only the count; the user map is ignored.
     */
    @Override
    public void onUserNum(int num, Map<String, RoomUserModel> userModels) {
        tvPeopleNum.setText("" + num);
    }

    /**
     * Own messages, matched by name against the logged-in username, are always appended and
     * scrolled to. Messages from others are too when in fullscreen or at the bottom, with the
     * scroll posted 800 ms later. Once mList passes 100, the oldest entry is dropped, so 101
     * entries become 100. Buffered messages in mTempList are not counted.
     */
    @Override
    public void onMessage(LivingChatMsgModel livingChatMsgModel) {
        //不是全屏、消息列表不在底端且不是当前用户发送的消息时，暂存消息并显示底端消息提示，否则直接加入列表并跳转底部
        if (!av_root_view.isFull && !isListViewBottom
                && !TextUtils.equals(livingChatMsgModel.getContent().getName(), XSApplication.getInstance().getAccount().getUserModel().getUsername())) {
            mTempList.add(livingChatMsgModel);
            tv_bottom_msg.setVisibility(View.VISIBLE);
        } else {
            tv_bottom_msg.setVisibility(View.GONE);
            mList.add(livingChatMsgModel);
            amusementLobbyMessageAdapter.notifyDataSetChanged();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rv_chat.smoothScrollToPosition(amusementLobbyMessageAdapter.getItemCount());
                }
            }, 800);
        }
        if (mList.size() > 100) {
            amusementLobbyMessageAdapter.notifyItemRemoved(0);
            mList.remove(0);
            amusementLobbyMessageAdapter.notifyItemChanged(0, amusementLobbyMessageAdapter.getItemCount());
        }
    }

    /**
     * The room number must be stored on MySelfInfo and CurLiveInfo before startEnterRoom. A public
     * channel uses mRoomId; otherwise it is derived from mLiveId through disposeLiveId.
     */
    @Override
    public void onGetTeacherInfo(RoomUserModel teacherInfo) {
        if (mIsPublicChannel) {
            MySelfInfo.getInstance().setMyRoomNum(Integer.valueOf(mRoomId));
            CurLiveInfo.setRoomNum(Integer.valueOf(mRoomId));
        } else {
            MySelfInfo.getInstance().setMyRoomNum(ApiConstants.disposeLiveId(mLiveId));
            CurLiveInfo.setRoomNum(ApiConstants.disposeLiveId(mLiveId));
        }
        /**
         *如果返回老师信息为空
         */
        if (teacherInfo == null || teacherInfo.getNickname() == null) {
            MySelfInfo.getInstance().setJoinRoomWay(false);
            MySelfInfo.getInstance().setIdStatus(0);
            mLiveHelper.startEnterRoom();
            return;
        }
        if (teacherInfo.getNickname() != null) {
            MySelfInfo.getInstance().setJoinRoomWay(false);
            MySelfInfo.getInstance().setIdStatus(0);
            CurLiveInfo.setHostID(teacherInfo.getId());
            CurLiveInfo.setHostAvator(teacherInfo.getAvatar());
            CurLiveInfo.setHostName(teacherInfo.getNickname());
            mLiveHelper.startEnterRoom();
            userModel = teacherInfo;
            // The label update goes through mHandler, which runs it on the main thread because the
            // handler is created there with the activity; userModel is assigned just before, so
            // the handler sees it set.
            Message message = new Message();
            message.what = GET_TEACHER_INFO;
            mHandler.sendMessage(message);
            chatUtil.getTeacherReward();
        }
    }


    /**
     * Always declines the invite view.
     */
    @Override
    public boolean showInviteView(final String identifier) {
        return false;
    }

    @Override
    public void cancelInviteView(final String identifier) {


    }

    /**
     * cancelMemberView through forceQuitRoom have empty bodies; none of these LiveView events
     * changes this screen.
     */
    @Override
    public void cancelMemberView(String identifier) {
    }


    @Override
    public void roomStatus(final int status) {
    }

    @Override
    public void onGetRoomInfo(RoomInfoModel model) {
    }


    @Override
    public void refreshMember(ArrayList<MemberID> idlist) {
    }

    @Override
    public void refreshText(String text, String name) {
    }

    @Override
    public void refreshThumbUp() {

    }

    @Override
    public void changeCtrlView(final boolean show) {
    }


    @Override
    public void hostBack(final String id, final String name) {

    }

    @Override
    public void hostLeave(final String id, final String name) {

    }

    @Override
    public void memberJoin(final String id, final String name) {

    }

    @Override
    public void linkRoomReq(final String id, final String name) {
    }

    @Override
    public void linkRoomAccept(String id, String name) {
    }

    @Override
    public void forceQuitRoom(String s) {
    }


    /**
     * mLlDigTreasure is registered as a click source but falls through to default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_jky_player_live_fullscreen://放大
                av_root_view.toggleFullScreen();
                break;
            case R.id.layoutLfet://缩小或退出
                if (av_root_view.isFull) {
                    av_root_view.toggleFullScreen();
                } else {
                    // The soft keyboard is hidden before the room is torn down and closed.
                    chat_operation.hideSoft();
                    cleanLiveRoom();
                    finish(true);
                }
                break;
            case R.id.tv_bottom_msg://点击“有新消息” text view
                tempListToList();
                break;
            default:
                break;
        }
    }

    /**
     * Only a values string equal to "on" hides the live hint; onDismiss shows it again.
     */
    @Override
    public void onControl(StreamControlModel streamControlModel) {
        if (streamControlModel != null && streamControlModel.getValue() != null)
            streamControlModel.getValue().getType();
        if (streamControlModel != null && !TextUtils.isEmpty(streamControlModel.getValues()) && streamControlModel.getValues().equals("on")) {
            av_root_view.getTvLiveHint().setVisibility(View.GONE);
        }
    }


    /**
     * A reward of "0" is shown as is; any other value is parsed as a float and shown with two
     * decimals, so "12.5" becomes "12.50". getData() must not be null, and a non-numeric reward
     * throws NumberFormatException.
     */
    @Override
    public void onGetTeacherReward(InfoModel redPkgCount) {
        if (redPkgCount != null) {
            if (TextUtils.equals(redPkgCount.getData().getReward(), "0")) {
                tvRedPageck.setText(redPkgCount.getData().getReward());
            } else {
                DecimalFormat format = new DecimalFormat("0.00");
                String s_reputation = format.format(Float.valueOf(redPkgCount.getData().getReward()));
                tvRedPageck.setText(s_reputation);
            }
        }
    }

    /**
     * Posted with runOnUiThread and null-checked, so it can run after views are gone without
     * failing.
     */
    @Override
    public void onDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (av_root_view != null && av_root_view.getTvLiveHint() != null) {
                    av_root_view.getTvLiveHint().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Holds the activity only weakly and returns once it has been collected. For GET_TEACHER_INFO
     * it fills the teacher name, flower count and reward from userModel.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case GET_TEACHER_INFO:
                    tvName.setText("主讲老师:" + userModel.getUsername());
                    if (userModel.getFlowers() != null)
                        tvFlowerNum.setText("" + userModel.getFlowers());
                    DecimalFormat format = new DecimalFormat("0.00");
                    if (!TextUtils.isEmpty(userModel.getReward())) {

                        // The reward is trimmed before parsing, so " 3 " is shown as "3.00".
                        String s_reputation = format.format(Float.valueOf(userModel.getReward().trim()));
                        tvRedPageck.setText(s_reputation);
                    }
                    break;
            }
        }
    }

    /**
     * Message code shared by onGetTeacherInfo, which sends it, and MyHandler, which handles it.
     */
    private final int GET_TEACHER_INFO = 3;
    /**
     * Created during field initialisation, which runs on the main thread.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * onForceOffline through pushStreamSucc have empty bodies.
     */
    @Override
    public void onForceOffline(int reason, String tip) {

    }

    @Override
    public void onCanGrade(boolean grade) {

    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> mFileNames) {

    }

    @Override
    public void startRecordCallback(boolean isSucc) {

    }

    @Override
    public void onBannedSpeak(BannedSpeakModel model) {

    }

    @Override
    public void onBannedSpeakSucceed(String uid, boolean flag) {

    }

    @Override
    public void onDisConnected() {

    }

    @Override
    public void onTeacherUserInfo(RoomUserModel roomUserModel) {

    }

    @Override
    public void onRedPackageRain() {

    }

    @Override
    public void onRoomMessage(RoomMessageModel roomMessageModel) {

    }

    @Override
    public void onFailed(ChatStatus status, String msg) {

    }

    @Override
    public void onOnLine(RoomUserModel roomUserModel) {

    }

    @Override
    public void onOffLine(RoomUserModel roomUserModel) {

    }

    @Override
    public void showInviteDialog() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onUpPlatform(String rightsInfo) {

    }

    @Override
    public void hideInviteDialog() {

    }

    @Override
    public void pushStreamFail(String mRecvId, int errorCode, String errorInfo) {

    }

    @Override
    public void pushStreamSucc(ILivePushRes res) {

    }

    /**
     * id_status and succ are not checked; the wait image is hidden and its animation stopped
     * whatever the outcome. initPtuEnv has an empty body.
     */
    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
        initPtuEnv();
        av_root_view.getIvWait().setVisibility(View.GONE);
        av_root_view.getIvWait().clearAnimation();
    }

    @Override
    public void onLoginSuccess() {

    }

    /**
     * After leaving the video room, shows the "not started yet" hint, hides the wait image and
     * shows the top bar.
     */
    @Override
    public void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveInfo) {
        av_root_view.getTvLiveHint().setVisibility(View.VISIBLE);
        av_root_view.getTvLiveHint().setText("直播暂未开始，请稍后再来");
        av_root_view.getIvWait().setVisibility(View.GONE);
        av_root_view.getIvWait().clearAnimation();
        av_root_view.showTop();
    }

    private void initPtuEnv() {
    }


    @Override
    public void stopStreamSucc() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
    }
}
