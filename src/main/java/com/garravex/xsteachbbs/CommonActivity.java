/*
 * Hosts one fragment, chosen by the name in the intent extra "FragmentName" and built by
 * FragmentFactoryUtil, with "FragmentBundle" as its arguments. It saves both extras into the
 * instance state so that a recreated activity rebuilds the same fragment. An exit broadcast
 * receiver is registered in onCreate and unregistered in onDestroy. A key listener set by the
 * hosted code gets the first chance at each key press.
 */
package com.garravex.xsteachbbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.garravex.appedu.R;
import com.garravex.xsteachbbs.impl.OnMainListener;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.xsteachbbs.utils.HomepageManagerUtil;
import com.garravex.utils.LogUtil;

public class CommonActivity extends FragmentActivity {
	private static final String TAG = "CommonActivity";
	private Fragment fragment;
	private OnMainListener mOnMainListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_content_frame);
		// A fresh start reads the intent extras, while a recreation reads back the values stored
		// by onSaveInstanceState.
		if (savedInstanceState == null) {
			initFragment();
		} else {
			String fragmentName = savedInstanceState.getString("FragmentName");
			Bundle mBundle = savedInstanceState.getBundle("FragmentBundle");
			initFragment(fragmentName, mBundle);
		}

		initBroadcastReceiverExit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu and Umeng statistics calls are paired with the pause calls in onPause.
		StatService.onResume(this);
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryBroadcastReceiverExit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This stores the intent's own extras under the same keys, so the restore path in onCreate
		// finds them.
		String fragmentName = getIntent().getStringExtra("FragmentName");
		Bundle mBundle = getIntent().getBundleExtra("FragmentBundle");
		outState.putString("FragmentName", fragmentName);
		outState.putBundle("FragmentBundle", mBundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initFragment(String fragmentName, Bundle mBundle) {
		// The welcome fragment is the fallback only when both values are null. A name with a null
		// bundle is passed on unchanged.
		if (fragmentName == null && mBundle == null) {
			fragmentName = "welcomeFragment";
			mBundle = new Bundle();
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragment = FragmentFactoryUtil.getCommonFragment(fragmentName);
		fragment.setArguments(mBundle);
		// The fragment name doubles as the tag, which the exit receiver later compares against.
		fragmentTransaction.replace(R.id.content_frame, fragment, fragmentName);
		// This commits even after the state has been saved, at the risk of losing the transaction
		// on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initFragment() {
		String fragmentName = getIntent().getStringExtra("FragmentName");
		Bundle mBundle = getIntent().getBundleExtra("FragmentBundle");
		initFragment(fragmentName, mBundle);
	}

	/**
	 * The receiver type is matched without regard to case. "exitActivityReceiver" finishes unless
	 * isSaveLogin is non-empty and the login fragment is shown. "exitCommonActivityReceiver"
	 * finishes unless the post-detail fragment is shown.
	 */
	private BroadcastReceiver exitActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String exitType = intent.getStringExtra("receiverType");
			String isSaveLogin = intent.getStringExtra("isSaveLogin");
			if (!TextUtils.isEmpty(exitType)) {
				if (exitType.equalsIgnoreCase("exitActivityReceiver")) {
					if (fragment != null) {
						LogUtil.i(TAG, fragment.getTag());
						if (!TextUtils.isEmpty(isSaveLogin) && fragment.getTag().equals("loginFragment")) {
							return;
						}
					}
					finish();
				} else if (exitType.equalsIgnoreCase("exitCommonActivityReceiver")
						&& !fragment.getTag().equals(FragmentFactoryUtil.FRAGMENT_POST_DETAIL)) {
					finish();
				}
			}
		}
	};

	private void initBroadcastReceiverExit() {
		IntentFilter intentFilter = new IntentFilter("com.garravex.xsteachbbs.action.exit.activity");
		// The receiver stays registered from onCreate to onDestroy, so it also acts while the
		// activity is paused.
		registerReceiver(exitActivityReceiver, intentFilter);
	}

	private void destoryBroadcastReceiverExit() {
		unregisterReceiver(exitActivityReceiver);
	}

	/**
	 * set监听
	 * 
	 * @param onMainListener
	 */
	public void setOnMainListener(OnMainListener onMainListener) {
		// Only one listener is kept, and each call replaces the one before.
		mOnMainListener = onMainListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// If the listener returns true, the key is consumed and the back handling below is
		// skipped.
		if (mOnMainListener != null
				&& mOnMainListener.onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String fragmentName = getIntent().getStringExtra("FragmentName");
			try {
				// When the intent has no name, this line throws and the empty catch ignores it, so
				// the back press still finishes the activity.
				if (fragmentName.equals(FragmentFactoryUtil.FRAGMENT_PERSONAL_HOMEPAGE)) {
					HomepageManagerUtil.popHomepageCount();
				}
			} catch (Exception e) {
			}
			finish();
			// Plays the left-in and right-out slide animations as the activity closes.
			overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
