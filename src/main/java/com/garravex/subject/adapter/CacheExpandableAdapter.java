/*
 * Shows downloaded and downloading lessons as an expandable list. Group rows show titles from a
 * list of strings, and child rows render DownloadItemModel entries with a status icon, file size,
 * progress bar and delete checkbox. Group i is paired with the i-th value of the sparse array in
 * ascending key order, so both collections must be built in matching order. edit and select flip
 * flags on every model and redraw, and each child row then shows or hides its checkbox and
 * reflects the checked flag. Every rendered row carries its model under a keyed tag so click
 * handlers can read it back.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.subject.model.DownloadItemModel;

import java.util.List;

public class CacheExpandableAdapter extends BaseExpandableListAdapter {
    private Context          mContext;
    private LayoutInflater   mInflater;
    private List<String>     mGroupList;
    /**
     * Lookups use valueAt, so only an entry's position among the keys matters, not the key value
     * itself.
     */
    private SparseArray<List<DownloadItemModel>>    mChildList;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's collections as given, so changes made to them later appear after
     * notifyDataSetChanged.
     */
    public CacheExpandableAdapter(Context context,List<String> groupList,SparseArray<List<DownloadItemModel>> childList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGroupList = groupList;
        mChildList = childList;
    }

    
    /**
     * Finds the model through the same group and child indexing as getChild, sets its flag, and
     * redraws so the checkbox follows.
     */
    public void checked(int groupPosition, int childPosition, boolean checked){
    	DownloadItemModel item = (DownloadItemModel)getChild(groupPosition, childPosition);
    	item.setChecked(checked);
    	notifyDataSetChanged();
    }
    
	/**
	 * Checks every child in every group when isAll is true and clears them all when it is false,
	 * with one refresh after the loops.
	 */
	public  void select(boolean isAll) {
		for (int i = 0; i < mChildList.size(); i++) {
			List<DownloadItemModel> itemModels = mChildList.valueAt(i);
			for (DownloadItemModel d : itemModels) {
				d.setChecked(isAll);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the edit flag on every child; getChildView turns that flag into a visible or gone
	 * delete checkbox.
	 */
	public void edit(boolean isEdit){
		for (int i = 0; i < mChildList.size(); i++) {
			List<DownloadItemModel> itemModels = mChildList.valueAt(i);
			for (DownloadItemModel d : itemModels) {
				d.setEdit(isEdit);
			}
		}
		notifyDataSetChanged();
	}
    
    public static class ChildViewHolder {
        public ImageView   statusIcon;
        public TextView    speedView;
        public TextView    titleView;
        public ProgressBar progressBar;
        public CheckBox    checkDeleteBox;       
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The sparse array is indexed by position, not key, so group 0 is the entry with the
        // smallest key.
        return mChildList.valueAt(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, which repeat across groups; hasStableIds returns false to
        // match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        View view = convertView;
        // A recycled view already carries its holder in the plain tag slot, so findViewById runs
        // only for freshly inflated rows.
        if (view == null) {
            view = mInflater.inflate(R.layout.cache_ex_child, parent, false);
            holder = new ChildViewHolder();
            holder.checkDeleteBox = (CheckBox)view.findViewById(R.id.checkDeleteBox);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            holder.speedView = (TextView)view.findViewById(R.id.speedView);
            holder.statusIcon = (ImageView)view.findViewById(R.id.statusIcon);
            holder.titleView = (TextView)view.findViewById(R.id.titleView);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder)view.getTag();
        }
        DownloadItemModel itemModel = (DownloadItemModel)getChild(groupPosition, childPosition);
        String name = itemModel.getName();
        // The size stays 0 when the model has no video info, and 0 formats as zero bytes.
        long filesize = 0;
        if(itemModel.getPlVideoMsgModel() != null){
        	filesize = DefintionManager.getDefintionFileSize(itemModel.getDefinition(), itemModel.getPlVideoMsgModel());
        }
        String sizeStr = Formatter.formatFileSize(mContext, filesize);
        holder.speedView.setText(sizeStr);
        // download status codes: 0 finished, 1 failed, 3 downloading, 4 waiting, 5 paused
        switch(itemModel.getDownloadStatus())
        {
            case DownloadItemModel.STATUS_SUCCESS:
            	holder.statusIcon.setImageResource(R.drawable.ic_cache_play);
            	holder.speedView.setText(Formatter.formatFileSize(mContext, filesize));                           
            	break;
            case DownloadItemModel.STATUS_DOWNLOADING:
            	holder.statusIcon.setImageResource(R.drawable.ic_cache_downloading);
            	break;
            case DownloadItemModel.STATUS_PAUSE:
            	holder.statusIcon.setImageResource(R.drawable.ic_cache_pause);
            	break;
            case DownloadItemModel.STATUS_FAILURE:
            	holder.statusIcon.setImageResource(R.drawable.ic_cache_failed);
            	break;
            case DownloadItemModel.STATUS_WAITING:
            	holder.statusIcon.setImageResource(R.drawable.ic_cache_waiting);
            	break;
            default:
            	holder.statusIcon.setImageBitmap(null);
            	break;
        }

        // VIP items get a 1-based lesson prefix, so index 2 yields 第3节 ： before the name.
        if(itemModel.isVip()){
        	name = "第" + (itemModel.getIndex() + 1) + "节 ：" + name;
        }
        holder.titleView.setText(name);
        // Progress is read on a 0 to 100 scale.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(itemModel.getProgress());
        if(itemModel.isEdit()){
        	holder.checkDeleteBox.setVisibility(View.VISIBLE);
        }else{
        	holder.checkDeleteBox.setVisibility(View.GONE);
        }
        holder.checkDeleteBox.setChecked(itemModel.isChecked());
        // The keyed tag sits beside the holder stored by setTag(holder), so both survive
        // recycling, and listeners read the model from it.
        view.setTag(R.string.key_tag,itemModel);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the size of the list at the same position in the sparse array as the group.
        return  mChildList.valueAt(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    private class GroupViewHolder{
        private TextView titleView;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.cache_ex_group, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView)view.findViewById(R.id.titleView);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder)view.getTag();
        }
        String title = mGroupList.get(groupPosition);
        holder.titleView.setText(title);
        List<DownloadItemModel> ms = mChildList.valueAt(groupPosition);
        // The group row is tagged with its first child model, or with null for an empty or missing
        // list, which clears any tag left over from recycling.
        if(ms != null && ms.size() > 0){
        	view.setTag(R.string.key_tag, ms.get(0));
        }else{
        	view.setTag(R.string.key_tag, null);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and shift when items change, so they are not declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
