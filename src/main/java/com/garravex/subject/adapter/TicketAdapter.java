/*
 * Lists study-ticket gift codes, each row showing its code. A single couponType, fixed when the
 * adapter is built, chooses the style for every row: 1 gives the ungifted look, and any other
 * value gives the gifted look with the recipient's name and the gift time. Rows are recycled
 * through a ViewHolder kept in the view's tag, and the model is attached under R.string.key_tag.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SVIPModel;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 赠送学习券的adapter
 */
public class TicketAdapter extends BaseAdapter {

	private List<SVIPModel> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Only 1 selects the ungifted style; the default -1, like any other value, selects the gifted
	 * style.
	 */
	private int couponType = -1;

	public TicketAdapter(Context context, List<SVIPModel> list, int coupontype) {
		super();
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.couponType = coupontype;
		this.context = context;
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
		if (view == null) {
			view = layoutInflater.inflate(
					R.layout.listview_item_use_study_ticket, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.llytUsed = (LinearLayout) view
					.findViewById(R.id.llytUsed);
			viewHolder.ivStudyTicket = (ImageView) view
					.findViewById(R.id.ivStudyTicket);
			viewHolder.tvUse = (TextView) view.findViewById(R.id.tvUse);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			viewHolder.tvNote = (TextView) view.findViewById(R.id.tvNote);
			// The holder is created once per inflated row, so the findViewById lookups run only
			// for new rows.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SVIPModel svipModel = list.get(position);
		// Kept under its own key, separate from the holder tag, so a caller holding only the row
		// view can still read its model.
		view.setTag(R.string.key_tag, svipModel);
		viewHolder.tvTitle.setText(svipModel.getCode());

		// Example: an adapter built with coupontype 1 shows every code as "未赠送" with a "赠送" button
		// and no time; one built with 2 shows "已赠送给 <username>" and a formatted time on every row.
		if (couponType == 1) {
			viewHolder.ivStudyTicket.setImageResource(R.drawable.study_ticket_ic_ticket);
			viewHolder.llytUsed.setBackgroundResource(R.drawable.study_ticket_bg_use);
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.study_ticket_not_used));
			viewHolder.tvNote.setTextColor(context.getResources().getColor(R.color.study_ticket_not_used));
			viewHolder.tvNote.setText("未赠送");
			viewHolder.tvUse.setText("赠送");
			// The time is hidden here and shown again in the other branch, since recycled rows may
			// come from either state.
			viewHolder.tvTime.setVisibility(View.GONE);
		} else {
			viewHolder.ivStudyTicket.setImageResource(R.drawable.study_ticket_ic_ticket_used);
			viewHolder.llytUsed.setBackgroundResource(R.drawable.study_ticket_bg_used);
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.study_ticket_used));
			viewHolder.tvNote.setTextColor(context.getResources().getColor(R.color.study_ticket_used));
			// The gifted style reads getUser() without a null check, so each model must carry a
			// user in this mode.
			viewHolder.tvNote.setText("已赠送给 " + svipModel.getUser().getUsername());
			viewHolder.tvUse.setText("已赠送");
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			viewHolder.tvTime.setText(TimeUtil.timeStampToDate(svipModel.getCreated_dt()));
		}
		
		return view;
	}

	/**
	 * 缓存View
	 */
	private static class ViewHolder {
		TextView tvTitle; // 赠送码
		TextView tvUse; // 使用
		TextView tvTime; // 时间
		TextView tvNote; // 赠送信息
		ImageView ivStudyTicket; // 赠送券的图片
		LinearLayout llytUsed; // 根据是否已赠送显示不同的背景
	}
}
