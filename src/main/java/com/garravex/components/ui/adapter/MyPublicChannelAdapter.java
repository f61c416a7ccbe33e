/*
 * Shows public channels in a RecyclerView, one item_my_public_channel row per model, and reports
 * taps through an optional OnItemClickListener. onBindViewHolder loads the cover, sets the title,
 * switches between a live layout with the teacher's name and a launch label based on the parsed
 * living status, and shows a lock icon when the password status is "0". The list is kept as given
 * and a null list counts as empty.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyPublicChannelModel;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class MyPublicChannelAdapter extends RecyclerView.Adapter<MyPublicChannelAdapter.ViewHolder> {
    private List<MyPublicChannelModel> mList;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(MyPublicChannelModel model);
    }

    /**
     * Read at click time, so a listener set after rows are bound still receives their taps; while
     * it is null, taps do nothing.
     */
    private OnItemClickListener mListener;

    public void setOnItemListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MyPublicChannelAdapter(Context context, List<MyPublicChannelModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_public_channel, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyPublicChannelModel model = mList.get(position);
        // A null model leaves the recycled row with whatever the previous bind set, its click
        // listener included.
        if (model != null) {
            ImageLoaderUtil.displayImage(mContext, model.getCover(), holder.ivCover);
            holder.tvTitle.setText(model.getName());

            // Living status must be a decimal integer string; any value above 0, for example "2",
            // counts as live, while 0 or a negative value shows the not-started state.
            int liveStatus = Integer.parseInt(model.getLiving_status());
            if (liveStatus > 0) {
                holder.tvTeacher.setText("主讲 : " + model.getTeacher_name());
                holder.rlLive.setVisibility(View.VISIBLE);
                holder.tvLaunchLive.setVisibility(View.GONE);
            } else {
                holder.tvTeacher.setText("未开始");
                holder.rlLive.setVisibility(View.GONE);
                holder.tvLaunchLive.setVisibility(View.VISIBLE);
            }

            // The lock shows only for exactly "0"; password status must not be null, since equals
            // is called on it.
            if (model.getPassword_status().equals("0")) {
                holder.ivLock.setVisibility(View.VISIBLE);
            } else {
                holder.ivLock.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up each child view once, when the row is created, so binding only writes values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCover, ivLock;
        public TextView tvTitle, tvTeacher;
        public RelativeLayout rlLive;
        public TextView tvLaunchLive;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
            tvTeacher = (TextView) itemView.findViewById(R.id.tvTeacher);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivLock = (ImageView) itemView.findViewById(R.id.ivLock);
            rlLive = (RelativeLayout) itemView.findViewById(R.id.rlLive);
            tvLaunchLive = (TextView) itemView.findViewById(R.id.tv_launch_live);
        }
    }

}
