/*
 * Completes acceptance of an incoming friend request and lets the user add a remark before
 * confirming. The request arrives as a serialized FriendRequestMessage under "FriendData" inside
 * the intent's "Bundle" extra. Both the back button and the title's right button send an
 * "AgreeAndAdd" response through IMServiceImpl. On a zero status the friend list is fetched again
 * and written to the local store, the stored request is marked, a system chat message and a
 * message-list entry are saved, EventBus notifies other screens, and the activity returns 200 and
 * closes.
 */
package com.garravex.components.ui.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.app.im.OnAckResultCallback;
import com.garravex.app.im.model.IMContactsFriendData;
import com.garravex.app.im.model.IMContactsFriendModel;
import com.garravex.appedu.R;
import com.garravex.bean.MsgContentModel;
import com.garravex.bean.MsgSessionModel;
import com.garravex.bean.SessionMessageModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友设置
 */
public class FriendsSettingActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.ivAvtar)
    private CircleImageView ivAvtar;
    @ViewInject(id = R.id.tvName)
    private TextView tvName;
    @ViewInject(id = R.id.editText)
    private EditText editText;
    @ViewInject(id = R.id.title_back)
    View vBack;
    @ViewInject(id = R.id.title_right)
    View title_right;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.tv_Text)
    TextView tv_Text;

    /**
     * The request being answered; its user id is the target of the response and of every local
     * write made after it.
     */
    private FriendRequestMessage message;

    private IMServiceImpl imService;
    private IMDaoServiceImpl imDaoService;

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {

        Bundle bundle = getIntent().getBundleExtra("Bundle");
        message = (FriendRequestMessage) bundle.getSerializable("FriendData");

        // The IM service is built with the current account's cookie and is used for both the
        // response and the friend-list refresh.
        imService = new IMServiceImpl(this, XSApplication.getInstance().getAccount().getUserCookie(), null);
        imDaoService = new IMDaoServiceImpl();
        tvTitle.setText("好友设置");
        title_right.setVisibility(View.VISIBLE);
        tv_Text.setVisibility(View.VISIBLE);
        tv_Text.setText("完成");

        vBack.setOnClickListener(this);
        title_right.setOnClickListener(this);

        // The avatar and name are drawn only when a request was passed in.
        if (message != null) {
            ImageLoaderUtil.displayImageAvatar(this, message.getAvatar(), ivAvtar);
            tvName.setText(message.getUsername());
        }
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_friends_setting;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through the back button also accepts the request, with the same arguments as
            // the confirm button; the remark is the edit text's current content, which may be
            // empty.
            case R.id.title_back:
                if (editText.getText().toString() != null) {
                    consentAddFriends("AgreeAndAdd", String.valueOf(message.getUserId()), "", editText.getText().toString());
                } else {
                    consentAddFriends("AgreeAndAdd", String.valueOf(message.getUserId()), "", "");
                }
                break;
            case R.id.title_right:
                if (editText.getText().toString() != null) {
                    consentAddFriends("AgreeAndAdd", String.valueOf(message.getUserId()), "", editText.getText().toString());
                } else {
                    consentAddFriends("AgreeAndAdd", String.valueOf(message.getUserId()), "", "");
                }
                break;
        }
    }

    /**
     * The four parameters go to responseApplyFriend unchanged and in order. Here they are always
     * "AgreeAndAdd", the requester's id, an empty string and the remark.
     */
    private void consentAddFriends(String t, String u, String g, String r) {
        imService.responseApplyFriend(new OnAckResultCallback<String>() {
            @Override
            public void onAckResult(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 0 triggers a friend-list refresh. Any other status still returns 200
                    // and closes, without local writes. A response that is not valid JSON is only
                    // logged, and the screen stays open.
                    if (jsonObject.getInt("status") == 0) {
                        imService.getFriends(new OnAckResultCallback<IMContactsFriendData>() {
                            @Override
                            public void onAckResult(IMContactsFriendData data) {
                                // On success, all local writes and the close happen only for a non-empty list.
                                // An empty list leaves the screen open.
                                if (data.getData().size() > 0) {
                                    // Each returned friend is upserted into the local contact
                                    // table under the current user's id before any event is
                                    // posted.
                                    imService.updatePeopleNumberState(0, data.getData());

                                    for (IMContactsFriendModel m : data.getData()) {
                                        imDaoService.addOrUpdateContactPerson(m.getId(),
                                                m.getGroupId(),
                                                m.getUsername(),
                                                m.getName(),
                                                m.getNick(),
                                                m.getGender(),
                                                m.getRole(),
                                                m.getRemarkNick(),
                                                m.getAvatar(),
                                                m.getOnline(),
                                                m.getInviterId(),
                                                m.getSignature(),
                                                XSApplication.getInstance().getAccount().getUserModel().getId());
                                    }
                                    // The "getFriends" event is posted only after every contact in
                                    // the list has been written.
                                    EventBus.getDefault().post(new MessageEvent("getFriends"));
                                    ToastUtil.show("已同意并添加对方为好友");
                                    // Marks the stored request from this sender, owned by the
                                    // current user, with "A" and "AgreeAndAdd"; the error branch
                                    // below marks it the same way.
                                    imDaoService.updateFriendRequestMessageAction(Integer.valueOf(String.valueOf(message.getUserId())), "A", XSApplication.getInstance().getAccount().getUserModel().getId(), "AgreeAndAdd");
                                    //存系统消息
                                    imDaoService.addOrUpdateMessageRecord(0, "T", "P", Integer.valueOf(String.valueOf(message.getUserId())), XSApplication.getInstance().getAccount().getUserModel().getId(),
                                            "我们已经是好友啦，一起来聊天吧！", 0, "", 0, 0, 0, 0, System.currentTimeMillis() / 1000L, XSApplication.getInstance().getAccount().getUserModel().getId());
                                    // The list entry's time is two seconds before a fresh reading
                                    // of the clock. For example, at 7,400 ms the entry stores "5",
                                    // while the record above stored 7.
                                    imDaoService.addOrUpdateMessageListItmeType(Integer.valueOf(String.valueOf(message.getUserId())), XSApplication.getInstance().getAccount().getUserModel().getId(), String.valueOf(System.currentTimeMillis() / 1000L - 2L), "S", "同意并添加其为好友", 0);
                                    //消息主界面 发送 数据
                                    EventBus.getDefault().post(new MessageEvent("message", setSessionMessageModel(System.currentTimeMillis() / 1000L, "T", "我们已经是好友啦，一起来聊天吧！", Integer.valueOf(String.valueOf(message.getUserId())))));
                                    setResult(200);
                                    finish(true);
                                }
                            }

                            @Override
                            public void onAckResultError(String errMessage) {
                                ToastUtil.show("已同意对方的好友申请，好友列表刷新失败");
                                imDaoService.updateFriendRequestMessageAction(Integer.valueOf(String.valueOf(message.getUserId())), "A", XSApplication.getInstance().getAccount().getUserModel().getId(), "AgreeAndAdd");
                                setResult(200);
                                finish(true);
                            }
                        });
                    } else {
                        setResult(200);
                        finish(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAckResultError(String errMessage) {

            }
        }, t, u, g, r);
    }

    /**
     * Builds a one-element list for the "message" event. The date is a decimal string of seconds,
     * the content holds only text, and the session's rid is the current user while sid is the
     * given session id.
     */
    private List<SessionMessageModel> setSessionMessageModel(long date, String type, String content, int sessionId) {
        List<SessionMessageModel> msgSessionModelList = new ArrayList<>();
        SessionMessageModel msgSession = new SessionMessageModel();
        msgSession.setDate(String.valueOf(date));
        msgSession.setType(type);
        MsgContentModel contentModel = new MsgContentModel();
        contentModel.setText(content);
        msgSession.setContent(contentModel);
        MsgSessionModel sessionModel = new MsgSessionModel();
        sessionModel.setRid(XSApplication.getInstance().getAccount().getUserModel().getId());
        sessionModel.setSid(sessionId);
        msgSession.setSession(sessionModel);
        msgSessionModelList.add(msgSession);
        return msgSessionModelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
