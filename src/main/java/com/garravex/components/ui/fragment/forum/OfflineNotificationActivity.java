/*
 * Shows a modal notice with a title and message from the intent, which the user can leave only
 * through its single button. Outside presses and all key presses, Back included, are swallowed.
 * Pressing the button finishes this screen and opens LoginActivity with a "FLAG" extra set to
 * true. Half a second later it broadcasts an exit action carrying "receiverType" and "isSaveLogin"
 * extras to whatever receivers listen for it.
 */
package com.garravex.components.ui.fragment.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.login.LoginActivity;

@SuppressLint("NewApi")
public class OfflineNotificationActivity extends XSBaseActivity {

    private TextView tvTitle, tvMsg;

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MSG = "key_msg";
    public static final String FLAG = "offline";

    @Override
    public void onCreate(Bundle savedInstanceState, View aboutMenu) {
        // setFinishOnTouchOutside exists from API 11; the onTouchEvent override below also
        // consumes outside presses.
        if (Build.VERSION.SDK_INT >= 11){
            setFinishOnTouchOutside(false);
        }
        String title = getIntent().getStringExtra(KEY_TITLE);
        String msg = getIntent().getStringExtra(KEY_MSG);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);

        // Missing or empty extras leave the layout's default texts in place.
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(msg)) tvMsg.setText(msg);

        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送退出的广播
                finish();

                Bundle bundle = new Bundle();

                bundle.putBoolean("FLAG", true);
                // Opens the login screen with "FLAG" = true, right after finish() on this notice.
                gotoActivity(LoginActivity.class, bundle);
                // The exit broadcast is sent 500 ms after the click, so it follows both finish()
                // and the login screen's start.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //发送广播退出Activity
                        Intent exitActivityReceiver = new Intent("com.garravex.action.exit.activity");
                        exitActivityReceiver.putExtra("receiverType", "exitActivityReceiver");
                        exitActivityReceiver.putExtra("isSaveLogin", "true");
                        sendBroadcast(exitActivityReceiver);

                    }
                }, 500);
            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.post_activity_offline_dialog;
    }

    /**
     * 拦截窗口外的按下事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes presses outside the window so they neither close the notice nor reach the base
        // handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
            return true;
        return super.onTouchEvent(event);
    }

    /**
     * Treats a point as outside when it lies more than the window touch slop beyond the decor
     * view. With width 600 and slop 16, x = 620 is past 616 and counts as outside, while x = 610
     * does not.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Returns true for every key, Back included, so no key can close the notice or reach the base
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
