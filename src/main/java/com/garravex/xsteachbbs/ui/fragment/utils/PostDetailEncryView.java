/*
 * Shows the password prompt for an encrypted post and unlocks it. A tap on the confirm button
 * checks the typed password and the network, then getPostPermit sends the post id and password
 * through ThreadControlAPI.permit and passes the returned next link to the EncryListener. The
 * hosting PostDetailFragment is found in the FragmentManager by its class's simple name, both to
 * hide the keyboard and to show progress during the request.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.EncryModel;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

public class PostDetailEncryView {

	private final String TAG = PostDetailEncryView.class.getSimpleName();

	private Context context;
	private View rootView;

	private TextView tvPostTitle;
	private EditText etPwd;
	private Button btnYes;
	private RelativeLayout encryptLayout;

	/**
	 * Id of the post being unlocked, sent with the password in the permit request.
	 */
	private int tid;
	private FragmentManager fragmentManager;
	private EncryListener encryListener;

	public PostDetailEncryView(FragmentManager fragmentManager, Context context, View rootView, int tid) {
		this.context = context;
		this.rootView = rootView;
		this.tid = tid;
		this.fragmentManager = fragmentManager;
		// Views are bound right away, so rootView must already hold the layout with these ids.
		init();
	}

	private void init() {

		tvPostTitle = (TextView) rootView.findViewById(R.id.tvPostTitle);
		etPwd = (EditText) rootView.findViewById(R.id.etPwd);
		btnYes = (Button) rootView.findViewById(R.id.btnYes);
		encryptLayout = (RelativeLayout) rootView.findViewById(R.id.encryptLayout);

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The fragment is looked up by a tag equal to PostDetailFragment's simple class
				// name, here only to hide the keyboard before validating.
				BaseFragment postDetailFragment = (BaseFragment) fragmentManager.findFragmentByTag(PostDetailFragment.class.getSimpleName());
				postDetailFragment.hideSoftInputAt(etPwd);

				String pwd = etPwd.getText().toString();
				// Empty input and a missing connection each stop with a toast; only a non-empty
				// password with a connection reaches the request.
				if (TextUtils.isEmpty(pwd)) {
					ToastUtil.show(context, R.string.common_input_pwd);
				} else if (!NetworkUtil.isNetworkConnected(context)) {
					ToastUtil.show(context, R.string.common_net_off);
				} else {

					getPostPermit();
				}
			}
		});

	}

	/**
	 * 获取帖子密码权限
	 */
	private void getPostPermit() {

		// Held as final so the callbacks below can reach its progress bar once the request
		// answers.
		final PostDetailFragment postDetailFragment = (PostDetailFragment) fragmentManager.findFragmentByTag(PostDetailFragment
				.class.getSimpleName());

		postDetailFragment.showProgressBar();

		ThreadControlAPI threadControlAPI = new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
				postDetailFragment.hideProgressBar();
			}

			@Override
			protected void onFailure(int statusCode, String errorMessage) {
				ToastUtil.show(context, statusCode + " " + errorMessage);
			}

			@Override
			public void onSuccess(EncryModel encryModel) {
				super.onSuccess(encryModel);

				// A missing model or a missing next href counts as a failed unlock and only shows
				// a toast, with no listener call.
				if (encryModel == null || encryModel.get_links().getNext().getHref() == null) {
					LogUtil.w(TAG, "encryModel or next is null");
					ToastUtil.show(context, R.string.post_detail_encrypt_fail);
				} else {

					// Without a listener set, a successful unlock has no further effect here.
					if (encryListener != null) {

						String nextUrl = encryModel.get_links().getNext().getHref();
						encryListener.deCodeFinish(nextUrl);
					}
				}
			}

		};

		// The password is read again from the field at send time rather than passed in from the
		// click handler.
		String pwd = etPwd.getText().toString();

		threadControlAPI.permit(tid, pwd);

	}

	public void setPostTitle(String pwd) {

		// The argument is shown as the title text; an empty or null value shows the load-fail
		// string instead.
		if (TextUtils.isEmpty(pwd)) {
			tvPostTitle.setText(R.string.common_load_fail);
		} else {
			tvPostTitle.setText(pwd);
		}
	}

	public void showEncryptLayout() {
		encryptLayout.setVisibility(View.VISIBLE);
	}

	public void hideEncryptLayout() {

		// Slides the layout down by the full screen height from its resting place, over 800 ms.
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(encryptLayout, "translationY", 0F,
				ScreenSizeUtil.getMobileHeight(context));
		translationAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// GONE is set on end and also on cancel, so an interrupted slide still takes the
				// layout off the screen.
				encryptLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

				encryptLayout.setVisibility(View.GONE);
			}
		});

		translationAnimator.setDuration(800).start();
	}

	/**
	 * 设置监听
	 * 
	 * @param encryListener
	 */
	public void setOnEncryListener(EncryListener encryListener) {
		this.encryListener = encryListener;
	}

	/**
	 * Callback for a successful unlock; receives the href of the next link returned by the permit
	 * request.
	 */
	public interface EncryListener {

		public void deCodeFinish(String nextUrl);

	}
}
