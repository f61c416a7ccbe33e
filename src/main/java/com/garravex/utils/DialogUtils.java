/*
 * Creates progress and error dialogs, and shows or hides a waiting dialog managed by an Activity.
 */
package com.garravex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garravex.appedu.R;

public class DialogUtils {
	
	public static ProgressDialog newProgressDialog(Context context, int messageId) {
		ProgressDialog dialog = new ProgressDialog(context);
		// The given id becomes the title; no message text is set.
		dialog.setTitle(messageId);
		//设置为不确定进度模式
		dialog.setIndeterminate(true);
		//setCancelable()设置用户是否可以通过[BACK]键取消
		dialog.setCancelable(false);
		return dialog;
	}

	public static AlertDialog newErrorDialog(Context context, int titleId) {
		// The message is always R.string.error_code_prefix, whatever titleId is. The empty
		// listener still lets OK close the dialog.
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(R.string.error_code_prefix).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).create();
	}

	/**
	 * 显示或隐藏等待对话框
	 */
	public static void switchWaitingDialog(Context context, ProgressDialog dialog, int showOrHideId, boolean show) {
		if (show) {
			// Showing goes through Activity.showDialog(id), so the Activity must build the dialog
			// for that id. A context that is not an Activity, or one that is finishing, shows
			// nothing.
			if ((dialog == null || !dialog.isShowing()) && context instanceof Activity && !(((Activity)context).isFinishing())) {
				((Activity)context).showDialog(showOrHideId);
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
 }
