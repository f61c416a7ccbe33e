/*
 * A fragment dialog set up entirely from its arguments Bundle: message, optional title, button
 * labels, a remark flag and a cancelable flag. onCreateView inflates the layout and fills the
 * annotated view fields; onActivityCreated then reads the arguments and applies them, so
 * setArguments must be called before the fragment is shown. Button clicks are only passed on to
 * the listener, and the fragment does not dismiss itself on either click.
 */
package com.garravex.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.listener.MyCacheEditListener;
import com.garravex.utils.IocViewUtils;
import com.garravex.utils.L;

public class CommonDialogFragment extends DialogFragment {

	private final static String TAG = "CommonDialogFragment";
	/** msg : arguments.putString ("msg","内容") 对话框内容 */
	public final static String MSG = "msg";
	/** title : arguments.putString ("title","内容"); 可能有标题,可能没标题(没标题时隐藏标题)*/
	public final static String TITLE = "title";
	/** rightBtn   : arguments.putString ("rightBtn","内容");右侧按钮文字，为空时不修改 */
	public final static String RIGHT_BTN = "rightBtn";
	/** leftBtn    : arguments.putString ("leftBtn","内容");左侧按钮文字，为空时不修改 */
	public final static String LEFT_BTN = "leftBtn";
	/** remark     : arguments.putString ("remark","内容");参照{@value REMARK_VALUE_ALTER_RIGHT_BTN_TEXT_CORLOR}:key + value的成对组合，来对此dialog操作,可以没有    */
	public final static String REMARK_KEY = "remark";
	/** 改变右侧按钮字体颜色 */
	public final static String REMARK_VALUE_ALTER_RIGHT_BTN_TEXT_CORLOR = "alterRightBtnTextColor";

	/**
	 * goWork relies on these four views being filled by the IocViewUtils.initIocView call in
	 * onCreateView.
	 */
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id = R.id.tvMsg)
	TextView tvMsg;
	@ViewInject(id = R.id.btnCancel)
	Button btnCancel;
	@ViewInject(id = R.id.btnYes)
	Button btnYes;
	
	/**
	 * Read only once, in goWork, so it must be set before onActivityCreated to take effect.
	 */
	private SpannableString msgSpannableString;
	private MyCacheEditListener.CommonDialogListener dialogListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.common_dialog_fragment, container, false);
		IocViewUtils.initIocView(this, rootview);
		return rootview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		goWork();
	}

	/**
	 * 根据参数初始化对话框的标题、内容和按钮
	 */
	private void goWork() {
		Bundle argument = getArguments();
		String msg = argument.getString(MSG);
		String title = argument.getString(TITLE);
		String rightbtn = argument.getString(RIGHT_BTN);
		String leftbtn = argument.getString(LEFT_BTN);
		String remark = argument.getString(REMARK_KEY);
		// The "cancelable" key is not among the public constants; when it is absent the value is
		// false, so back presses and outside taps do not close the dialog.
		setCancelable(argument.getBoolean("cancelable"));
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
			tvMsg.setMinLines(1); // 去掉标题，msg文本最小行数为1
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			tvMsg.setMinLines(1); // 存在标题
		}
		// Empty or missing labels keep the button text from the layout.
		if (!TextUtils.isEmpty(rightbtn)) {
			btnYes.setText(rightbtn);
		}
		if (!TextUtils.isEmpty(leftbtn)) {
			btnCancel.setText(leftbtn);
		}
		// Only this one remark value is recognized; any other value is ignored.
		if (!TextUtils.isEmpty(remark)
				&& remark.equals(REMARK_VALUE_ALTER_RIGHT_BTN_TEXT_CORLOR)) {
			try {
				btnYes.setTextColor(getResources().getColor(R.color.common_theme));
			} catch (Exception e) {
				L.e(TAG, "set rightbtn text color is excetption !");
				e.printStackTrace();
			}
		}

		// The plain message is set first and then replaced by the spannable one when it exists.
		tvMsg.setText(msg);
		if (msgSpannableString != null) {
			tvMsg.setText(msgSpannableString);
		}
		// dialogListener is read at click time, so setOnClickListener works whenever it is called
		// before the click.
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.setOnClickYes(v);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.setOnClickCancel(v);
				}
			}
		});

	}

	/**
	 * A later call does not change a dialog already on screen.
	 */
	public void setMsgSpannableString(SpannableString msgAppend) {
			msgSpannableString = msgAppend;
	}

	public void setOnClickListener(MyCacheEditListener.CommonDialogListener listener) {
		dialogListener = listener;
	}

}
