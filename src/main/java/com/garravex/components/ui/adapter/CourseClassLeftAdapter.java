/*
 * Shows first-level course categories in a list and keeps a selected flag on each entry to decide
 * how its row is styled. The constructor and refresh mark the first entry selected, and getView
 * styles each row as selected or not. Each row gets an OnFirstLevelClick that selects the tapped
 * entry and clears every other one. It then reports the entry and position to the registered
 * listener and redraws the list. The selection lives in the data objects themselves, so it lasts
 * until the list is replaced.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CourseClassFirstLevel;
import com.garravex.listener.OnCourseClassLevelClickListener;

import java.util.List;

/**
 * 选课左侧分类adapter
 */
public class CourseClassLeftAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseClassFirstLevel> mDatas;
    private OnCourseClassLevelClickListener mOnCourseClassLevelClickListener;

    /**
     * The list must not be null because size() is called directly. Only index 0 is set selected
     * here; other entries keep whatever flag they already had.
     */
    public CourseClassLeftAdapter(Context context, List<CourseClassFirstLevel> datas) {
        mContext = context;
        mDatas = datas;
        if (mDatas.size() > 0) {
            mDatas.get(0).setSelected(true);
        }
    }

    /**
     * Stores the given list itself and applies the same first-entry default as the constructor
     * before redrawing, so the highlight goes back to index 0 on every refresh.
     */
    public void refresh(List<CourseClassFirstLevel> datas) {
        mDatas = datas;
        if (mDatas.size() > 0) {
            mDatas.get(0).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its Holder in its tag, so findViewById runs only
        // once for each inflated row.
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_class_left_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (mDatas != null) {
            CourseClassFirstLevel data = mDatas.get(position);
            if (data != null) {
                holder.item.setText(data.getName());
                // A new listener is bound on each getView call and captures this entry and
                // position, so a recycled row always reports its current data.
                holder.item.setOnClickListener(new OnFirstLevelClick(data, position));
                // Selected rows use color_428df4 text, a visible line and a white background. All
                // other rows use color_666b81, hide the line and use the color_f7f9fc background.
                if (data.isSelected()) {
                    holder.item.setTextColor(ContextCompat.getColor(mContext, R.color.color_428df4));
                    holder.line.setVisibility(View.VISIBLE);
                    holder.itemParent.setBackgroundResource(R.color.white);
                } else {
                    holder.item.setTextColor(ContextCompat.getColor(mContext, R.color.color_666b81));
                    holder.line.setVisibility(View.GONE);
                    holder.itemParent.setBackgroundResource(R.color.color_f7f9fc);
                }
            }
        }
        return convertView;
    }

    public void setOnCourseClassLevelClickListener(OnCourseClassLevelClickListener onCourseClassLevelClickListener) {
        this.mOnCourseClassLevelClickListener = onCourseClassLevelClickListener;
    }

    private class Holder {
        TextView item;
        View line;
        LinearLayout itemParent;

        private Holder(View view) {
            item = (TextView) view.findViewById(R.id.item);
            line = view.findViewById(R.id.line);
            itemParent = (LinearLayout) view.findViewById(R.id.itemParent);
        }
    }

    /**
     * Click handler for one row, holding the entry and position captured when the row was bound.
     */
    public class OnFirstLevelClick implements View.OnClickListener {

        private CourseClassFirstLevel mData;
        private int mPosition;

        private OnFirstLevelClick(CourseClassFirstLevel data, int position) {
            this.mPosition = position;
            this.mData = data;
        }

        @Override
        public void onClick(View v) {
            // 设置状态
            if (mDatas != null && mDatas.size() > 0) {
                // Sets the tapped entry selected and every other index unselected. With three
                // entries and a tap on position 1, the flags become false, true, false. The set
                // calls write each same object back in place.
                mData.setSelected(true);
                mDatas.set(mPosition, mData);
                for (int i = 0; i < mDatas.size(); i++) {
                    if (i == mPosition) continue;
                    CourseClassFirstLevel firstLevel = mDatas.get(i);
                    firstLevel.setSelected(false);
                    mDatas.set(i, firstLevel);
                }
            }
            // 回调
            if (mOnCourseClassLevelClickListener != null) {
                mOnCourseClassLevelClickListener.onFirstLevelClick(mData, mPosition);
            }
            notifyDataSetChanged();
        }
    }
}
