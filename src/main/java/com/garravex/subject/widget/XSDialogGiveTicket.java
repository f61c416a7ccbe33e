/*
 * Wraps an Android Dialog for a give-ticket prompt: a fixed layout with an optional title, three
 * message lines, and cancel and confirm buttons split by a divider view. The constructor inflates
 * the layout and caches its views, after which the setters act on those cached views. Of the three
 * message lines, only the second has setters, accepting plain text or text carrying styled spans.
 * Callers set texts and listeners, then call show; cancel dismisses by default and confirm has no
 * action until set.
 */
package com.garravex.subject.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.UnitConversionUtil;

/**
 * 自定义Dialog, 显示三行提示信息
 */
public class XSDialogGiveTicket {

    /** 普通标题样式：白色文字，主题色背景 */
    public static final int STYLE_TITLE_NORMAL = 0;

    private Context context;
    private Dialog dialog;

    private TextView tvTitle;
    private TextView tvMsgOne;
    private TextView tvMsgTwo;
    private TextView tvMsgThree;

    private Button btnCancel;
    private Button btnYes;
    /**
     * Divider shared by both buttons; the later of setCancelVisibility and setYesVisibility wins.
     */
    private View ivMiddleLine;


    public XSDialogGiveTicket(Context context) {
        this.context = context;
        initDialog(context);
    }

    /** 设置标题的样式 */
    public void setTitleStyle(int style){
        // Unknown style values fall to default and leave the title as the layout defines it.
        switch (style) {
            case STYLE_TITLE_NORMAL:
                tvTitle.setTextColor(context.getResources().getColor(R.color.white));
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.common_theme));
                tvTitle.setGravity(Gravity.LEFT);
                tvTitle.setGravity(Gravity.CENTER_VERTICAL);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Title height fixed at 35dp in pixels; the LinearLayout params assume the title
                // sits in a LinearLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConversionUtil.dpToPx(context, 35));
                layoutParams.topMargin = 0;
                tvTitle.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
    }

    /** 设置标题 */
    public void setTitle(String title){
        // Unlike XSDialog.setTitle, this leaves message line counts alone; null or empty just
        // hides the title.
        if(TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /** 设置第二行提示信息 */
    public void setMsgTwo(String msg){
        tvMsgTwo.setText(msg);
    }

    /** 设置第二行提示信息  支持 SpannableStringBuilder */
    public void setMsgTwo(SpannableStringBuilder spannable){
        // Spans in the builder are kept, so styled parts render as built, while the String
        // overload shows plain text.
        tvMsgTwo.setText(spannable);
    }

    /** 设置第二行提示信息  支持 SpannableString */
    public void setMsgTwo(SpannableString spannable){
        tvMsgTwo.setText(spannable);
    }

    public void setCancelText(String text){
        btnCancel.setText(text);
    }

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

    /** 显示对话框 */
    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }
    /** 取消对话框 */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Replaces the default dismiss; the new listener must call dismiss itself for the dialog to
     * close.
     */
    public void setOnClickCancelListener(View.OnClickListener onClickListener){
        if(btnCancel != null){
            btnCancel.setOnClickListener(onClickListener);
        }
    }

    /**
     * Confirm has no default listener, so clicks do nothing until one is set here.
     */
    public void setOnClickYesListener(View.OnClickListener onClickListener){
        if(btnYes != null){
            btnYes.setOnClickListener(onClickListener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if(dialog != null){
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * 设置对话框是否可以取消。
     * true：点击返回键可以取消，点击空白处不能取消
     * false: 点击返回键不能取消，点击空白处也不能取消
     * @param isEnable
     */
    public void setCancelable(boolean isEnable){
        dialog.setCancelable(isEnable);
    }

    /**
     * 设置对话框点击空白处是否可以取消。
     * 注意：点击返回键也会取消对话框
     * @param isCancel
     */
    public void setCanceledOnTouchOutside(boolean isCancel){
        dialog.setCanceledOnTouchOutside(isCancel);
    }

    private void initDialog(Context context){
        dialog = new Dialog(context,R.style.CustomDialog);
        // Android's setCanceledOnTouchOutside(true) also restores cancelable, so the default is
        // that both the back key and an outside touch cancel.
        dialog.setCancelable(false);
        //dialog.setCancelable(false);是点击返回键和点击空白处都不能取消对话框
        //dialog.setCanceledOnTouchOutside(true)是指点击空白处能取消对话框
        dialog.setCanceledOnTouchOutside(true);
        // Set before the lookups below, since findViewById searches this content.
        dialog.setContentView(R.layout.dialog_give_ticket);

        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMsgOne = (TextView) dialog.findViewById(R.id.tvMsgOne);
        tvMsgTwo = (TextView) dialog.findViewById(R.id.tvMsgTwo);
        tvMsgThree = (TextView) dialog.findViewById(R.id.tvMsgThree);

        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        ivMiddleLine = dialog.findViewById(R.id.ivMiddleLine);

        //如果没有设置，则默认取消对话框
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default cancel action until setOnClickCancelListener replaces it.
                dismiss();
            }
        });
    }
}
