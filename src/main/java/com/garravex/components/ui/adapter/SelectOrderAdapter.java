/*
 * Shows course offers with a cover, a name, a price and the saving against the original price, and
 * lets the user pick one row. The pick is held in mSelectPosition, where -1 means none. A tap
 * stores that row's position and calls notifyDataSetChanged, so every visible row rebinds and only
 * the picked one shows its chooser as selected. During that rebind, the picked row's model is
 * passed to the NotifyPriceListener, which is how a caller learns of the selection.
 * setSelectFlag(false) clears the pick.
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
import com.garravex.bean.CourseRelationItemModel;
import com.garravex.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.util.List;

public class SelectOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CourseRelationItemModel> mList;
    /**
     * -1 never matches a real position, so no row starts selected.
     */
    private int mSelectPosition = -1;
    NotifyPriceListener notifyPriceListener;

    public SelectOrderAdapter(Context context, List<CourseRelationItemModel> orderInfoList) {
        mContext = context;
        mList = orderInfoList;
    }

    public void setNotifyPriceListener(NotifyPriceListener notifyPriceListener) {
        this.notifyPriceListener = notifyPriceListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_main, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only a null list returns early; RecyclerView keeps position below getItemCount.
        if (mList == null) {
            return;
        }
        final CourseRelationItemModel courseRelationItemModel = mList.get(position);
        if (courseRelationItemModel == null) {
            return;
        }
        final ViewHolder curHolder = (ViewHolder) holder;
        curHolder.tvCourseName.setText(courseRelationItemModel.getName());
        curHolder.tvPrice.setText("￥" + courseRelationItemModel.getPrice());
        curHolder.tvDiscount.setVisibility(View.VISIBLE);
        // The saving is the original price minus the price, done in BigDecimal. For example, 199
        // and 99 give a text of 100. The shown digits are whatever BigDecimal.toString produces
        // for the difference.
        BigDecimal bigDecimal1 = new BigDecimal(courseRelationItemModel.getOrigin_price());
        BigDecimal bigDecimal2 = new BigDecimal(courseRelationItemModel.getPrice());
        String discountValue = bigDecimal1.subtract(bigDecimal2).toString();
        curHolder.tvDiscount.setText("比原价省￥" + discountValue);

        ImageLoaderUtils.getInstance().loadImage(mContext, courseRelationItemModel.getImage_url(),
                curHolder.ivCover, R.drawable.default_order_cover, R.drawable.default_order_cover);
        // Set on every bind, true or false, so a recycled chooser never keeps an earlier row's
        // selected state.
        if (mSelectPosition == position) {
            curHolder.ivChose.setSelected(true);
        } else {
            curHolder.ivChose.setSelected(false);
        }
        // This fires from binding, so it runs each time the selected row is bound. That includes
        // after every tap and whenever the row is scrolled back into view, not once per choice.
        if (notifyPriceListener != null) {
            if (position == mSelectPosition) {
                notifyPriceListener.notifyPrice(courseRelationItemModel);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                mSelectPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * true keeps the current pick and only rebinds, which calls notifyPrice for it again. false
     * clears the pick before rebinding.
     */
    public void setSelectFlag(boolean flag) {
        if (!flag) {
            mSelectPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public interface NotifyPriceListener {
        void notifyPrice(CourseRelationItemModel model);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivChose;
        private TextView tvCourseName;
        private TextView tvPrice;
        public TextView tvDiscount;
        private ImageView ivCover;

        public ViewHolder(View view) {
            super(view);
            ivChose = view.findViewById(R.id.ivChose);
            tvCourseName = view.findViewById(R.id.tvCourseName);
            tvPrice = view.findViewById(R.id.tvPrice);
            ivCover = view.findViewById(R.id.ivCover);
            tvDiscount = view.findViewById(R.id.tvDiscount);
        }
    }
}
