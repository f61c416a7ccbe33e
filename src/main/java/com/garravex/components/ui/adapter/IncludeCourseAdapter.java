/*
 * Shows a course list as a single expandable group. There is one header row with an expand or
 * collapse icon and one child row per string in the list. The constructor makes the first child a
 * blank entry, and the group and child ids are simply positions.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garravex.appedu.R;

import java.util.List;

/**
 * 包含的课程的适配器
 */
public class IncludeCourseAdapter extends AbstractExpandableItemAdapter<IncludeCourseAdapter.HeaderViewHolder, IncludeCourseAdapter.ViewHolder> {

    private List<String> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Changes the caller's list in place, and the list must be non-null and non-empty because
     * get(0) runs first. A non-empty first entry gets a blank "" inserted before it, so
     * ["Math","Art"] becomes ["","Math","Art"], giving three children with an empty first row. A
     * list already starting with "" or null is left alone, so a second adapter on the same list
     * adds no second blank.
     */
    public IncludeCourseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        if (!TextUtils.isEmpty(mList.get(0)))
            mList.add(0, "");
        mInflater = LayoutInflater.from(context);
        setHasStableIds(true); // this is required for expandable feature.
    }

    @Override
    public int getGroupCount() {
        // Always exactly one group, the header at groupPosition 0.
        return 1;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The count includes the blank entry inserted by the constructor.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return unique value within all group items.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return unique value within a group.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        View v = mInflater.inflate(R.layout.item_include_course_header, null);
        return new HeaderViewHolder(v);
    }

    @Override
    public ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_include_course, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(HeaderViewHolder holder, int groupPosition, int viewType) {
        // change drawable state by the expanded flag (4)
        if ((holder.getExpandStateFlags() & 4) != 0) {
            // ic_expand is shown while bit 4 of the expand state flags is set, and ic_contract
            // otherwise.
            holder.ivSign.setImageResource(R.drawable.ic_expand);
        } else {
            holder.ivSign.setImageResource(R.drawable.ic_contract);
        }

    }

    @Override
    public void onBindChildViewHolder(ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        String item = mList.get(childPosition);
        // Concatenating with "" turns a null entry into the text "null".
        holder.tvLeft.setText("" + item);

    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(HeaderViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Any tap on the header may toggle the group, whatever the touch point.
        return true;
    }

    public static class HeaderViewHolder extends AbstractExpandableItemViewHolder {
        public ImageView ivSign;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivSign = (ImageView) itemView.findViewById(R.id.ivSign);
        }
    }


    public static class ViewHolder extends AbstractExpandableItemViewHolder{
        private View itemView;
        private TextView tvLeft;
        public ViewHolder(View view) {
            super(view);
            this.tvLeft  = (TextView) view.findViewById(R.id.tvLeft);
        }
    }

}
