/*
 * Shows subject categories as a row of selectable text buttons with one highlighted entry.
 * selectIndex marks the highlighted row and starts at 0, so the first category is highlighted
 * until setSelectIndex changes it. A tap only reports the position and category to the registered
 * listener. Changing the highlight is left to the caller, which must set the index and rebind the
 * rows.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SubjectCategory;

import java.util.List;

public class MySubjectCategoryAdapter extends RecyclerView.Adapter<MySubjectCategoryAdapter.ViewHolder> {
    private Context mContext;
    private List<SubjectCategory> mList;
    private LayoutInflater mLayoutInflater;
    /**
     * Read only in onBindViewHolder, so a new value shows only after the affected rows are
     * rebound.
     */
    private int selectIndex;
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener mListener) {
        this.mListener = mListener;
    }

    public MySubjectCategoryAdapter(Context context, List<SubjectCategory> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_subject, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set selection and colour because holders are recycled; skipping one would
        // leave an old highlight on another row.
        if (selectIndex == position) {
            holder.btnMenu.setSelected(true);
            holder.btnMenu.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.btnMenu.setSelected(false);
            holder.btnMenu.setTextColor(mContext.getResources().getColor(R.color.main_tab_normal));
        }

        // getItemCount returns 0 for a null list, so a list is present whenever this runs; a null
        // entry leaves the button text and listener from the previous bind.
        final SubjectCategory categoryModel = mList.get(position);
        if (categoryModel != null) {
            holder.btnMenu.setText(categoryModel.getName());
            holder.btnMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The click does not change selectIndex itself; with no listener set it does
                    // nothing.
                    if (mListener != null) mListener.onClick(position, categoryModel);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView btnMenu;

        public ViewHolder(final View itemView) {
            super(itemView);
            btnMenu = (TextView) itemView.findViewById(R.id.btnMenu);
        }
    }

    /**
     * Implemented by the caller to receive the tapped position and its category.
     */
    public interface onItemClickListener {
        void onClick(int position, SubjectCategory subjectCategory);
    }

}
