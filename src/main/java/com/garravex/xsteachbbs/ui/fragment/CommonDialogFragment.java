/*
 * Shows a confirm dialog whose title, message, button labels, cancelability and right-button color
 * come from the arguments Bundle, plus an optional SpannableString message. onCreateView inflates
 * the layout and lets afinal inject the annotated views, then onActivityCreated runs goWork to
 * fill them and wire up the buttons. Both clicks go to the CommonDialogListener if one is set;
 * nothing here dismisses the dialog.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.impl.CommonDialogListener;
import com.garravex.utils.LogUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Callers put MSG, TITLE, RIGHT_BTN, LEFT_BTN, REMARK_KEY and a boolean under the literal key
 * cancelable into the arguments before showing the dialog.
 */
public class CommonDialogFragment extends DialogFragment {
	/**传递的message**/
	public static final String MSG="msg";
	/**传递的标题**/
	public static final String TITLE="title";
	/**右边按钮的文字**/
	public static final String RIGHT_BTN="rightBtn";
	/**左边按钮的文字**/
	public static final String LEFT_BTN="leftBtn";

	/**用于存入和获取备注说明的key**/
	public static final String REMARK_KEY="remark";
	/**更改右边按钮的字体颜色为主题色**/
	public static final String REMARK_VALUE_ALTER_RIGHT_BTN_TEXT_CORLOR="alterRightBtnTextColor";
	private static final String TAG=CommonDialogFragment.class.getSimpleName();
	
	/**
	 * Filled by FinalActivity.initInjectedView in onCreateView, and null before that call.
	 */
	@ViewInject(id=R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id=R.id.tvMsg)
	TextView tvMsg;
	/**确定按钮**/
	@ViewInject(id=R.id.btnYes)
	Button btnYes;
	/**取消按钮**/
	@ViewInject(id=R.id.btnCancel)
	Button btnCancel;
	private CommonDialogListener dialogListener;
	private SpannableString msgSpannableString;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.common_dialog_fragment, container, false);
		FinalActivity.initInjectedView(this,view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		goWork();
	}

	/**
	 * 开始工作
	 */
	private void goWork() {
		// getArguments() must be non-null; a missing string key yields null, which
		// TextUtils.isEmpty treats as empty.
		String msg=getArguments().getString(MSG);
		String title=getArguments().getString(TITLE);
		String rightBtn=getArguments().getString(RIGHT_BTN);
		String leftBtn=getArguments().getString(LEFT_BTN);
		String remark=getArguments().getString(REMARK_KEY);
		// An absent cancelable key reads as false, so by default the dialog cannot be cancelled by
		// the back key or an outside touch.
		boolean cancelable = getArguments().getBoolean("cancelable");
		setCancelable(cancelable);
		
		
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
			tvMsg.setMinLines(1);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			tvMsg.setMinLines(1);
		}
		
		// An empty label keeps the text defined in the layout.
		if (!TextUtils.isEmpty(rightBtn)) {
			btnYes.setText(rightBtn);
		}
		
		if (!TextUtils.isEmpty(leftBtn)) {
			btnCancel.setText(leftBtn);
		}
		
		//修改确定按钮的文字颜色为主题颜色
		if (!TextUtils.isEmpty(remark)) {
			if (remark.equals(REMARK_VALUE_ALTER_RIGHT_BTN_TEXT_CORLOR)) {
				try {
					btnYes.setTextColor(getResources().getColor(R.color.common_theme));
				} catch (Exception e) {
					LogUtil.e(TAG, "set rightbtn text color is excetption !");
					e.printStackTrace();
				}
			}
		}
		tvMsg.setText(msg);
		// A spannable set before this point replaces the plain message; one set afterwards has no
		// effect, since goWork reads it only once.
		if (msgSpannableString != null) {
			tvMsg.setText(msgSpannableString);
		}
		//events
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set even after the dialog is
				// shown.
				if (dialogListener!=null) {
					dialogListener.setOnClickYes(v);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialogListener!=null) {
					dialogListener.setOnClickCancel(v);
				}
			}
		});
	}
	
	public void setMsgSpannableString(SpannableString msgSpannableString){
		this.msgSpannableString=msgSpannableString;
	}
	
	/**
	 * 设置监听，按钮的操作
	 */
	public void setOnClickListener(CommonDialogListener dialogListener){
		this.dialogListener=dialogListener;
	}
}
