/*
 * Shows a ListView of course play records through the view-holder pattern. Each row gets the
 * course cover, title, the section watched and a formatted duration. Tapping the row's main layout
 * opens the course detail screen. The adapter is generic over CourseRecord subtypes so callers can
 * pass typed lists. It is created per day by the date-grouped list adapter.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CourseRecord;
import com.garravex.utils.AppUtils;
import com.garravex.utils.FormatUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class PlayRecordItemAdapter<E extends CourseRecord> extends BaseAdapter {
    private List<E> datas;
    private Context mContext;
    private LayoutInflater inflater;

    public PlayRecordItemAdapter(Context mContext, List<E> datas) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.datas = datas;
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Unlike getCount, this assumes a non-null list and a valid position.
     */
    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and caches views in a tag-stored holder only when no recycled view is given.
     * Otherwise it reuses the holder from convertView's tag. Null entries skip binding and keep
     * the recycled content.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_play_record, parent, false);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.rlRecordItem = (RelativeLayout) convertView.findViewById(R.id.rlRecordItem);
            holder.ivCourseCover = (ImageView) convertView.findViewById(R.id.iv_course_cover);
            holder.tvPeriodName = (TextView) convertView.findViewById(R.id.tv_period_name);
            holder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
            holder.tvLiveLong = (TextView) convertView.findViewById(R.id.tv_live_long);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas.get(position) != null)
            setData(datas.get(position), holder);

        return convertView;
    }

    private void setData(final E courseRecord, ViewHolder holder) {
        if (courseRecord == null)
            return;
        // Requires getFormat() to be non-null for every bound record. The format supplies cover
        // URL, names and period text.
        ImageLoaderUtil.displayImagesAll(mContext, courseRecord.getFormat().getCourseImageUrl(), holder.ivCourseCover, 8);
        holder.tvCourseTitle.setText(courseRecord.getFormat().getCourseName());
        holder.tvPeriodName.setText("观看至 " + courseRecord.getFormat().getPeriodName());
        // The record value is scaled by 1000L before formatting. The long literal keeps the
        // multiplication in long arithmetic so large values don't overflow int, e.g. 3600 becomes
        // 3600000.
        holder.tvLiveLong.setText(FormatUtils.getDurationFormatStr(courseRecord.getValue() * 1000L));
        // Type 3 maps to course type 2. Every other type maps to 1.
        final int finalCourseType = courseRecord.getType() == 3 ? 2 : 1;
        holder.rlRecordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //界面跳转
                AppUtils.gotoNewSubjectDetailActivity(mContext, courseRecord.getCourse_id(), finalCourseType, courseRecord.getFormat().getCourseName(), courseRecord.getFormat().getCourseImageUrl(), false);
            }
        });
    }

    /**
     * Caches the row's views via convertView's tag so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        private View itemView;
        //当前学习进度描述
        private TextView tvPeriodName;
        //课程标题
        private TextView tvCourseTitle;
        //课程时长
        private TextView tvLiveLong;
        private RelativeLayout rlRecordItem;
        //课程封面
        private ImageView ivCourseCover;
    }
}
