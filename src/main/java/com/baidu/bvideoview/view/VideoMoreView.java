/*
 * Wires a side panel of three clickable rows found in an already inflated root view, and keeps the
 * course id and type given at construction so the advice row can pass them on. Every row click
 * first hides the panel through the slide animation helper. The advice row then starts the advice
 * activity with the id and type as extras, while the other two rows only show a toast. The
 * constructor looks up all views at once, so the root view must already contain every id it asks
 * for.
 */
package com.baidu.bvideoview.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bvideoview.util.VideoAnimatUtil;
import com.garravex.appedu.R;
import com.garravex.subject.ui.AdviceSubjectActivity;
import com.garravex.utils.ToastUtil;

public class VideoMoreView {
	private Context context;
	private View rootView;
	private LinearLayout llytMore;
	private LinearLayout llytUp, llytDown, llytAdvice;
	private TextView tvUp, tvDown;

	private int courseId,courseType;

	public VideoMoreView(Context context, View rootView,int courseId,int courseType) {
		this.context = context;
		this.rootView = rootView;
		this.courseId=courseId;
		this.courseType=courseType;

		init();
	}

	/**
	 * Android's isShown also checks that every ancestor is visible, not just the panel's own
	 * visibility flag.
	 */
	public boolean isShown(){
		return llytMore.isShown();
	}
	
	public void hide(){
		// The guard keeps the hide animation from running on a panel that is already off screen.
		if(llytMore.isShown()){
			VideoAnimatUtil.hideRightLayout(llytMore);
		}
	}
	
	public View getMoreView(){
		return llytMore;
	}
	private void init() {
		llytMore = (LinearLayout) rootView.findViewById(R.id.llytMore);
		llytUp = (LinearLayout) rootView.findViewById(R.id.llytUp);
		llytDown = (LinearLayout) rootView.findViewById(R.id.llytDown);
		llytAdvice=(LinearLayout)rootView.findViewById(R.id.llytAdvice);

		tvUp = (TextView) rootView.findViewById(R.id.tvUp);
		tvDown = (TextView) rootView.findViewById(R.id.tvDown);

		llytUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				ToastUtil.show(context, "待添加处理事件");
			}
		});

		llytDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				ToastUtil.show(context, "待添加处理事件");
			}
		});

		llytAdvice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				Intent intent = new Intent(context,AdviceSubjectActivity.class);
				intent.putExtra("KEY_RES_ID",courseId);
				intent.putExtra("KEY_SUBJECT_TYPE",courseType);
				context.startActivity(intent);
			}
		});
	}
}
