/*
 * Slides player overlay panels in and out with nineoldandroids ObjectAnimator translations lasting
 * ANIMAT_DURATION milliseconds. Each hide method animates a view from translation 0 to its own
 * height or width off-screen. A listener then sets the view INVISIBLE when the animation ends or
 * is cancelled. The show methods set the view VISIBLE first and then animate from that same offset
 * back to 0, so a show undoes a matching hide. isShowMenuStatus reports visibility through the
 * title view only.
 */
package com.baidu.bvideoview.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class VideoAnimatUtil {
	/**
	 * Milliseconds used by every slide in this class.
	 */
	public final static int ANIMAT_DURATION = 150;
	public static void hideTitleLayout(final View titleLayout) {
		// The distance is read when the call is made. A view that has not been laid out yet
		// reports 0, so it just turns invisible without a visible slide.
		int titleShowY = titleLayout.getHeight();
        // Negative Y moves the panel up by its full height. For example, a 120 px title goes from
        // 0 to -120.
        final float[] titleTranslation = { 0, -titleShowY };
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout,
                "translationY", titleTranslation);
        animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				titleLayout.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				// Cancellation also hides the view, so an interrupted slide never leaves the panel
				// half visible and clickable.
				titleLayout.setVisibility(View.INVISIBLE);
			}
		});
        animator.setDuration(ANIMAT_DURATION).start();
	}
	
	public static void hideBottomLayout(final View bottomLayout) {
		int titleShowY = bottomLayout.getHeight();
        // Positive Y pushes the bottom panel down by its own height.
        final float[] titleTranslation = { 0, titleShowY };
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout,
                "translationY", titleTranslation);
        animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				bottomLayout.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				bottomLayout.setVisibility(View.INVISIBLE);
			}
		});
        animator.setDuration(ANIMAT_DURATION).start();
	}
	
	public static void hideRightLayout(final View rightLayout) {
		int hideRightLayoutX = rightLayout.getWidth();
        // Positive X pushes the panel off the right edge by its width.
        final float[] titleTranslation = { 0, hideRightLayoutX };
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightLayout,
                "translationX", titleTranslation);
        animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				rightLayout.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				rightLayout.setVisibility(View.INVISIBLE);
			}
		});
        animator.setDuration(ANIMAT_DURATION).start();
	}
	
	public static void showRightLayout(View rightLayout) {
        // The view is made visible before animating, so the slide from the off-screen offset to 0
        // is drawn.
        rightLayout.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        rightLayout.getLocationOnScreen(location);
        int showRightLayoutX = rightLayout.getWidth();
        final float[] titleTranslation = { showRightLayoutX, 0 };
        ObjectAnimator.ofFloat(rightLayout, "translationX",
                titleTranslation).setDuration(ANIMAT_DURATION).start();
	}
	
	public static void showTopAndBottomMenuLayout(View titleLayout, View bottomLayout) {
		titleLayout.setVisibility(View.VISIBLE);
        // Starts one full height above its resting place, which is the same offset hideTitleLayout
        // ends at.
        int titleLayoutTransLationX = -titleLayout.getHeight();
        final float[] titleTranslation = { titleLayoutTransLationX, 0 };
        ObjectAnimator.ofFloat(titleLayout, "translationY",
                titleTranslation).setDuration(ANIMAT_DURATION).start();
        bottomLayout.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        bottomLayout.getLocationOnScreen(location);
        int titleLayoutTranslationY = bottomLayout.getHeight();
        // The bottom panel starts one height below and slides up to 0, running at the same time as
        // the title animation.
        final float[] rightTranslation = { titleLayoutTranslationY, 0 };
        ObjectAnimator.ofFloat(bottomLayout, "translationY",
                rightTranslation).setDuration(ANIMAT_DURATION).start();
	}
	
	public static boolean isShowMenuStatus(View titleLayout) {
		// isShown is true only if this view and all its ancestors are visible. A title hidden by
		// hideTitleLayout therefore reads as not showing.
		return titleLayout.isShown();
	}
}
