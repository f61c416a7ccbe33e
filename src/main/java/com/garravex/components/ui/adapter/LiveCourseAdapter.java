/*
 * Shows a live course schedule in a RecyclerView: one summary header at position 0, then one row
 * per LiveCourseModel, so adapter position p maps to mCourses index p - 1. The header text is
 * built from the course count and from the earliest and latest start_time, which are parsed as
 * seconds since the epoch. Each course row shows the subject, date, hour and minute, plus a status
 * label and color chosen by live_status. Only live courses (status 1) get a visible button, which
 * passes the course to the registered OnClickListener. getItemViewType separates the two row
 * kinds, and onCreateViewHolder and onBindViewHolder rely on it to pick and cast the holder.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.LiveCourseModel;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickListener mListener;
    private List<LiveCourseModel> mCourses;
    private Context mContext;

    public LiveCourseAdapter(Context context, List<LiveCourseModel> liveCourseList) {
        this.mContext = context;
        this.mCourses = liveCourseList;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Row date format; for example, a start on March 5 gives 03.05.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");
    /**
     * Header date-range format, with month and day not zero-padded.
     */
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("M月d号");
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_CONTENT = 1;    //说明是不带有header的


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header and content rows use different layouts and holder classes; viewType comes from
        // getItemViewType.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_layout, null, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_course_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemCount() == 0) {
            return;
        }

        int type = getItemViewType(position);

        if (type == TYPE_HEADER) {
            HeaderHolder headerHolder = (HeaderHolder) holder;

            if (headerHolder != null) {
                // count starts at 0 and is not assigned in this class, so this block runs whenever
                // at least one course exists. With an empty list, the header keeps its layout's
                // own text and image visibility.
                if (headerHolder.count != (getItemCount() - 1)) {
                    // Scans every course for the earliest and latest start_time; each must parse
                    // as a long, or parseLong throws NumberFormatException. For example, start
                    // times 100, 50 and 300 leave minTime at 50 and maxTime at 300.
                    long maxTime = 0;
                    long minTime = Long.MAX_VALUE;
                    for (LiveCourseModel model : mCourses) {
                        long currentTime = Long.parseLong(model.getStart_time());
                        if (minTime > currentTime) {
                            minTime = currentTime;
                        }
                        if (maxTime < currentTime) {
                            maxTime = currentTime;
                        }
                    }

                    // getItemCount() - 1 is the course count, so 3 courses give 3. Seconds are
                    // multiplied by 1000 because Date takes milliseconds.
                    String s = "本直播公开课共" + (getItemCount() - 1) + "课时,"
                            + simpleDateFormat2.format(new Date(minTime * 1000))
                            + "－"
                            + simpleDateFormat2.format(new Date(maxTime * 1000))
                            + "开课";


                    headerHolder.message.setText(s);
                    headerHolder.mImageView.setVisibility(View.VISIBLE);
                }
            }

        } else if (type == TYPE_CONTENT) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder == null) {
                return;
            }
            // Minus one skips the header slot, so position 1 shows mCourses.get(0).
            final LiveCourseModel model = mCourses.get(position - 1);
            if (model != null) {
                // Converts the start_time seconds to milliseconds for Date.
                long hour = Long.parseLong(model.getStart_time()) * 1000;
                String date = simpleDateFormat.format(new Date(hour));
                viewHolder.time.setText(model.getStart_time());
                // These defaults apply to status 3 and to any unlisted value: the label keeps the
                // ended text, and color stays 0 unless status is 1, 2 or 3.
                String course_status = "已结束";
                int color = 0;

                switch (model.getLive_status()) {
                    case 1:
                        viewHolder.tvGoToLive.setVisibility(View.VISIBLE);
                        color = mContext.getResources().getColor(R.color.live_course_current);
                        course_status = "直播中";

                        // Bound on each bind so the handler carries the current model; it fires
                        // only while a listener is registered.
                        viewHolder.tvGoToLive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onItemClick(model);
                                    LogUtil.e("-----------model----------"+model.toString());
                                }
                            }
                        });

                        break;
                    case 2:
                        color = mContext.getResources().getColor(R.color.live_course_not_started);
                        course_status = "未开始";
                        viewHolder.tvGoToLive.setVisibility(View.GONE);
                        break;
                    case 3:
                        color = mContext.getResources().getColor(R.color.live_course_end);
                        viewHolder.tvGoToLive.setVisibility(View.GONE);
                        break;
                }
                viewHolder.name.setText(model.getSubject());
                viewHolder.name.setTextColor(color);
                viewHolder.date.setText(date);
                viewHolder.status.setText(course_status);
                // Replaces the raw start_time set earlier with the hour and minute from TimeUtil.
                viewHolder.time.setText(TimeUtil.getHourAndMinute(model.getStart_time()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the course count because of the header, so the result is at least
        // 1; mCourses must be non-null.
        return mCourses.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_CONTENT;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView date;
        private TextView time;
        private TextView status;
        public TextView tvGoToLive;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.course_name);
            date = (TextView) itemView.findViewById(R.id.course_date);
            time = (TextView) itemView.findViewById(R.id.course_time);
            status = (TextView) itemView.findViewById(R.id.course_status);
            tvGoToLive = (TextView) itemView.findViewById(R.id.gotoLive_btn);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView message;
        private ImageView mImageView;
        /**
         * Starts at 0 and is compared with the course count in onBindViewHolder.
         */
        private int count = 0;

        public HeaderHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.notice_message);
            mImageView = (ImageView) itemView.findViewById(R.id.notice_image);
        }
    }

    /**
     * Receives the course whose go-to-live button was tapped.
     */
    public interface OnClickListener {
        void onItemClick(LiveCourseModel model);
    }

}
