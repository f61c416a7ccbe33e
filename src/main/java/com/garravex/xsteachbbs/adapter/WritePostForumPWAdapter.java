/*
 * Single-choice list of forum names, with one boolean per name in chooseStatus. setChoose clears
 * all flags, marks one and refreshes the list, and getView shows the check mark and the highlight
 * colour only on the marked row. The first forum is selected at construction; with an empty array
 * nothing is selected and getChoose returns -1.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;

public class WritePostForumPWAdapter extends BaseAdapter {
	private String[] forumName;
	private Context context;
	private boolean[] chooseStatus;

	public WritePostForumPWAdapter(Context context, String[] forumName) {
		this.forumName = forumName;
		this.context = context;
		// chooseStatus runs parallel to forumName, so the two must keep the same length.
		chooseStatus = new boolean[forumName.length];
		setChoose(0);
	}

	@Override
	public int getCount() {
		return forumName.length;
	}

	@Override
	public Object getItem(int position) {
		return forumName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup contain) {
		ViewHolder viewHolder=null;
		if (convertView!=null) {
			viewHolder=(ViewHolder) convertView.getTag();
		}else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_write_post_forum, contain, false);
			viewHolder = new ViewHolder();
			viewHolder.ivChooseFlag=(ImageView) convertView.findViewById(R.id.ivChooseFlag);
			viewHolder.tvForum=(TextView) convertView.findViewById(R.id.tvForum);
			convertView.setTag(viewHolder);
		}
		
		
		viewHolder.tvForum.setText(forumName[position]);
		if (chooseStatus[position]) {
			viewHolder.ivChooseFlag.setVisibility(View.VISIBLE);
			viewHolder.tvForum.setTextColor(context.getResources().getColor(R.color.common_today_time));
		}else {
			// INVISIBLE keeps the flag's space, so the names stay aligned whether or not they are
			// chosen.
			viewHolder.ivChooseFlag.setVisibility(View.INVISIBLE);
			viewHolder.tvForum.setTextColor(context.getResources().getColor(R.color.write_post_pw_no_choose));
		}
		
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	//将选中状态全部清空
	public void initChooseStatus(){
		for (int i = 0; i < chooseStatus.length; i++) {
			chooseStatus[i]=false;
		}
	}
	
	
	//设置选中状态
	public void setChoose(int position){
		// Out-of-range positions leave the current choice unchanged; e.g. setChoose(5) with three
		// forums does nothing.
		if (position<0||position>=chooseStatus.length) {
			return;
		}
		initChooseStatus();
		chooseStatus[position]=true;
		notifyDataSetChanged();
	}
	
	//获取选中状态
	public int getChoose(){
		// Returns the first chosen index, or -1 when none is chosen, which happens only with an
		// empty array or after initChooseStatus.
		for (int i = 0; i < chooseStatus.length; i++) {
			if (chooseStatus[i]) {
				return i;
			}
		}
		return -1;
	}

	public static class ViewHolder {
		public ImageView ivChooseFlag;
		public TextView tvForum;
	}
}
