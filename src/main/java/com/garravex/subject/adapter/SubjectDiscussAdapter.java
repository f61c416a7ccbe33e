/*
 * Binds course discussion posts into rows with avatar, user name, relative time, message and a
 * floor label. Floor labels count down from totalCount, given through setTotalCount, so position 0
 * gets the highest number and the three positions at the end of the total get named labels.
 * setData fills each row from its model and position, with getIndexName and setTime doing the
 * derived parts. Each row keeps its SubjectDiscussModel under R.string.key_tag.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.List;

public class SubjectDiscussAdapter extends BaseAdapter{

	private List<SubjectDiscussModel> list = null;
	private LayoutInflater layoutInflater = null;
	private Context context = null;
	/**
	 * Total post count behind the floor labels; setTotalCount must be called before rows bind, or
	 * labels count down from 0.
	 */
	private int totalCount = 0;

	public SubjectDiscussAdapter(List<SubjectDiscussModel> list, Context context) {
		this.list = list;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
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
		ViewHolder viewHolder = null;
		if(view == null){
			view = layoutInflater.inflate(R.layout.subject_detail_discuss_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.layout_view = view;
			viewHolder.tvName = (TextView) view.findViewById(R.id.tvUser);
			viewHolder.ivHead = (ImageView) view.findViewById(R.id.ivAvtar);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_index = (TextView) view.findViewById(R.id.tv_index);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		SubjectDiscussModel subjectDiscussModel = list.get(position);
		view.setTag(R.string.key_tag, subjectDiscussModel);
		setData(viewHolder, subjectDiscussModel, position);
		return view;
	}
	
	private void setData(ViewHolder viewHolder, SubjectDiscussModel subjectDiscussModel, int position) {
		// 40dp is converted to pixels and passed as both width and height of the requested avatar
		// thumbnail.
		int aw = UnitConversionUtil.dpToPx(context, 40.0F);
		String thumbUrlForName = ThumbUtil.getThumbUrlForName(subjectDiscussModel.getFormat().getUserImage(),aw,aw,80);
		ImageLoaderUtil.displayImageAvatar(context, thumbUrlForName, viewHolder.ivHead);
		setTime(viewHolder, position);
		viewHolder.tv_content.setText(subjectDiscussModel.getMessage());
		viewHolder.tvName.setText(subjectDiscussModel.getFormat().getUsername());
		String indexName = getIndexName(position);
		viewHolder.tv_index.setText(indexName);
	}
	
	/**
	 * With totalCount 10, positions 9, 8 and 7 get the three named labels and position 0 gets 10 -
	 * 0 = 10 with the floor suffix; a position at or past totalCount yields zero or a negative
	 * number.
	 */
	private String getIndexName(int position) {
		String postionName = "";
		if(position == (totalCount - 1)){
			postionName = "沙发";
		}else if(position == (totalCount - 2)){
			postionName = "板凳";
		}else if(position == (totalCount - 3)){
			postionName = "地板";
		}else {
			postionName = totalCount - position + "楼";
		}
		return postionName;
	}
	
	private void setTime(ViewHolder viewHolder,int position) {
		String time = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());
		// Element 0 of the interval decides the color, with "0" picking the today color; element 1
		// is the text shown.
		String[] timeInterval = TimeUtil.getTimeInterval(time,TimeUtil.getDateTimeFromSystem());
		if(timeInterval[0].equals("0")){
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.common_today_time));
		}else{
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
		}
		viewHolder.tv_time.setText(timeInterval[1]);
	}
	
	public static class ViewHolder{
		public View layout_view;
		public ImageView ivHead;
		public TextView tvName;
		public TextView tv_time;
		public TextView tv_index;
		public TextView tv_content;
	}
	
}
