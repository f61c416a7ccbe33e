/*
 * Shows received friend requests in a RecyclerView, binding each FriendRequestMessage to a row
 * with its avatar, name and remark. Each row also shows either an accept button or a status label,
 * chosen from the message's action. Taps on the row and taps on the button both go to one
 * OnItemClickListener, told apart by a type string. setOnItemClickListener must therefore be
 * called before any row or button is tapped. The list is kept by reference rather than copied, so
 * the caller edits it and then notifies the adapter.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.widget.CircleImageView;

import java.util.List;

/**
 * 收到好友请求的Adapter
 */

public class FriendsRequestAdapter extends RecyclerView.Adapter<FriendsRequestAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept as the caller's list object; getItemCount reads its size directly, so it must not be
     * null.
     */
    private List<FriendRequestMessage> friendRequestMessages;
    private FriendsRequestAdapter.OnItemClickListener mListener;

    public FriendsRequestAdapter(Context context, List<FriendRequestMessage> friendRequestMessages) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.friendRequestMessages = friendRequestMessages;
    }

    /**
     * The listener is read when a tap happens, not when a row is bound, so a listener set after
     * binding is still used.
     */
    public void setOnItemClickListener(FriendsRequestAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public FriendsRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_friend_req_item, null, false);
        return new FriendsRequestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendsRequestAdapter.ViewHolder holder, int position) {

        // Binds only when the list has entries; otherwise the holder keeps whatever it showed
        // before.
        if (friendRequestMessages != null && friendRequestMessages.size() > 0) {
            final FriendRequestMessage message = friendRequestMessages.get(position);
            ImageLoaderUtil.displayImageAvatar(context, message.getAvatar() , holder.ivAvatar);
            holder.tvName.setText(message.getUsername());
            holder.tvContent.setText(message.getRemark());
            // Every row shows exactly one of btnConsent and tvState, and each branch sets both
            // visibilities because holders are recycled. "Pending" shows the button, "Deny" shows
            // the refused label, and any other action, null included, shows the accepted label.
            if (TextUtils.equals(message.getAction(), "Pending")) {
                holder.btnConsent.setVisibility(View.VISIBLE);
                holder.tvState.setVisibility(View.GONE);
            } else if (TextUtils.equals(message.getAction(), "Deny")) {
                holder.btnConsent.setVisibility(View.GONE);
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText("已拒绝");
            } else {
                holder.btnConsent.setVisibility(View.GONE);
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText("已同意");
            }
            // The row sends the bound message with type "itemView", and the button below sends
            // "btnConsent", matching the values the interface documents.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(message, "itemView");
                }
            });
            holder.btnConsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(message, "btnConsent");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return friendRequestMessages.size();
    }

    /**
     * One callback serves both tap targets, so callers branch on the type string.
     */
    public interface OnItemClickListener {
        /**
         * @param message
         * @param type    itemView点击  btnConsent同意按钮
         */
        void onItemClick(FriendRequestMessage message, String type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView ivAvatar;
        public TextView tvName;
        public TextView tvContent;
        public Button btnConsent;
        public TextView tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvContent = itemView.findViewById(R.id.tvContent);
            btnConsent = itemView.findViewById(R.id.btnConsent);
            tvState = itemView.findViewById(R.id.tvState);
        }

    }
}
