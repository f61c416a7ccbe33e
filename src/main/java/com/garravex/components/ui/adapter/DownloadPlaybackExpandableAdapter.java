/*
 * Feeds a two-level RecyclerView through the advrecyclerview expandable adapter. Each group is an
 * ExpandableDownloaderModel showing its title, and each child is one of its Downloader entries
 * showing a numbered period name and a formatted file size. Binding reads each Downloader's edit
 * and select flags to drive the row checkbox, and a row tap is passed to the registered
 * OnDownloadEventListener. getIsSelectList later gathers selected, edit-mode downloaders across
 * all groups.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garravex.app.core.Downloader;
import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.subject.DownloadPlaybackFragment;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadPlaybackExpandableAdapter extends
		AbstractExpandableItemAdapter<DownloadPlaybackExpandableAdapter.GroupViewHolder, DownloadPlaybackExpandableAdapter.ChildViewHolder> {

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Held by reference from the constructor, not copied, so changes the caller makes to this list
	 * appear on the next notify and rebind.
	 */
	List<DownloadPlaybackFragment.ExpandableDownloaderModel> mList;
	
	public void setOnStartClicklListener(OnDownloadEventListener clickListener) {
		this.mListener = clickListener;
	}
	public DownloadPlaybackExpandableAdapter(Context context, List<DownloadPlaybackFragment.ExpandableDownloaderModel> downloaders) {
		mContext = context;
		mList = downloaders;
		mInflater = LayoutInflater.from(context);
		// Stable ids come from getGroupId and getChildId, which return plain positions: a group's
		// id is its index, and a child's id is its index inside its group.
		setHasStableIds(true);
	}
	public int getGroupCount() {
		return mList != null ? mList.size() : 0;
	}
	/**
	 * Precondition: i is a valid group index, and that group's downloader list is non-null.
	 */
	public int getChildCount(int i) {
		return mList.get(i).getDownloaderList().size();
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
	public DownloadPlaybackExpandableAdapter.GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.cache_ex_group, parent, false);
		return new GroupViewHolder(view);
	}
	@Override
	public DownloadPlaybackExpandableAdapter.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_download_success, null);
		return new ChildViewHolder(view);
	}
	@Override
	public void onBindGroupViewHolder(DownloadPlaybackExpandableAdapter.GroupViewHolder holder, int groupPosition, int viewType) {
		// Making the row clickable lets a tap reach the library, which expands or collapses the
		// group because onCheckCanExpandOrCollapseGroup returns true.
		holder.itemView.setClickable(true);
		DownloadPlaybackFragment.ExpandableDownloaderModel model = mList.get(groupPosition);
		if (model != null) {
			holder.titleView.setText(model.getTitle());
		}
	}
	@Override
	public void onBindChildViewHolder(DownloadPlaybackExpandableAdapter.ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
		// A missing list, out-of-range positions or a null downloader end the bind early, leaving
		// whatever the recycled holder showed before.
		if (mList == null || groupPosition >= mList.size()) {
			return;
		}
		final DownloadPlaybackFragment.ExpandableDownloaderModel group = mList.get(groupPosition);
		List<Downloader> downloaderList = group.getDownloaderList();
		if (downloaderList == null || childPosition >= downloaderList.size()) {
			return;
		}
		final Downloader downloader = downloaderList.get(childPosition);
		if (downloader == null) {
			return;
		}
		DownloadInformation downloadInformation = downloader.getDownloadInformation();
		if (downloadInformation != null) {
			// Numbering restarts at 1 in each group: childPosition 0 gives the prefix "1." and
			// childPosition 2 gives "3.".
			holder.tvTitle.setText((childPosition + 1) + "." + downloadInformation.getPeriod_name());
			String fileSize = FileUtil.FormetFileSize(downloadInformation.getFile_size().longValue());
			holder.tvCacheSize.setText(fileSize);
		}
		// A fresh listener is set on every bind so that the captured downloader always matches the
		// row this recycled holder now shows.
		holder.itemview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCheck(downloader);
				}
			}
		});
		// Both branches set the checkbox explicitly, so a recycled holder never keeps an earlier
		// row's visibility or selected state; the checkbox appears only while the downloader is in
		// edit mode.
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
	@Override
	public boolean onCheckCanExpandOrCollapseGroup(DownloadPlaybackExpandableAdapter.GroupViewHolder groupViewHolder, int i, int i1, int i2, boolean b) {
		return true;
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
    /**
     * Receives the tapped Downloader. The adapter never changes a downloader's edit or select flag
     * itself, so any toggle happens in the listener and needs a notify before the checkbox
     * updates.
     */
    public interface OnDownloadEventListener {
        void onCheck(Downloader model);
    }

	public class ChildViewHolder extends RecyclerView.ViewHolder {
		public View itemview;
		public CheckBox checkBox;
		public TextView tvTitle;
		public TextView tvCacheSize;

		public ChildViewHolder(View itemView) {
			super(itemView);
			itemview = itemView;
			checkBox = ((CheckBox) itemView.findViewById(R.id.checkBox));
			tvTitle = ((TextView) itemView.findViewById(R.id.tvTitle));
			tvCacheSize = ((TextView) itemView.findViewById(R.id.tvCacheSize));
		}
	}

	public class GroupViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		public GroupViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.titleView);
		}
	}

	/**
	 * Walks the groups in list order and each group's children in order, keeping only downloaders
	 * that are both selected and in edit mode; returns an empty list when none match.
	 */
	public List<Downloader> getIsSelectList() {
		List<Downloader> downloaders = new ArrayList<>();
		for (int i=0; i<mList.size(); i++) {
			List<Downloader> downloaderList = mList.get(i).getDownloaderList();
			for (Downloader downloader : downloaderList) {
				if (downloader.isSelect() && downloader.isEdit()) {
					downloaders.add(downloader);
				}
			}
		}
		return downloaders;
	}
}
