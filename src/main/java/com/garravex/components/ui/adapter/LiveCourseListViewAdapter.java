/*
 * Feeds a ListView with one row per LiveCourseModel, showing a status icon, status text, subject
 * and start hour and minute, with rows recycled through a ViewHolder kept in the view tag.
 * live_status picks the icon, the label and one color that is applied to the status, time and name
 * together. Values 1, 2 and 3 each have a case; any other value keeps the not-started color as the
 * default. The divider with id line2 is hidden under the last row only.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.LiveCourseModel;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 开课列表的课程栏
 */
public class LiveCourseListViewAdapter extends BaseAdapter {

    private List<LiveCourseModel> liveCourseModelList;
    private LayoutInflater inflater;
    private Context context;

    public LiveCourseListViewAdapter(Context context, List<LiveCourseModel> liveCourseModelList) {
        this.liveCourseModelList = liveCourseModelList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
         return liveCourseModelList !=null ? liveCourseModelList.size() :0;
    }

    @Override
    public Object getItem(int position) {
        return liveCourseModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read before the row view is prepared, so getView needs a non-null list and a valid
        // position.
        final LiveCourseModel model = liveCourseModelList.get(position);

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.live_course_listview_item,parent,false);
            holder.courseStatusImage = (ImageView) convertView.findViewById(R.id.course_status_img);
            holder.courseStatus = (TextView) convertView.findViewById(R.id.course_status);
            holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
            holder.courseTime = (TextView) convertView.findViewById(R.id.course_time);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may previously have been the last one;
        // with 4 rows, only position 3 hides line2.
        if (position == getCount() - 1) {
            convertView.findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }

        if (model != null){

            holder.courseName.setText(model.getSubject());
            //默认颜色
            int color = context.getResources().getColor(R.color.live_course_not_started);
            switch (model.getLive_status()){
                case 1:
                    holder.courseStatusImage.setBackgroundResource(R.drawable.course_living);
                    holder.courseStatus.setText("直播中");
                    color = context.getResources().getColor(R.color.live_course_current);
                    break;
                case 2:
                    holder.courseStatusImage.setBackgroundResource(R.drawable.course_not_started);
                    holder.courseStatus.setText("未开始");
                    color = context.getResources().getColor(R.color.live_course_not_started);
                    break;
                case 3:
                    holder.courseStatusImage.setBackgroundResource(R.drawable.course_end);
                    holder.courseStatus.setText("已结束");
                    color = context.getResources().getColor(R.color.live_course_end);
                    break;
            }

            holder.courseTime.setText(TimeUtil.getHourAndMinute(model.getStart_time()));

            holder.courseStatus.setTextColor(color);
            holder.courseTime.setTextColor(color);
            holder.courseName.setTextColor(color);
        }
        return convertView;
    }

    /**
     * Plain holder stored with setTag and read back with getTag on reuse; its fields are filled
     * only when a new row is inflated.
     */
    public static class ViewHolder{
        //课程的状态图片
        private ImageView courseStatusImage;
        //课程状态
        private TextView courseStatus;
        //课程名称
        private TextView courseName;
        //课程时间
        private TextView courseTime;
    }
}
