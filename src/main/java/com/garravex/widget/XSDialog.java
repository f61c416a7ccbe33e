/*
 * Wraps an Android Dialog built from a shared layout into a confirm box with an optional title, a
 * message and two buttons. Every constructor goes through initDialog, which creates the dialog,
 * finds its views and makes the cancel button dismiss by default; the setters then change those
 * views, so they take effect only after construction. The four-argument constructor also applies
 * title, message and cancelable flag through init. The dialog starts cancelable neither by back
 * press nor by outside touch.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.UnitConversionUtil;

/**
 * xs 自定义dialog
 *
 */
public class XSDialog {

    private TextView tvTitle;
    private TextView tvMsg;

    private Button btnCancel;
    private Button btnYes;

    private View ivMiddleLine;

    private Dialog dialog;

    private boolean isConceal = false;
    private String title;
    private String msg;
    private Context context;

    public XSDialog(Context context) {
        this.context = context;
        initDialog(context);
    }

    public XSDialog(Context context, String title, String msg, boolean isConceal) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.isConceal = isConceal;
        init(context, title, msg, isConceal);
    }

    /**
     * The only style setTitleStyle handles; other values leave the title as the layout defines it.
     */
    public static final int STYLE_TITLE_NORMAL = 0;//带标题的提示框

    public void setTitleStyle(int style) {
        switch (style) {
            case STYLE_TITLE_NORMAL:
                tvTitle.setTextColor(context.getResources().getColor(R.color.white));
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.common_theme));
                tvTitle.setGravity(Gravity.LEFT);
                tvTitle.setGravity(Gravity.CENTER_VERTICAL);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // The title gets a fixed 35 dp height converted to pixels, spans the full width
                // and has no top margin.
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        UnitConversionUtil.dpToPx(context, 35));
                lp2.topMargin = 0;
                tvTitle.setLayoutParams(lp2);
                break;
        }
    }

    /**
     * Calls initDialog first, so calling init on an existing instance replaces the dialog and
     * every view reference, and listeners set earlier are lost.
     */
    public void init(Context context, String title, String msg, boolean isConceal) {
        initDialog(context);
        setTitle(title);
        setMsg(msg);
        setCancelable(isConceal);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title hides the title view; both branches let the message shrink to one
        // line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            tvMsg.setMinLines(1);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setMinLines(1);
        }
    }

    /**
     * 设置文本内容
     *
     * @param msg
     */
    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }

    public void setMsg(SpannableStringBuilder msg) {
        tvMsg.setText(msg);
    }

    public void setMsg(SpannableString msg) {
        tvMsg.setText(msg);
    }

    public void setCancelText(String text){
        btnCancel.setText(text);
    }

    /**
     * The middle divider is shared with setYesVisibility, so whichever of the two is called last
     * decides whether it shows.
     */
    public void setCancelVisibility(int visibility){
        btnCancel.setVisibility(visibility);
        ivMiddleLine.setVisibility(visibility);
    }

    public void setYesVisibility(int visibility){
        btnYes.setVisibility(visibility);
        ivMiddleLine.setVisibility(visibility);
    }

    public void setYesText(String text){
        btnYes.setText(text);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Replaces the dismissing listener set in initDialog, so a custom listener must call dismiss
     * itself if the dialog should close.
     */
    public void setOnClickCancelListener(View.OnClickListener onClickListener) {
        if (btnCancel != null) {
            btnCancel.setOnClickListener(onClickListener);
        }
    }

    public void setOnClickYesListener(View.OnClickListener onClickListener) {
        if (btnYes != null) {
            btnYes.setOnClickListener(onClickListener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Controls whether the back key cancels the dialog; dialog is created by both constructors
     * before this can be reached.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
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
