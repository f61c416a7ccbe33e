/*
 * Lets the user report a problem with a question's video. One of five buttons picks a category
 * code, the text box holds the description, and the header's right menu submits both. Tapping a
 * category stores its code in adviceType and makes that button the only selected one. Submitting
 * hides the keyboard and then requires a category and non-blank text. requestData then checks the
 * network, shows the progress bar and calls submitAdvice, which posts the resource id and type
 * from the launching intent along with the category and text.
 */
package com.garravex.subject.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garravex.appedu.R;
import com.garravex.sdk.api.AdviceAPI;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 题目反馈
 */
public class AdviceSubjectActivity extends XSBaseActivity {

	/** 题目类型 */
	public static final String KEY_SUBJECT_TYPE = "KEY_SUBJECT_TYPE";
	/** 资源id */
	public static final String KEY_RES_ID = "KEY_RES_ID";
	/** 视频卡顿 */
	@ViewInject(id = R.id.btnVideoSlow)
	Button btnVideoSlow;
	/** 视频无法播放 */
	@ViewInject(id = R.id.btnVideoNotPlay)
	Button btnVideoNotPlay;
	/** 字幕不同步 */
	@ViewInject(id = R.id.btnSubtitleAsync)
	Button btnSubtitleAsync;
	/** 音画不同步 */
	@ViewInject(id = R.id.btnVideoAduioAsync)
	Button btnVideoAduioAsync;
	/** 其它问题 */
	@ViewInject(id = R.id.btnOther)
	Button btnOther;
	/** 反馈内容 */
	@ViewInject(id = R.id.etAdvice)
	EditText etAdvice;
	/** 当前建议类型 */
	private int adviceType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initInjectedView, which binds the @ViewInject fields to
		// views in it; the listeners set up next dereference those fields.
		setContentView(R.layout.activity_advice_subject);
		// 绑定init view: help you find view by id
		FinalActivity.initInjectedView(this);
		// 标题栏
		initHeaderRTV();
		// 反馈类型
		initAdviceType();
		// 进度条
		initProgressBar();
	}

	/** 反馈类型 */
	private void initAdviceType() {

		btnVideoSlow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Category codes are 1 for slow video, 2 for won't play, 4 for subtitles out of
				// sync, 3 for audio and video out of sync and 0 for other; the initial -1 means
				// none is chosen yet and blocks submission.
				adviceType = 1;
				// Clearing every button before selecting the tapped one keeps exactly one button
				// selected, like a radio group.
				clearAllSelected();
				v.setSelected(true);
			}
		});
		btnVideoNotPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adviceType = 2;
				clearAllSelected();
				v.setSelected(true);
			}
		});
		btnSubtitleAsync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adviceType = 4;
				clearAllSelected();
				v.setSelected(true);
			}
		});
		btnVideoAduioAsync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adviceType = 3;
				clearAllSelected();
				v.setSelected(true);
			}
		});
		btnOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adviceType = 0;
				clearAllSelected();
				v.setSelected(true);
			}
		});
	}

	// ===========================================================
	// 标题栏
	// ===========================================================
	@Override
	public void initHeaderRTV() {
		super.initHeaderRTV();
		tvTitle.setText(R.string.advice_subject_title);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		tvRightMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setText(R.string.advice_subject_submit);

		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
		// 提交反馈
		tvRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏键盘
				SoftInputUtil.hideSoftInputAt(etAdvice);
				// The category is checked before the text, so an empty form shows only the
				// choose-type prompt.
				if (adviceType == -1) {
					ToastUtil.show(getApplicationContext(),
							R.string.advice_subject_choose_advice_type);
				} else if (TextUtils.isEmpty(etAdvice.getText().toString()
						.trim())) {
					ToastUtil
							.show(getApplicationContext(),
									R.string.advice_subject_input_hint);
				} else {
					requestData(REQUEST_TYPE_SUBMIT_ADVICE);
				}
			}
		});
	}

	// ===========================================================
	// 常量
	// ===========================================================
	private final int REQUEST_TYPE_SUBMIT_ADVICE = 0;

	/**
	 * 数据请求入口
	 */
	private void requestData(int requestType) {
		// When offline only a toast appears and no progress bar is shown, so there is nothing to
		// hide afterwards.
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtil.show(this, R.string.common_net_off);
		} else {
			switch (requestType) {
			case REQUEST_TYPE_SUBMIT_ADVICE:
				// The progress bar shown here is hidden again in the API's onFinish override.
				showProgressBar();
				submitAdvice();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提交反馈
	 */
	private void submitAdvice() {
		AdviceAPI adviceAPI = new AdviceAPI(this) {

			@Override
			protected void onFailure(int statusCode, String msg) {
				super.onFailure(statusCode, msg);
				// Shows the raw status code, a space, then the message text.
				ToastUtil.show(getApplicationContext(),
						new StringBuilder().append(statusCode).append(" ")
								.append(msg).toString());
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				hideProgressBar();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// 判断是否返回true
				int index = content.indexOf("true");
				if (index != -1) {
					ToastUtil.show(getApplicationContext(),
							R.string.advice_subject_submit_success);
					finish(true);
				} else {
					ToastUtil.show(getApplicationContext(),
							R.string.advice_subject_submit_fail);
				}
			}
		};

		// The text is sent as typed, untrimmed; trimming was used only for the emptiness check.
		String content = etAdvice.getText().toString();
		// A missing extra defaults to subject type 1 and resource id -1.
		int subjectType = getIntent().getIntExtra(KEY_SUBJECT_TYPE, 1);
		int res_id = getIntent().getIntExtra(KEY_RES_ID, -1);
		// Subject type 1, including the default, maps to resource type 7; every other value maps
		// to 2.
		int res_type = subjectType == 1 ? 7 : 2;
		int category_id = adviceType;
		adviceAPI.submitAdvice(res_id, res_type, category_id, content);
	}

	/** 清空所有按钮选中状态 */
	private void clearAllSelected() {
		btnVideoSlow.setSelected(false);
		btnVideoNotPlay.setSelected(false);
		btnSubtitleAsync.setSelected(false);
		btnVideoAduioAsync.setSelected(false);
		btnOther.setSelected(false);
	}

}
