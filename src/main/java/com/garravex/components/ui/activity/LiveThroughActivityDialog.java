/*
 * Full-screen countdown dialog that, after seven seconds or a tap on line_view, plays a staged
 * launch animation and then opens the live studio for the course held in the static liveJumpModel.
 * setLiveJump must be called before the activity starts, since onCreate reads the title from that
 * shared field and the last step reads its channel id and subject. The stages chain through
 * listeners: the countdown or click starts the cloud and button fade-and-slide, the end of the
 * cloud fade starts the shakes, and the end of the rocket shake starts the fly-off and a delayed
 * jump that finishes this activity.
 */
package com.garravex.components.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.LiveJumpModel;
import com.garravex.utils.AppUtils;

public class LiveThroughActivityDialog extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.tv_number)
    TextView tv_number;
    @ViewInject(id = R.id.iv_rocket)
    ImageView iv_rocket;
    @ViewInject(id = R.id.iv_speed)
    ImageView iv_speed;
    @ViewInject(id = R.id.rl_cloud)
    RelativeLayout rl_cloud;
    @ViewInject(id = R.id.line_view)
    LinearLayout line_view;
    @ViewInject(id = R.id.iv_dialog)
    ImageView iv_dialog;
    private ObjectAnimator objectAnimatorText;
    private ObjectAnimator objectAnimatorRlCloud;
    private ObjectAnimator objectAnimatorButton;
    private ObjectAnimator objectAnimatorDialog;
    private ObjectAnimator objectAnimatorRocket;
    private ObjectAnimator objectAnimatorSpeed;
    private AlphaAnimation animationRlCloud;
    private AlphaAnimation animationButton;
    private AlphaAnimation animationRocket;
    private AlphaAnimation animationSpeed;
    /**
     * Static, so it outlives any single instance and is shared with whoever calls setLiveJump;
     * each new dialog shows whatever was set last.
     */
    private static LiveJumpModel liveJumpModel;
    public static void setLiveJump(LiveJumpModel liveJumpModel) {
        LiveThroughActivityDialog.liveJumpModel = liveJumpModel;
    }
    @Override
    public void onCreate(Bundle savedInstanceState, View sourceView) {
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (liveJumpModel != null&&!TextUtils.isEmpty(liveJumpModel.getCourseName())){
            // Names longer than 12 characters are cut to their first 11 plus an ellipsis, so a
            // 20-character name shows 11 characters and "…" inside the brackets; a name of exactly
            // 12 characters is shown whole.
            if(liveJumpModel.getCourseName().length()>12){
                String content=liveJumpModel.getCourseName().substring(0,11);
                tv_title.setText("【" +content+"…"+"】");
            }else {
                tv_title.setText("【" + liveJumpModel.getCourseName() + "】");}
        }
        line_view.setOnClickListener(this);
        initAnimator();
        // The timer is a field created with the instance, and this is the only place it is
        // started; onDestroy cancels it.
        countDownTimer.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return false;
        }
    }

    private void initAnimator() {
        new ObjectAnimator();
        // Translation values are in pixels: cloud and button slide down 1000 and 600, the dialog
        // image rises 280, and in the last stage the rocket rises 1000 while the speed image drops
        // 1500.
        objectAnimatorRlCloud = ObjectAnimator.ofFloat(rl_cloud, "translationY", 0.0f, 1000.0f);
        new ObjectAnimator();
        objectAnimatorButton = ObjectAnimator.ofFloat(line_view, "translationY", 0.0f, 600.0f);
        new ObjectAnimator();
        objectAnimatorDialog = ObjectAnimator.ofFloat(iv_dialog, "translationY", 0.0f, -280.0f);
        new ObjectAnimator();
        objectAnimatorRocket = ObjectAnimator.ofFloat(iv_rocket, "translationY", 0.0f, -1000.0f);
        new ObjectAnimator();
        objectAnimatorSpeed = ObjectAnimator.ofFloat(iv_speed, "translationY", 0.0f, 1500.0f);

        objectAnimatorRlCloud.setDuration(430);
        objectAnimatorButton.setDuration(380);
        objectAnimatorDialog.setDuration(200);
        objectAnimatorRocket.setDuration(400);
        objectAnimatorSpeed.setDuration(400);

        // Each fade goes from full opacity to 0.2 over 300 ms and keeps its end state through
        // setFillAfter, so the views stay dimmed instead of snapping back when the fade finishes.
        animationButton = new AlphaAnimation(1.0f, 0.2f);
        animationRlCloud = new AlphaAnimation(1.0f, 0.2f);
        animationRocket = new AlphaAnimation(1.0f, 0.2f);
        animationSpeed = new AlphaAnimation(1.0f, 0.2f);
        animationRlCloud.setDuration(300);//设置动画持续时间
        animationRlCloud.setFillAfter(true);
        animationButton.setDuration(300);
        animationButton.setFillAfter(true);
        animationRocket.setDuration(300);//设置动画持续时间
        animationRocket.setFillAfter(true);
        animationSpeed.setDuration(300);
        animationSpeed.setFillAfter(true);
        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        final Animation shake_rocket = AnimationUtils.loadAnimation(this, R.anim.shake_rocket);
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
        objectAnimatorText = ObjectAnimator.ofPropertyValuesHolder(tv_number, p1, p2,p3,p4);
        // Only the cloud fade drives the next stage; the button fade has no listener. The 300 ms
        // cloud fade therefore sets when the dialog image rises, iv_speed is revealed and both
        // shakes start.
        animationRlCloud.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            // 在动画播放结束后执行其他操作
            @Override
            public void onAnimationEnd(Animation animation) {
                objectAnimatorDialog.start();
                iv_speed.setVisibility(View.VISIBLE);
                iv_rocket.startAnimation(shake_rocket);
                iv_speed.startAnimation(shake);
            }
        });
        // Only the rocket shake ends this stage, so the length of R.anim.shake_rocket decides when
        // the clouds, button and dialog image are hidden and the fly-off begins.
        shake_rocket.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            // 在动画播放结束后执行其他操作
            @Override
            public void onAnimationEnd(Animation animation) {
                rl_cloud.setVisibility(View.GONE);
                line_view.setVisibility(View.GONE);
                objectAnimatorRocket.start();
                objectAnimatorSpeed.start();
                iv_rocket.startAnimation(animationRocket);
                iv_speed.startAnimation(animationSpeed);
                iv_dialog.setVisibility(View.GONE);
                Handler handler = new Handler();
                // The 500 ms delay outlasts the 400 ms rocket and speed slides before the live
                // studio opens. liveJumpModel must still be set here, because its channel id and
                // subject are read at this point.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AppUtils.gotoLiveStudioActivity(LiveThroughActivityDialog.this, liveJumpModel.getChannelId(), liveJumpModel.getSubject(), 0, false, 1, 1, null,false);
                        LiveThroughActivityDialog.this.finish();
                    }
                }, 500);

            }
        });
    }

    /**
     * Counts down 7000 ms in 1000 ms ticks and shows the whole seconds left minus one, so a tick
     * with 6500 ms left shows 6 - 1 = 5 and one with 1500 ms left shows 0. onFinish runs the same
     * first stage as tapping line_view.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(7000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_number.setText(millisUntilFinished/1000-1+"");
        }

        @Override
        public void onFinish() {
            rl_cloud.startAnimation(animationRlCloud);
            line_view.startAnimation(animationButton);
            objectAnimatorRlCloud.start();
            objectAnimatorButton.start();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_view:
                // Cancelling first keeps onFinish from starting the first stage a second time
                // after the tap has already started it.
                countDownTimer.cancel();
                rl_cloud.startAnimation(animationRlCloud);
                line_view.startAnimation(animationButton);
                objectAnimatorRlCloud.start();
                objectAnimatorButton.start();
                break;
        }
    }
    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.live_through_dialog;
    }

}
