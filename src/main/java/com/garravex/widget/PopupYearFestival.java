/*
 * A popup that shows one teacher's yearly figures in four categories (flowers, reward money,
 * average grade and praise rate), each with an amount, a limit, a progress bar and a rank. The
 * constructor looks up every view in the inflated layout, fills in the name and avatar, and fills
 * the figures through refreshData before it sets the popup's size, focus and animation.
 * refreshData is public and can be called again with a new model to update the open popup. The
 * refresh label is exposed through getTvRefresh so a caller can attach its own action.
 * setShowAtLocation and backgroundAlpha both act on the owning activity's window.
 */
package com.garravex.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.YearFestModel;
import com.garravex.bean.YearFestOrigModel;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.imageloader.LoaderOptions;

import java.math.BigDecimal;

public class PopupYearFestival extends PopupWindow {
	private static final String TAG = "PopupYearFestival";
	/**
	 * The owning activity. It is held so setShowAtLocation and backgroundAlpha can reach its
	 * window after the constructor returns.
	 */
	private Activity context;
	private View content_view;
	private ImageView ivClose;
	private TextView tvRefresh;

	private CircleImageView iv_avatar;
	private TextView tvTeacherName;

	private TextView tvFlowerMember;
	private TextView tvFlowerMinator;
	private TextView tvFlowerNum;
	private TextView tvPocketMember;
	private TextView tvPocketMinator;
	private TextView tvPocketNum;
	private TextView tvGradeMember;
	private TextView tvGradeMinator;
	private TextView tvGradeNum;
	private TextView tvFeedbackMember;
	private TextView tvFeedbackMinator;
	private TextView tvFeedbackNum;
	private ProgressBar pgFlower;
	private ProgressBar pgPocket;
	private ProgressBar pgGrade;
	private ProgressBar pgFeedback;
	
	public PopupYearFestival(Activity context, YearFestOrigModel model, String teacherName, String avatarUrl  ) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		content_view = LayoutInflater.from(context).inflate(R.layout.view_show_year_fest, null);
		ivClose = (ImageView) content_view.findViewById(R.id.iv_close);
		tvRefresh = (TextView) content_view.findViewById(R.id.tv_refresh);
		iv_avatar = (CircleImageView) content_view.findViewById(R.id.iv_avatar);
		tvTeacherName = (TextView) content_view.findViewById(R.id.tv_teacher_name);
		
		tvFlowerMember = (TextView) content_view.findViewById(R.id.tv_flower_member);
		tvFlowerMinator = (TextView) content_view.findViewById(R.id.tv_flower_minator);
		tvFlowerNum = (TextView) content_view.findViewById(R.id.tv_flower_num);
		tvPocketMember = (TextView) content_view.findViewById(R.id.tv_pocket_member);
		tvPocketMinator = (TextView) content_view.findViewById(R.id.tv_pocket_minator);
		tvPocketNum = (TextView) content_view.findViewById(R.id.tv_pocket_num);
		tvGradeMember = (TextView) content_view.findViewById(R.id.tv_grade_member);
		tvGradeMinator = (TextView) content_view.findViewById(R.id.tv_grade_minator);
		tvGradeNum = (TextView) content_view.findViewById(R.id.tv_grade_num);
		tvFeedbackMember = (TextView) content_view.findViewById(R.id.tv_feedback_member);
		tvFeedbackMinator = (TextView) content_view.findViewById(R.id.tv_feedback_minator);
		tvFeedbackNum = (TextView) content_view.findViewById(R.id.tv_feedback_num);
		pgFlower = (ProgressBar) content_view.findViewById(R.id.pg_flower);
		pgPocket = (ProgressBar) content_view.findViewById(R.id.pg_pocket);
		pgGrade = (ProgressBar) content_view.findViewById(R.id.pg_grade);
		pgFeedback = (ProgressBar) content_view.findViewById(R.id.pg_feedback);
		
		// An empty or null name leaves the layout's own text in place.
		if (!TextUtils.isEmpty(teacherName)) {
			tvTeacherName.setText(teacherName);
		}
		
		// The default avatar shows while the image loads and stays if the load fails.
		ImageLoaderUtils.getInstance().loadOptions(
				new LoaderOptions<>(context, avatarUrl, iv_avatar)
				.setPlaceholderResId(R.drawable.common_default_avatar)
				.setErrorResId(R.drawable.common_default_avatar));
		
		// Fills the views while the content view is built but before it is set on the popup, so
		// the popup opens with data already in place.
		refreshData(model);
		
		this.setContentView(content_view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Being focusable lets the popup take touches and the back key.
		this.setFocusable(true);
		this.setTouchable(true);

		this.setAnimationStyle(R.style.AnimBottom);
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}
	
	/**
	 * Each category is filled from strings in the model. A blank string skips that view, which
	 * then keeps its earlier text. Progress is amount / limit × 100, cut to an int: for example,
	 * amount "30" with limit "120" gives 25. A rank shows as it is only from 1 to 99. A rank of 0
	 * or of 100 and up shows "99+".
	 */
	public void refreshData(YearFestOrigModel model) {
		YearFestModel data = null;
		if (model.getData() != null) {
			data = model.getData();
		}
		// A model without data changes nothing, so any figures already shown stay.
		if (data == null) {
			return;
		}
		if (!TextUtils.isEmpty(data.getFlowers().getAmount())) {
			tvFlowerMember.setText(data.getFlowers().getAmount());
			if (!TextUtils.isEmpty(data.getFlowers().getLimit())) {
				// The bar is set only when both the amount and the limit are present, because the
				// division needs both.
				pgFlower.setProgress((int)(Float.parseFloat(data.getFlowers().getAmount())/Float.parseFloat(data.getFlowers().getLimit())*100));
			}
		}
		if (!TextUtils.isEmpty(data.getFlowers().getLimit())) {
			tvFlowerMinator.setText("/" + data.getFlowers().getLimit() + "朵");
		}
		if (!TextUtils.isEmpty(data.getFlowers().getSort())) {
			// For example, "7" shows as "7", while "0" and "150" both show "99+".
			if (Integer.parseInt(data.getFlowers().getSort()) < 100 && Integer.parseInt(data.getFlowers().getSort()) != 0) {
				tvFlowerNum.setText(data.getFlowers().getSort());
			}else {
				tvFlowerNum.setText("99+");
			}
			
		}
		if (!TextUtils.isEmpty(data.getReward().getAmount())) {
			tvPocketMember.setText(data.getReward().getAmount());
			if (!TextUtils.isEmpty(data.getReward().getLimit())) {
				pgPocket.setProgress((int)(Float.parseFloat(data.getReward().getAmount())/Float.parseFloat(data.getReward().getLimit())*100));
			}
		}
		if (!TextUtils.isEmpty(data.getReward().getLimit())) {
			tvPocketMinator.setText("/" + data.getReward().getLimit() + "元");
		}
		if (!TextUtils.isEmpty(data.getReward().getSort())) {
			if (Integer.parseInt(data.getReward().getSort()) < 100 && Integer.parseInt(data.getReward().getSort()) != 0) {
				tvPocketNum.setText(data.getReward().getSort());
			}else {
				tvPocketNum.setText("99+");
			}
		}
		// The average grade is shown rounded to two places, half up: "4.567" shows as 4.57. The
		// exact string "0" is shown as it is, without being parsed.
		if (!TextUtils.isEmpty(data.getAverage().getAmount())) {
			if (data.getAverage().getAmount().equals("0")) {
				tvGradeMember.setText(data.getAverage().getAmount());
			}
			else {
				float f = Float.parseFloat(data.getAverage().getAmount());
				// The float goes through String.valueOf, so BigDecimal rounds the short printed
				// form and not the float's binary expansion.
				BigDecimal b=new BigDecimal(String.valueOf(f)).setScale(2, BigDecimal.ROUND_HALF_UP);
				tvGradeMember.setText(String.valueOf(b));
			}
			if (!TextUtils.isEmpty(data.getAverage().getLimit())) {
				pgGrade.setProgress((int)(Float.parseFloat(data.getAverage().getAmount())/Float.parseFloat(data.getAverage().getLimit())*100));
			}
		}
		if (!TextUtils.isEmpty(data.getAverage().getLimit())) {
			tvGradeMinator.setText("/" + data.getAverage().getLimit() + "分");
		}
		if (!TextUtils.isEmpty(data.getAverage().getSort())) {
			if (Integer.parseInt(data.getAverage().getSort()) < 100 && Integer.parseInt(data.getAverage().getSort()) != 0) {
				tvGradeNum.setText(data.getAverage().getSort());
			}else {
				tvGradeNum.setText("99+");
			}
		}
		// The praise amount is a fraction shown as a percent, cut to an int: "0.5" shows "50%".
		if (!TextUtils.isEmpty(data.getRatepraise().getAmount())) {
			if (data.getRatepraise().getAmount().equals("0")) {
				tvFeedbackMember.setText("0%");
			}
			else {
				tvFeedbackMember.setText((int)(Float.parseFloat(data.getRatepraise().getAmount()) * 100) + "%");
			}
			if (!TextUtils.isEmpty(data.getRatepraise().getLimit())) {
				pgFeedback.setProgress((int)(Float.parseFloat(data.getRatepraise().getAmount())/Float.parseFloat(data.getRatepraise().getLimit())*100));
			}
		}
		if (!TextUtils.isEmpty(data.getRatepraise().getLimit())) {
			// The limit is also a fraction but is parsed as an int and scaled: "1" shows "/100%".
			// A limit such as "0.9" would fail to parse here.
			tvFeedbackMinator.setText("/" + (Integer.parseInt(data.getRatepraise().getLimit()) * 100 )+ "%");
		}
		if (!TextUtils.isEmpty(data.getRatepraise().getSort())) {
			if (Integer.parseInt(data.getRatepraise().getSort()) < 100 && Integer.parseInt(data.getRatepraise().getSort()) != 0) {
				tvFeedbackNum.setText(data.getRatepraise().getSort());
			}else {
				tvFeedbackNum.setText("99+");
			}
		}
	}
	
	/**
	 * Centres the popup, using the activity content area's top edge as the y offset so that it
	 * sits below the status or title area.
	 */
	public void setShowAtLocation(View view) {
		int top = context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		this.showAtLocation(view, Gravity.CENTER, 0, top);
	}

	public TextView getTvRefresh() {
		return tvRefresh;
	}
	
	 /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
	
}
