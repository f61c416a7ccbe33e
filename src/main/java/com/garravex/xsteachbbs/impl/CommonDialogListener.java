/*
 * Callback pair that receives the clicked View for a dialog's confirm and cancel actions.
 */
package com.garravex.xsteachbbs.impl;

import android.view.View;

public interface CommonDialogListener {
	void setOnClickYes(View v);

	void setOnClickCancel(View v);
}
