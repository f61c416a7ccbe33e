/*
 * Shows second-level categories, one CourseClassRightView per row. Each bind hands the row its
 * entry and the adapter's current click listener. refresh swaps in a new list and redraws, and no
 * selection state is kept here.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravex.appedu.R;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.listener.OnCourseClassLevelClickListener;
import com.garravex.widget.CourseClassRightView;

import java.util.List;

/**
 * 分类页面  右侧 数据显示
 */
public class CourseClassRightAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseClassSecondLevel> mDatas;
    private OnCourseClassLevelClickListener mOnCourseClassLevelClickListener;

    /**
     * Unlike the left adapter, nothing is marked selected and a null list is accepted; getCount
     * then reports 0.
     */
    public CourseClassRightAdapter(Context context, List<CourseClassSecondLevel> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void refresh(List<CourseClassSecondLevel> datas) {
        mDatas = datas;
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_class_right_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // 赋值
        holder.rightView.setOnCourseClassLevelClickListener(mOnCourseClassLevelClickListener);
        holder.rightView.setValue(mDatas.get(position));
        return convertView;
    }

    public void  setOnCourseClassLevelClickListener(OnCourseClassLevelClickListener onCourseClassLevelClickListener) {
        this.mOnCourseClassLevelClickListener = onCourseClassLevelClickListener;
    }

    private class Holder {
        CourseClassRightView rightView;

        private Holder(View view) {
            rightView = (CourseClassRightView) view.findViewById(R.id.rightView);
        }
    }
}
