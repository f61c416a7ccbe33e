/*
 * Shows one incoming friend request, passed as a FriendRequestMessage under "FriendData", and lets
 * the user accept or refuse it. The message action picks the view state: "Pending" shows the
 * accept and refuse buttons, "Deny" shows a refused label, and any other action shows an accepted
 * label. Refusing sends a Deny response directly and marks the stored request as denied. Accepting
 * hands the message to FriendsSettingActivity, and a 200 result from there is passed back while
 * this screen finishes.
 */
package com.garravex.components.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.app.im.OnAckResultCallback;
import com.garravex.appedu.R;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsApplyActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.title_back)
    View vBack;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.ivAvtar)
    CircleImageView ivAvtar;
    @ViewInject(id = R.id.tvName)
    TextView tvName;
    @ViewInject(id = R.id.img_sex)
    ImageView img_sex;
    @ViewInject(id = R.id.tvState)
    TextView tvState;
    @ViewInject(id = R.id.tvRemark)
    TextView tvRemark;
    @ViewInject(id = R.id.lyoutbtn)
    LinearLayout lyoutbtn;
    @ViewInject(id = R.id.btnConsent)
    TextView btnConsent;
    @ViewInject(id = R.id.tvContent)
    TextView tvContent;
    @ViewInject(id = R.id.btnReject)
    TextView btnReject;
    private FriendRequestMessage message;
    private IMServiceImpl imService;
    private IMDaoServiceImpl imDaoService;

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        message = (FriendRequestMessage) getIntent().getBundleExtra("Bundle").getSerializable("FriendData");
        tvTitle.setText("好友申请");
        imService = new IMServiceImpl(this, XSApplication.getInstance().getAccount().getUserCookie(), null);
        imDaoService = new IMDaoServiceImpl();
        vBack.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnConsent.setOnClickListener(this);
        // A null message skips all view setup, leaving the layout's default visibility and empty
        // texts.
        if (message != null) {
            if (TextUtils.equals(message.getAction(), "Pending")) {
                lyoutbtn.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.GONE);
            } else if (TextUtils.equals(message.getAction(), "Deny")) {
                lyoutbtn.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("已拒绝该申请");
            } else {
                lyoutbtn.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("已同意该申请");
            }
            ImageLoaderUtil.displayImageAvatar(this, message.getAvatar(), ivAvtar);
            tvName.setText(message.getUsername());
            tvRemark.setText(message.getRemark());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.btnReject:
                // Refusing sends only the requester's id, with an empty nick and an empty remark.
                rejectAddFriends("Deny", String.valueOf(message.getUserId()), "", "");
                break;
            case R.id.btnConsent:
                Bundle bundle = new Bundle();
                bundle.putSerializable("FriendData", message);
                // Accepting does not respond here; the settings screen is opened with request code
                // 911, and only its 200 result closes this screen with 200.
                gotoActivityForResult(FriendsSettingActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            setResult(200);
                            finish(true);
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, bundle);
                break;
        }
    }

    /**
     * Sends the choice for userIds through responseApplyFriend. On status 0 it toasts, updates the
     * stored request for this requester and the signed-in user, returns 200 and finishes. A
     * non-zero status, a parse error or a transport error leaves the screen open with no toast.
     */
    private void rejectAddFriends(String choose, String userIds, String userNick, String remark) {
        imService.responseApplyFriend(new OnAckResultCallback<String>() {
            @Override
            public void onAckResult(String data) {
                try {
                    JSONObject result = new JSONObject(data);
                    if (result.getInt("status") == 0) {
                        ToastUtil.show("已拒绝该好友的申请");
                        // Converts the requester id through String to an Integer for the DAO call,
                        // passes "A" as given, and always writes the action Deny, whatever the
                        // choose argument was.
                        imDaoService.updateFriendRequestMessageAction(Integer.valueOf(String.valueOf(message.getUserId())), "A", XSApplication.getInstance().getAccount().getUserModel().getId(), "Deny");
                        setResult(200);
                        finish(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Transport errors are ignored here, so the user sees no feedback and the buttons stay
            // available.
            @Override
            public void onAckResultError(String message) {

            }
        }, choose, userIds, userNick, remark);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_friends_apply;
    }
}
