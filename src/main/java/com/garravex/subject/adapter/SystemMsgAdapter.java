/*
 * Binds a list of system messages to list rows. getView inflates a row or reuses a recycled one,
 * keeps its four text views in a ViewHolder stored as the row's tag, and fills title, content and
 * time from the model at that position. A message counts as read only when it has a read record
 * whose status is 1; any other message shows the new-message flag and reserves right padding on
 * the title for it. setTime formats the creation stamp and colours it differently when it falls on
 * the current day. The list is held by reference, so the count and the rows follow whatever the
 * caller keeps in it.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MessageSystemModel;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 系统消息Adapter
 */
public class SystemMsgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, since getCount and getView call it directly; duplicates simply show as
	 * separate rows.
	 */
	private List<MessageSystemModel> mList;
	private final LayoutInflater mLayoutInflater;


	/**
	 * 初始化数据和适配器
	 * @param context
	 * @param list
	 */
	public SystemMsgAdapter(Context context,List<MessageSystemModel> list){
		this.context=context;
		mLayoutInflater=LayoutInflater.from(context);
		mList=list;
	}
	
	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view=convertView;
		ViewHolder holder=null;
		if(view==null){
			view=mLayoutInflater.inflate(R.layout.listview_item_system_msg, parent, false);			
			holder=new ViewHolder();
			holder.tvTitle=(TextView)view.findViewById(R.id.tvTitle);
			holder.tvContent=(TextView)view.findViewById(R.id.tvContent);			
			holder.tvTime=(TextView)view.findViewById(R.id.tvTime);
			holder.tvNewMsgFlag=(TextView)view.findViewById(R.id.tvNewMsgFlag);
			// The holder goes in the default tag and the model under R.string.key_tag, so a row
			// carries both without one overwriting the other.
			view.setTag(holder);
		}else{
			//重复使用convertView
			holder=(ViewHolder) view.getTag();
		}
		//设置数据
		MessageSystemModel systemModel=mList.get(position);
		view.setTag(R.string.key_tag, systemModel);
		// Title and content are trimmed without a null check, so the model must always supply
		// both.
		holder.tvTitle.setText(systemModel.getTitle().trim());
		//设置已查阅信息和新信息的样式差异
		if(systemModel.getReaded() !=null &&systemModel.getReaded().getStatus()==1){			
			// Both branches set the flag and the padding, because a recycled row still carries the
			// state of the message it showed before.
			holder.tvNewMsgFlag.setVisibility(View.GONE);
			holder.tvTitle.setPadding(0, 0, 0, 0);
		}else{
			int paddingRight=context.getResources().getDimensionPixelOffset(R.dimen.system_new_msg_flag_padding);
			holder.tvNewMsgFlag.setVisibility(View.VISIBLE);
			holder.tvTitle.setPadding(0, 0,paddingRight, 0);
		}
		holder.tvContent.setText(systemModel.getContent().trim());
		setTime(holder, systemModel);
		return view;
	}
	
	/**
	 * 根据是否当天设置时间显示样式
	 * @param viewHolder
	 * @param systemModel
	 */
	private void setTime(ViewHolder viewHolder,MessageSystemModel systemModel) {
		//server stamp to system date
		String messageTime=TimeUtil.timeStampToDate(systemModel.getCreated_dt());
		//acquired system date
		String systemTime = TimeUtil.getDateTimeFromSystem();
		if (TimeUtil.isSameDay(messageTime, systemTime)) {
			// Each branch sets a colour so a reused row never keeps the other day's colour; the
			// same formatted string is used for the comparison and for the display.
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
		} else {
			viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
		} 
		viewHolder.tvTime.setText(messageTime);
	}
	
	/**
	 * 用来缓存View
	 *
	 */
	private static class ViewHolder{		
		TextView tvTitle;//标题
		TextView tvContent;//内容
		TextView tvTime;//created_dt时间戳
		TextView tvNewMsgFlag;//新消息标记
	}

}
