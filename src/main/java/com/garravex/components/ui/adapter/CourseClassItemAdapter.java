/*
 * Binds Course items into a shared item layout, choosing the text of two detail lines by the
 * course tag given at construction. Tags 0 and 2 show a lesson summary and the lecturer. Tag 1
 * shows a course count and a duration in months. Any other tag sets only the click listener and
 * the cover image. Row taps report the item, the tag and the bound layout position to an optional
 * listener.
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

/**
 * 专门用于课程界面的适配器
 */
public class CourseClassItemAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

    /**
     * Fixed for the life of the adapter. It selects which of the three text formats convert
     * applies.
     */
    private int mCurrentCourseTag;
    private OnCourseClassItemClickListener mOnCourseClassItemClickListener;

    public CourseClassItemAdapter(@Nullable List<Course> data, int currentCourseTag) {
        super(R.layout.item_course_class_value_layout, data);
        this.mCurrentCourseTag = currentCourseTag;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(BaseViewHolder helper, Course item) {
        if (item == null) {
            return;
        }

        // A new listener is attached on each bind, holding the item and its layout position at
        // that moment.
        helper.getView(R.id.classItemLl).setOnClickListener(new OnItemClick(item, helper.getLayoutPosition()));
        ImageLoaderUtil.displayImage(mContext, item.getImage_url(), (RoundImageView) helper.getView(R.id.coverView));
        TextView titleTv = (TextView) helper.getView(R.id.title_tv);
        TextView firstTv = (TextView) helper.getView(R.id.first_tv);
        TextView secondTv = (TextView) helper.getView(R.id.second_tv);

        switch (mCurrentCourseTag) {
            case 0:
                titleTv.setText(item.getName());
                firstTv.setText(getVipTips(item));
                secondTv.setText("主讲：" + item.getTeacher_name());
                break;
            case 1:
                titleTv.setText(item.getName());
                // An empty or null count shows as "0", for example null gives "课程：0门". The
                // duration follows the same rule in the next line.
                firstTv.setText("课程：" + (TextUtils.isEmpty(item.getCourseCount()) ? "0" : item.getCourseCount()) + "门");
                secondTv.setText("周期：" + (!TextUtils.isEmpty(item.getDuration()) ? item.getDuration() : "0") + "个月");
                break;
            case 2:
                titleTv.setText(item.getName());
                firstTv.setText(getCommon(item));
                secondTv.setText("主讲：" + item.getTeacher_name());
                break;
            default:
                break;
        }

    }


    /**
     * Returns "" when period_count is "0". If updating is "1" it gives "更新至N课时", and if updating
     * is "0" it gives "全N课时". Any other updating value falls back to the live and recorded
     * breakdown; for example live 2 and video "5" give "2节直播 5节录播". A null period_count does not
     * equal "0", so it goes through the branches.
     */
    private String getCommon(Course item) {
        String common = "";
        if (!"0".equals(item.getPeriod_count())) {
            if ("1".equals(item.getUpdating())) {
                common = "更新至" + item.getPeriod_count() + "课时";
            } else if ("0".equals(item.getUpdating())) {
                common = "全" + item.getPeriod_count() + "课时";
            } else {
                if (item.getLive_count() != 0 && !"0".equals(item.getVideo_count())) {
                    common = item.getLive_count() + "节直播 " + item.getVideo_count() + "节录播";
                } else if (item.getLive_count() != 0) {
                    common = item.getLive_count() + "节直播 ";
                } else if (!"0".equals(item.getVideo_count())) {
                    common = item.getVideo_count() + "节录播";
                }
            }
        }
        return common;
    }

    /**
     * Builds the same live and recorded breakdown without checking period_count. The result is ""
     * when the live count is 0 and video_count is "0".
     */
    private String getVipTips(Course item) {
        String common = "";
        if (item.getLive_count() != 0 && !"0".equals(item.getVideo_count())) {
            common = item.getLive_count() + "节直播 " + item.getVideo_count() + "节录播";
        } else if (item.getLive_count() != 0) {
            common = item.getLive_count() + "节直播 ";
        } else if (!"0".equals(item.getVideo_count())) {
            common = item.getVideo_count() + "节录播";
        }
        return common;
    }


    /**
     * Binds one tap to the item and position captured at bind time. The tag is read from the
     * adapter when the tap happens.
     */
    private class OnItemClick implements View.OnClickListener {

        private Course mItem;
        private int mPosition;

        private OnItemClick(Course item, int pos) {
            this.mItem = item;
            this.mPosition = pos;
        }

        @Override
        public void onClick(View v) {
            if (mOnCourseClassItemClickListener != null) {
                mOnCourseClassItemClickListener.onItemClick(mItem, mCurrentCourseTag, mPosition);
            }
        }
    }

    /**
     * Passing null turns off tap reporting, since OnItemClick checks for null.
     */
    public void setOnCourseClassItemClickListener(OnCourseClassItemClickListener onCourseClassItemClickListener) {
        this.mOnCourseClassItemClickListener = onCourseClassItemClickListener;
    }
}
