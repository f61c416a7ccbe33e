/*
 * Shows a subject's detail page: a title (with a styled price when the Vip model is present), the
 * teacher, the learner count and an intro body rendered through DealPostData. Data arrives over
 * EventBus: a SubjectDetailModel event stores the open and Vip models and then calls init, which
 * fills the views, while a String event shows a toast. Registration starts in onActivityCreated
 * and ends in onDestroyView, and onDestroy unregisters again only if still registered. Touch
 * listeners added in init turn vertical swipes into onDown or onUP calls on the scroll-direction
 * listener.
 */
package com.garravex.subject.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.core.SubjectDetailModel;
import com.garravex.sdk.api.models.OpenSubjectDetailModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.TeacherModel;
import com.garravex.sdk.api.models.VipSubjectDetailModel;
import com.garravex.subject.widget.ObservableScrollView;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.DealPostData;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SubjectDetailContentFragment extends BaseFragment{

	private static final String TAG = "SubjectDetailContentFragment";

	private View mainView;

	private OpenSubjectDetailModel openSubjectDetailModel;
	private VipSubjectDetailModel vipSubjectDetailModel;

	private OnScrollDirecationListener onScrollDirecationListener;
	
	/**
	 * Assigned in init; touchSlop below it is also set there and stays zero until then.
	 */
	private ObservableScrollView scrollView;
	// 滑动距离级别
		private int touchSlop;
	
	/**
	 * Either model may be null; init uses the Vip one when present, otherwise the open one,
	 * otherwise only the defaults.
	 */
	public void setSubjectDetailModel(OpenSubjectDetailModel openSubjectDetailModel,VipSubjectDetailModel vipSubjectDetailModel) {
		this.openSubjectDetailModel = openSubjectDetailModel;
		this.vipSubjectDetailModel = vipSubjectDetailModel;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.subject_detail_content_fragment, container, false);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initProgressBar(mainView);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroyView() {
		// Unregistered here to match the registration in onActivityCreated, so no events reach
		// this fragment while it has no view.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
	
	/**
	 * Needs mainView from onCreateView and the context from BaseFragment, so it must run only
	 * after the view exists.
	 */
	private void init(){
		scrollView = (ObservableScrollView) mainView.findViewById(R.id.scrollView);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		TextView titleView = (TextView) mainView.findViewById(R.id.titleView);
		TextView teacherView = (TextView) mainView.findViewById(R.id.teacherView);
		TextView totalView = (TextView) mainView.findViewById(R.id.totalView);
		LinearLayout contentFrame = (LinearLayout) mainView.findViewById(R.id.contentFrame);
		String title = "";
		TeacherModel teacherModel = null;
		// -1 means no count was found, and then totalView is left unchanged.
		int total = -1;
		String content = "";
		PlaceholderModel placeholder = null;
		
		
		if(vipSubjectDetailModel!=null){
			title = vipSubjectDetailModel.getName();
			String priceStr = "￥"+vipSubjectDetailModel.getPrice();
			SpannableString priceSp = new SpannableString(priceStr);
			// The whole price string gets an orange color and, with dip set to true, a 20dp size.
			priceSp.setSpan(new ForegroundColorSpan(0xFFFF6000), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSp.setSpan(new AbsoluteSizeSpan(20,true), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The four spaces keep the name apart from the price span appended on the next line.
			titleView.setText(title+"    ");
			titleView.getEditableText().append(priceSp);
			
			String cover_txt = vipSubjectDetailModel.getCover_txt();
			if(!TextUtils.isEmpty(cover_txt))
				content += "课程简介："+cover_txt;
			placeholder = vipSubjectDetailModel.getPlaceholder();
			teacherModel = vipSubjectDetailModel.getTeacher();
			total = vipSubjectDetailModel.getStudentCount();
		}else if(openSubjectDetailModel!=null){
			title = openSubjectDetailModel.getName();
			titleView.setText(title);
			teacherModel = openSubjectDetailModel.getTeacher();
			total = openSubjectDetailModel.getStudentCount();
			String info = openSubjectDetailModel.getInfo();
			if(!TextUtils.isEmpty(info))
				content += "课程简介："+openSubjectDetailModel.getInfo();
			placeholder = openSubjectDetailModel.getPlaceholder();
		}
		
		// Covers the case where neither model gave an intro, or both models were null.
		if(TextUtils.isEmpty(content)){
			content += "课程简介：该课程暂无简介";
		}
		
		DealPostData commonUtils = new DealPostData(context){
			@Override
			public void loadFinish() {
				
			}
		};
		commonUtils.setTextColor(0xFF5E5E5E);
		commonUtils.setTextSize(13f);
		commonUtils.setLineSpancing(1.0f, 1.5f);
		// Both the thumbnail list and the full-size list come from the same placeholder, which may
		// still be null here.
		List<String> thumbImageList = DealPostData.getThumbPreviewImages(placeholder, 600, 800, 90);
		List<String> imageList = DealPostData.getPreviewImages(placeholder);
		// 正文处理
		DealPostData.isExit = false;
		// DealPostData keeps this flag and cache as static state, so they are reset before each
		// render.
		DealPostData.clearCache();
		// This fills contentFrame; the loop at the end of init attaches listeners only to the
		// children present after this call.
		commonUtils.setView(contentFrame).setContent(11000, placeholder, content, thumbImageList, imageList);
		if(teacherModel!=null)
			teacherView.setText("主讲老师："+teacherModel.getName());
		else
			teacherView.setText(" ");
		if(total!=-1)
			totalView.setText("学习人数："+total);
		
		scrollView.setOnTouchListener(new SubjectOnTouchListener());
		// Each child gets its own listener instance, so each one tracks its own oldY.
		for(int i=0;i<contentFrame.getChildCount();i++){
			View view = contentFrame.getChildAt(i);
			view.setOnTouchListener(new SubjectOnTouchListener());
		}
	}
	
	public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}
	
	/**
	 * Records Y on ACTION_DOWN and compares it on ACTION_UP; for example, with a touchSlop of 16,
	 * a press at 100 released at 130 gives 30, which calls onDown if scrollY is under 5, and a
	 * release at 70 gives -30, which calls onUP. Returning false leaves normal touch handling,
	 * including scrolling, in place.
	 */
	public class SubjectOnTouchListener implements View.OnTouchListener {

		float oldY = 0;
		float newY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The int cast drops fractional pixels before the value is stored as a float.
				oldY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				newY = (int) event.getY();
				float ttY = newY - oldY;
				LogUtil.i(TAG, "scrollView.getScrollX():"+scrollView.getScrollX());
				if(ttY>touchSlop&&scrollView.getScrollY()<5){
					if(onScrollDirecationListener!=null) onScrollDirecationListener.onDown();
				}else if(ttY<-touchSlop){
					if(onScrollDirecationListener!=null) onScrollDirecationListener.onUP();
				}
				break;
			}
			return false;
		}
	}
	
	/**
	 * Error strings posted on EventBus are shown as toasts on the main thread.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(String error){
		ToastUtil.show(getActivity(), error);
	}
	/**
	 * Stores both models from the event and then builds the whole view through init.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(SubjectDetailModel model){
		setSubjectDetailModel(model.getOpenModel(), model.getVipModel());
		init();
	}
}
