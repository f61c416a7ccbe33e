/*
 * Shows the signed-in user's own UID and username, and opens the friend search screen when the
 * search row is tapped. If the search screen comes back with result code 200, this screen also
 * finishes, so a finished search closes both screens.
 */
package com.garravex.components.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;

public class FriendsAddActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.layout_seek)
    private LinearLayout layout_seek;
    @ViewInject(id = R.id.tvUid)
    private TextView tvUid;
    @ViewInject(id = R.id.tvName)
    private TextView tvName;

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        tvTitle.setText("加好友");
        tvUid.setText("我的UID：" + XSApplication.getInstance().getAccount().getUserModel().getId());
        tvName.setText("我的用户名：" + XSApplication.getInstance().getAccount().getUserModel().getUsername());
        title_back.setOnClickListener(this);
        layout_seek.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.layout_seek:
                // getRequestCode supplies 911 for this launch, and the null third argument means
                // no bundle is passed to the search screen.
                gotoActivityForResult(FriendsSeekActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        // Any other result code leaves this screen open, so the user can search
                        // again or go back.
                        if (resultCode == 200) {
                            finish(true);
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, null);
                break;
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_add_friends;
    }
}
