/*
 * Shows a flat list of Downloader entries in a RecyclerView. Each row has a 1-based number, the
 * period name, a formatted file size and a checkbox driven by the downloader's edit and select
 * flags. Row taps go to the registered OnDownloadEventListener, and getIsSelectList collects the
 * entries that are both selected and in edit mode.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garravex.app.core.Downloader;
import com.garravex.appedu.R;
import com.garravex.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadSuccessAdapter extends RecyclerView.Adapter<DownloadSuccessAdapter.ViewHolder> {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Must be non-null for getItemCount and getIsSelectList; onBindViewHolder only returns early
	 * when it is null.
	 */
	private List<Downloader> mList;

	public void setOnStartClicklListener(OnDownloadEventListener clickListener) {
		this.mListener = clickListener;
	}
	public DownloadSuccessAdapter(Context context, List<Downloader> downloaders) {
		mContext = context;
		mList = downloaders;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.item_download_success, null);
		return new ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, int i) {
		if (mList == null) {
			return;
		}
		final Downloader downloader = mList.get(i);
		if (downloader != null) {
			// Position i is 0-based, so the first row reads "1." followed by its period name; the
			// download information and its file size are expected to be non-null here.
			holder.tvTitle.setText((i+1) + "." + downloader.getDownloadInformation().getPeriod_name());
			String fileSize = FileUtil.FormetFileSize(downloader.getDownloadInformation().getFile_size().longValue());
			holder.tvCacheSize.setText(fileSize);
			// The listener is replaced on every bind so the captured downloader matches the
			// recycled holder's current row.
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onCheck(downloader);
					}
				}
			});
			// The checkbox is visible only in edit mode, and its selected state mirrors isSelect;
			// each branch overwrites whatever a recycled holder still shows.
			if (downloader.isEdit()) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			if (downloader.isSelect()) {
				holder.checkBox.setSelected(true);
			} else {
				holder.checkBox.setSelected(false);
			}
		}
	}
	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView tvTitle;
		public TextView tvCacheSize;
		public View view;

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			checkBox = ((CheckBox) view.findViewById(R.id.checkBox));
			tvTitle = ((TextView) view.findViewById(R.id.tvTitle));
			tvCacheSize = ((TextView) view.findViewById(R.id.tvCacheSize));
		}
	}
    private OnDownloadEventListener mListener;
    public interface OnDownloadEventListener {
        void onCheck(Downloader model);
    }

	/**
	 * Keeps list order, and returns only entries that are both selected and in edit mode, so
	 * selections made outside edit mode are left out.
	 */
	public List<Downloader> getIsSelectList() {
		List<Downloader> downloaders = new ArrayList<>();
		for (Downloader downloader : mList) {
			if (downloader.isSelect() && downloader.isEdit()) {
				downloaders.add(downloader);
			}
		}
		return downloaders;
	}
}
