/*
 * Shows fan medals in a RecyclerView and keeps exactly one of them marked as selected. The caller
 * supplies the medal list and a click listener. Binding styles each row's text through
 * FanMedalUtil from the medal's level and name. It shows the check image only when selected equals
 * 1. A tap rewrites the selection flags across the whole list, redraws every row, and then reports
 * the tapped position to the listener.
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
import com.garravex.bean.FanMedalModel;
import com.garravex.utils.FanMedalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章选择的Adapter
 *
 */


public class FanMedalAdapter extends RecyclerView.Adapter<FanMedalAdapter.ViewHolder> {
    /**
     * Backing list. setFanMedalList replaces the reference and initList writes into it with set,
     * so the list object the caller passed in is itself modified.
     */
    private List<FanMedalModel.DataBean> mList;
    private Context mContext;
    private OnItemClickListener mListener;

     public FanMedalAdapter(Context mContext){
         this.mList = new ArrayList<>();
         this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener lis) {
        this.mListener = lis;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the adapter afterwards for the new rows to appear.
     */
    public void setFanMedalList(List<FanMedalModel.DataBean> mList){
        this.mList = mList;
    }


    @Override
    public FanMedalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_fan_medal, parent, false);
        return new FanMedalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(mList == null){
            return;
        }

        FanMedalModel.DataBean  data = mList.get(position);
        if(data != null){
            FanMedalUtil.getInstance().
                    setTextView(holder.mTvMedal).
                    setLevel(data.getLevel()).
                    setFanMedalName(data.getFan_medal()).
                    build();
            // Only the value 1 counts as selected. INVISIBLE rather than GONE keeps the check
            // image's space in the row.
            if(data.getSelected() == 1){
                holder.mIvSelect.setVisibility(View.VISIBLE);
            }else{
                holder.mIvSelect.setVisibility(View.INVISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flags are rewritten before the listener runs, so the listener
                // already sees the new selected item.
                initList(position);
                mListener.onItemClick(position);
            }
        });

    }

    /**
     * Keeps single selection. Example: with three medals and position 2 tapped, entries 0 and 1
     * get selected 0 and entry 2 gets 1. Each entry is replaced by a new DataBean copying name,
     * level, user id and medal id rather than being changed in place.
     */
    private void initList(int position) {
        for (int i = 0; i < mList.size(); i++) {
            mList.set(i, new FanMedalModel.DataBean(mList.get(i).getFan_medal(),mList.get(i).getLevel(),mList.get(i).getUser_id(),mList.get(i).getMedal_id(),0));
        }
        mList.set(position, new FanMedalModel.DataBean(mList.get(position).getFan_medal(),mList.get(position).getLevel(),mList.get(position).getUser_id(),mList.get(position).getMedal_id(),1));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (mList != null ) ? mList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTvMedal;
        public ImageView mIvSelect;
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mTvMedal = (TextView) itemView.findViewById(R.id.tv_medal);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
