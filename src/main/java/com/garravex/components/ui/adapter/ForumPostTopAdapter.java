/*
 * Lists hot-ranked threads in a ListView, showing each thread's subject. Rows are recycled through
 * a ViewHolder stored as the view's plain tag. The bound ThreadItemModel is also stored under the
 * key_tag key, so code holding the row view can read its thread.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;

import java.util.List;

/**
 * 热帖排行适配器
 *
 */
public class ForumPostTopAdapter extends BaseAdapter {
    private  Context context;
    private List<ThreadItemModel> list;

    public ForumPostTopAdapter(Context context, List<ThreadItemModel> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids do not stay attached to a thread when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_listview_item_forum_post_top, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivTop = (ImageView) convertView.findViewById(R.id.ivTop);
            viewHolder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(viewHolder);
        }
        if (list != null) {
            viewHolder.tvTitle.setText(list.get(position).getSubject());
            // The keyed tag sits beside the ViewHolder in the plain tag and is rewritten on every
            // bind, so a recycled row always points at the thread it currently shows.
            convertView.setTag(R.string.key_tag, list.get(position));
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView ivTop;
        public ImageView ivLine;
        public TextView tvTitle;
    }
}
