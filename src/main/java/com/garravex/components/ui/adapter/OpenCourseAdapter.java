/*
 * Renders course cards with a cover image, episode label, title, teacher, category and a VIP or
 * public badge. Whether the course is VIP picks the cover URL, the badge, and the flag passed when
 * opening the detail screen: 1 for VIP, 2 otherwise. A tap on the card calls
 * AppUtils.gotoNewSubjectDetailActivity with the course id, name and the same URL that was used
 * for the cover.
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
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class OpenCourseAdapter extends RecyclerView.Adapter<OpenCourseAdapter.ViewHolder> {

    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<BaseMainSubjectModel.MainOpenSubjectModel> mList;

    public OpenCourseAdapter(Context context, List<BaseMainSubjectModel.MainOpenSubjectModel> mList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_course_layout, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (null == mList) {
            return;
        }

        // Elements of the MainOpenSubjectModel list are used through the BaseMainSubjectModel type
        // for binding and for the click handler.
        final BaseMainSubjectModel subject = mList.get(position);
        if (null != subject) {

            // VIP courses use the full image URL and others the thumbnail; the click handler
            // repeats the same choice.
            String imgUrl = subject.isVip() ? subject.getImageUrl() : subject.getThumbUrl();

            ImageLoaderUtil.displayImage(mContext, imgUrl, holder.coverView, 12);

            // The episode count is the order number of the latest period, or 0 when there is none.
            int episodes = 0;
            if (subject.getLatestPeriod() != null) {
                episodes = subject.getLatestPeriod().getPeriod_order();
            }

            // For example, 8 episodes while updating is above 0 reads "更新至8课时", and 8 episodes
            // with updating at 0 reads "全8课时"; 0 episodes shows the waiting string resource.
            if (episodes > 0) {
                holder.updateSubectTotalView.setVisibility(View.VISIBLE);
                String content = "";
                if (subject.getUpdating() > 0) {
                    content = "更新至" + episodes + "课时";
                } else {
                    content = "全" + episodes + "课时";
                }
                holder.updateSubectTotalView.setText(content);
            } else {
                holder.updateSubectTotalView.setText(R.string.updateing_please_to_wait);
            }

            holder.titleView.setText(subject.getName());
            // The teacher object is read without a null check, so every course bound here must
            // carry one.
            holder.tvTeacherName.setText("主讲：" + subject.getTeacher().getName());
            holder.totalView.setText(subject.getCategory_name());

            if (subject.isVip()) {
                holder.typeIcon.setText("VIP");
                holder.typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
            } else {
                holder.typeIcon.setText("公开");
                holder.typeIcon.setBackgroundResource(R.drawable.ic_open_live);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because the two branches below cover both values of isVip, the flag always
                    // ends up as 1 or 2 and the check before navigating always passes.
                    int mlive_flag = -1;
                    String url = "";

                    if (subject.isVip()) {
                        url = subject.getImageUrl();
                        mlive_flag = 1;
                    } else if (!subject.isVip()) {
                        url = subject.getThumbUrl();
                        mlive_flag = 2;
                    }

                    if (mlive_flag >= 0) {
                        AppUtils.gotoNewSubjectDetailActivity(mContext, subject.getId(), mlive_flag, subject.getName(), url, true);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView updateSubectTotalView;
        private TextView tvTeacherName;
        private TextView titleView;
        private TextView totalView;
        private ImageView coverView;
        private TextView typeIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.coverView);
            updateSubectTotalView = itemView.findViewById(R.id.updateSubectTotalView);
            titleView = itemView.findViewById(R.id.titleView);
            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            totalView = itemView.findViewById(R.id.totalView);
            typeIcon = itemView.findViewById(R.id.typeIcon);
        }
    }
}
