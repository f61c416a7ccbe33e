/*
 * Composes the verification message that is sent with a friend request to the user carried in the
 * "FriendsModel" extra. The field starts with a default greeting built from the signed-in
 * username, with the cursor at its end. Tapping the right title button hides the keyboard and
 * calls applyAddFriend, which sends the target id and the message. A status of 0 toasts success
 * and returns result code 200, while other statuses toast the server's "messages" text.
 */
package com.garravex.components.ui.activity.im;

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
import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsAddVerificationInfoActivity extends XSBaseActivity implements View.OnClickListener {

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
    private SeekFriendsModel seekFriendsModel;

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        // The caller must put a SeekFriendsModel under "FriendsModel"; its id is read only when
        // the request is sent.
        seekFriendsModel = (SeekFriendsModel) bundle.getSerializable("FriendsModel");
        imService = new IMServiceImpl(this, XSApplication.getInstance().getAccount().getUserCookie(), null);
        imDaoService = new IMDaoServiceImpl();
        tvTitle.setText("验证信息");
        tv_Text.setText("发送");
        editText.setText(defaultEditTextInfo());
        // Computes the default text again to get its length, so the cursor lands after the
        // prefilled greeting.
        editText.setSelection(defaultEditTextInfo().length());
        tv_Text.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                hideSoftInputAt(editText);
                finish(true);
                break;
            case R.id.title_right:
                hideSoftInputAt(editText);
                applyAddFriend();
                break;
        }
    }

    private void applyAddFriend() {
        imService.applyAddFriend(new OnAckResultCallback<String>() {
            @Override
            public void onAckResult(String data) {
                try {
                    JSONObject result = new JSONObject(data);
                    if (result.getInt("status") == 0) {
                        ToastUtil.show("添加好友请求发送成功");
                        // Result code 200 tells the caller that the request was accepted by the
                        // server.
                        setResult(200);
                        finish(true);
                    } else {
                        ToastUtil.show(result.getString("messages"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks status or messages, is only logged;
                    // no toast appears and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAckResultError(String message) {
                // Falls back to a fixed failure text when the error message is null or empty.
                ToastUtil.show(TextUtils.isEmpty(message) ? "添加好友请求发送失败" : message);

            }
        }, String.valueOf(seekFriendsModel.getId()), getEditTextInfo());
    }

    private String getEditTextInfo() {
        // A cleared field still sends the default greeting, so the message is empty only when no
        // user model is loaded.
        return (TextUtils.isEmpty(editText.getText().toString())) == true ? defaultEditTextInfo() : editText.getText().toString();
    }

    private String defaultEditTextInfo() {
        // Returns the empty string when the account has no user model, so the username is read
        // only when the model exists.
        return XSApplication.getInstance().getAccount().getUserModel() == null ? "" : "我是" + XSApplication.getInstance().getAccount().getUserModel().getUsername();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_add_friends_verif_info;
    }
}
