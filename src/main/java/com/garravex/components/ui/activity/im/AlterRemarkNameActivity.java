/*
 * Lets the user edit the remark stored for one friend, who is identified by the lookUid extra, and
 * sends the new text to the IM service. The caller passes the current remark inside a Bundle extra
 * named "Bundle". Tapping the right title button sends the field text through updateFriend. On a
 * status of 0 the activity starts a getFriends refresh, toasts success, returns the new remark
 * under "remarkInfo" with result code 200, and finishes. When the refresh reply later arrives with
 * at least one friend, each friend is written to the local contact store, a "getFriends" event is
 * posted on EventBus, and the same result is set again before finishing.
 */
package com.garravex.components.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterRemarkNameActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.title_right)
    private LinearLayout title_right;
    @ViewInject(id = R.id.tv_Text)
    private TextView tv_Text;
    @ViewInject(id = R.id.editText)
    private EditText editText;
    private IMServiceImpl imService;
    private IMDaoServiceImpl imDaoService;
    private String groupId;
    /**
     * Friend's user id from the lookUid extra; it is 0 when the extra is absent and is passed
     * unchanged to updateFriend.
     */
    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Precondition: the launching screen must supply a Bundle under the key "Bundle", because
        // the getters below are called on it directly.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        userId = bundle.getInt("lookUid", 0);
        groupId = bundle.getString("groupId");
        // Prefills the field with the existing remark; a missing remarkInfo key gives null, which
        // the EditText shows as empty text.
        editText.setText(bundle.getString("remarkInfo"));
        tvTitle.setText("修改备注");
        title_right.setVisibility(View.VISIBLE);
        tv_Text.setVisibility(View.VISIBLE);
        tv_Text.setText("完成");
        title_right.setOnClickListener(this);
        title_back.setOnClickListener(this);
        // The services are created here, before any click can reach doUpdateFriend, which uses
        // imService.
        imService = new IMServiceImpl(this, XSApplication.getInstance().getAccount().getUserCookie(), null);
        imDaoService = new IMDaoServiceImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_right:
                // Both branches send the field content, so an empty field sends the empty string
                // as the remark.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    doUpdateFriend(userId, "");
                } else {
                    doUpdateFriend(userId, editText.getText().toString());
                }
                break;
        }
    }

    /**
     * Sends the new remark for friendId. A reply status of 0 counts as success; any other status
     * only shows a failure toast. Parse errors are dropped and transport errors show the failure
     * toast; in both cases the screen stays open.
     */
    private void doUpdateFriend(int friendId, final String remarkNick) {
        imService.updateFriend(new OnAckResultCallback<String>() {
            @Override
            public void onAckResult(String data) {
                try {
                    JSONObject result = new JSONObject(data);
                    // Only status 0 triggers the contact refresh and the 200 result, and the
                    // caller can read remarkInfo from the returned Intent.
                    if (result.getInt("status") == 0) {
                        // Fetches the whole friend list again so the local contact store picks up
                        // the changed remark. The call is asynchronous, so the lines after this
                        // block run before its reply arrives.
                        imService.getFriends(new OnAckResultCallback<IMContactsFriendData>() {
                            @Override
                            public void onAckResult(IMContactsFriendData data) {
                                // An empty friend list leaves the store untouched and posts no
                                // event.
                                if (data.getData().size() > 0) {
                                    IMContactsFriendModel item = null;
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        item = data.getData().get(i);
                                        // Writes every field of the friend and also passes the
                                        // signed-in user's id as the last argument.
                                        imDaoService.addOrUpdateContactPerson(item.getId(), item.getGroupId(), item.getUsername(), item.getName(), item.getNick(), item.getGender(), item.getRole(), item.getRemarkNick(), item.getAvatar(), item.getOnline(), item.getInviterId(), item.getSignature(), XSApplication.getInstance().getAccount().getUserModel().getId());
                                    }
                                    // Posted once, after all rows are written, so listeners that
                                    // read the store see every updated friend.
                                    EventBus.getDefault().post(new MessageEvent("getFriends"));
                                    Intent intent = new Intent();
                                    intent.putExtra("remarkInfo", remarkNick);
                                    setResult(200, intent);
                                    finish(true);
                                }
                            }

                            @Override
                            public void onAckResultError(String message) {

                            }
                        });
                        // Runs right after the refresh request is issued, not after its reply, so
                        // the activity returns 200 and finishes without waiting for getFriends.
                        ToastUtil.show("修改好友备注成功");
                        Intent i = new Intent();
                        i.putExtra("remarkInfo", remarkNick);
                        setResult(200, i);
                        finish(true);
                    } else {
                        ToastUtil.show("修改好友备注失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAckResultError(String message) {
                ToastUtil.show("修改好友备注失败");
            }
        }, friendId, remarkNick);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_alter_remark_name;
    }
}
