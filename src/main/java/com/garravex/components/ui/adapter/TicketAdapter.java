/*
 * Shows SVIPModel tickets in rows from listview_item_use_study_ticket. Every row is styled by one
 * couponType fixed at construction, not by the item itself. With couponType 1, rows get the
 * not-used icon, background, colors and fixed labels, and the time is hidden. Any other value
 * gives the used styling, a note built from the receiving user's username and a formatted created
 * time. Tapping a row passes its SVIPModel to the listener from setOnItemClickListener.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SVIPModel;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<SVIPModel> list;
    /**
     * Defaults to -1, but the constructor always overwrites it. Only the value 1 is tested in
     * onBindViewHolder.
     */
    private int couponType = -1;
    private Context context;

    public interface onItemClickListener {
        void onClick(SVIPModel item);
    }

    /**
     * Every row's click handler calls this with no null check, so it has to be registered before
     * any row is clicked.
     */
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    public TicketAdapter(Context context, List<SVIPModel> list, int couponType) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.couponType = couponType;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.listview_item_use_study_ticket, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a null or empty list the holder is left untouched.
        if (null == list || list.size() == 0) {
            return;
        }

        final SVIPModel svipModel = list.get(position);
        if (svipModel == null) {
            return;
        }

        holder.tvTitle.setText(svipModel.getCode());
        // The branch is chosen once per adapter, so all rows share one state. For example,
        // couponType 1 hides tvTime, while 0 or 2 show it with the date that TimeUtil formats from
        // getCreated_dt.
        if (couponType == 1) {//未使用
            holder.ivStudyTicket.setImageResource(R.drawable.study_ticket_ic_ticket);
            holder.llytUsed.setBackgroundResource(R.drawable.study_ticket_bg_use);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.study_ticket_not_used));
            holder.tvNote.setTextColor(context.getResources().getColor(R.color.study_ticket_not_used));
            holder.tvNote.setText("未赠送");
            holder.tvUse.setText("赠送");
            // GONE rather than INVISIBLE, so the time view takes no space in the row.
            holder.tvTime.setVisibility(View.GONE);


        } else {
            holder.ivStudyTicket.setImageResource(R.drawable.study_ticket_ic_ticket_used);
            holder.llytUsed.setBackgroundResource(R.drawable.study_ticket_bg_used);
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.study_ticket_used));
            holder.tvNote.setTextColor(context.getResources().getColor(R.color.study_ticket_used));
            // Reads getUser() of each item, so every ticket shown in this branch has to carry a
            // user.
            holder.tvNote.setText("已赠送给 " + svipModel.getUser().getUsername());
            holder.tvUse.setText("已赠送");

            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(TimeUtil.timeStampToDate(svipModel.getCreated_dt()));
        }

        // The listener captures the item that was bound here; a later bind of this holder replaces
        // it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(svipModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Finds the six views once, when the holder is created, so binds avoid repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llytUsed;
        ImageView ivStudyTicket;
        TextView tvUse;
        TextView tvTime;
        TextView tvTitle;
        TextView tvNote;

        public ViewHolder(View itemView) {
            super(itemView);

            llytUsed = (LinearLayout) itemView.findViewById(R.id.llytUsed);
            ivStudyTicket = (ImageView) itemView.findViewById(R.id.ivStudyTicket);
            tvUse = (TextView) itemView.findViewById(R.id.tvUse);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);

        }
    }
}
