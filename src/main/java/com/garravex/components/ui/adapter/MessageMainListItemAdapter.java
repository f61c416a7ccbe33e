/*
 * Turns a list of message models into RecyclerView rows showing avatar, name, last-message text, a
 * received-time label, an unread badge and a read-status strip. onCreateViewHolder inflates a row
 * and ViewHolder caches its views once; onBindViewHolder then fills those views from the model at
 * each position. The list given to the constructor is kept by reference, so the owner must notify
 * the adapter after changing it. Clicks on the foreground row go to the listener passed to
 * setOnItemClickListener, which must be set before a row is tapped.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.store.entity.MessageListItmeModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.UnreadMsgUtils;
import com.garravex.widget.MsgView;

import java.util.List;

public class MessageMainListItemAdapter extends RecyclerView.Adapter<MessageMainListItemAdapter.ViewHolder> {


    private List<MessageListItmeModel> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener mListener;
    private ReadListener readListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setReadListener(ReadListener readListener) {
        this.readListener = readListener;
    }

    public MessageMainListItemAdapter(List<MessageListItmeModel> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.message_main_list_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Null entries skip the whole bind, so nothing in the holder is changed for them.
        final MessageListItmeModel mode = datas.get(position);
        if (mode != null) {

            // A fresh badge view is inflated on every bind and swapped into the container, so a
            // recycled holder never keeps the previous row's badge.
            final MsgView tvCount = (MsgView) layoutInflater.inflate(R.layout.dragpoint_view, null, false);
            holder.tvCount.removeAllViews();
            holder.tvCount.addView(tvCount);
            // Zero unread hides the badge, greys the status strip and labels it "mark as unread";
            // any other count shows the number through UnreadMsgUtils and labels the strip "mark
            // as read".
            if (mode.getUnread() == 0) {
                tvCount.setVisibility(View.GONE);
                holder.rlChangeStatus.setBackgroundColor(Color.parseColor("#cdd0d5"));
                holder.tvChangeStatus.setText("标为未读");
            } else {
                holder.rlChangeStatus.setBackgroundColor(Color.parseColor("#ff9f18"));
                holder.tvChangeStatus.setText("标为已读");
                UnreadMsgUtils.show(tvCount,mode.getUnread());
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setBackgroundColor(Color.parseColor("#96e0f0"));
            }

            // Type "S" rows use a fixed icon and name and recolour the badge, overriding the
            // colour set just above; "I" rows show a fixed image placeholder instead of the last
            // message; every other type shows the last message text.
            if (mode.getMsgtype().equals("S")) {
                holder.ivAvtar.setImageResource(R.drawable.ic_new_friend);
                holder.tvContent.setText(mode.getLastmsg());
                holder.tvName.setText("新朋友");
                tvCount.setBackgroundColor(Color.parseColor("#ff5046"));
            } else if (mode.getMsgtype().equals("I")) {
                // A null or empty avatar URL loads the bundled default avatar asset instead.
                if (!TextUtils.isEmpty(mode.getAvatar())) {
                    ImageLoaderUtil.displayImageAvatar(context, mode.getAvatar(), holder.ivAvtar);
                } else {
                    ImageLoaderUtil.displayImage(context, "assets://common_default_avatar.png", holder.ivAvtar);
                }
                holder.tvContent.setText("[图片]");

                // The display name prefers the remark nickname and falls back to the username when
                // the remark is null or empty.
                if (TextUtils.isEmpty(mode.getRemarkNick())) {
                    holder.tvName.setText(mode.getUsername());
                } else {
                    holder.tvName.setText(mode.getRemarkNick());
                }
            } else {
                if (!TextUtils.isEmpty(mode.getAvatar())) {
                    ImageLoaderUtil.displayImageAvatar(context, mode.getAvatar(), holder.ivAvtar);
                } else {
                    ImageLoaderUtil.displayImage(context, "assets://common_default_avatar.png", holder.ivAvtar);
                }
                holder.tvContent.setText(mode.getLastmsg());

                if (TextUtils.isEmpty(mode.getRemarkNick())) {
                    holder.tvName.setText(mode.getUsername());
                } else {
                    holder.tvName.setText(mode.getRemarkNick());
                }
            }

            // The received timestamp is converted to a date and compared with the current system
            // time; element 0 of the result picks the text colour (the value "0" gets the first
            // colour) and element 1 is the text shown.
            String[] timeInterval = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(mode.getReceivedate()), TimeUtil.getDateTimeFromSystem());
            if (timeInterval[0].equals("0")) {
                holder.tvDate.setTextColor(0xFF9CA2A6);
            } else {
                holder.tvDate.setTextColor(0xFFA8A8A8);
            }
            holder.tvDate.setText(timeInterval[1]);

            // The handler captures the model and the position passed to this bind, so the reported
            // position is the bind-time value and does not change if items move without a rebind.
            holder.rowFG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(mode, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Holds one row's views, found once per inflated row so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout tvCount;
        RelativeLayout rlChangeStatus;
        RelativeLayout rowFG;
        TextView tvContent;
        ImageView ivAvtar;
        TextView tvName;
        TextView tvDate;
        TextView tvChangeStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCount = (RelativeLayout) itemView.findViewById(R.id.tvUnread);
            rlChangeStatus = (RelativeLayout) itemView.findViewById(R.id.rlChangeStatus);
            rowFG = (RelativeLayout) itemView.findViewById(R.id.rowFG);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            ivAvtar = (ImageView) itemView.findViewById(R.id.ivAvtar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvChangeStatus = (TextView) itemView.findViewById(R.id.tvChangeStatus);
        }
    }

    /**
     * Receives the bound model and its bind-time position when a row's foreground is clicked.
     */
    public interface OnItemClickListener {

        void onItemClick(MessageListItmeModel model, int position);

    }

    public interface ReadListener {

        void onRead(int position);
    }
}
