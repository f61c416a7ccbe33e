/*
 * Lists chat groups as rows of listview_item_private_letter, a layout that also has slots for an
 * unread count, message text, time, role and message state. getView reuses rows through a
 * ViewHolder stored as the view tag. On every bind it hides those extra slots and fills in only
 * the group name and a fixed group icon.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.garravex.appedu.R;
import com.garravex.utils.LogUtil;

import java.util.List;

public class PrivateLetterGroupAdatper extends BaseAdapter {
	private final LayoutInflater mLayoutInflater;
	private List<EMGroup> mList;
	private static final String TAG = "PrivateLetterGroupAdatper";

	public PrivateLetterGroupAdatper(Context context,List<EMGroup> list) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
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
		// The id is just the position, so it shifts whenever items are inserted or removed before
		// it.
		return position;
	}
	private static class ViewHolder {
		TextView tvUser;
		TextView tvUnreadMsgNumber;
		TextView tvContent;
		TextView tvTime;
		ImageView ivAvtar;
		ImageView ivLine;
		ImageView ivRole;
		/**
		 * Typed as a plain View because only its visibility is ever changed.
		 */
		View ivMsgState;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		 LogUtil.i(TAG, "getView"+position); 
		ViewHolder holder = null;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.listview_item_private_letter, parent, false);
			holder = new ViewHolder();
			holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
			holder.tvUnreadMsgNumber = (TextView) view.findViewById(R.id.tvUnreadMsgNumber);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
			holder.ivRole = (ImageView) view.findViewById(R.id.ivRole);
			holder.ivLine = (ImageView) view.findViewById(R.id.ivLine);
			holder.ivMsgState = view.findViewById(R.id.ivMsgState);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		EMGroup emGroup = mList.get(position);
		// INVISIBLE rather than GONE keeps these views taking their space, so the row's layout
		// does not collapse; they are reset on each bind because rows are recycled.
		holder.tvUnreadMsgNumber.setVisibility(View.INVISIBLE);
		holder.tvContent.setVisibility(View.INVISIBLE);
		holder.tvTime.setVisibility(View.INVISIBLE);
		holder.ivRole.setVisibility(View.INVISIBLE);
		holder.ivMsgState.setVisibility(View.INVISIBLE);
		// A null group is shown with a single space as its name instead of throwing.
		String groupName = emGroup == null ? " " : emGroup.getGroupName();
		holder.tvUser.setText(groupName);
		holder.ivAvtar.setImageResource(R.drawable.group_icon);
		// The group is also kept under R.string.key_tag, beside the ViewHolder tag.
		view.setTag(R.string.key_tag, emGroup);
		return view;
	}
}
