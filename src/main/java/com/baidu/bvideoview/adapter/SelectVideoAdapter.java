/*
 * Displays a list of course periods as title rows, with one row highlighted as the chosen one.
 * Each row is a VipPeriodModel or an OpenPeriodModel, and courseType decides which cast is used.
 * getView reuses row views through ViewHolder and hands each item to a per-type binder. The binder
 * colours the title by the item's isChooseCache flag. setSelectStatus rewrites those flags so that
 * only one item is marked, then redraws the list.
 */
package com.baidu.bvideoview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.utils.LogUtil;

import java.util.List;

public class SelectVideoAdapter<T> extends BaseAdapter {
	private List<T> list;
	private final LayoutInflater mLayoutInflater;
	/**
	 * getView renders 0 and 2 as VipPeriodModel rows, and only 2 shows the bare subject.
	 * setSelectStatus treats only 1 as OpenPeriodModel.
	 */
	private int courseType;
	private Context context;

	public SelectVideoAdapter(Context context, List<T> list, int courseType) {
		super();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.courseType = courseType;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder as its tag, so findViewById runs
		// only once per inflated row.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_item_select_video, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		T itemModel = list.get(position);
		// The model is stored under a keyed tag, separate from the holder tag, so code that has
		// the row view can read its item back.
		convertView.setTag(R.string.key_tag, itemModel);

		// 0 and 2 hold VipPeriodModel items, anything else OpenPeriodModel
		if (courseType == 0 || courseType == 2) {
			dealVipCourseCache(viewHolder, position);
		} else {
			dealOpenCourseCache(viewHolder, position);
		}
		return convertView;
	}

	private void dealOpenCourseCache(ViewHolder viewHolder, int position) {
		OpenPeriodModel itemModel = (OpenPeriodModel) list.get(position);
		// A chosen item gets the theme colour and every other item gets white, so a recycled row
		// never keeps a stale highlight.
		if (itemModel.isChooseCache()) {
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.common_theme));
		} else {
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
		}
		LogUtil.i("", "selectVideo:"+itemModel.getName());
		viewHolder.tvTitle.setText(itemModel.getName());
	}

	private void dealVipCourseCache(ViewHolder viewHolder, int position) {
		VipPeriodModel itemModel = (VipPeriodModel) list.get(position);
		if (itemModel.isChooseCache()) {
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.common_theme));
		} else {
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
		}
		LogUtil.i("", "selectVideo:"+itemModel.getSubject());
		if (courseType == 2) {
			viewHolder.tvTitle.setText(itemModel.getSubject());
		} else {
			// VIP rows are numbered from one. For example, position 2 gives "第3节：" followed by the
			// subject.
			viewHolder.tvTitle.setText("第" + (position + 1) + "节：" + itemModel.getSubject());
		}
	}
	
	private static class ViewHolder {
		TextView tvTitle;
	}
	
	/**
	 * Clamps the position into range. For example, with 4 items, position 7 becomes 3 and -2
	 * becomes 0. It then clears every flag, marks the one item and redraws the list.
	 */
	public void setSelectStatus(int position) {
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		if (position <= 0) {
			position = 0;
		}
		// The list is cast according to courseType, so its element type must match what the
		// adapter was built with.
		if (courseType == 1) {
			for (int i = 0; i < list.size(); i++) {
				OpenPeriodModel openPeriodModel = (OpenPeriodModel) list.get(i);
				openPeriodModel.setChooseCache(false);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				VipPeriodModel vipPeriodModel = (VipPeriodModel) list.get(i);
				vipPeriodModel.setChooseCache(false);
			}
		}
		// On an empty list the clamp yields 0, get(0) throws and the catch swallows it. Nothing is
		// marked, but the list is still redrawn.
		try {
			if (courseType == 1) {
				((OpenPeriodModel)list.get(position)).setChooseCache(true);
			} else {
				((VipPeriodModel)list.get(position)).setChooseCache(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
}
