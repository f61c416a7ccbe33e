/*
 * Shows SubjectCategory items as menu chips, highlighting the one at selectIndex and passing taps
 * to the listener with the row's position and category. The list is the caller's reference and may
 * be null, in which case no rows are shown. The selected index is a plain field; callers update it
 * and refresh the adapter.
 */
package com.garravex.components.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SubjectCategory;

import java.util.List;

public class CommonCategoryAdapter extends RecyclerView.Adapter<CommonCategoryAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SubjectCategory> mList;
    /**
     * Starts at 0, so the first row is highlighted until it is changed.
     */
    private int selectIndex;
    private onItemClickListener mListener;

    public CommonCategoryAdapter(Context mContext, List<SubjectCategory> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(onItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onItemClickListener {

        public void onClick(int position, SubjectCategory categoryModel);

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Does not notify the adapter; the caller must refresh it for the highlight to move.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the root layout_* attributes of the item layout are ignored.
        View view = mLayoutInflater.inflate(R.layout.item_common_category, null, false);
        return new ViewHolder(view);
    }

    /**
     * The lint suppression allows the final position to be captured in the click listener, so a
     * tap reports the position from the last bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // Styling is applied before the null check, so even a null entry gets the selection look;
        // its text and click handler stay as they were.
        if (selectIndex == position) {
            viewHolder.tvMenu.setSelected(true);
            viewHolder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvMenu.setBackgroundResource(R.drawable.shape_corner_blue);
        } else {
            viewHolder.tvMenu.setSelected(false);
            viewHolder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.color_666b81));
            viewHolder.tvMenu.setBackgroundResource(R.drawable.shape_corner);
        }
        final SubjectCategory categoryModel = mList.get(position);
        if (categoryModel != null) {
            viewHolder.tvMenu.setText(categoryModel.getName());
            viewHolder.tvMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClick(position, categoryModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and onBindViewHolder never reads a null
        // list.
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMenu;

        public ViewHolder(View view) {
            super(view);
            tvMenu = (TextView) view.findViewById(R.id.tvMenu);
        }
    }
}
