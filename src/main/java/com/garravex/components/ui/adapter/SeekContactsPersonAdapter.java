/*
 * Lists contact persons with an avatar, a display name and an online-state label. Which name is
 * shown depends on the contact's group id, as the comment in onBindViewHolder explains. Each bound
 * row gets a click listener that passes its model to the listener set through
 * setOnItemClickListener. That listener has to be set before a row is tapped. The ViewHolder
 * extends an expandable-item holder from the advrecyclerview library, while the adapter itself is
 * a plain RecyclerView.Adapter.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garravex.appedu.R;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class SeekContactsPersonAdapter extends RecyclerView.Adapter<SeekContactsPersonAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ContactPersonModel> contactPersonModels;
    /**
     * Read at click time, not at bind time, so setting it later still applies to rows already
     * bound.
     */
    private OnItemClickListener mListener;

    public SeekContactsPersonAdapter(Context context, List<ContactPersonModel> contactPersonModels) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.contactPersonModels = contactPersonModels;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root gets no layout params from the
        // RecyclerView.
        View view = layoutInflater.inflate(R.layout.seek_contacts_person_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (contactPersonModels == null || contactPersonModels.size() == 0) {
            return;
        }
        // Declared final so the anonymous click listener below can capture this row's model.
        final ContactPersonModel contactPersonModel = contactPersonModels.get(position);

        if (contactPersonModel == null) {
            return;
        }

        // 加载头像
        ImageLoaderUtil.displayImageAvatar(context, contactPersonModel.getAvatar(), holder.ivAvtar);

        // Groups -2 and -1 show the nick and fall back to the username when it is empty. Group 0
        // prefers the remark nick instead. Any other group id shows the username.
        if (contactPersonModel.getGroupId() == -2) {
            // With an empty nick the username is shown; with a non-empty nick the nick wins.
            if (!TextUtils.isEmpty(contactPersonModel.getNick())) {
                holder.tvUser.setText(contactPersonModel.getNick());
            } else {
                holder.tvUser.setText(contactPersonModel.getUsername());
            }
        } else if (contactPersonModel.getGroupId() == -1) {
            if (!TextUtils.isEmpty(contactPersonModel.getNick())) {
                holder.tvUser.setText(contactPersonModel.getNick());
            } else {
                holder.tvUser.setText(contactPersonModel.getUsername());
            }
        } else if (contactPersonModel.getGroupId() == 0) {
            // Group 0 checks only the remark nick, so a set nick is not used for it.
            if (!TextUtils.isEmpty(contactPersonModel.getRemarkNick())) {
                holder.tvUser.setText(contactPersonModel.getRemarkNick());
            } else {
                holder.tvUser.setText(contactPersonModel.getUsername());
            }
        } else {
            // Any other group id, such as 5, skips both nick and remark nick.
            holder.tvUser.setText(contactPersonModel.getUsername());
        }

        // Online 0 shows the offline, leave-a-message label and 1 shows the online label. Other
        // values set no text here.
        if (contactPersonModel.getOnline() == 0) {
            holder.tvState.setText("[离线请留言]");
        } else if (contactPersonModel.getOnline() == 1) {
            holder.tvState.setText("[在线]");
        }

        // A new listener on each bind makes each row report its own current model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(contactPersonModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return contactPersonModels != null ? contactPersonModels.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(ContactPersonModel model);
    }

    public class ViewHolder extends AbstractExpandableItemViewHolder {
        public ImageView ivAvtar;
        public TextView tvUser;
        public TextView tvState;

        public ViewHolder(View itemView) {
            super(itemView);

            ivAvtar = (ImageView) itemView
                    .findViewById(R.id.ivAvtar);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
        }
    }

}
