/*
 * Binds search-history records into list rows, one row per SearchCourseRecord, and stores each
 * row's record under the R.string.key_tag view tag for whoever handles clicks. A record whose
 * keyword is the sentinel "key_clear_record" is drawn as a centered, differently colored fixed
 * label instead of its own text, so a caller can append it as an action row. The divider image is
 * hidden on the last row only.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.db.core.SearchCourseRecord;

import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {

	private Context context;
	private List<SearchCourseRecord> list;
	
	public SearchKeywordAdapter(Context context, List<SearchCourseRecord> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// The holder lives in the plain view tag while the record goes under a keyed tag, so the
		// two never overwrite each other on a recycled view.
		ViewHolder holder = null;
		
		if(view == null) {
		    view = LayoutInflater.from(context).inflate(R.layout.listview_item_search_keyword, parent, false);
		    holder = new ViewHolder();
		    holder.tvSearchCourse = (TextView) view.findViewById(R.id.tvSearchCourse);
		    holder.ivLine = (ImageView) view.findViewById(R.id.ivLine);
		    view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		SearchCourseRecord searchCourseRecord = list.get(position);
		view.setTag(R.string.key_tag, searchCourseRecord);
		
		// Both branches set gravity, color and text, so a recycled row never keeps the sentinel
		// styling; getKeyword() must be non-null here.
		if(searchCourseRecord.getKeyword().equals("key_clear_record")) {
			holder.tvSearchCourse.setGravity(Gravity.CENTER);
			holder.tvSearchCourse.setTextColor(context.getResources().getColor(R.color.clear_query_keyword));
			holder.tvSearchCourse.setText("清除搜索历史");
		}else {
			holder.tvSearchCourse.setGravity(Gravity.CENTER_VERTICAL);
			holder.tvSearchCourse.setTextColor(context.getResources().getColor(R.color.common_list_title));
			holder.tvSearchCourse.setText(searchCourseRecord.getKeyword());
		}
		// Only the final row hides its divider: with 3 records, position 2 satisfies 2 >= 3 - 1,
		// while positions 0 and 1 show it.
		if(position >= this.getCount() - 1) {
			holder.ivLine.setVisibility(View.INVISIBLE);
		}else {
			holder.ivLine.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	private static class ViewHolder {
		TextView tvSearchCourse;
		ImageView ivLine;
	}

}
