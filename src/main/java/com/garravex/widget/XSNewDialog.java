/*
 * Builds a confirmation dialog with a message and up to two buttons. The constructor inflates the
 * layout and hides both buttons. Each setter fills one view and returns the dialog, so calls can
 * be chained. A button becomes visible only when its setter runs, and a click on it goes through
 * onClick to the listener stored by that setter, tagged BUTTON_CANCEL or BUTTON_CONFIRM. onClick
 * never calls dismiss, so the listener gets the dialog and closes it itself.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;

public class XSNewDialog extends Dialog implements View.OnClickListener{

	public static final int BUTTON_CANCEL = 0;
	public static final int BUTTON_CONFIRM = 1;

	private TextView mMessage;
	private TextView mCancel, mConfirm;

	private OnClickListener cancelListener = null;
	private OnClickListener confirmListener = null;

	public XSNewDialog(Context context) {
		super(context, R.style.CustomDialog);
		init();
	}

	private void init() {
		setContentView(R.layout.new_confirm_dialog);
		mCancel = (TextView) findViewById(R.id.cancel);
		mConfirm = (TextView) findViewById(R.id.confirm);
		mMessage = (TextView) findViewById(R.id.message);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		// Both buttons start hidden, so the dialog shows only the buttons a caller has configured.
		mCancel.setVisibility(View.GONE);
		mConfirm.setVisibility(View.GONE);
	}

	public XSNewDialog setCancleButton(String text,
			XSNewDialog.OnClickListener listener) {
		mCancel.setText(text);
		cancelListener = listener;
		mCancel.setVisibility(View.VISIBLE);
		return this;
	}

	public XSNewDialog setConfirmButton(String text,
			XSNewDialog.OnClickListener listener) {
		mConfirm.setText(text);
		mConfirm.setVisibility(View.VISIBLE);
		confirmListener = listener;
		return this;
	}

	public XSNewDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}

	@Override
	public void onClick(View v) {
		// A click on a button whose listener is null does nothing and leaves the dialog open.
		if (v == mCancel && cancelListener != null) {
			cancelListener.onClickListener(this, BUTTON_CANCEL);
			return;
		}

		if (v == mConfirm && confirmListener != null) {
			confirmListener.onClickListener(this, BUTTON_CONFIRM);
			return;
		}
	}

	public interface OnClickListener {
		public void onClickListener(Dialog dialog, int position);
	}

}
