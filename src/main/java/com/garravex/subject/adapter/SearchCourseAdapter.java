/*
 * Shows course search results in one of two modes chosen by viewType: course mode fills in the
 * thumbnail, title, teacher and learner count, and record mode only switches the row to its record
 * section. Both modes inflate listview_item_search_course, which holds both sections, and each
 * bind sets the visibility of both, so a recycled row never keeps the other mode's section
 * showing. imageSize is seeded from dimension resources in the constructor and can be replaced by
 * the ImageView's measured size on a course bind.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.TeacherModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 搜索课程
 * 
 */
public class SearchCourseAdapter extends BaseAdapter {
	/**
	 * viewType starts at 0, so until setViewType is called the adapter is in this record mode.
	 */
	public static final int VIEW_TYPE_QUERY_RECORD = 0;
	public static final int VIEW_TYPE_QUERY_COURSE = 1;
	private Context context;
	private List<VipSubjectModel> list;
	private int viewType;

	/**
	 * Any value other than VIEW_TYPE_QUERY_RECORD sends getView to course mode, and the mode
	 * applies to all rows at once.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public SearchCourseAdapter(Context context, List<VipSubjectModel> list) {
		this.context = context;
		this.list = list;
		// imageSize is declared further down, but its field initializer runs before this
		// constructor body, so the array already exists here.
		imageSize[0] = context.getResources().getDimensionPixelOffset(
				R.dimen.subject_image_width);
		imageSize[1] = context.getResources().getDimensionPixelOffset(
				R.dimen.subject_image_height);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView tvSubjectTitle;
		TextView tvTeacher;
		TextView tvLearn;
		ImageView ivSubject;
		ImageView ivLine;
		RelativeLayout searchCourseView;
		RelativeLayout searchCourseRecord;
		TextView tvSearchCourse;
	}

	/**
	 * Thumbnail slot width at index 0 and height at index 1, in pixels, shared by every row.
	 */
	private int[] imageSize = new int[2];

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_search_course, parent, false);
			holder = new ViewHolder();
			holder.searchCourseView = (RelativeLayout) convertView
					.findViewById(R.id.searchCourseView);
			holder.ivSubject = (ImageView) convertView
					.findViewById(R.id.ivSubject);
			holder.tvSubjectTitle = (TextView) convertView
					.findViewById(R.id.tvSubjectTitle);
			holder.tvTeacher = (TextView) convertView
					.findViewById(R.id.tvTeacher);
			holder.tvLearn = (TextView) convertView.findViewById(R.id.tvLearn);
			holder.searchCourseRecord = (RelativeLayout) convertView
					.findViewById(R.id.searchCourseRecord);
			holder.tvSearchCourse = (TextView) convertView
					.findViewById(R.id.tvSearchCourse);
			holder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipSubjectModel vipSubjectModel = list.get(position);
		// The model is stored under R.string.key_tag, next to the ViewHolder tag.
		convertView.setTag(R.string.key_tag, vipSubjectModel);
		if (viewType == VIEW_TYPE_QUERY_RECORD) {
			setQueryRecordView(holder, position, vipSubjectModel);

		} else {
			setQueryCourse(holder, position, vipSubjectModel);
		}

		return convertView;
	}

	private void setQueryCourse(ViewHolder holder, int position,
			VipSubjectModel vipSubjectModel) {
		// Both visibilities are set because the row may have been bound in record mode before.
		holder.searchCourseRecord.setVisibility(View.GONE);
		holder.searchCourseView.setVisibility(View.VISIBLE);

		// If a resource dimension is not positive, the ImageView's current size is used; that size
		// may itself be 0 before layout.
		if (imageSize[0] <= 0 || imageSize[1] <= 0) {
			imageSize[0] = holder.ivSubject.getWidth();
			imageSize[1] = holder.ivSubject.getHeight();
		}
		// The thumbnail is requested at double the slot size, for example 200 by 150 for a 100 by
		// 75 slot.
		String uri = ThumbUtil.thumbUrl(vipSubjectModel.getImageUrl(), imageSize[0] * 2, imageSize[1] * 2, 80);
		ImageLoaderUtil.displayImage(context, uri, holder.ivSubject, 4);
		holder.tvSubjectTitle.setText(vipSubjectModel.getName());
		TeacherModel teacher = vipSubjectModel.getTeacher();
		// With no teacher, tvTeacher is cleared so a recycled row shows no stale name.
		if (teacher != null) {
			holder.tvTeacher.setText("主讲老师：" + teacher.getName());
		} else {
			holder.tvTeacher.setText("");
		}
		// The count is made into text first so that its length marks where the span ends: 35
		// learners gives "35人在学" with indices 0 to 2 coloured and the suffix left in the default
		// colour.
		String studentCount = vipSubjectModel.getStudentCount()+"";
		SpannableString spanStr = new SpannableString(studentCount+"人在学");
		spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.subject_learning_total)), 0,
				studentCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvLearn.setText(spanStr);
	}

	private void setQueryRecordView(ViewHolder holder, int position,
			VipSubjectModel vipSubjectModel) {
		// In this mode only the two sections' visibility is set; no field of the model is read.
		holder.searchCourseRecord.setVisibility(View.VISIBLE);
		holder.searchCourseView.setVisibility(View.GONE);
	}
}
