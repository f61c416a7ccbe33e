/*
 * Lists coupons in a RecyclerView; each row shows the value with a label chosen by couponType and
 * the title in parentheses. The row at mSelectPosition is marked through ivChose's selected state.
 * A row click only reports its position to OnItemClickListener. The selection changes only through
 * setSelectPosition or setSelectFlag. Each time the selected row is bound, NotifyContentListener
 * receives its item, so it can hear about the same coupon more than once.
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
import com.garravex.bean.CouponItemModel;

import java.util.List;

public class ChoseCouponAdapter extends RecyclerView.Adapter<ChoseCouponAdapter.ViewHolder> {
    private Context mContext;
    private List<CouponItemModel> mList;
    NotifyContentListener notifyContentListener;
    private OnItemClickListener mListener;
    /**
     * -1 means no row is selected, and it is the value setSelectFlag(false) restores.
     */
    private int mSelectPosition = -1;
    /**
     * 1 labels rows as 学习券; any other value labels them as 优惠券.
     */
    private int couponType = 0;

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public ChoseCouponAdapter(Context context, List<CouponItemModel> list, int couponType) {
        this.mContext = context;
        this.mList = list;
        this.couponType = couponType;
    }

    public void setNotifyContentListener(NotifyContentListener notifyContentListener) {
        this.notifyContentListener = notifyContentListener;
    }

    /**
     * false clears the selection, while true keeps it; both refresh every row.
     */
    public void setSelectFlag(boolean flag) {
        if (!flag) {
            mSelectPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout_ attributes on the item layout's root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_coupon, null);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class OnChoseItemClickListener implements View.OnClickListener {

        private int index;

        public OnChoseItemClickListener(int pos) {
            index = pos;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(index);
            }
        }
    }

    /**
     * Stores the position without a refresh, so the mark does not move until the adapter is
     * notified.
     */
    public void setSelectPosition(int pos) {
        mSelectPosition = pos;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList == null) {
            return;
        }
        final CouponItemModel item = mList.get(position);
        if (item != null) {
            if (couponType == 1) {
                holder.tvTitle.setText(item.getValue() + "元学习券");
            } else {
                holder.tvTitle.setText(item.getValue() + "元优惠券");
            }
            holder.tvDetail.setText("(" + item.getTitle() + ")");
            if (mSelectPosition == position) {
                holder.ivChose.setSelected(true);
            } else {
                holder.ivChose.setSelected(false);
            }
            // Fires on every bind of the selected row, including rebinds after scrolling or a
            // refresh, so the receiver should tolerate repeats.
            if (notifyContentListener != null) {
                if (mSelectPosition == position) {
                    notifyContentListener.notifyContent(item);
                }
            }

        }
        // The listener is attached even when the item is null, and its index is the position at
        // bind time.
        holder.itemView.setOnClickListener(new OnChoseItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivChose;
        public TextView tvTitle;
        private TextView tvDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            ivChose = (ImageView) itemView.findViewById(R.id.ivChose);
        }
    }

    public interface NotifyContentListener {
        void notifyContent(CouponItemModel item);
    }

}
