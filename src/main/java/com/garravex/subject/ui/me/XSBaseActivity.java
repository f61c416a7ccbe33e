/*
 * Base activity that the app's screens extend to share analytics hooks, a header, a loading
 * overlay, slide transitions and broadcast handling. onCreate gets the cache and registers a
 * receiver for the app-wide exit action, and onDestroy unregisters it, so each live subclass
 * closes when that broadcast carries the matching type. onResume and onPause forward to the two
 * analytics SDKs. The header, the progress overlay and the chat-message receiver are opt-in: a
 * subclass calls initHeader or initHeaderRTV, initProgressBar and initNewMessageBroadcaseReceiver
 * itself after setting its content view, and the matching fields stay null until it does.
 */
package com.garravex.subject.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.umeng.analytics.MobclickAgent;
import com.garravex.appedu.R;
import com.garravex.xshuanxinlib.chat.activity.BaseActivity;
import com.garravex.xshuanxinlib.chat.utils.CommonUtils;
import com.garravex.xsteachbbs.utils.ACache;
import com.garravex.xsteachbbs.utils.HomepageManagerUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

@SuppressLint("InflateParams")
public class XSBaseActivity extends BaseActivity {
	private static final String TAG = XSBaseActivity.class.getSimpleName();

	public ACache acache;
	private View progressbarView;

	/**
	 * Container the progress overlay is added to; initProgressBar sets it from the view with id
	 * rootView.
	 */
	public ViewGroup rootView;

	public ImageView ivLeftMenu;
	public ImageView ivRightMenu;
	public TextView tvTitle;
	public TextView tvRightMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acache = ACache.get(this);
		initBroadcastReceiverExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 页面销毁时 销毁广播 */
		destoryBroadcastReceiverExit();

	}

	/**
	 * 
	 * @description 进入个人主页
	 * @param context
	 *            上下文
	 * @param uid
	 *            主页用户id
	 */
	public static void gotoHomepage(Context context, int uid) {
		// Refuses to open another homepage when the limit checked by HomepageManagerUtil is
		// reached.
		if (!HomepageManagerUtil.isCanOpen()) {
			ToastUtil.show(context, R.string.personal_homepage_limit_count);
			return;
		}
		Intent intent = new Intent(context, HomepageActivity.class);
		// The uid travels as a String extra, e.g. 42 becomes "42".
		intent.putExtra("uid", uid + "");
		context.startActivity(intent);
		// The static overload casts context to Activity, so callers must pass an Activity or this
		// throws ClassCastException.
		startActivityAnimat(context);
	}
	
	public void initProgressBar() {
		rootView = (ViewGroup) findViewById(R.id.rootView);
		initBar();
	}

	/**
	 * Overload for views inflated outside the activity's content, such as a fragment's view; the
	 * given view must contain a rootView child or initBar fails on a null container.
	 */
	public void initProgressBar(View rootView) {
		this.rootView = (ViewGroup) rootView.findViewById(R.id.rootView);
		initBar();
	}
	
	private void initBar() {
		// Inflated with a null parent, so its layout params are set explicitly below.
		progressbarView = LayoutInflater.from(this).inflate(
				R.layout.common_progress_bar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A top margin equal to the header height leaves the header uncovered, so its buttons stay
		// usable while loading.
		params.topMargin = getResources().getDimensionPixelOffset(
				R.dimen.common_header_height);
		progressbarView.setLayoutParams(params);
		// The click listener makes the overlay consume taps, so views beneath it cannot be clicked
		// while it is shown.
		progressbarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "onclick rlProgressBarFrame ...");
			}
		});
		rootView.addView(progressbarView);
		// Starts hidden; showProgressBar and hideProgressBar toggle it and do nothing before
		// initBar has run.
		hideProgressBar();
	}

	public void showProgressBar() {
		if (progressbarView != null) {
			progressbarView.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgressBar() {
		if (progressbarView != null) {
			progressbarView.setVisibility(View.GONE);
		}
	}

	public void initHeader() {
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	public void initHeaderRTV() {
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		tvRightMenu = (TextView) findViewById(R.id.tvRightMenu);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void finish(boolean isAnimator) {
		// finish comes first and the transition is overridden right after it; the left-to-right
		// slide is the reverse of startActivityAnimat.
		finish();
		if (isAnimator) {
			overridePendingTransition(R.anim.common_slide_in_left,
					R.anim.common_slide_out_right);
		}
	}

	@Override
	public void startActivityAnimat() {
		overridePendingTransition(R.anim.common_slide_in_right,
				R.anim.common_slide_out_left);
	}

	public static void startActivityAnimat(Context context) {
		((Activity) context).overridePendingTransition(
				R.anim.common_slide_in_right, R.anim.common_slide_out_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back is consumed here, so subclasses that don't override onKeyDown close with the
		// reverse slide; other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish(true);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/** 接收activity退出通知 **/
	private BroadcastReceiver exitActivityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String exitType = intent.getStringExtra("receiverType");
			// Only broadcasts whose receiverType extra equals exitActivityReceiver, ignoring case,
			// close the activity; a missing or empty extra is ignored.
			if (!TextUtils.isEmpty(exitType)) {
				LogUtil.i("", "exitType");
				if (exitType.equalsIgnoreCase("exitActivityReceiver")) {
					finish();
				}
			}
		}
	};

	/** 广播接收exit */
	private void initBroadcastReceiverExit() {
		IntentFilter intentFilter = new IntentFilter("com.garravex.xsteachbbs.action.exit.activity");
		registerReceiver(exitActivityReceiver, intentFilter);
	}

	/** 销毁exit */
	private void destoryBroadcastReceiverExit() {
		try {
			// Wrapped so that a failing unregister cannot crash onDestroy.
			unregisterReceiver(exitActivityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NewMessageBroadcastReceiver msgReceiver;

	public void initNewMessageBroadcaseReceiver() {
		// 注册接收消息广播
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 5 places this receiver among others for an ordered new-message broadcast.
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * 销毁
	 */
	public void destoryNewMessageBroadcaseReceiver() {
		// Pairs with initNewMessageBroadcaseReceiver; it is skipped when that method was never
		// called.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}

	/**
	 * new message broadcast receiver
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For an ordered broadcast, aborting stops lower-priority receivers from also handling
			// the message; the subclass hook then runs.
			abortBroadcast();
			onNewHXMessageReceiver(context, intent);
		}
	}

	/**
	 * Empty by default; subclasses override it to react to new chat messages.
	 */
	public void onNewHXMessageReceiver(Context context, Intent intent) {

	}

	protected void notifyNewMessage(EMMessage message) {
		// 判断app是否在前台
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		String ticker = CommonUtils.getMessageDigest(message, this);
		if (message.getType() == EMMessage.Type.TXT)
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
		mBuilder.setTicker(message.getFrom() + ": " + ticker);
		Notification notification = mBuilder.build();
		// Posted and cancelled at once under id 11, so no entry stays in the notification list.
		notificationManager.notify(11, notification);
		notificationManager.cancel(11);
	}

}
