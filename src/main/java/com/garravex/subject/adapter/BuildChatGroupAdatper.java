/*
 * Grid adapter for group chat members. When the user is the group master, the last two list
 * entries are drawn as add and remove buttons, so those two entries are not shown as members.
 * Delete mode, switched by setDelete, shows a delete badge on member cells, except the current
 * user's own cell when they are master, and hides both buttons.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.EasemobMemberModel;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import java.util.List;

public class BuildChatGroupAdatper extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private List<EasemobMemberModel> mList;
    private Context mContext;
    private boolean isDelete;
    private boolean isGroupMaster;
    private int uid;

    public BuildChatGroupAdatper(Context context, List<EasemobMemberModel> list, boolean isGroupMaster) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
        this.isGroupMaster = isGroupMaster;
        // Logged-in user id from preferences, -1 when none is stored; it is compared with member
        // ids to hide the badge on the master's own cell.
        this.uid = PreferencesUtil.getInstance(context).getValue("loginUserId", -1);
        
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Redraws at once so every visible cell picks up the new mode.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.buid_chat_group_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avtarView = (ImageView) view.findViewById(R.id.avtarView);
            viewHolder.userNameView = (TextView) view.findViewById(R.id.userNameView);
            viewHolder.deleteIconView = view.findViewById(R.id.deleteIconView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        EasemobMemberModel ebm = mList.get(position);
        if (this.isDelete) {
        	// 当前用户是群聊主人，去掉右上角的删除按钮
            if (ebm != null && this.isGroupMaster && ebm.getId() == uid) {
                viewHolder.deleteIconView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.deleteIconView.setVisibility(View.VISIBLE);
            }
        } else {
        	// 设置右上角的删除按钮不可见
            viewHolder.deleteIconView.setVisibility(View.INVISIBLE);
        }
        // Recycled cells may have been hidden by the button branches below, so visibility is reset
        // before the branch is chosen.
        viewHolder.avtarView.setVisibility(View.VISIBLE);
        viewHolder.userNameView.setVisibility(View.VISIBLE);
        // Example for a master with five entries: positions 0 to 2 are members, 3 is the add
        // button and 4 the remove button. Without master rights every position is a member cell.
        if (this.isGroupMaster && position + 2 == getCount()) {
        	// 添加成员按钮
        	viewHolder.deleteIconView.setVisibility(View.INVISIBLE);
            if (this.isGroupMaster && !this.isDelete) {
            	viewHolder.avtarView.setImageResource(R.drawable.build_group_add);
            	viewHolder.userNameView.setText("  ");
            } else {
            	viewHolder.avtarView.setVisibility(View.INVISIBLE);
            	viewHolder.userNameView.setVisibility(View.INVISIBLE);
            }
        } else if (this.isGroupMaster && position + 1 == getCount()) {
        	// 删除成员按钮
        	viewHolder.deleteIconView.setVisibility(View.INVISIBLE);
            // The remove button shows only with more than two entries, that is at least one member
            // besides the two button slots, and only outside delete mode.
            if (this.isGroupMaster && this.mList.size() > 2 && !this.isDelete) {
            	viewHolder.avtarView.setImageResource(R.drawable.build_group_remove);
            	viewHolder.userNameView.setText("  ");
            } else {
            	viewHolder.avtarView.setVisibility(View.INVISIBLE);
            	viewHolder.userNameView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.avtarView.setVisibility(View.VISIBLE);
            viewHolder.userNameView.setVisibility(View.VISIBLE);
            // The placeholder is set before the async load so a recycled cell does not keep the
            // previous member's picture; a null entry keeps the placeholder and the old name text.
            viewHolder.avtarView.setImageResource(R.drawable.common_default_avatar_loading);
            if(ebm != null) {
            	ImageLoaderUtil.displayImageAvatar(mContext, ebm.getAvatar(), viewHolder.avtarView);
            	viewHolder.userNameView.setText(ebm.getUsername());
            }

        }
        // The entry, possibly null, is stored under key_tag so code holding the cell view can get
        // it back.
        view.setTag(R.string.key_tag, ebm);
        return view;
    }

    private static class ViewHolder {
        private ImageView avtarView;
        private TextView userNameView;
        private View deleteIconView;
    }
}
