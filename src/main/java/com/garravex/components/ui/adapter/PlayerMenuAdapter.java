/*
 * Lists periods as single-line titles in a player menu, highlights the selected position and
 * reports title taps through OnItemClickListener. Titles without a video URL are greyed out and
 * disabled, while the selected position is tinted blue whether it has a video or not.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.BasePeriodModel;

import java.util.List;

public class PlayerMenuAdapter extends RecyclerView.Adapter<PlayerMenuAdapter.ViewHolder> {


    public interface OnItemClickListener {
        void onItemClick(BasePeriodModel videoItem, int position);   // 普通节点
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Defaults to 0, so the first row is highlighted until this is set; the setter does not redraw
     * rows.
     */
    private int selectIndex;

    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    List<BasePeriodModel> mList;

    /**
     * Returns true only when a different list object is passed; passing the same reference returns
     * false even if its contents changed. Rows are not redrawn here.
     */
    public boolean setList(List<BasePeriodModel> list) {
        if (this.mList != list) {
            this.mList = list;
            return true;
        }
        return false;
    }

    public PlayerMenuAdapter(Context context, List<BasePeriodModel> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_select_video, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BasePeriodModel model = mList.get(position);
        if (model != null) {
            // VIP periods get a 第n节 prefix, where n is position + 1.
            if (model.isVip()) {
                holder.tvTitle.setText("第" + (position + 1) + "节：" + model.getPeriodName());
            } else {
                holder.tvTitle.setText(model.getPeriodName());
            }
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(model, position);
                    }
                }
            });

            // Disabling the title keeps the listener set above from firing for periods without a
            // video.
            if (TextUtils.isEmpty(model.getVideo_url())) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.tag_color));
                holder.tvTitle.setEnabled(false);
            } else {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvTitle.setEnabled(true);
            }

            // The selected colour overrides the grey, so a selected row without a video turns blue
            // but stays disabled; the else-if sets white again, which the block above already did.
            if (selectIndex == position) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.blue_f7));
            } else if (!TextUtils.isEmpty(model.getVideo_url())) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
