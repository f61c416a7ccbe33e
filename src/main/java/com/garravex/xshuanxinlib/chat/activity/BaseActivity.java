package com.garravex.xshuanxinlib.chat.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The chat library's screens, which the older app's screens extend.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Closes the screen; a subclass adds the closing animation when isAnimator is set.
	 */
	public void finish(boolean isAnimator) {
		finish();
	}

	/**
	 * Called after a screen is started from here; a subclass sets the opening animation.
	 */
	public void startActivityAnimat() {
	}
}
