/*
 * Shows the user agreement page: it sets the title text and wires the back control to close the
 * screen.
 */
package com.garravex.components.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;

/**
 * 用户协议界面
 */
public class UserProtocolActivity extends XSBaseActivity{
    @ViewInject(id=R.id.tvTitle)
    TextView tvTitle;
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_protocol;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        tvTitle.setText("示例学堂用户协议");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
