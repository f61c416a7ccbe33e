/*
 * Fills a list with search results, each row showing an avatar, a name, a content line and a date.
 * The date's color depends on whether the result is from today. getView reuses convertView and
 * keeps the row's looked-up child views in a ViewHolder stored as the view's tag. This way
 * findViewById runs only when a row is first inflated. The data list passed in is read directly on
 * each call.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.chat.model.SearchItemModel;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchPopupWindowAdapter extends BaseAdapter {

	private Context context;
	private List<SearchItemModel> datas;

	public SearchPopupWindowAdapter(XSBaseActivity ctx, List<SearchItemModel> data) {
		context = ctx;
		datas = data;
	}

	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position) {
		// Indexes the list directly with no null check, so it needs a non-null list and a position
		// below getCount.
		return datas.get(position);
	}

	public long getItemId(int position) {
		// The position itself serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (null == convertView) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_search_list_item, null, false);

			viewHolder.ivAvtar = (ImageView) convertView
					.findViewById(R.id.ivAvtar);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tvDate);

			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);

			// Storing the holder as the tag lets the else branch recover it when this view comes
			// back as convertView.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchItemModel modle = datas.get(position);
		if (modle != null) {

			// With an empty avatar the image is cleared, so a recycled row does not keep the previous
			// picture.
			if(!TextUtils.isEmpty(modle.getAvatar())){
				ImageLoaderUtil.displayImage(context, ThumbUtil.getImagUrlForName(modle.getAvatar()),viewHolder.ivAvtar);
			} else {
				viewHolder.ivAvtar.setImageDrawable(null);
			}
			// Compares the result's timestamp with the current system time. The first element of
			// the returned array is tested below, and the second is the text shown.
			String[] timeInteral = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(modle.getDate()), TimeUtil.getDateTimeFromSystem());

			// A first element of "0" selects the today color; any other value selects the
			// other-day color.
			if (timeInteral[0].equals("0")) {
				viewHolder.tvDate.setTextColor(context.getResources().getColor(
						R.color.common_today_time));
			} else {
				viewHolder.tvDate.setTextColor(context.getResources().getColor(
						R.color.common_otherday_time));
			}
			viewHolder.tvDate.setText(timeInteral[1]);
			viewHolder.tvName.setText(modle.getName());
			viewHolder.tvContent.setText(modle.getContent());
		}
		// When the model is null, a reused row keeps whatever its views showed before.
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivAvtar;
		public TextView tvDate;
		public TextView tvName;
		public TextView tvContent;
	}

}
