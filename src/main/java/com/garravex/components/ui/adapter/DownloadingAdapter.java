/*
 * Drives a two-level RecyclerView of downloads with the advrecyclerview expandable adapter: groups
 * are DownloadInfoGroupModel titles, and children are their Downloader entries. Each child bind
 * reads the entry's DownloadInformation to fill the title, size text, a status icon chosen by
 * DownloadService status, and a progress bar, then applies the edit and select flags to the
 * checkbox. Child lookups go through getChild, and row taps reach the registered
 * OnDownloadEventListener.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garravex.app.core.Downloader;
import com.garravex.appedu.R;
import com.garravex.bean.DownloadInfoGroupModel;
import com.garravex.components.services.DownloadService;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.FileUtil;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends
		AbstractExpandableItemAdapter<DownloadingAdapter.GroupViewHolder, DownloadingAdapter.ChildViewHolder> {

	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Held by reference from the constructor. getGroupCount accepts null, while getChildCount,
	 * getGroup and getChoseList expect a non-null list whose groups have non-null download lists.
	 */
	List<DownloadInfoGroupModel> mList;
	
	public void setOnStartClicklListener(OnDownloadEventListener clickListener) {
		this.mListener = clickListener;
	}
	public DownloadingAdapter(Context context, List<DownloadInfoGroupModel> downloaders) {
		mContext = context;
		mList = downloaders;
		mInflater = LayoutInflater.from(context);
		// Ids are positions: a group id is the group index, and a child id is the index inside its
		// group.
		setHasStableIds(true);
	}
	public int getGroupCount() {
		return mList != null ? mList.size() : 0;
	}
	public int getChildCount(int i) {
		return mList.get(i).getDownloadInfo().size();
	}
	@Override
	public long getGroupId(int i) {
		return i;
	}
	@Override
	public long getChildId(int i, int i1) {
		return i1;
	}

	@Override
	public DownloadingAdapter.GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.cache_ex_group, parent, false);
		ImageView rightIv = (ImageView) view.findViewById(R.id.right_iv);
		rightIv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
					Log.d("tester01", "123");
			}
		});
		return new GroupViewHolder(view);
	}
	@Override
	public DownloadingAdapter.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.view_download_item, parent, false);
		return new ChildViewHolder(view);
	}
	@Override
	public void onBindGroupViewHolder(DownloadingAdapter.GroupViewHolder holder, int groupPosition, int viewType) {
		DownloadInfoGroupModel model = mList.get(groupPosition);
		if (model != null) {
			holder.titleView.setText(model.getTitle());
		}
	}
	@Override
	public void onBindChildViewHolder(DownloadingAdapter.ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
		// getChild does the bounds checks, so an invalid position yields null and the bind stops
		// without touching the holder.
		final Downloader downloader = (Downloader)getChild(groupPosition, childPosition);
		if (downloader == null) {
			return;
		}
		DownloadInformation downloadInformation = downloader.getDownloadInformation();
		if (downloadInformation == null) {
			return;
			}
			String title = downloadInformation.getPeriod_name();
			// Formatter gives the initial size text. A downloading entry overwrites it below with
			// progress text, and stopped, waiting or failed entries replace it with a fixed status
			// string.
			String totalSize = Formatter.formatFileSize(mContext, downloadInformation.getFile_size().longValue());
			holder.setTitle(title);
			holder.setSize(totalSize);
			Long total = downloadInformation.getFile_size();
			String totalText = FileUtil.FormetFileSize(total.longValue());
			// With no current value the status switch is skipped, so the icon is left as it was
			// and the size text stays the total size.
			if (downloadInformation.getCurrent() != null) {
				// Current and max are widened to double so the ratio avoids integer division:
				// current 50, max 200 and total 1,000,000 bytes give 50/200*1,000,000 = 250,000
				// bytes.
				double current = downloadInformation.getCurrent().intValue();
				double max = downloadInformation.getMax().intValue();
				Double currentSize = current / max * total.longValue();
				String currentText = FileUtil.FormetFileSize(currentSize.doubleValue());
				SpannableString spannableString = new SpannableString(currentText + "/" + totalText);
				switch (downloadInformation.getStatus()) {
					case DownloadService.DOWNLOADING:
						holder.setStatusIcon(R.drawable.ic_download_download);
						holder.tvCacheSize.setText(spannableString);
						L.d(downloadInformation.getCurrent() + "_" + downloadInformation.getMax() + "_" + currentSize);
						break;
					case DownloadService.STOP:
						holder.setStatusIcon(R.drawable.ic_download_stop);
						holder.setSize("已暂停");
						break;
					case DownloadService.WAITING:
						holder.setStatusIcon(R.drawable.ic_download_wait);
						holder.setSize("等待缓存");
						break;
					case DownloadService.ERROR:
						holder.setStatusIcon(R.drawable.ic_download_error);
						holder.setSize("缓存失败");
						break;
					// Any other status leaves the icon unchanged and keeps the total-size text
					// from Formatter.
					default:
						break;
				}
			}
			// The progress bar takes the raw max and current values rather than byte sizes; a null
			// current shows as zero progress.
			holder.setMax(downloadInformation.getMax());
			holder.setCurrent(downloadInformation.getCurrent() != null ? downloadInformation.getCurrent().intValue() : 0);
			// Edit mode shows the checkbox, otherwise it is hidden, and the selected state then
			// mirrors isSelect; both are set on every bind so a recycled holder carries nothing
			// over.
			if (downloader.isEdit()) {
				holder.intoEdit();
			} else {
				holder.quitEdit();
			}
			holder.setSelect(downloader.isSelect());
			
			// The listener goes on the rlDownloading view rather than the whole item, and is
			// replaced on each bind so it captures the current downloader.
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(downloader);
					}
				}
			});
	}
	/**
	 * Returning false stops the library from expanding or collapsing a group when its row is
	 * clicked.
	 */
	@Override
	public boolean onCheckCanExpandOrCollapseGroup(DownloadingAdapter.GroupViewHolder groupViewHolder, int i, int i1, int i2, boolean b) {
		return false;
	}
	@Override
	public int getGroupItemViewType(int groupPosition) {
		return 0;
	}
	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		return 0;
	}
    private OnDownloadEventListener mListener;
    public interface OnDownloadEventListener {
        void onClick(Downloader model);
    }

	/**
	 * Wraps the child row's views. Each setter skips a null view, except the checkbox methods,
	 * which expect R.id.checkBox in the layout.
	 */
	public class ChildViewHolder extends AbstractExpandableItemViewHolder {

		private View view;
		private TextView tvTitle;
		private TextView tvCacheSize;
		private ProgressBar progressBar;
		private ImageView ivStatusIcon;
		private CheckBox checkBox;

		public ChildViewHolder(View itemView) {
			super(itemView);
			view = itemView.findViewById(R.id.rlDownloading);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvCacheSize = (TextView) itemView.findViewById(R.id.tvCacheSize);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
			ivStatusIcon = (ImageView) itemView.findViewById(R.id.ivStatusIcon);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
		}

		public View getRootView() {
			return view;
		}

		public void setTitle(String title) {
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
		}

		public void setSize(String size) {
			if (tvCacheSize != null) {
				tvCacheSize.setText(size);
			}
		}

		public void setMax(int max) {
			if (progressBar != null) {
				progressBar.setMax(max);
			}
		}

		public void setCurrent(int current) {
			if (progressBar != null) {
				progressBar.setProgress(current);
			}
		}

		public void setStatusIcon(int drawableId) {
			if (ivStatusIcon != null) {
				ivStatusIcon.setImageResource(drawableId);
			}
		}

		public void setSelect(boolean select) {
			checkBox.setSelected(select);
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void intoEdit() {
			checkBox.setVisibility(View.VISIBLE);
		}

		public void quitEdit() {
			checkBox.setVisibility(View.GONE);
		}

		/**
		 * Sets the click listener on the rlDownloading view, the same view onBindChildViewHolder
		 * assigns, so whichever call runs last decides the handler.
		 */
		public void SetStatusIconOnClickListener(View.OnClickListener listener) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	public class GroupViewHolder extends AbstractExpandableItemViewHolder {
		TextView titleView;

		public GroupViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.titleView);
		}
	}

	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	/**
	 * Returns null for a null list, a group index outside the list, a null or empty child list, or
	 * a childPosition past the end; otherwise returns the Downloader at that position.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if (mList != null && groupPosition >= 0 && groupPosition < mList.size()) {
			List<Downloader> list = mList.get(groupPosition).getDownloadInfo();
			if (list != null && list.size()>0 && childPosition < list.size()) {
				return list.get(childPosition);
			}
		}
		return null;
	}

	/**
	 * Scans groups and children in order, keeping every entry whose isSelect is true regardless of
	 * edit mode; an empty result means nothing is selected.
	 */
	public List<Downloader> getChoseList() {
		List<Downloader> list = new ArrayList<>();
		for (int i =0 ; i<mList.size();i++){
			for (int j =0 ; j<mList.get(i).getDownloadInfo().size();j++){
				if (mList.get(i).getDownloadInfo().get(j).isSelect()){
					list.add(mList.get(i).getDownloadInfo().get(j));
					}
				}
			}
		return list;
	}

}
