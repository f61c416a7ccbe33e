/*
 * Shows a blocking, dialog-style notice that the account was signed in on another phone, and
 * offers a single button that opens LoginActivity for a result. Whatever LoginActivity returns,
 * the screen brings XSMainActivity to the front and finishes; only a 200 result re-initialises
 * application services first. The back key is intercepted, so the button is the only way out.
 */
package com.garravex.components.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;

/**
 * 限制登录dialog
 */
public class RestrictionsLoginActivityDialog extends XSBaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.btnCancel)
    private Button btnCancel;
    @ViewInject(id = R.id.tvMsg)
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState, View parentView) {
        // The notice text is set in code, not taken from the layout.
        tvMsg.setText("你的账号在另一台手机登录，如非本人操作，则密码可能已泄露，建议修改密码");
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel: {
                // Request code 911 ties the returned result to this callback.
                gotoActivityForResult(LoginActivity.class, new ActivityResultCallback() {

                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            // Services are re-initialised only after a successful login (result
                            // 200), before the main screen opens.
                            XSApplication.getInstance().initService();
                            Intent intent = new Intent(RestrictionsLoginActivityDialog.this, XSMainActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing XSMainActivity in the
                            // task, clearing activities above it instead of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(RestrictionsLoginActivityDialog.this, XSMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, null);
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling super skips the default back handling, so back
                // does not close this screen.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.restrictions_login_dialog;
    }
}
