/*
 * RecyclerView adapter for a list of friend request messages. Each row shows the sender's avatar,
 * username and remark, plus a state label derived from the message's action. Rows are inflated
 * from layout_friend_req_item. A tap on a row passes its FriendRequestMessage to the listener set
 * with setOnItemClickListener. The list is stored by reference.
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

public class MeFriendsRequestAdapter extends RecyclerView.Adapter<MeFriendsRequestAdapter.ViewHolder> {
    private List<FriendRequestMessage> friendRequestMessages;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Read when a row is tapped rather than when it is bound, so it may be set after binding.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(FriendRequestMessage message);
    }
    public MeFriendsRequestAdapter(Context context, List<FriendRequestMessage> friendRequestMessages) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.friendRequestMessages = friendRequestMessages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent with attachToRoot false means the row is not attached here and its root
        // layout_ attributes are not applied.
        View view = layoutInflater.inflate(R.layout.layout_friend_req_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Returns early on a missing or empty list, and below on a null entry; either way the
        // holder keeps whatever it showed before.
        if (friendRequestMessages == null || friendRequestMessages.size() <= 0)return;
        final FriendRequestMessage message = friendRequestMessages.get(position);
        if (message == null)return;

        ImageLoaderUtil.displayImageAvatar(context,message.getAvatar(),holder.ivAvatar);
        holder.tvName.setText(message.getUsername());

        // Made visible on every bind, so every bound row shows a state label.
        holder.tvState.setVisibility(View.VISIBLE);
        holder.tvContent.setText(message.getRemark());
        // The action is compared exactly and case-sensitively: only Deny gives 已拒绝, and any other
        // action, including null, shows 已同意.
        if (TextUtils.equals("Deny",message.getAction())){
            holder.tvState.setText("已拒绝");
        }else {
            holder.tvState.setText("已同意");
        }
        // A new listener per bind makes the tap report the message currently in this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendRequestMessages != null ? friendRequestMessages.size() : 0;
    }

    /**
     * Caches the row's child views, found once when the holder is created.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView ivAvatar;
        public TextView tvName;
        public TextView tvContent;
        public Button btnConsent;
        public TextView tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            btnConsent = (Button) itemView.findViewById(R.id.btnConsent);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
        }
    }
}
