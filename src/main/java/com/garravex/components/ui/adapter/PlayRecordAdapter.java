/*
 * Lists video play records in a RecyclerView. Each row shows the course image and name and the
 * last section watched with its play position. An icon marks whether playback was on mobile or
 * computer. Tapping a row opens FullScreenActivity to resume the video from the recorded position.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.VideoPlayRecordModel;
import com.garravex.components.ui.activity.subject.FullScreenActivity;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.XSVideoUtil;

import java.util.List;

/***
 * 播放记录详情
 */

public class PlayRecordAdapter extends RecyclerView.Adapter<PlayRecordAdapter.ViewHolder> {

    private List<VideoPlayRecordModel> models;
    private Context context;
    private LayoutInflater layoutInflater;

    public PlayRecordAdapter(Context context, List<VideoPlayRecordModel> models) {
        this.context = context;
        this.models = models;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.listview_item_play_record, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayRecordAdapter.ViewHolder holder, int position) {

        // Rows whose model or format is null are left unbound, so a recycled holder keeps whatever
        // it showed before.
        final VideoPlayRecordModel videoPlayRecordModel = models.get(position);
        if (videoPlayRecordModel != null && videoPlayRecordModel.getFormat() != null) {
            final VideoPlayRecordModel.VideoPlayRecordFormatModel videoPlayRecordFormat = videoPlayRecordModel.getFormat();
            if (videoPlayRecordFormat != null) {
                ImageLoaderUtil.displayImage(context, ThumbUtil.getImagUrlForName(videoPlayRecordFormat.getImage()), holder.ivSubject);
                holder.tvSubjectTitle.setText(videoPlayRecordFormat.getName());
            }

            // Builds text like "观看至第3节 " followed by the play position formatted from seconds by
            // TimeUtil.
            String periodInfo = "观看至第" + videoPlayRecordFormat.getPeriodOrder() + "节 " + TimeUtil.getTimeFromSecond(videoPlayRecordModel.getPlay_time());
            Drawable drawable = null;
            if (videoPlayRecordFormat.isMobilePlatform()) {
                drawable = context.getResources().getDrawable(R.drawable.play_record_ic_mobile);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.play_record_ic_computer);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic minimum size. Without this the icon would have empty bounds and not be
            // visible.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvIntro.setCompoundDrawables(drawable, null, null, null);
            holder.tvIntro.setText(periodInfo);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored play time is scaled by 1000 before being passed as the start
                    // position, e.g. 90 becomes 90000. The video id is extracted from the section
                    // URL.
                    FullScreenActivity.startThisActivity(context, videoPlayRecordFormat.getName(), XSVideoUtil.getVid(videoPlayRecordFormat.getPeriodUrl()), Integer.valueOf(videoPlayRecordModel.getPlay_time())*1000);
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return models != null ? models.size() : 0;
    }

       public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSubject;
        TextView tvSubjectTitle, tvIntro;

        public ViewHolder(View view) {
            super(view);
            ivSubject = (ImageView) view.findViewById(R.id.ivSubject);
            tvSubjectTitle = (TextView) view.findViewById(R.id.tvSubjectTitle);
            tvIntro = (TextView) view.findViewById(R.id.tvIntro);
        }

    }

    /**
     * Uses the position itself as the stable id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

}
