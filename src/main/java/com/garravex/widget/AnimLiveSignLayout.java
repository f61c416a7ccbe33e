/*
 * Shows a sign-in or live-ended banner that rises from the bottom of its parent, fades in, waits,
 * fades out and then hides itself. Callers set the title and image, optionally adjust the three
 * timings and the listener through the chained setters, and then call startAnim. moveAndAlpha
 * reads the timing fields when it builds the animators, so changing them later does not affect a
 * running animation. The listener is told once the fade-out has ended and the view is GONE.
 */
package com.garravex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtils;

/**
 *
 * 直播签到，或者直播完成
 */
public class AnimLiveSignLayout extends RelativeLayout {
    private TextView tvTitle;
    private ImageView mImageView;

    /**
     * Milliseconds: the rise with fade-in takes 1500, then after a 300 pause the fade-out takes
     * 1600, about 3400 in all by default.
     */
    private int moveTime = 1500;
    private int alphaTime = 1600;
    private int startDelayTime = 300;

    private AnimListener mAnimListener;

    public AnimLiveSignLayout(Context context) {
        super(context);
        initView(context);
    }

    public AnimLiveSignLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimLiveSignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AnimLiveSignLayout setMoveTime(int moveTime) {
        this.moveTime = moveTime;
        return this;
    }

    public AnimLiveSignLayout setAlphaTime(int alphaTime) {
        this.alphaTime = alphaTime;
        return this;
    }

    public AnimLiveSignLayout setStartDelayTime(int startDelayTime) {
        this.startDelayTime = startDelayTime;
        return this;
    }

    /**
     * Null or empty values leave the current text or image as they are.
     */
    public void setTilteAndImg(String title, String img) {
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (mImageView != null && !TextUtils.isEmpty(img)) {
            ImageLoaderUtils.getInstance().loadImage(mImageView.getContext(), img, mImageView);
        }
    }

    public AnimListener getAnimListener() {
        return mAnimListener;
    }

    public AnimLiveSignLayout setAnimListener(AnimListener mAnimListener) {
        this.mAnimListener = mAnimListener;
        return this;
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's views as children of this layout.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.layout_sign_success_anim, this);
        tvTitle = (TextView) mRootView.findViewById(R.id.tv_sign_name);
        mImageView = (ImageView) mRootView.findViewById(R.id.iv_live_head);

        // Full width, own height, pinned to the parent's bottom with 40 px side margins; the -100
        // px bottom margin starts the banner partly below the parent's bottom edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(40, 0, 40, -100);
        setLayoutParams(params);
    }

    public AnimLiveSignLayout startAnim() {
        moveAndAlpha(this);
        return this;
    }

    public void moveAndAlpha(final View view) {
        // Moves the view 500 px up from its laid-out position while it fades in from 0.2 to full
        // opacity.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0f, -500f);

        PropertyValuesHolder pvhInAlpha = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1);
        PropertyValuesHolder pvhOutAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        //---移动并且进入渐变时间
        ObjectAnimator objectInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhInAlpha);
        objectInAnimator.setDuration(moveTime);

        //----隐藏视图隐藏时间
        final ObjectAnimator objectCloseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhOutAlpha);
        objectCloseAnimator.setDuration(alphaTime);
        objectCloseAnimator.setStartDelay(startDelayTime);

        //---进入动画结束时候，执行渐变动画
        objectInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                objectCloseAnimator.start();
            }
        });

        //---消失动画结束时间，进行监听
        objectCloseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE also frees the banner's space in the layout; the listener field is read at
                // this point, so a listener set while the animation runs is still called.
                view.setVisibility(GONE);
                if (mAnimListener != null) {
                    mAnimListener.onAnimationEnds();
                }
            }
        });
        objectInAnimator.start();
    }

    public interface AnimListener {
        void onAnimationEnds();
    }
}
