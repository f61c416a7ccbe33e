/*
 * Feeds an AdapterView a list of maps, one per video definition choice, and shows each map's
 * "definition" value in item_chose_definition rows. selectIndex marks the chosen row, which is
 * drawn in common_theme color while the others are white. After setSelectIndex, callers need
 * notifyDataSetChanged for the colors to redraw.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CommonViewHolder;

import java.util.HashMap;
import java.util.List;

public class VideoDefinitionAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;

    private List<HashMap<String,String>> list;

    private Context context;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * An int field, so it starts at 0 and the first row is highlighted until it is set.
     */
    private int selectIndex;

    public VideoDefinitionAdapter(Context context, List<HashMap<String,String>> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.context=context;
    }

    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the map itself, and getItemId reuses the position as the id.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view comes from CommonViewHolder.get with the recycled convertView, and
        // holder.getConvertView() is what is returned below.
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, R.layout.item_chose_definition, position);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);

        // Both branches set a color, so a row view earlier drawn as selected is reset when it
        // shows another position.
        if(position==selectIndex){
            tvTitle.setTextColor(context.getResources().getColor(R.color.common_theme));
        }else{
            tvTitle.setTextColor(context.getResources().getColor(R.color.white));
        }

        // For a null map, the title keeps whatever text the view already had.
        if(list.get(position)!=null){
            tvTitle.setText(list.get(position).get("definition"));
        }

        return holder.getConvertView();
    }
}
