/*
 * Binds friend search results into a RecyclerView, one row per SeekFriendsModel showing name and
 * avatar. The yetexist value chooses between an add button and a relation label. Taps are reported
 * through OnItemClickListener with the flag "btn" for the add button and "text" for the row
 * itself. The listener is read when a tap happens.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.widget.CircleImageView;

import java.util.List;

/**
 * 寻找朋友的适配器
 */
public class IMSeekFriendsAdapter extends RecyclerView.Adapter<IMSeekFriendsAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference. A null list counts as empty in getItemCount.
     */
    private List<SeekFriendsModel> seekFriendsModels;
    private LayoutInflater layoutInflater;


    public IMSeekFriendsAdapter(Context context,
                                List<SeekFriendsModel> seekFriendsModels) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.seekFriendsModels = seekFriendsModels;
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent applies the item root's own layout params from XML.
        View view = layoutInflater.inflate(R.layout.common_seek_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SeekFriendsModel seekFriendsModel = seekFriendsModels.get(position);
        // A null model binds nothing, so a recycled holder keeps the previous row's name, avatar,
        // visibilities and listeners.
        if (seekFriendsModel != null){
            holder.tvName.setText(seekFriendsModel.getUsername());
            ImageLoaderUtil.displayImageTag(context, seekFriendsModel.getAvatar(), holder.ivAvtar);

            /**
             * 只有在yetexist为null或者“”的时候是不为好友的
             * yetexist：-2为班主任，-1为老师，0为已是好友
             *
             * */
            if(seekFriendsModel.getYetexist()==null||seekFriendsModel.getYetexist().equals("")){
                holder.btn_add.setVisibility(View.VISIBLE);             //加号一定是可见的
                holder.tvyetexist.setVisibility(View.GONE);
            }else{                                                      //为老师和其下边的好友，则应该另外设定
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(seekFriendsModel, "text");
                    }
                });
                // Each known code hides the add button and shows its label. A non-empty value
                // other than "-2", "-1" or "0" changes neither view, so a recycled holder keeps
                // whatever visibility and text it last had.
                if(seekFriendsModel.getYetexist().equals("-2")){
                    holder.tvyetexist.setVisibility(View.VISIBLE);
                    holder.btn_add.setVisibility(View.GONE);
                    holder.tvyetexist.setText("班主任");
                }else if(seekFriendsModel.getYetexist().equals("-1")){         //老师
                    holder.tvyetexist.setVisibility(View.VISIBLE);
                    holder.btn_add.setVisibility(View.GONE);
                    holder.tvyetexist.setText("老师");
                }else if(seekFriendsModel.getYetexist().equals("0")){          //已是好友
                    holder.tvyetexist.setVisibility(View.VISIBLE);
                    holder.btn_add.setVisibility(View.GONE);
                    holder.tvyetexist.setText("已是好友");
                }

            }

            // Wired for every row, including rows where the button is GONE, but a GONE view
            // receives no taps, so only visible buttons report "btn".
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(seekFriendsModel, "btn");
                }
            });

            // Set for every non-null row regardless of yetexist, so a row tap always reports
            // "text".
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onItemClick(seekFriendsModel, "text");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (seekFriendsModels != null){
            return seekFriendsModels.size();
        }else{
            return 0;
        }
    }


    /**
     * flag tells which view was tapped: "btn" for the add button, "text" for the row.
     */
    public interface OnItemClickListener {
        void onItemClick(SeekFriendsModel model, String flag);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView ivAvtar;
        public TextView tvName;
        public ImageView img_sex;
        public TextView tvContent;
        public Button btn_add;
        public TextView tvyetexist;
        public ViewHolder(View itemView) {
            super(itemView);
            ivAvtar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            img_sex = (ImageView) itemView.findViewById(R.id.img_sex);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            btn_add = (Button) itemView.findViewById(R.id.btn_add);
            tvyetexist = (TextView) itemView.findViewById(R.id.tvyetexist);
        }
    }

}
