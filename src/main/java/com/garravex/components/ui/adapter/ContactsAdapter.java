/*
 * Drives an expandable contacts list. Group headers come from the model's group list. Children for
 * group positions 0, 1 and 2 come from three separate person lists in IMContactsModel. Each header
 * shows its name, an online/headcount pair, and an arrow whose look follows the expand state. Each
 * child shows an avatar, a name chosen by the person's group id, and an online label with an
 * avatar opacity effect. Taps on a child go to the registered OnItemClickListener.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garravex.app.im.model.IMContactsModel;
import com.garravex.appedu.R;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.store.entity.FriendGroupsModel;
import com.garravex.utils.ImageLoaderUtil;

/**
 * 功能描述:通讯录适配器
 */

public class ContactsAdapter
        extends AbstractExpandableItemAdapter<ContactsAdapter.GroupViewHolder, ContactsAdapter.ChildViewHolder> {

    /**
     * Single source for both group headers and child rows. The group and child counts are read
     * from it on every call.
     */
    private IMContactsModel imContactsModel;
    protected LayoutInflater mInflater;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    private OnItemClickListener mListener;

    public ContactsAdapter(Context context, IMContactsModel imContactsModel) {
        this.context = context;
        this.imContactsModel = imContactsModel;
        this.mInflater = LayoutInflater.from(context);
        // Stable ids are turned on, so the ids returned by getGroupId and getChildId are used by
        // the list to track items.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        // Group count equals the size of the group model list, or 0 when that list is null.
        return imContactsModel.getImContactsGroupModels() != null ? imContactsModel.getImContactsGroupModels().size() : 0;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Only positions 0, 1 and 2 have children. Any other group position reports 0 children, as
        // does a null list.
        int iChild = 0;
        switch (groupPosition) {
            case 0:
                iChild = imContactsModel.getClassTeacher() != null ? imContactsModel.getClassTeacher().size() : 0;
                break;
            case 1://我的授课老师
                iChild = imContactsModel.getMyTeacher() != null ? imContactsModel.getMyTeacher().size() : 0;
                break;
            case 2:
                iChild = imContactsModel.getFriendModels() != null ? imContactsModel.getFriendModels().size() : 0;
                break;
        }
        return iChild;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just the group positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its own group.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.contacts_group_itme, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.contacts_friend_itme, parent, false);
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // Without group data, the title and size texts keep whatever the recycled view held
        // before.
        if (imContactsModel == null || imContactsModel.getImContactsGroupModels() == null) {
            return;
        }
        FriendGroupsModel imContactsFriendGroupModel = imContactsModel.getImContactsGroupModels().get(groupPosition);
        if (imContactsFriendGroupModel != null) {
            holder.tvTitle.setText(imContactsFriendGroupModel.getName());
            // Shows the online count over the headcount, for example online 3 and headcount 10
            // give "3/10".
            String tepSize = imContactsFriendGroupModel.getOnline() + "/"
                    + imContactsFriendGroupModel.getHeadcount();
            holder.tvSize.setText(tepSize);
        }
        // 4: expanded state flag
        final int expandState = holder.getExpandStateFlags();
        // An expanded group gets the folded arrow and hides its divider line. A collapsed group
        // gets the other arrow and shows the line.
        if ((expandState & 4) != 0) {
            holder.img_arrows.setImageResource(R.drawable.ic_contacts_arrows_upfold);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.img_arrows.setImageResource(R.drawable.ic_contacts_arrows_up);
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // The child is picked from the list that matches its group position, using the same
        // mapping as getChildCount.
        ContactPersonModel imContactsFriendModel = null;
        switch (groupPosition) {
            case 0:
                imContactsFriendModel = imContactsModel.getClassTeacher().get(childPosition);
                break;
            case 1://我的授课老师
                imContactsFriendModel = imContactsModel.getMyTeacher().get(childPosition);
                break;
            case 2:
                imContactsFriendModel = imContactsModel.getFriendModels().get(childPosition);
                break;
        }
        ContactPersonModel finalImContactsFriendModel = imContactsFriendModel;
        ImageLoaderUtil.displayImageAvatar(context, imContactsFriendModel.getAvatar(), holder.ivAvtar);
        // Group id 0 uses the remark nickname when it is non-empty and the username otherwise. Ids
        // -1 and -2 always use the username. Any other id leaves the text unchanged from the
        // previous bind.
        switch (finalImContactsFriendModel.getGroupId()) {
            case 0://好友
                if (!TextUtils.isEmpty(finalImContactsFriendModel.getRemarkNick())) {
                    holder.tvUser.setText(finalImContactsFriendModel.getRemarkNick());
                } else {
                    holder.tvUser.setText(finalImContactsFriendModel.getUsername());
                }
                break;
            case -1://好友申请
                holder.tvUser.setText(finalImContactsFriendModel.getUsername());
                break;
            case -2://陌生人
                holder.tvUser.setText(finalImContactsFriendModel.getUsername());
                break;
        }
        // Offline (0) dims the avatar to 0.3 alpha and keeps it there because fillAfter is set.
        // Online (1) runs a zero-length 0.5 animation without fillAfter, so the avatar ends at
        // full opacity and any dimming from a recycled offline row is cleared. Other values change
        // neither the label nor the avatar.
        switch (finalImContactsFriendModel.getOnline()) {
            case 0://离线
                String tepOff = "[离线请留言]";
                holder.tvState.setText(tepOff);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.3f);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                holder.ivAvtar.startAnimation(alphaAnimation);
                break;
            case 1://在线
                String tepOn = "[在线]";
                holder.tvState.setText(tepOn);
                AlphaAnimation alphaAnimationOn = new AlphaAnimation(0.5f, 0.5f);
                alphaAnimationOn.setDuration(0);
                alphaAnimationOn.setFillAfter(false);
                holder.ivAvtar.startAnimation(alphaAnimationOn);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls mListener directly, so setOnItemClickListener must be called before a
                // child row can be tapped.
                mListener.onItemClick(finalImContactsFriendModel);
            }
        });
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every group can be expanded or collapsed, no matter where the touch lands.
        return true;
    }

    public class GroupViewHolder extends AbstractExpandableItemViewHolder {
        public TextView tvTitle;
        public ImageView img_arrows;
        public TextView tvSize;
        public View line;

        public GroupViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            img_arrows = (ImageView) v.findViewById(R.id.img_arrows);
            tvSize = (TextView) v.findViewById(R.id.tvSize);
            line = v.findViewById(R.id.line);
        }
    }

    public class ChildViewHolder extends AbstractExpandableItemViewHolder {
        public ImageView ivAvtar;
        public TextView tvUser;
        public TextView tvState;

        public ChildViewHolder(View v) {
            super(v);
            ivAvtar = (ImageView) v.findViewById(R.id.ivAvtar);
            tvUser = (TextView) v.findViewById(R.id.tvUser);
            tvState = (TextView) v.findViewById(R.id.tvState);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ContactPersonModel imContactsFriendModel);
    }
}
