/*
 * Wraps a platform Dialog built from a custom style and layout into a reusable confirm box with an
 * optional title, a message and two buttons. The constructor builds the dialog and looks up its
 * views at once, so every setter can use those view fields straight away. Callers set the text,
 * visibility and listeners, then call show. The cancel button dismisses the dialog by default, but
 * a caller's own cancel listener replaces that.
 */
package com.garravex.xshuanxinlib.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.xshuanxinlib.R;

public class XSDialog {
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnCancel;
    private Button btnYes;
    private View ivMiddleLine;
    public final static int STYLE_TITLE_NORMAL = 0;


    /**
     * The view fields stay null until initDialog runs, so it must run here, before any setter can
     * be called.
     */
    public XSDialog(Context context) {
        this.context = context;
        initDialog(context);
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view. Both branches set the message to a minimum
        // of one line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            tvMsg.setMinLines(1);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setMinLines(1);
        }
    }

    public void setMsg(String s) {
        tvMsg.setText(s);
    }

    public void setMsg(SpannableStringBuilder text) {
        tvMsg.setText(text);
    }

    public void setMsg(SpannableString text) {
        tvMsg.setText(text);
    }

    public void setCancelText(String s) {
        btnCancel.setText(s);
    }

    public void setCancelVisibility(int visibility) {
        // Both visibility setters drive the same divider, so the last call wins. For example,
        // setCancelVisibility(GONE) followed by setYesVisibility(VISIBLE) shows the divider again.
        btnCancel.setVisibility(visibility);
        ivMiddleLine.setVisibility(visibility);
    }

    public void setYesVisibility(int visibility) {
        btnYes.setVisibility(visibility);
        ivMiddleLine.setVisibility(visibility);
    }

    public void setYesText(String s) {
        btnYes.setText(s);
    }

    /**
     * 显示
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Any exception thrown while dismissing is printed rather than passed to the caller.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnClickCancelListener(View.OnClickListener l) {
        if (btnCancel != null) {
            // This replaces the default dismiss listener set in initDialog, so a caller's listener
            // must call dismiss itself if the dialog should close.
            btnCancel.setOnClickListener(l);
        }
    }

    public void setOnClickYesListener(View.OnClickListener l) {
        if (btnYes != null) {
            btnYes.setOnClickListener(l);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        if (dialog != null) {
            dialog.setOnDismissListener(l);
        }
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    private void initDialog(Context context) {
        // The layout must contain every id looked up below, or that field stays null.
        dialog = new Dialog(context, R.style.CustomDialog);
        // These are only the starting defaults, and callers can change them through setCancelable
        // and setCanceledOnTouchOutside.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.common_dialog_fragment);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);

        ivMiddleLine = dialog.findViewById(R.id.ivMiddleLine);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
