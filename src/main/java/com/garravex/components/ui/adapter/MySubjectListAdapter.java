/*
 * Binds Course items to a shared row layout whose two detail lines depend on a course tag fixed at
 * construction. Tag 0 shows live and recorded counts with the teacher, tag 1 shows course count
 * and duration in months, and tag 2 shows lesson progress with the teacher. A tap on the row
 * container goes through OnItemClick, which forwards the course, the tag and the bound position to
 * an optional listener. getCommon and getVipTips build the count text from the course fields.
 */
package com.garravex.components.ui.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.Course;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.listener.OnCourseClassItemClickListener;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.widget.RoundImageView;

import java.util.List;

public class MySubjectListAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {
    /**
     * Set only in the constructor, so one adapter instance always uses the same layout variant.
     */
    private int mCurrentCourseTag;    //当前课程分类标志
    private OnCourseClassItemClickListener mOnCourseClassItemClickListener;


    public MySubjectListAdapter(@Nullable List<Course> data, int currentCourseTag) {
        super(R.layout.item_course_class_value_layout, data);
        this.mCurrentCourseTag = currentCourseTag;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, Course item) {

        if (item == null) {
            return;
        }
        // The position is captured at bind time, so the click reports the layout position the row
        // had when it was last bound.
        helper.getView(R.id.classItemLl).setOnClickListener(new OnItemClick(item, helper.getLayoutPosition()));

        RoundImageView coverView = helper.getView(R.id.coverView);
        TextView titleView = helper.getView(R.id.title_tv);
        TextView firstView = helper.getView(R.id.first_tv);
        TextView secondView = helper.getView(R.id.second_tv);
        ImageLoaderUtil.displayImage(mContext, item.getImage_url(), coverView);

        // Any tag other than 0, 1 or 2 sets only the cover image and leaves the three text views
        // as they were.
        switch (mCurrentCourseTag) {
            case 0:
                titleView.setText(item.getName());
                firstView.setText(getVipTips(item));
                secondView.setText("主讲：" + item.getTeacher_name());
                break;
            case 1:
                titleView.setText(item.getName());
                // Missing counts show as zero: an empty course count gives "课程：0门" and an empty
                // duration gives "周期：0个月".
                String first_content = TextUtils.isEmpty(item.getCourseCount()) ? "0" : item.getCourseCount();
                firstView.setText("课程：" + first_content + "门");
                String second_content = !TextUtils.isEmpty(item.getDuration()) ? item.getDuration() : "0";
                secondView.setText("周期：" + second_content + "个月");
                break;
            case 2:
                titleView.setText(item.getName());
                firstView.setText(getCommon(item));
                secondView.setText("主讲：" + item.getTeacher_name());
                break;
        }
    }


    private String getCommon(Course courseListModel) {
        // The count text is built only when period_count is not "0"; "0" returns the empty string.
        if (!"0".equals(courseListModel.getPeriod_count())) {
            // updating "1" gives "更新至N课时" and "0" gives "全N课时"; example with period_count "20" and
            // updating "0": "全20课时". Any other updating value falls back to the live and recorded
            // counts.
            if ("1".equals(courseListModel.getUpdating())) {

                return "更新至" + courseListModel.getPeriod_count() + "课时";
            } else if ("0".equals(courseListModel.getUpdating())) {
                return "全" + courseListModel.getPeriod_count() + "课时";
            } else if (courseListModel.getLive_count() != 0 && !"0".equals(courseListModel.getVideo_count())) {
                return courseListModel.getLive_count() + "节直播 " + courseListModel.getVideo_count() + "节录播";
            } else if (courseListModel.getLive_count() != 0) {
                return courseListModel.getLive_count() + "节直播 ";
            } else if (!"0".equals(courseListModel.getVideo_count())) {
                return courseListModel.getVideo_count() + "节录播";
            }
        }

        return "";
    }

    private String getVipTips(Course courseListModel) {
        String vipLive = "";
        // live_count is compared as a number and video_count as a String. Example: live 3 and
        // video "5" give "3节直播 5节录播"; live 3 and video "0" give "3节直播 " with a trailing space;
        // live 0 and video "0" leave the empty string.
        if (courseListModel.getLive_count() != 0 && !"0".equals(courseListModel.getVideo_count())) {
            vipLive = courseListModel.getLive_count() + "节直播 " + courseListModel.getVideo_count() + "节录播";
        } else if (courseListModel.getLive_count() != 0) {
            vipLive = courseListModel.getLive_count() + "节直播 ";
        } else if (!"0".equals(courseListModel.getVideo_count())) {
            vipLive = courseListModel.getVideo_count() + "节录播";
        }

        return vipLive;

    }

    /**
     * Holds one course and its position so the adapter-level listener can be called with both on a
     * tap.
     */
    private class OnItemClick implements View.OnClickListener {
        private Course mItem;
        private int mPosition;

        private OnItemClick(Course item, int position) {
            mItem = item;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at tap time, so it can be registered after rows are bound.
            if (MySubjectListAdapter.this.mOnCourseClassItemClickListener != null) {
                MySubjectListAdapter.this.mOnCourseClassItemClickListener.onItemClick(mItem, mCurrentCourseTag, mPosition);
            }
        }
    }


    public void setOnCourseClassItemClickListener(OnCourseClassItemClickListener onCourseClassItemClickListener) {
        this.mOnCourseClassItemClickListener = onCourseClassItemClickListener;
    }
}
