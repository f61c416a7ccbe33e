/*
 * Builds a full-size cover panel in the constructor, adds it hidden to the given RelativeLayout,
 * and then waits for the owner to call autoShowLogin, which reads the application's account state
 * to show or hide it. The button opens the activity's login screen. Whatever result comes back,
 * autoShowLogin runs again, so the panel hides and the listener fires only if an account is logged
 * in by then.
 */
package com.garravex.widget;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;

/**
 * Covers a page below the view belowId with a hint and a login button while nobody is logged in.
 * Once a user is logged in, now or after the login screen, it hides and calls LoginFinish.
 */
public class LoginHintView extends LinearLayout {

    /**
     * Runs on every autoShowLogin call that finds a logged-in account, so it can run more than
     * once.
     */
    public interface LoginStatusListener {
        void LoginFinish();
    }

    private final XSBaseActivity activity;
    private final LoginStatusListener listener;

    public LoginHintView(XSBaseActivity activity, RelativeLayout rootView, int belowId) {
        // With no listener, a login only hides the panel.
        this(activity, rootView, belowId, null);
    }

    public LoginHintView(XSBaseActivity activity, RelativeLayout rootView, int belowId, LoginStatusListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the panel consume touches, so nothing reaches the page under it.
        setClickable(true);
        setBackgroundColor(0xFFFFFFFF);
        TextView hint = new TextView(activity);
        hint.setText("登录后才能查看");
        addView(hint);
        Button login = new Button(activity);
        login.setText("登录");
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLogin();
            }
        });
        addView(login);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panel is anchored below belowId only when that id names a view other than rootView
        // itself; otherwise it fills the whole root view.
        if (rootView.findViewById(belowId) != null && rootView.findViewById(belowId) != rootView)
            params.addRule(RelativeLayout.BELOW, belowId);
        rootView.addView(this, params);
        // The panel stays hidden until autoShowLogin decides from the account state.
        setVisibility(GONE);
    }

    private boolean isLogin() {
        return XSApplication.getInstance().getAccount().isLogin();
    }

    private void gotoLogin() {
        activity.gotoLogin(new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                autoShowLogin();
            }
        }, null);
    }

    /**
     * Shows the hint while nobody is logged in, else hides it and calls LoginFinish.
     */
    public void autoShowLogin() {
        autoShowLogin(isLogin());
    }

    public void autoShowLogin(boolean isLogin) {
        // For example, false shows the panel and skips the listener, while true hides it and then
        // calls LoginFinish if one was given.
        setVisibility(isLogin ? GONE : VISIBLE);
        if (isLogin && listener != null)
            listener.LoginFinish();
    }
}
