/*
 * Shows system messages, each a MessageSystemModel, as rows with a title, body, time and an unread
 * marker. On each bind the row's read state toggles the marker and the title's right padding. A
 * tap opens MessageSystemDetail for that message's id, so the context has to be an XSBaseActivity.
 * Unlike the other message adapters, it takes no listener, and its time colours are fixed values
 * in code.
 */
package com.garravex.components.ui.fragment.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.MessageSystemModel;
import com.garravex.components.ui.fragment.message.MessageSystemDetail;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 消息提醒中的系统消息Adapter
 */
public class SystemMessageItemAdapter extends RecyclerView.Adapter<SystemMessageItemAdapter.ViewHolder> {

    /**
     * The list is kept by reference, and getItemCount reads its size directly.
     */
    private LayoutInflater layoutInflater;
    private List<MessageSystemModel> mList;
    private Context context;

    public SystemMessageItemAdapter(List<MessageSystemModel> messageSystemModels, Context context) {
        this.mList = messageSystemModels;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SystemMessageItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.listview_item_system_msg, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return;
        }
        final MessageSystemModel messageSystemModel = mList.get(position);
        holder.tvTitle.setText(messageSystemModel.getTitle().trim());
        // A row counts as read only when getReaded() is non-null with status 1; a missing read
        // record shows the marker. INVISIBLE keeps the marker's space in the layout.
        if (messageSystemModel.getReaded() != null && messageSystemModel.getReaded().getStatus() == 1) {
            holder.tvNewMsgFlag.setVisibility(View.INVISIBLE);
            holder.tvTitle.setPadding(0,0,0,0);
        } else {
            // When the marker shows, the title gets right padding from the
            // system_new_msg_flag_padding dimension. The read branch resets it to 0, so recycled
            // rows do not keep it.
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.system_new_msg_flag_padding);

            holder.tvNewMsgFlag.setVisibility(View.VISIBLE);
            holder.tvTitle.setPadding(0,0,padding,0);
        }
        // The model is captured at bind time, so a tap opens the id of the message bound last to
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageSystemDetail.start((XSBaseActivity) context, messageSystemModel.getId());
            }
        });

        holder.tvContent.setText(messageSystemModel.getContent().trim());
        setTime(holder, messageSystemModel);

    }

    /**
     * Element 0 of the interval picks one of two literal ARGB colours ("0" picks the first).
     * Element 1 is the displayed text.
     */
    private void setTime(ViewHolder holder, MessageSystemModel model) {
        String[] time = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(model.getCreated_dt()), TimeUtil.getDateTimeFromSystem());
        if (time[0].equals("0")) {
            holder.tvTime.setTextColor(0xff0076d6);

        } else {
            holder.tvTime.setTextColor(0xffa8a8a8);

        }
        holder.tvTime.setText(time[1]);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The unread marker is an ImageView even though its id and field name begin with "tv".
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        ImageView tvNewMsgFlag;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvNewMsgFlag=(ImageView)view.findViewById(R.id.tvNewMsgFlag);

        }
    }
}
