/*
 * Lists the subject of each ThreadItemModel as a post title. Tapping a row's top_post_ll opens
 * PostsDetailFragment through the hosting XSBaseActivity's gotoCommonActivity, passing threadId
 * and title in a Bundle. The list can be replaced with setThreadItemModelList. The Context given
 * at construction has to be an XSBaseActivity, because the click handler casts it.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;

import java.util.List;

public class TopPostAdapter extends RecyclerView.Adapter<TopPostAdapter.ViewHolder> {
    private List<ThreadItemModel> list;
    private LayoutInflater layoutInflater;
    private Context context;

    public TopPostAdapter(Context context, List<ThreadItemModel> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and does not notify the adapter. Callers have to call
     * notifyDataSetChanged themselves for the rows to refresh.
     */
    public void setThreadItemModelList(List<ThreadItemModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied to the
        // row.
        View view = layoutInflater.inflate(R.layout.item_top_post, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // When the list is null or empty, or the item is null, the holder keeps its earlier text
        // and listener.
        if (list != null && list.size() != 0 && list.get(position) != null) {
            holder.post_title_tv.setText(list.get(position).getSubject());

            // Uses the position fixed at bind and reads the list again at click time. Both bundle
            // values therefore come from whatever list is current when the row is tapped.
            holder.top_post_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("threadId", list.get(position).getId());
                    bundle.putString("title", list.get(position).getSubject());
                    ((XSBaseActivity) context).gotoCommonActivity(PostsDetailFragment.class, bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView post_title_tv;
        private LinearLayout top_post_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            post_title_tv = (TextView) itemView.findViewById(R.id.post_title_tv);
            top_post_ll = (LinearLayout) itemView.findViewById(R.id.top_post_ll);
        }
    }
}
