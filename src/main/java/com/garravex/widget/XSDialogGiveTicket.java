/*
 * Wraps an Android Dialog built from a ticket layout with a title, three message lines and two
 * buttons, of which the title, the second line and the buttons can be changed through this class.
 * initDialog, run by the constructor, creates the dialog, looks up the views and makes the cancel
 * button dismiss by default; the setters act on those views. Unlike the plain confirm dialog, this
 * one is created cancelable by an outside touch.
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
 * xs 赠票dialog,3行文本
 *
 */
public class XSDialogGiveTicket {

    private TextView tvTitle;
    private TextView tvMsgOne;
    private TextView tvMsgTwo;
    private TextView tvMsgThree;

    private Button btnCancel;
    private Button btnYes;

    private View ivMiddleLine;
    private Dialog dialog;
    private Context context;

    public XSDialogGiveTicket(Context context) {
        this.context = context;
        initDialog(context);
    }

    /**
     * The only style setTitleStyle handles; other values change nothing.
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

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        UnitConversionUtil.dpToPx(context, 35));
                lp2.topMargin = 0;
                tvTitle.setLayoutParams(lp2);
                break;
        }
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title hides the title view entirely instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * 设置第二行文本
     * @param msg
     */
    public void setMsgTwo(String msg){
        // Only the second message line has setters; the first and third keep the text their layout
        // gives them.
        tvMsgTwo.setText(msg);
    }

    public void setMsgTwo(SpannableStringBuilder msg){
        tvMsgTwo.setText(msg);
    }

    public void setMsgTwo(SpannableString msg){
        tvMsgTwo.setText(msg);
    }

    public void setCancelText(String text){
        btnCancel.setText(text);
    }

    /**
     * The divider is shared with the yes button, so the later of setCancelVisibility and
     * setYesVisibility decides whether it shows.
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
     * A listener set here replaces the built-in one that dismisses, so it has to close the dialog
     * itself if needed.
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

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if(dialog != null){
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean flag){
        dialog.setCanceledOnTouchOutside(flag);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        // On the Android Dialog API, setting outside-touch cancel to true also makes the dialog
        // cancelable, so after these two lines the back key cancels it too despite the call above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_give_ticket);

        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMsgOne = (TextView) dialog.findViewById(R.id.tvMsgOne);
        tvMsgTwo = (TextView) dialog.findViewById(R.id.tvMsgTwo);
        tvMsgThree = (TextView) dialog.findViewById(R.id.tvMsgThree);

        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);

        ivMiddleLine = dialog.findViewById(R.id.ivMiddleLine);
        // Default cancel action, used until setOnClickCancelListener replaces it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
