/*
 * Shows the users who supported a post, one row per SupportModel with the user name, avatar, role
 * icon and a relative time. Rows are recycled through a ViewHolder, and each bind tags the view
 * with its model under key_tag so click handlers can read it back. Avatar loading and role icons
 * are left to ImageLoaderUtil and RoleUtil.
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
import com.garravex.bean.SupportModel;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class SupportItemAdapter extends BaseAdapter {

	private final LayoutInflater mLayoutInflater;
	private List<SupportModel> list;
	private Context context;

	public SupportItemAdapter(Context context, List<SupportModel> list) {
		this.context=context;
		mLayoutInflater = LayoutInflater.from(context);
		this.list=list;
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
		View view=convertView;
		ViewHolder viewHolder;
		
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.listview_item_support,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivAvtar=(ImageView) view.findViewById(R.id.ivAvtar);
			viewHolder.ivRoles=(ImageView) view.findViewById(R.id.ivRoles);
			viewHolder.tvUser=(TextView) view.findViewById(R.id.tvUser);
			viewHolder.tvTime=(TextView) view.findViewById(R.id.tvTime);		
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The tag is reset on every bind because a recycled view still carries the previous row's
		// model.
		view.setTag(R.string.key_tag, list.get(position));
		setMsgData(viewHolder, position);
		
		return view;
	}
	
	
	
	
	
	
	private void setMsgData(ViewHolder viewHolder,int position){
		setUserMsg(viewHolder, position);  //设置用户 图片 姓名  角色
		setTime(viewHolder, position); //设置时间
	}
	
	/**设置用户图片 姓名  角色
	 * @param viewHolder
	 * @param position
	 */
	private void setUserMsg(ViewHolder viewHolder,int position){
		//设置姓名
		viewHolder.tvUser.setText(list.get(position).getUser().getUsername());
		
		//头像
		String uri = list.get(position).getUser().getAvatar();
		// Called on every bind so a recycled row shows this user's avatar rather than the previous
		// one.
		ImageLoaderUtil.displayImageAvatar(context,uri, viewHolder.ivAvtar);
		
		//角色
		RoleUtil.setRolesImage(list.get(position).getRole(), viewHolder.ivRoles);
	}
	
	/**设置时间
	 * @param viewHolder
	 * @param position
	 */
	private void setTime(ViewHolder viewHolder,int position){
		// The creation timestamp is turned into a date string and compared with the current system
		// time. The first element of the result being "0" selects the today colour, and the second
		// element is the text shown.
		String time = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());
		String[] timeResult = TimeUtil.getTimeInterval(time, TimeUtil.getDateTimeFromSystem());
		if (timeResult[0].equals("0")) {
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
		}else {
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
		}
		viewHolder.tvTime.setText(timeResult[1]);
	}
	
	
	

	/**
	 * Caches the four views of a listview_item_support row so findViewById runs only when a row is
	 * inflated.
	 */
	private static class ViewHolder {
		ImageView ivAvtar,ivRoles;
		TextView tvUser,tvTime;
	}
}
