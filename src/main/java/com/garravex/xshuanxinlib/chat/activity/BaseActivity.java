package com.garravex.xshuanxinlib.chat.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The chat library's screens, which the older app's screens extend; they post new messages'
 * notices through notificationManager.
 */
public class BaseActivity extends FragmentActivity {

	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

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
