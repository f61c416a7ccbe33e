/*
 * Shows a centered loading dialog with an optional message. Both shorter constructors chain to the
 * theme-taking one, which inflates the layout and keeps the message view for setMessage. The
 * dialog dismisses itself when its window loses focus.
 */
package com.garravex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.garravex.appedu.R;

/**
 * 正在加载提示对话框
 */
public class BusyDialog extends Dialog
{
    private TextView tvMsg;

    public BusyDialog(Context context,boolean cancelable){
        this(context, "", cancelable);
    }


    public BusyDialog(Context context, String title, boolean cancelable) {
        this(context, R.style.DialogStyle, title);

        // Only outside touches follow cancelable; the Dialog's own cancelable setting is left
        // unchanged.
        setCanceledOnTouchOutside(cancelable);
    }

    public BusyDialog(Context context, int theme, String title) {
        super(context, theme);
        setContentView(R.layout.busy_dialog_layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
        this.tvMsg = tv;

        if(tv != null) {
            tv.setText(title);
        }
    }

    public void setMessage(String message) {
        if(this.tvMsg != null) {
            // A null message shows as empty text. Nothing happens if the layout has no message
            // view.
            this.tvMsg.setText(message == null ? "" : message);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Any focus loss, such as another window coming on top, dismisses the dialog.
        if (!hasFocus)
        {
            dismiss();
        }
    }
}
