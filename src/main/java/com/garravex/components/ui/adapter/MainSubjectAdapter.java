/*
 * RecyclerView adapter for the home course list. onBindViewHolder attaches a click listener to the
 * row's subjectLayout and calls setUp, which writes the teacher, category, title, lesson progress
 * and cover from a RecommendCourseModel into the cached views. A tap opens the course detail
 * screen through AppUtils.gotoNewSubjectDetailActivity with the course's id, name and image URL.
 * The list is stored by reference.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.RecommendCourseModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

/**
 *
 * 	首页课程列表适配器
 *
 */
public class MainSubjectAdapter extends RecyclerView.Adapter<MainSubjectAdapter.ViewHolder> {

	private static final String TAG = "SubjectItemAdapter";
	/**
	 * Built in the constructor, although onCreateViewHolder creates its own inflater from
	 * mContext.
	 */
	private final LayoutInflater mLayoutInflater;

	private Context mContext;
	private List<RecommendCourseModel> mList;

	public MainSubjectAdapter(Context context, List<RecommendCourseModel> list) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * Fills one holder from one course; subject and its getTeacher() must both be non-null.
	 */
	public void setUp(ViewHolder holder, RecommendCourseModel subject){
		String courseName = subject.getName();
		String teacherName = "主讲：" + subject.getTeacher().getName();
		int periodOrder = subject.getPeriod_order();

		holder.teacherNameView.setText(teacherName);
		holder.totalView.setText(subject.getCategory_name());
		holder.titleView.setText(courseName + " ");

		// For example, period_order 12 with is_complete above 0 reads 全12课时, and with is_complete
		// 0 reads 更新至12课时. A period_order of zero or less shows the updateing_please_to_wait
		// string instead.
		if(periodOrder > 0){
			holder.updateSubjectTotalView.setVisibility(View.VISIBLE);
			String updateTotal = "";
			if(subject.getIs_complete() > 0){
				updateTotal = "全" + periodOrder+"课时";
			}else{
				updateTotal = "更新至"+periodOrder + "课时";
			}
			holder.updateSubjectTotalView.setText(updateTotal);
		}else {
			// Only the text changes in this branch; visibility is set only in the branch above.
			holder.updateSubjectTotalView.setText(mContext.getResources().getString(R.string.updateing_please_to_wait));
		}
		ImageLoaderUtil.displayImageSubject(mContext, subject.getImageUrl(), holder.coverView);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the root's layout_ attributes are not applied as
		// RecyclerView layout params.
		View view = LayoutInflater.from(mContext).inflate(R.layout.hot_subject_item, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// getItemCount returns 0 for a missing or empty list, so this guard only covers a bind
		// that arrives in that state.
		if (mList == null || mList.size() == 0)return;
		RecommendCourseModel model = mList.get(position);
		if (model != null){
			// A new listener replaces the one from the holder's previous course, so each tap opens
			// the course now shown.
			holder.subjectLayout.setOnClickListener(new OnSubjectClickListener(model));
			setUp(holder,model);
		}
	}



	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	/**
	 * 课程详情点击监听器
	 *
	 */
	public class OnSubjectClickListener implements View.OnClickListener{

		/**
		 * The course this listener opens, fixed when the listener is created at bind time.
		 */
		private RecommendCourseModel model;

		public OnSubjectClickListener(RecommendCourseModel subject){
			this.model = subject;
		}

		@Override
		public void onClick(View v) {
			// Passes the image URL exactly as stored on the model, with no thumbnail resizing.
			AppUtils.gotoNewSubjectDetailActivity(mContext, model.getId(), 1, model.getName(), model.getImageUrl(), true);
		}
	}

	/**
	 * Looks up every child view once at creation. The click listener goes on subjectLayout, not on
	 * the whole row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		public View itemView;

		private View subjectLayout;
		private ImageView coverView;
		private TextView updateSubjectTotalView;
		private TextView titleView;
		private TextView teacherNameView;
		private TextView totalView;
		private TextView typeIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.subjectLayout = itemView.findViewById(R.id.subjectLayout);
			this.coverView = (ImageView) itemView.findViewById(R.id.coverView);
			this.updateSubjectTotalView = (TextView) itemView.findViewById(R.id.updateSubectTotalView);
			this.titleView = (TextView) itemView.findViewById(R.id.titleView);
			this.teacherNameView = (TextView) itemView.findViewById(R.id.teacherNameView);
			this.totalView = (TextView) itemView.findViewById(R.id.totalView);
			this.typeIcon = (TextView) itemView.findViewById(R.id.typeIcon);
		}
	}
}
