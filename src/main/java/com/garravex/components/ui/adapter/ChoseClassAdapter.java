/*
 * Shows course classes in a RecyclerView, one row per class with its description. The class whose
 * id equals selectId gets a check mark, and every row except the last has a divider under it. A
 * row click passes the bound position and item to the listener. setSelectId only stores the id, so
 * the caller must notify the adapter before the check marks are redrawn.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CourseClassModel;

import java.util.List;

public class ChoseClassAdapter extends RecyclerView.Adapter<ChoseClassAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseClassModel> mList;
    private OnItemClickListener mListener;
    /**
     * Starts at 0, so before setSelectId is called, a class with id 0 shows as selected.
     */
    private int selectId;

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ChoseClassAdapter(Context context, List<CourseClassModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choseclass, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivLine;
        public ImageView ivRight;
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Holds the same view that RecyclerView.ViewHolder keeps as its own itemView.
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivLine = (ImageView) itemView.findViewById(R.id.ivLine);
            ivRight = (ImageView) itemView.findViewById(R.id.ivRight);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, CourseClassModel courseClassModel);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With no list nothing is bound, and getItemCount already reports 0 in that case.
        if (mList == null) {
            return;
        }
        final CourseClassModel item = mList.get(position);
        // A null item leaves the recycled row's earlier text, marks and click handler in place.
        if (item != null) {
            holder.tvName.setText(item.getDesc());
            if (selectId == item.getId()) {
                holder.ivRight.setVisibility(View.VISIBLE);
            } else {
                holder.ivRight.setVisibility(View.GONE);
            }
            // Only the last row hides its divider, so the list does not end with a line.
            if (position == mList.size() - 1) {
                holder.ivLine.setVisibility(View.GONE);
            } else {
                holder.ivLine.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a listener set after binding
                    // still receives clicks.
                    if (mListener != null) {
                        mListener.onItemClick(position, item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

}
