/*
 * Lists the user's lectures in a RecyclerView, one row per model, with cover, title, subject, a
 * status line and a type badge. onBindViewHolder fills each row from its model, choosing the
 * status and type views by integer code, and attaches an OnLectureItemClickListener that holds
 * that row's model. Clicks reach the listener set through setListener, if there is one.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyLectureModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class MyLiveCourseAdapter extends RecyclerView.Adapter<MyLiveCourseAdapter.ViewHolder> {

    private List<MyLectureModel> models;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener mListener;

    public MyLiveCourseAdapter(Context context, List<MyLectureModel> models) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.models = models;
    }

    @Override
    public MyLiveCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_lecture, null, false);
        return new MyLiveCourseAdapter.ViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(MyLiveCourseAdapter.ViewHolder holder, int position) {
        MyLectureModel model = models.get(position);
        // Null models return early and leave the holder's views as they were.
        if (model == null) {
            return;
        }

        holder.tvLectureTitle.setText(model.getName());
        holder.tvLectureName.setText(model.getSubject());
        // An empty image URL clears the cover so a recycled row doesn't show the previous
        // lecture's image.
        if (!TextUtils.isEmpty(model.getImage_url())) {
            ImageLoaderUtil.displayImagesAll(context, model.getImage_url(), holder.ivLectureCover, 8);
        } else {
            holder.ivLectureCover.setImageDrawable(null);
        }
        int status = model.getStatus();
        // Status 1 shows the live button, 2 shows the start-time line, and 3 and 4 hide both; a
        // status outside 1 to 4 matches no case and leaves these views as the recycled holder had
        // them.
        switch (status) {
            case 1: //正在直播中
                holder.tvLaunchLive.setVisibility(View.VISIBLE);
                holder.tvLectureUnstart.setVisibility(View.GONE);
                holder.tvPeriod.setText("正在直播");
                break;
            case 2: //未开始
                holder.tvLaunchLive.setVisibility(View.GONE);
                holder.tvLectureUnstart.setVisibility(View.VISIBLE);
                // start_time is turned into a string before TimeUtil formats it for the
                // not-started line.
                holder.tvLectureUnstart.setText(TimeUtil.getDateTimeFromSecond(model.getStart_time() + ""));
                holder.tvPeriod.setText("未开始");
                break;
            case 3: //已结束
            case 4:
                holder.tvLaunchLive.setVisibility(View.GONE);
                holder.tvLectureUnstart.setVisibility(View.GONE);
                holder.tvPeriod.setText("已结束");
                break;
        }

        int live_type = model.getLive_type();
        // Live types 1, 2 and 3 each pick a label string and a badge background; any other value
        // changes neither.
        switch (live_type) {
            case 1:
                holder.tvTypeIcon.setText(context.getString(R.string.open));
                holder.tvTypeIcon.setBackgroundResource(R.drawable.open_type_icon);
                break;
            case 2:
                holder.tvTypeIcon.setText(context.getString(R.string.vip));
                holder.tvTypeIcon.setBackgroundResource(R.drawable.vip_type_icon);
                break;
            case 3:
                holder.tvTypeIcon.setText(context.getString(R.string.ask));
                holder.tvTypeIcon.setBackgroundResource(R.drawable.ask_type_icon);
                break;
        }

        // A new listener object per bind ties the click to this row's model instead of looking up
        // a position later.
        holder.rlLectureItem.setOnClickListener(new OnLectureItemClickListener(model));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return models != null ? models.size() : 0;
    }

    /**
     * Caches the lecture row's views, found once after inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLectureTitle;
        private TextView tvLectureName;
        private TextView tvLectureUnstart;
        private TextView tvLaunchLive;
        private ImageView ivLectureCover;
        private RelativeLayout rlLectureItem; //我的讲座Item
        private TextView tvPeriod; //讲座所处的状态
        private TextView tvTypeIcon; //讲座类型

        public ViewHolder(View itemView) {
            super(itemView);
            ivLectureCover = (ImageView) itemView.findViewById(R.id.iv_my_lecture_cover);
            tvLectureTitle = (TextView) itemView.findViewById(R.id.tv_my_lecture_title);
            tvLectureName = (TextView) itemView.findViewById(R.id.tv_my_lecture_name);
            tvLectureUnstart = (TextView) itemView.findViewById(R.id.tv_live_unstart);
            tvLaunchLive = (TextView) itemView.findViewById(R.id.tv_launch_live);
            rlLectureItem = (RelativeLayout) itemView.findViewById(R.id.rlLectureItem);
            tvPeriod = (TextView) itemView.findViewById(R.id.tvInfo);
            tvTypeIcon = (TextView) itemView.findViewById(R.id.typeIcon);
        }
    }


    /**
     * Keeps the model it was built with and passes it on click; nothing happens while no listener
     * is set.
     */
    public class OnLectureItemClickListener implements View.OnClickListener {

        private MyLectureModel lectureModel;

        public OnLectureItemClickListener(MyLectureModel lectureModel) {
            this.lectureModel = lectureModel;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(lectureModel);
            }
        }
    }

    /**
     * Receives the clicked lecture's model.
     */
    public interface OnItemClickListener {

        void onItemClick(MyLectureModel model);
    }
}
