/*
 * Shows one row per ScoreDetailModel. Each row holds a vertical nested RecyclerView of that
 * model's items, filled by a new ScoreTaskDetailItemAdapter on every bind.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.appedu.R;
import com.garravex.bean.ScoreDetailContentModel;
import com.garravex.bean.ScoreDetailModel;

import java.util.List;

public class ScoreTaskDetailAdapter extends RecyclerView.Adapter<ScoreTaskDetailAdapter.ViewHolder> {

    private Context mContext;
    private List<ScoreDetailModel> dataList;
    private LayoutInflater layoutInflater;
    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener listener){
        this.mListener = listener;
    }

    public ScoreTaskDetailAdapter(Context context, List<ScoreDetailModel> list) {
        this.mContext = context;
        dataList = list;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.score_task_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount is 0 for a null or empty list, so no position is valid then and binding
        // stops here.
        if(getItemCount()==0){
            return;
        }

        final ScoreDetailModel scoreDetailModel = dataList.get(position);

        if(scoreDetailModel == null){
            return;
        }

        // getItems() must be non-null. An empty item list clears the nested list's adapter.
        if(scoreDetailModel.getItems().size()>0){
            List<ScoreDetailContentModel> list = scoreDetailModel.getItems();

            ScoreTaskDetailItemAdapter mAdapter = new ScoreTaskDetailItemAdapter(mContext,list);
            // A new adapter and LinearLayoutManager are made on each bind, so a recycled row's
            // nested list starts fresh instead of keeping the previous group's state.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            holder.recyclerView.setLayoutManager(manager);
            holder.recyclerView.setAdapter(mAdapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the base class's itemView field but is set to the same view.
         */
        public View itemView;

        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);

        }
    }

    public interface OnClickListener {
        void onItemClick();
    }
}
