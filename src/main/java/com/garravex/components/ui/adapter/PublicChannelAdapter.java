/*
 * Binds public channel entries to cards that show a cover image, title, teacher line, lock icon
 * and live badge, and reports taps through an optional OnItemClickListener. Entries are read from
 * the list passed to the constructor each time a row is bound, and getItemCount treats a null list
 * as empty. The lock and live badge are both switched from string status fields, so every bind
 * sets their visibility explicitly on the reused row.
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
import com.garravex.bean.PublicChannelModel;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class PublicChannelAdapter extends RecyclerView.Adapter<PublicChannelAdapter.ViewHolder> {

    private Context mContext;

    private List<PublicChannelModel.DataBean> mList;

    private OnItemClickListener mListener;
    public void setOnItemListener(OnItemClickListener listener){
        this.mListener=listener;
    }

    public interface  OnItemClickListener{
         void onItemClick(PublicChannelModel.DataBean dataBean);
    }

    public PublicChannelAdapter(Context context, List<PublicChannelModel.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_public_channel, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (mList == null || mList.size() == 0) {
            return;
        }

        final PublicChannelModel.DataBean model = mList.get(position);

        if (model != null) {

            holder.tvTitle.setText(model.getName());
            // The teacher name is prefixed with a fixed label and a colon.
            holder.tvTeacher.setText("主讲 : " + model.getTeacher_name());

            // A password status of exactly "0" shows the lock; any other value hides it.
            if(model.getPassword_status().equals("0")){
                holder.ivLock.setVisibility(View.VISIBLE);
            }else{
                holder.ivLock.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setOnItemListener is called are ignored rather than
                    // forwarded.
                    if(mListener!=null){
                        mListener.onItemClick(model);
                    }
                }
            });

            // Cover loading is delegated to ImageLoaderUtil using the adapter's context.
            ImageLoaderUtil.displayImage(mContext, model.getCover(), holder.ivCover);

            // This is the opposite sense to the lock: a living status of "0" hides the live badge,
            // and anything else, such as "1", shows it.
            if(model.getLiving_status().equals("0")){
                holder.rlLive.setVisibility(View.GONE);
            }else{
                holder.rlLive.setVisibility(View.VISIBLE);
            }
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivCover;
        public TextView tvTeacher;
        public TextView tvTitle;
        public ImageView ivLock;
        public RelativeLayout rlLive;

        public ViewHolder(View itemView) {
            super(itemView);

            ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
            tvTeacher = (TextView) itemView.findViewById(R.id.tvTeacher);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
             ivLock= (ImageView) itemView.findViewById(R.id.ivLock);
             rlLive= (RelativeLayout) itemView.findViewById(R.id.rlLive);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called for it.
        return mList != null ? mList.size() : 0;
    }

}
