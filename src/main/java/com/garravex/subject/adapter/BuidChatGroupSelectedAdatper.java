/*
 * Feeds an adapter view with one round avatar per entry of the list passed in. It keeps that list
 * by reference rather than copying it, so the owner's additions and removals appear after
 * notifyDataSetChanged(). Item ids are plain positions, so they are not stable across such
 * changes.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.garravex.bean.AttentionModel;
import com.garravex.bean.UserModel;
import com.garravex.widget.CircleImageView;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;

import java.util.List;

/**
 * The avatars of the members chosen for a new group chat, in the strip above the list.
 */
public class BuidChatGroupSelectedAdatper extends BaseAdapter {

    private final Context mContext;
    private final List<AttentionModel> mList;

    public BuidChatGroupSelectedAdatper(Context context, List<AttentionModel> list) {
        mContext = context;
        mList = list;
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
        // convertView, when given, must be a view this adapter created, since it is cast straight
        // to CircleImageView.
        CircleImageView avatar = (CircleImageView) convertView;
        if (avatar == null) {
            avatar = new CircleImageView(mContext);
            // 40 dp turned into pixels: at density 2.0 this is 80 px, and at 1.5 it is 60. The
            // size is set only on new views; recycled ones keep the size they already have.
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        AttentionModel model = mList.get(position);
        // A null entry, or one without a user, falls back to an empty avatar string, so the loader
        // is still called for every position.
        UserModel user = model == null ? null : model.getUser();
        ImageLoaderUtil.displayImageAvatar(mContext, user == null ? "" : user.getAvatar(), avatar);
        return avatar;
    }
}
