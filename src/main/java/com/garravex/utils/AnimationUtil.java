/*
 * Builds and runs view animations: slide helpers that start a TranslateAnimation on a view and
 * switch its visibility at once, factories that return unstarted slide or slide-plus-fade
 * animations for the caller to start, and a two-stage property-animator sequence that ends by
 * hiding the view. Offsets come from the view's measured size, its parent's height, or its own
 * size through RELATIVE_TO_SELF. Every tween runs 500 ms except the one-millisecond alpha step and
 * the chained animators.
 */
package com.garravex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 类 {@code AnimationUtil} 为android的动画效果的工具类
 */
public class AnimationUtil {

    /**
     * 向上消失的动画效果
     */
    public static void hideUpAnimate(View v) {
        // Moves from its place to one measured height above it. Visibility turns GONE straight
        // after the start call, not when the 500 ms run ends. A view not yet measured has height 0
        // and does not move.
        TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0f, -v.getMeasuredHeight());
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.GONE);
    }

    /**
     * 向下消失的动画效果
     */
    public static void hideDownAnimate(View v) {
        TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0f, v.getMeasuredHeight());
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.GONE);
    }

    /**
     * 向上显示的动画效果
     */
    public static void showUpAnimate(View v) {
        // Starts one measured height above its place and slides down into it. The view is VISIBLE
        // as soon as the animation starts.
        TranslateAnimation ta = new TranslateAnimation(0f, 0f, -v.getMeasuredHeight(), 0);
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 向下显示的动画效果
     */
    public static void showDownAnimate(View v) {
        // The parent's height and the view's measured height are only logged. The view must have a
        // parent View, or this call fails.
        View parent = (View) v.getParent();
        L.d(parent.getHeight() + "");
        L.d(v.getMeasuredHeight() + "");
        TranslateAnimation ta = new TranslateAnimation(0f, 0f,v.getMeasuredHeight(), 0);
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 向右消失的动画效果
     */
    public static void hideRightAnimate(View v) {
        // Slides right by the view's measured width, so a 300 px wide view ends 300 px right of
        // its place.
        TranslateAnimation ta = new TranslateAnimation(0, v.getMeasuredWidth(), 0f, 0f);
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.GONE);
    }

    /**
     * 向左显示的动画效果
     */
    public static void showRightAnimate(View v) {
        TranslateAnimation ta = new TranslateAnimation(v.getMeasuredWidth(), 0, 0f, 0f);
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 父布局向下显示的动画效果
     */
    public static void showParentDownAnimate(View v) {
        View parent = (View) v.getParent();
        // Uses the whole parent height, so the view enters from the parent's bottom edge rather
        // than from one view height away.
        int deltaY = parent.getHeight();
        TranslateAnimation ta = new TranslateAnimation(0f, 0f, deltaY, 0);
        ta.setDuration(500);
        v.startAnimation(ta);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 透明度变化动画效果
     */
    public static void alphaAnimate(View v, float fromAlpha, float toAlpha) {
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        // A 1 ms run with fillAfter keeps toAlpha after it ends, so this works as a near-instant
        // alpha change that stays in place.
        alpha.setDuration(1);
        alpha.setFillAfter(true);
        v.setAnimation(alpha);
    }

    public static Animation createInAnimation(Context c, int viewHeight) {
        AnimationSet set = new AnimationSet(c, null);
        // fillAfter on the set holds the end state: fully opaque at the resting place.
        set.setFillAfter(true);
        // 位置
        TranslateAnimation trans = new TranslateAnimation(0, 0, viewHeight, 0);
        trans.setDuration(500);
        set.addAnimation(trans);
        // 透明
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);
        set.addAnimation(alpha);
        return set;
    }

    public static Animation createOutAnimation(Context c, int viewHeight) {
        AnimationSet set = new AnimationSet(c, null);
        // With fillAfter the view stays transparent and viewHeight pixels lower after the run,
        // while its visibility is unchanged.
        set.setFillAfter(true);
        // 位置
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0, viewHeight);
        trans.setDuration(500);
        set.addAnimation(trans);
        // 透明
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * 从控件所在位置移动到控件的底部
     */
    public static TranslateAnimation moveToViewBottom() {
        // A Y end of RELATIVE_TO_SELF 1.0 means a drop equal to the view's own height, resolved
        // when the animation is applied, so no measured size is passed in. Without fillAfter the
        // view jumps back to its place after the run.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 从控件的底部移动到控件所在位置
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 实现一个引导效果 上移并且渐变消失
     */
    public static void moveAndAlpha(final View view) {
        // First stage: over 1500 ms the view rises 500 px while its alpha goes from 0.2 to 1.
        PropertyValuesHolder translationHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -500f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.200f, 1.000f);
        PropertyValuesHolder noRotationHider = PropertyValuesHolder.ofFloat("alpha", 1, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationHolder, alphaHolder);
        objectAnimator.setDuration(1500);
        // Second stage fades alpha from 1 to 0 over 1600 ms after a 300 ms delay, so the whole
        // sequence lasts 1500 + 300 + 1600 = 3400 ms.
        final ObjectAnimator objectCloseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, noRotationHider);
        objectCloseAnimator.setDuration(1600);
        objectCloseAnimator.setStartDelay(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting the fade from the first stage's end keeps the two stages from
                // overlapping.
                objectCloseAnimator.start();
            }
        });
        objectCloseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the view once it has faded. The translationY of -500 and alpha of 0 stay
                // set on the view.
                view.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

}
