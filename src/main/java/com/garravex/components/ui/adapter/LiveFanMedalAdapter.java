/*
 * Shows fan medals in a RecyclerView, each as an emblem background and medal text whose drawable
 * and text color come from the medal level. The list starts empty and is replaced through
 * setFanMedalList, which does not notify, so the caller must refresh the adapter afterwards.
 * Tapping an item rebuilds every DataBean so that only the tapped one carries 1 as its last
 * constructor argument, redraws the list, and then calls the registered listener with the
 * position. The listener is called without a null check, so it must be set before items can be
 * tapped.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.FanMedalModel;

import java.util.ArrayList;
import java.util.List;

public class LiveFanMedalAdapter extends RecyclerView.Adapter<LiveFanMedalAdapter.ViewHolder> {


    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Starts empty so getItemCount works before any list is set; setFanMedalList replaces it by
     * reference.
     */
    private List<FanMedalModel.DataBean> mList = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setFanMedalList(List<FanMedalModel.DataBean> list){
        mList = list;
    }


    public LiveFanMedalAdapter(Context context){
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_live_fan_medal,null);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FanMedalModel.DataBean fanMedalModel = mList.get(position);

        if (fanMedalModel == null){
            return;
        }
        checkLevel(holder,fanMedalModel);

        // The handler captures the position at bind time; the notifyDataSetChanged in initList
        // then rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initList(position);
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mList != null){
            return mList.size();
        }else{
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvMedal;
        /**
         * Hides RecyclerView.ViewHolder's own itemView field and holds the same view, assigned in
         * the constructor.
         */
        public View itemView;


        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mTvMedal = (TextView) itemView.findViewById(R.id.tv_medal);
        }

    }

    /**
     * Builds a new DataBean for each item rather than changing the old one, copying medal text,
     * level, user id and medal id. It passes 0 for every item, then 1 for the tapped index, which
     * must be within the list. For example, tapping position 2 of 4 leaves items 0, 1 and 3 with 0
     * and item 2 with 1.
     */
    private void initList(int position) {
        //先置所有为false
        for (int i = 0; i < mList.size(); i++) {

            mList.set(i, new FanMedalModel.DataBean(
                    mList.get(i).getFan_medal(),
                    mList.get(i).getLevel(),
                    mList.get(i).getUser_id(),
                    mList.get(i).getMedal_id(),
                    0));
        }

        //把点击的状态改为true
        mList.set(position,new FanMedalModel.DataBean(
                mList.get(position).getFan_medal(),
                mList.get(position).getLevel(),
                mList.get(position).getUser_id(),
                mList.get(position).getMedal_id(),
                1));

        // Redraws every row before the click listener runs.
        notifyDataSetChanged();
    }

    /**
     * Maps level to emblem and text color: 1 to 3 green, 4 to 6 blue, 7 to 9 orange, 10 purple.
     * Any other level, including 0 and negatives, gets the zero emblem with color_afbdcc. For
     * example, level 5 falls in the second range and gets ic_emblem_five with blue text.
     */
    private void checkLevel(ViewHolder holder ,FanMedalModel.DataBean fanMedalModel){
        int level = fanMedalModel.getLevel();
        if (level >= 1 && level <= 3) {
            switch (level) {
                case 3:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_three,R.color.green,fanMedalModel);
                    break;
                case 2:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_two,R.color.green,fanMedalModel);
                    break;
                case 1:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_one,R.color.green,fanMedalModel);
                    break;
            }
        }else if (level >= 4 && level <= 6){
            switch (level){
                case 6:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_six,R.color.blue,fanMedalModel);
                    break;
                case 5:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_five,R.color.blue,fanMedalModel);
                    break;
                case 4:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_four,R.color.blue,fanMedalModel);
                    break;
            }
        }else if (level >= 7 && level <= 9){
            switch (level){
                case 9:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_nine,R.color.orange,fanMedalModel);
                    break;
                case 8:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_eight,R.color.orange,fanMedalModel);
                    break;
                case 7:
                    setBackgroundAndText(holder,R.drawable.ic_emblem_seven,R.color.orange,fanMedalModel);
                    break;
            }
        }else if (level == 10){
            setBackgroundAndText(holder,R.drawable.ic_emblem_ten,R.color.purple,fanMedalModel);
        }else{
            setBackgroundAndText(holder,R.drawable.ic_emblem_zero,R.color.color_afbdcc,fanMedalModel);
        }
    }

    /**
     * textColor is a color resource id resolved through ContextCompat. setPadding takes raw
     * pixels, so the padding does not scale with screen density.
     */
    private void setBackgroundAndText(ViewHolder holder,int background,int textColor,FanMedalModel.DataBean fanMedalModel){
        holder.mTvMedal.setBackgroundResource(background);
        holder.mTvMedal.setPadding(40,8,44,0);
        holder.mTvMedal.setTextColor(ContextCompat.getColor(mContext,textColor));
        holder.mTvMedal.setText(fanMedalModel.getFan_medal());
    }
}
