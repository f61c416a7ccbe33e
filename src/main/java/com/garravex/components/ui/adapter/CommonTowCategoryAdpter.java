/*
 * Renders a flat list of category tags as text buttons and highlights the one whose position
 * equals selectIndex. Taps are passed to an optional listener along with the row's position and
 * data item. Changing the selection only restyles rows when they are next bound.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CategorTagModel;

import java.util.List;

/**
 * @描述 二级目录 通用适配器
 */

public class CommonTowCategoryAdpter extends RecyclerView.Adapter<CommonTowCategoryAdpter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private List<CategorTagModel.DataBean> mList;

    public CommonTowCategoryAdpter(Context context, List<CategorTagModel.DataBean> categoryModels) {
        this.mContext = context;
        this.mList = categoryModels;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    private onItemClickListener mListener;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Row index drawn with the highlighted style. It starts at 0, so the first row is highlighted
     * until setSelectIndex is called. The adapter never updates it on its own, even when a row is
     * tapped.
     */
    private int selectIndex;


    @Override
    public CommonTowCategoryAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so layout params from the root of
        // item_common_category are not resolved against the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_common_category, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonTowCategoryAdpter.ViewHolder holder, final int position) {


         // Styling is set in both branches so that a recycled view never keeps the selected look
         // of an earlier row. It runs before the null-list check, so it is applied even when no
         // data is present.
         if (selectIndex == position) {
            holder.tvMenu.setSelected(true);
            holder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvMenu.setBackgroundResource(R.drawable.shape_corner_blue);
        } else {
            holder.tvMenu.setSelected(false);
            holder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.color_666b81));
            holder.tvMenu.setBackgroundResource(R.drawable.shape_corner);
        }

         if(mList==null){
            return;
        }
        final CategorTagModel.DataBean categoryModel = mList.get(position);
        if (categoryModel != null) {
            holder.tvMenu.setText(categoryModel.getName());
            // The listener captures the position and item from bind time. A null mListener makes
            // taps do nothing.
            holder.tvMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position, categoryModel);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMenu = (TextView) itemView.findViewById(R.id.tvMenu);
        }
    }


    public  interface  onItemClickListener{
        void onClick(int position, CategorTagModel.DataBean categoryModel);
    }


}
