/*
 * Drives a one-second countdown on a TextView. start resets the count, disables clicks and posts
 * this Runnable; each run shows the formatted remaining seconds and reposts itself; at zero, stop
 * restores the default text and clickability. The Handler is made in the constructor, so ticks run
 * on the constructing thread's Looper. The optional listener hears start, every tick and stop.
 */
package com.garravex.widget;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

public class CountDown implements Runnable {

    private TextView textView;
    private Handler handler;

    private int     remindSecond    = 60;
    private int     startSecond     = 60;

    private String  defaultText     = "获取验证码";
    private String  countDownText   = "%ss";

    private OnCountDownListener countDownListener;

    public CountDown(TextView textView) {
        this.textView = textView;
        this.handler = new Handler();
    }

    public CountDown (TextView textView, String countDownText, int remindSecond) {
        this.textView = textView;
        if (!TextUtils.isEmpty(countDownText)) this.countDownText = countDownText;
        this.remindSecond = remindSecond;
        this.startSecond = remindSecond;

        // The view's current text becomes what stop restores, or the built-in label if that text
        // is empty.
        String defaultText = textView == null ? this.defaultText : textView.getText().toString();
        this.defaultText = TextUtils.isEmpty(defaultText) ? "获取验证码" : defaultText;

        this.handler = new Handler();
    }

    public void start() {
        // Dropping pending posts first makes a repeated start restart the count rather than run
        // two ticks at once.
        handler.removeCallbacks(this);
        remindSecond = startSecond;
        textView.setClickable(false);
        handler.post(this);
        if (countDownListener != null) countDownListener.onStart();
    }

    private void stop() {
        handler.removeCallbacks(this);
        textView.setClickable(true);
        textView.setText(defaultText);
        if (countDownListener != null) countDownListener.onStop();
    }

    @Override
    public void run() {
        // With 3 seconds the view shows 3s, 2s, 1s while onUpdate gets 2, 1, 0, and the fourth run
        // calls stop.
        if (remindSecond > 0) {
            textView.setClickable(false);
            textView.setText(String.format(countDownText, remindSecond));
            remindSecond--;
            if (countDownListener != null) countDownListener.onUpdate(remindSecond);
            handler.postDelayed(this, 1000);
        } else stop();
    }

    public void setCountDownListener(OnCountDownListener listener) {
        this.countDownListener = listener;
    }

    public interface OnCountDownListener {
        void onStart();
        void onUpdate(int second);
        void onStop();
    }
}
