/*
 * Backs a single-choice list dialog in which each row shows a model's title and a radio icon drawn
 * from its select flag. setSelect clears every flag through setAllSelect, marks one clamped
 * position and calls notifyDataSetChanged, and getView then redraws each icon from the flags. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.subject.model.ListDialogModel;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter {
	private List<ListDialogModel> list;
	private final LayoutInflater layoutInflater;

	public ListDialogAdapter(Context context, List<ListDialogModel> list) {
		super();
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 将所有的选项都设为未选择状态
	 */
	public void setAllSelect() {
		int size = getCount();
		for (int i = 0; i < size; i++) {
			list.get(i).setSelectStatus(false);
		}
	}

	/**
	 * 设置选择对象，并刷新UI
	 * 
	 */
	public void setSelect(int position) {
		setAllSelect();
		// Out-of-range positions are clamped. With 5 items, -3 selects item 0 and 9 selects item
		// 4. The list must hold at least one item, because get(0) is still reached when maxin is
		// -1.
		int maxin = getCount() - 1;
		if (position < 0) {
			position = 0;
		} else if (position > maxin) {
			position = maxin;
		}
		list.get(position).setSelectStatus(true);
		notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.listview_item_list_dialog, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);

			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);

			viewHolder.ivLine = (ImageView) convertView
					.findViewById(R.id.ivLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ListDialogModel model = list.get(position);
		// A second tag, keyed by R.string.key_tag, carries the row's model, so code holding the
		// row view can read the item back without knowing its position.
		convertView.setTag(R.string.key_tag, model);
		viewHolder.tvTitle.setText(model.getTitle());
		if (model.isSelectStatus()) {
			viewHolder.ivIcon.setImageResource(R.drawable.set_ic_radio_btn_select);
		} else {
			viewHolder.ivIcon.setImageResource(R.drawable.set_ic_radio_btn_unselect);
		}
		// The icon is hidden only when isCahcePath is true and the path is empty. INVISIBLE keeps
		// its space so titles stay aligned, and the else branch shows the icon again on a recycled
		// row.
		boolean status = model.isCahcePath()
				&& TextUtils.isEmpty(model.getPath());
		if (status) {
			viewHolder.ivIcon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		ImageView ivLine;
	}


}
