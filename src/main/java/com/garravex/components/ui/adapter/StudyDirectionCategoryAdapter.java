/*
 * Renders course categories in a RecyclerView, each with an icon, a name and a selection box. It
 * lets the user toggle categories in and out of an ObservableCollection shared with the caller.
 * Each bind sets the box's selected state from whether the collection contains the item. Each row
 * click flips that state and adds or removes the item to match. The box itself is disabled, so the
 * whole row layout takes the clicks.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.ObservableCollection;

import java.util.List;

public class StudyDirectionCategoryAdapter extends RecyclerView.Adapter<StudyDirectionCategoryAdapter.ViewHolder> {

    /**
     * Holds the row's layout, icon, name and selection box, found once at inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public RelativeLayout rl_layout;
        public CheckBox img_select;
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rl_layout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            img_select = (CheckBox) itemView.findViewById(R.id.img_select);
        }
    }

    private OnItemClickListener mListener;
    private Context mContext;
    private List<AllCourseListModel.DataBean> mList;
    /**
     * Shared with the caller; row clicks change it, and its contents decide which rows show as
     * selected.
     */
    private ObservableCollection<AllCourseListModel.DataBean> selectedList;
    private boolean isEdit = false;

    public StudyDirectionCategoryAdapter(Context mContext, List<AllCourseListModel.DataBean> mList, ObservableCollection<AllCourseListModel.DataBean> selectedList) {
        this.mContext = mContext;
        this.mList = mList;
        this.selectedList = selectedList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Stores the flag and redraws all rows.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.item_direction_category, null);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        final AllCourseListModel.DataBean categoryModel = mList.get(position);
        if (categoryModel != null) {
            // The category must carry an image object, and the default category drawable is passed
            // for both of loadImage's fallback image arguments.
            ImageLoaderUtils.getInstance().loadImage(mContext, categoryModel.getImage().getAndroid_icon_80_80(), holder.imageView, R.drawable.ic_default_category, R.drawable.ic_default_category);
            holder.textView.setText(categoryModel.getName());
            // Disabling the box leaves the row layout's listener as the only way to toggle it.
            holder.img_select.setEnabled(false);
            // Selection uses the box's selected state, not its checked state, and is reset on
            // every bind so that recycled rows don't keep a previous item's state.
            if (selectedList != null) {
                if (selectedList.contains(categoryModel)) {
                    holder.img_select.setSelected(true);
                } else {
                    holder.img_select.setSelected(false);
                }
            }
            // A new listener is set on each bind so that it captures this position's item and
            // holder. The toggle reads the box's current state, so it stays in step with the
            // collection because bind set that state from the collection.
            holder.rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.img_select.isSelected()) {
                        holder.img_select.setSelected(true);
                        selectedList.add(categoryModel);
                    } else {
                        holder.img_select.setSelected(false);
                        selectedList.remove(categoryModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public interface OnItemClickListener {
        public void onItemClick(AllCourseListModel.DataBean categoryModel);
    }
}
