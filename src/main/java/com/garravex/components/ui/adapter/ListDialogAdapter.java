/*
 * Backs a ListView of ListDialogModel rows, inflating one title row per item and recycling rows
 * through a ViewHolder kept in the view's tag. The selection flag lives on the models themselves.
 * setSelect first clears every item's flag through setAllSelect, clamps the index into range,
 * marks one item and asks the list to redraw. getView writes only the title and tags the row with
 * its model under R.string.key_tag, so a click handler can read the model back from the view.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ListDialogModel;

import java.util.List;

public class ListDialogAdapter<T> extends BaseAdapter {

	private Context context;
	private final LayoutInflater layoutInflater;
	/**
	 * Held by reference, so selection changes are written straight into the caller's models.
	 */
	private List<ListDialogModel<T>> list;

	public ListDialogAdapter(Context context, List<ListDialogModel<T>> _List) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		list = _List;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivLine;
	}

	/**
	 * Sets every item's select flag to false and does not redraw, so any caller other than
	 * setSelect must call notifyDataSetChanged itself.
	 */
	public void setAllSelect() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
				list.get(i).setSelectStatus(false);
		}
	}

	public void setSelect(int index) {
		setAllSelect();
		// Clamps out-of-range indexes: with 5 items, -2 becomes 0 and 9 becomes 4. The list must
		// hold at least one item, because an empty list gives a clamp target of -1.
		int count = getCount() - 1;
		if (index < 0) {
			index = 0;
		} else if (index > count) {
			index = count;
		}
		list.get(index).setSelectStatus(true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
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
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = layoutInflater.inflate(
					R.layout.listview_item_list_dialog, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.ivLine = (ImageView) convertView
					.findViewById(R.id.ivLine);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ListDialogModel<T> model = list.get(position);
		if (null != model) {
			// The holder sits in the unkeyed tag slot and the model in this keyed slot, so neither
			// tag overwrites the other.
			convertView.setTag(R.string.key_tag, model);
			viewHolder.tvTitle.setText(model.getTitle());
		}

		return convertView;
	}
}
