/*
 * Feedback screen with a text box, a live count of remaining characters out of 200 and a submit
 * button. onCreate sets the layout first, then the header, then init, because the view lookups
 * need the content view in place. After every edit the text watcher recomputes the remaining
 * count; the button rejects empty input, closes the keyboard and passes a submit request to
 * requestData, which checks the network first.
 */
package com.garravex.subject.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;

/**
 * <strong>意见反馈</strong>
 */
@Deprecated
public class AdviceActivity extends XSBaseActivity {

	public static final String TAG = AdviceActivity.class.getSimpleName();

	/**
	 * Request code dispatched by requestData; it is the only type handled there.
	 */
	private final int REQUEST_TYPE_SUBMIT_ADVICE = 0;

	private TextView tvValidCount; // 显示剩余可输入字符数
	private EditText etAdvice;
	private Button btnSubmit; // 提交按钮
	/**
	 * Used both for the starting hint and for the remaining-count arithmetic.
	 */
	private final int MAXLENGTH = 200; // 最大文字输入字符数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);

		initHeaderRTV();
		init();
	}

	@Override
	public void initHeaderRTV() {
		// ivLeftMenu, tvRightMenu and tvTitle are inherited from the base class and used only
		// after this call.
		super.initHeaderRTV();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.set_advice);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}

	private void init() {
		tvValidCount = (TextView) findViewById(R.id.tvValidCount);
		etAdvice = (EditText) findViewById(R.id.etAdvice);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		// Before any typing the hint shows the full limit of 200.
		String validCountHint = String.format(
				getString(R.string.set_advice_valid_count), MAXLENGTH);
		tvValidCount.setText(validCountHint);

		// edittext中输入字符数变化监听
		etAdvice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Measures the whole current text rather than the single change, so pastes and
				// deletions are counted the same way.
				int length = etAdvice.getText().toString().length();
				int validCount = MAXLENGTH - length;
				// The count can go negative and is still shown: 205 characters gives a warning
				// toast and a count of -5.
				if (validCount < 0) {
					ToastUtil.show(getApplicationContext(),
							R.string.set_advice_valid_count_hint);
				}
				String validCountHint = String.format(
						getString(R.string.set_advice_valid_count), validCount);
				tvValidCount.setText(validCountHint);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty text stops here with a hint toast; text of only spaces has a nonzero
				// length and passes.
				if (TextUtils.isEmpty(etAdvice.getText())) {
					ToastUtil.show(getApplicationContext(),
							R.string.set_advice_input_hint);
					return;
				}
				SoftInputUtil.hideSoftInputAt(etAdvice);
				requestData(REQUEST_TYPE_SUBMIT_ADVICE);
			}
		});
	}

	private void requestData(int requestType) {
		// Without a connection only a toast is shown and no request type is dispatched.
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtil.show(this, R.string.common_net_off);
		} else {
			switch (requestType) {
			case REQUEST_TYPE_SUBMIT_ADVICE:
				submitAdvice();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 提交意见反馈(尚未实现)
	 */
	private void submitAdvice() {
	}
}
