/*
 * Adapts a list of Downloader entries for an AdapterView. Each row is built from the
 * item_cache_progress layout through CommonViewHolder and shows the period name with the stop
 * status icon.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garravex.app.core.Downloader;
import com.garravex.appedu.R;
import com.garravex.bean.CommonViewHolder;

import java.util.List;

public class DownloadSuccessMenuAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	
	List<Downloader> mList;
	
	public DownloadSuccessMenuAdapter(Context context, List<Downloader> downloaders) {
		mContext = context;
		mList = downloaders;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView expect positions inside the list.
		return mList != null ? mList.size() : 0 ;
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.item_cache_progress, position);
		Downloader downloader = mList.get(position);
		if (downloader != null) {
			holder.setText(R.id.titleView, downloader.getDownloadInformation().getPeriod_name())
					.setImageResource(R.id.statusIcon, R.drawable.ic_download_stop);
		}
		// The speed view is hidden on every call, whether or not the downloader at this position
		// is null.
		holder.getView(R.id.speedView).setVisibility(View.GONE);
		CheckBox checkBox = (CheckBox) holder.getView(R.id.checkDeleteBox);
		return holder.getConvertView();
	}
}
