/*
 * Lays out forum sections as grid cells and opens the matching screen when a cell is tapped. A
 * cell whose forum name is the marker "add_img" is drawn as an add icon and leads to
 * PlateAttentionListActivity. Every other cell shows its forum name and opens ForumActivity for
 * that forum. Navigation starts directly from the context passed to the constructor, so that
 * context has to be able to start activities.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ForumList;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.forum.PlateAttentionListActivity;

import java.util.List;

public class RecyclerGardViewAdapter extends RecyclerView.Adapter<RecyclerGardViewAdapter.ViewHolder> {

    private Context context;
    private List<ForumList> list;
    private LayoutInflater layoutInflater;

    public RecyclerGardViewAdapter(Context context, List<ForumList> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so the layout's own layout_ width and height are
        // not applied against the RecyclerView.
        View view= layoutInflater.inflate(R.layout.community_palte_itme,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(list==null||list.size()==0){return;}
        if(list.get(position)!=null){
            // "add_img" marks the placeholder item that opens the forum follow list
            if(list.get(position).getForum_name().toString().equals("add_img")){
                holder.add_img.setVisibility(View.VISIBLE);
                // INVISIBLE hides the text but keeps its space in the layout.
                holder.tv_content.setVisibility(View.INVISIBLE);
            }else{
                holder.add_img.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(list.get(position).getForum_name().toString());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by position when tapped, so the choice uses the
                    // list's contents at that moment.
                    if(list.get(position).getForum_name().equals("add_img")){
                        Intent intent =new Intent(context, PlateAttentionListActivity.class);
                        context.startActivity(intent);
                    }else{
                        Intent intent =new Intent(context, ForumActivity.class);
                        // The follower flag is sent as a string by concatenating it with an empty
                        // string.
                        intent.putExtra("attention",""+list.get(position).getIs_follower());
                        intent.putExtra("forumId",list.get(position).getForum_id());
                        // When opened from this grid, ForumActivity always receives isAdvice set
                        // to false.
                        intent.putExtra("isAdvice",false);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Each list entry, including the add marker, becomes one cell.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_content;
        private RelativeLayout gird_itme_text;
        private View rootView;
        private View add_img;

        /**
         * Returns the row's root view, which is the same view passed to the constructor.
         */
        public View getView() {
            return rootView;
        }

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView=rootView;
            gird_itme_text = (RelativeLayout) rootView.findViewById(R.id.gird_itme_text);
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
            add_img = rootView.findViewById(R.id.add_img);
        }
    }

}
