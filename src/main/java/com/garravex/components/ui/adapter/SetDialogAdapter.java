/*
 * Backs a list dialog whose rows each show the title of a ListDialogModel item. Rows are recycled
 * through a ViewHolder kept in the view's tag, and the row's model is also stored under a second,
 * keyed tag. setSelect clears every item's select flag, marks one clamped index and triggers a
 * redraw. getView, however, colours a row blue only when its position equals the static
 * SetActivity.definition, and otherwise restores the colours the title had when inflated.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ListDialogModel;
import com.garravex.components.ui.activity.user.SetActivity;

import java.util.List;

public class SetDialogAdapter<T> extends BaseAdapter {
    private List<ListDialogModel<T>> list;
    private Context context;
    private final LayoutInflater layoutInflater;

    public SetDialogAdapter(Context context, List<ListDialogModel<T>> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Cached child views plus the title's original text colours, captured at inflation so that a
     * recycled row that was turned blue can be reset.
     */
    class ViewHolder {
        TextView tvTitle;
        ImageView ivLine;
        ColorStateList defaultColors;
    }

    public void setAllSelect() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ListDialogModel<T> p = list.get(i);
            p.setSelectStatus(false);
        }
    }

    /**
     * Clamps p into 0..count-1 before marking it, e.g. with 5 items p = 7 selects index 4 and p =
     * -2 selects 0, so callers need at least one item in the list.
     */
    public void setSelect(int p) {
        setAllSelect();
        int count = getCount();
        int selectIndex;

        if (p < 0) {
            selectIndex = 0;
        } else {
            if (p > (count - 1)) {
                selectIndex = count - 1;
            } else {
                selectIndex = p;
            }
        }

        ListDialogModel<T> uiLivePlayBackModel = list.get(selectIndex);
        uiLivePlayBackModel.setSelectStatus(true);

        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_item_list_dialog, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
            holder.defaultColors = holder.tvTitle.getTextColors();
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        ListDialogModel<T> t = list.get(position);
        if (null != t) {
            //将对应的实体类设置到条目的tag上,方便以后调用
            convertView.setTag(R.string.key_tag, t);
            // The highlight is keyed to the SetActivity.definition index, not to the select flags
            // that setSelect writes.
            if (position == SetActivity.definition) {
                holder.tvTitle.setText(t.getTitle());
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.tvTitle.setText(t.getTitle());
                holder.tvTitle.setTextColor(holder.defaultColors);
            }
        }
        return convertView;
    }

}
