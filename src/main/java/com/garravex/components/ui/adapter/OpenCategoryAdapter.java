/*
 * Shows categories as a row of menu buttons where exactly the item at selectIndex is drawn
 * selected, with white text. Tapping a button passes its position and CategoryModel to the
 * registered listener. setSelectIndex only stores the index, so the caller has to refresh the
 * adapter for the new selection to be drawn.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CategoryModel;

import java.util.List;

/**
 * 首頁公開頭部菜單
 */
public class OpenCategoryAdapter extends RecyclerView.Adapter<OpenCategoryAdapter.ViewHolder> {
    /**
     * Defaults to 0, so the first category appears selected until another index is set.
     */
    private int selectIndex;

    public void setOnItemClickListener(onItemClickListener mListener) {
        this.mListener = mListener;
    }

    private onItemClickListener mListener;

    private Context mContext;
    private List<CategoryModel> mList;
    private LayoutInflater mLayoutInflater;

    public OpenCategoryAdapter(Context context, List<CategoryModel> mList) {
        this.mContext = context;
        this.mList = mList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters declared on the item's root element
        // are not applied.
        View view = mLayoutInflater.inflate(R.layout.item_header_menu, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both the selected state and the text colour are set on every bind so a recycled button
        // never keeps an earlier selection.
        if (selectIndex == position) {
            holder.btnMenu.setSelected(true);
            holder.btnMenu.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.btnMenu.setSelected(false);
            holder.btnMenu.setTextColor(mContext.getResources().getColor(R.color.main_tab_normal));
        }

        final CategoryModel categoryModel = mList.get(position);
        // A null model gets neither text nor a click listener on this bind.
        if (null != categoryModel) {
            holder.btnMenu.setText(categoryModel.getName());
            holder.btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position handed to the listener is the one captured when the row was
                        // bound.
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

    public interface onItemClickListener {
        void onClick(int position, CategoryModel model);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView btnMenu;

        public ViewHolder(View itemView) {
            super(itemView);

            btnMenu = itemView.findViewById(R.id.btnMenu);
        }
    }
}
