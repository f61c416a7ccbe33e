/*
 * Wraps an Android Dialog built from a fixed layout holding an optional title, one message, and
 * cancel and confirm buttons split by a divider view. The constructor inflates the layout and
 * caches its views in fields, and every setter then acts on those cached views, so callers set
 * text, visibility and listeners and finally call show. The cancel button dismisses by default
 * until a caller supplies its own listener; the confirm button has no default action.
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
 * 自定义Dialog，只有一个提示信息
 */
public class XSDialog {

    /** 普通标题样式：白色文字，主题色背景 */
    public static final int STYLE_TITLE_NORMAL = 0;

    private Context context;
    private Dialog dialog;

    private TextView tvTitle;
    private TextView tvMsg;

    private Button btnCancel;
    private Button btnYes;
    /**
     * Divider shared by both buttons: setCancelVisibility and setYesVisibility each set it, so
     * whichever runs last decides it; hiding cancel and then showing confirm leaves the divider
     * visible.
     */
    private View ivMiddleLine;


    public XSDialog(Context context) {
        this.context = context;
        initDialog(context);
    }

    /** 设置标题的样式 */
    public void setTitleStyle(int style){
        // Any style other than STYLE_TITLE_NORMAL falls to default and leaves the title untouched.
        switch (style) {
            case STYLE_TITLE_NORMAL:
                tvTitle.setTextColor(context.getResources().getColor(R.color.white));
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.common_theme));
                tvTitle.setGravity(Gravity.LEFT);
                tvTitle.setGravity(Gravity.CENTER_VERTICAL);
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Fixed height of 35dp converted to pixels; LinearLayout params mean the title's
                // parent in the layout must be a LinearLayout.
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
        // Null and empty strings both hide the title; either way the message keeps a minimum of
        // one line.
        if(TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            tvMsg.setMinLines(1);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setMinLines(1);
        }
    }

    /** 设置提示信息 */
    public void setMsg(String msg){
        tvMsg.setText(msg);
    }
    /** 设置提示信息 */
    public void setMsg(SpannableStringBuilder spannable){
        tvMsg.setText(spannable);
    }
    /** 设置提示信息 */
    public void setMsg(SpannableString spannable){
        tvMsg.setText(spannable);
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
     * Replaces the default dismiss listener, so a caller's listener must call dismiss itself if
     * the dialog should close; passing null leaves the button with no action.
     */
    public void setOnClickCancelListener(View.OnClickListener onClickListener){
        if(btnCancel != null){
            btnCancel.setOnClickListener(onClickListener);
        }
    }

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
        // Android's setCanceledOnTouchOutside(true) turns cancelable back on, so after these two
        // calls the back key and an outside touch both cancel the dialog by default.
        dialog.setCancelable(false);
        //dialog.setCancelable(false);是点击返回键和点击空白处都不能取消对话框
        //dialog.setCanceledOnTouchOutside(true)是指点击空白处能取消对话框
        dialog.setCanceledOnTouchOutside(true);
        // Views can only be found after the content view is set, so this must precede the lookups
        // below.
        dialog.setContentView(R.layout.common_dialog_fragment);

        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        ivMiddleLine = dialog.findViewById(R.id.ivMiddleLine);

        //如果没有设置，则默认取消对话框
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default action, active until setOnClickCancelListener installs another listener.
                dismiss();
            }
        });
    }
}
