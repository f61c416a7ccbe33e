/*
 * Wraps a Dialog built from a fixed layout with an optional title, a message and two buttons
 * separated by a divider. The constructor creates the dialog and looks up all its views at once,
 * so every setter can be called before show. By default the left button only dismisses the dialog;
 * the other methods change the title, message, button texts, visibility, click handlers and cancel
 * rules on the views already built.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.UnitConversionUtil;

/**
 * 自定义加载框，带有title，左右按钮的对话框 
 *          
 */
public class CommonDialog {
	/**
	 * title 的显示方式 0：标题居左
	 */
	public static final int STYLE_TITLE_NORMAL=0 ;
	/**
	 * Created in the constructor and not replaced later, which the setters without null checks
	 * rely on.
	 */
	private Dialog dialog ;
	private TextView tvTitle ;
	private TextView tvMsg ;
	private Button btnCancel ;
	private Button btnYes ;
	private View ivMiddleLine ;
	/**
	 * Used to read colors and convert dp to pixels when styling the title.
	 */
	private Context context ;
	
	
	
	public CommonDialog(Context context) {
		this.context=context ;
		initDialog(context) ;
	}
	
	/**
	 * 设置title的显示方式
	 * @param style    见 {@value #STYLE_TITLE_NORMAL}
	 */
	public void setTitleStyle(int style){
		// Only STYLE_TITLE_NORMAL is handled; any other value leaves the title unchanged.
		if (style == STYLE_TITLE_NORMAL) {
			tvTitle.setTextColor(context.getResources().getColor(R.color.white));
			tvTitle.setBackgroundColor(context.getResources().getColor(R.color.common_theme));

			tvTitle.setGravity(Gravity.LEFT) ;
			tvTitle.setGravity(Gravity.CENTER_VERTICAL) ;
			tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)) ;
			// These are LinearLayout params, so the title's parent in the layout must be a
			// LinearLayout; the height is 35 dp converted to pixels.
			LinearLayout.LayoutParams tvTitle_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConversionUtil.dpToPx(context, 35.0f)) ;
			tvTitle_params.topMargin=0 ;
			tvTitle.setLayoutParams(tvTitle_params);
		}
		
	}
	
	/**
	 * 设置dialog标题 ,默认没有标题显示
	 * @param title
	 */
	public void setTitle(String title){
		// A null or empty title hides the title view with GONE, so it takes up no space.
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE) ;
			tvMsg.setMinLines(1); //去掉标题，msg文本最小行数为1
		}else {
			tvTitle.setVisibility(View.VISIBLE) ;
			tvTitle.setText(title);
			tvMsg.setMinLines(1); //存在标题
		}
	}
	
	/**
	 * 设置内容主体
	 * @param msg
	 */
	public void setMsg(String msg){
		tvMsg.setText(msg) ;
	}
	/**
	 * 设置dialog内容
	 * @param msg
	 */
	public void setMsg(SpannableStringBuilder msg) {
		tvMsg.setText(msg);
	}
	/**
	 * 设置dialog内容
	 * @param msg
	 */
	public void setMsg(SpannableString msg) {
		tvMsg.setText(msg);
	}

	/**
	 * 设置左侧取消字段
	 * @param cancelText
	 */
	public void setCancelText(String cancelText){
		btnCancel.setText(cancelText) ;
	}
	
	/**
	 * Both button visibility setters also set the shared divider, so the last call decides it:
	 * hiding one button and then showing the other brings the divider back.
	 */
	public void setCancelVisibility(int visibility){
		btnCancel.setVisibility(visibility);
		ivMiddleLine.setVisibility(visibility);
	}
	public void setYesVisibility(int visibility){
		btnYes.setVisibility(visibility);
		ivMiddleLine.setVisibility(visibility);
	}
	
	/**
	 * 设置右侧确认字段
	 * @param yesText
	 */
	public void setYesText(String yesText){
		btnYes.setText(yesText);
	}
	/**
	 * 显示dialog
	 */
	public void show(){
		if (dialog != null) {
			dialog.show();
		}
	}
	/**
	 * 销毁dialog
	 */
	public void dismiss(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 设置屏幕左侧取消按钮的响应函数
	 * @param listener
	 */
	public void setOnClickCancelListener(View.OnClickListener listener){
		// Replaces the default dismiss handler, so the caller's listener has to dismiss the dialog
		// itself if that is wanted.
		if (btnCancel != null) {
			btnCancel.setOnClickListener(listener);
		}
	}

	/**
	 * 设置屏幕右侧确定按钮的响应函数
	 * @param listener
	 */
	public void setOnClickYesListener(View.OnClickListener listener){
		if (btnYes != null) {
			btnYes.setOnClickListener(listener);
		}
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}
	
	public void setCancelable(boolean canbecanceled){
		dialog.setCancelable(canbecanceled);
	}
	
	public void setCanceledOnTouchOutside(boolean canbecanceled){
		dialog.setCanceledOnTouchOutside(canbecanceled);
	}
	
	private void initDialog(Context context) {
		dialog= new Dialog(context, R.style.CustomDialog) ;
		// These are only starting values; setCancelable and setCanceledOnTouchOutside can change
		// them later.
		dialog.setCancelable(false) ;
		dialog.setCanceledOnTouchOutside(true) ;
		dialog.setContentView(R.layout.common_dialog) ;
		tvTitle = (TextView) dialog.findViewById(R.id.tvTitle) ;
		tvMsg = (TextView) dialog.findViewById(R.id.tvMsg) ;
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel) ;
		btnYes = (Button) dialog.findViewById(R.id.btnYes) ;
		ivMiddleLine=dialog.findViewById(R.id.ivMiddleLine) ;
		// 默认点击取消按钮关闭dialog
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss() ;
			}
		});
	}

	
}
