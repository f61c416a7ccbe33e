/*
 * Binds course discussion entries to RecyclerView rows. Each row shows the poster's avatar
 * thumbnail, username and message, plus the post time as text from TimeUtil. That time text gets a
 * different colour when TimeUtil's first result is "0". The list is held by reference, and
 * totalCount is only stored through its setter.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.widget.CircleImageView;

import java.util.List;

/**
 * 课程讨论信息适配器
 */
public class CourseCommunicationAdapter extends RecyclerView.Adapter<CourseCommunicationAdapter.ViewHolder> {

    private Context mContext;
    private List<SubjectDiscussModel> mList;
    private LayoutInflater mInflater;
    private int totalCount = 0;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public CourseCommunicationAdapter(Context context, List<SubjectDiscussModel> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public CourseCommunicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.subject_detail_discuss_item, null, false);
        return new CourseCommunicationAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CourseCommunicationAdapter.ViewHolder holder, int position) {
        if(mList == null)
            return;
        SubjectDiscussModel model = mList.get(position);
        // The 40dp size is converted to pixels and used as both width and height when building the
        // thumbnail URL.
        int imageSize = UnitConversionUtil.dpToPx(mContext,  40.0F);//圆形头像大小
        String avatarUrl = ThumbUtil.getThumbUrlForName(model.getFormat().getUserImage(), imageSize,imageSize,80);
        ImageLoaderUtil.displayImageAvatar(mContext, avatarUrl, holder.ivAvatar);
        holder.tv_content.setText(model.getMessage());
        holder.tvUser.setText(model.getFormat().getUsername());

        TextView tv_time = holder.tv_time;
        // The creation timestamp is compared with the current system time. Element 0 of the result
        // picks the colour: "0" gives common_today_time, anything else common_otherday_time.
        // Element 1 is the text shown.
        String[] time_arr = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(model.getCreated_dt()), TimeUtil.getDateTimeFromSystem());
        if(time_arr[0].equals("0")) {
            tv_time.setTextColor(mContext.getResources().getColor(R.color.common_today_time));
        } else {
            tv_time.setTextColor(mContext.getResources().getColor(R.color.common_otherday_time));
        }
        tv_time.setText(time_arr[1]);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the four child views found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView ivAvatar;
        public TextView tvUser;
        public TextView tv_time;
        public TextView tv_content;

        public ViewHolder(View v) {
            super(v);

            ivAvatar = (CircleImageView) v.findViewById(R.id.ivAvatar);
            tvUser = (TextView) v.findViewById(R.id.tvUser);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
        }
    }

}
