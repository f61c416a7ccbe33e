/*
 * Lists coupons, showing each coupon's code as the title and its value with a yuan sign as the
 * note. For every non-null coupon the "used" block and the use button are hidden. No click
 * handling is attached to the rows.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CouponModel;

import java.util.List;

public class OrdinaryStudyTicketAdapter extends RecyclerView.Adapter<OrdinaryStudyTicketAdapter.ViewHolder> {

    private List<CouponModel> couponModels;
    private Context context;
    private LayoutInflater layoutInflater;

    public OrdinaryStudyTicketAdapter(Context context, List<CouponModel> couponModels) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.couponModels = couponModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters on the item's root element are not
        // applied.
        View contentView = layoutInflater.inflate(R.layout.listview_item_use_study_ticket, null);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null or empty list returns before any indexing.
        if (couponModels == null || couponModels.size() == 0) {
            return;
        }
        final CouponModel studyTicketModel = couponModels.get(position);
        if (studyTicketModel != null) {
            // The used block and use button are hidden on every bind, so a recycled row never
            // shows them.
            holder.llytUsed.setVisibility(View.GONE);
            holder.tvTitle.setText(studyTicketModel.getCode());
            // The value is appended after the currency sign; a value of 50 displays as "￥50".
            holder.tvNote.setText("￥" + studyTicketModel.getValue());
            holder.tvUse.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return couponModels != null ? couponModels.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvTitle;
        TextView tvUse;
        LinearLayout llytUsed;
        TextView tvNote;
        ImageView ivStudyTicket;

        public ViewHolder(View itemView) {
            super(itemView);

            llytUsed = (LinearLayout) itemView.findViewById(R.id.llytUsed);
            ivStudyTicket = (ImageView) itemView.findViewById(R.id.ivStudyTicket);
            tvUse = (TextView) itemView.findViewById(R.id.tvUse);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);
        }
    }
}
