/*
 * Shows category chips in a popup, keeping only the categories from setData that match the tag.
 * "vip" keeps charge courses, "open" keeps free courses and "live" keeps live ones. The row at
 * selectIndex is drawn with white text on the blue rounded background. Taps report the row's
 * position and its category to the listener. The selected index is a plain field, so callers
 * change it and refresh the adapter themselves.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;

import java.util.ArrayList;
import java.util.List;

public class CommonCategorPopAdpter extends RecyclerView.Adapter<CommonCategorPopAdpter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts at 0, so the first row is highlighted until it is changed.
     */
    private int selectIndex;
    private onItemClickListener mListener;
    /**
     * Owned by the adapter, never null, and refilled by setData; getItemCount therefore needs no
     * null check.
     */
    private List<AllCourseListModel.DataBean> mDataList = new ArrayList<>();
    /**
     * Any value other than the three checked in setData, including null, makes setData keep no
     * rows.
     */
    private String tag;

    public CommonCategorPopAdpter(Context mContext, String tag) {
        this.mContext = mContext;
        this.tag = tag;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(onItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onItemClickListener {

        public void onClick(int position, AllCourseListModel.DataBean categoryModel);

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Does not notify the adapter; the highlight moves only after the caller refreshes it.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the root layout_* attributes of the item layout are ignored.
        View view = mLayoutInflater.inflate(R.layout.item_common_category_pop, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final AllCourseListModel.DataBean categoryModel = mDataList.get(position);
        // Both branches set the selected state, text color and background. Holders are recycled,
        // so any property left out would carry over the previous row's look.
        if (selectIndex == position) {
            viewHolder.tvMenu.setSelected(true);
            viewHolder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvMenu.setBackgroundResource(R.drawable.shape_corner_blue);
        } else {
            viewHolder.tvMenu.setSelected(false);
            viewHolder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.color_666b81));
            viewHolder.tvMenu.setBackgroundResource(R.drawable.shape_corner);
        }
        if (categoryModel != null) {
            viewHolder.tvMenu.setText(categoryModel.getName());
            viewHolder.tvMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Reports the position captured when the row was bound.
                        mListener.onClick(position, categoryModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMenu;

        public ViewHolder(View view) {
            super(view);
            tvMenu = (TextView) view.findViewById(R.id.tvMenu);
        }
    }

    /**
     * Clears first, so each call replaces the contents; datas must not be null, or the loop
     * throws. Only the flag matching the tag is checked. With tag "open" and three beans whose
     * free flags are true, false, true, two rows remain.
     */
    public void setData(List<AllCourseListModel.DataBean> datas) {
        mDataList.clear();
        for (AllCourseListModel.DataBean dataBean : datas) {
            if (TextUtils.equals(tag, "vip")){
                if (dataBean.isIs_charge_course()) {
                    mDataList.add(dataBean);
                }
            }else if (TextUtils.equals(tag, "open")){
                if (dataBean.isIs_free_course()) {
                    mDataList.add(dataBean);
                }
            }else if (TextUtils.equals(tag, "live")){
                if (dataBean.isIs_live()) {
                    mDataList.add(dataBean);
                }
            }
        }
        // Redraws all rows; selectIndex is not reset, and if it now lies past the end of the list,
        // no row is highlighted.
        notifyDataSetChanged();
    }
}
