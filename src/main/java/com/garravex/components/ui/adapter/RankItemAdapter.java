/*
 * Renders one leaderboard row per SingleRankModel: a medal image or rank number, the user's name
 * and avatar, and a study-time figure with its unit label. onBindViewHolder derives the figure
 * from the raw value by converting it to whole minutes. For large totals it then rescales the
 * figure to thousands with two decimals and picks the unit text to match.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.SingleRankModel;
import com.garravex.utils.ImageLoaderUtil;

import java.math.BigDecimal;
import java.util.List;

public class RankItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Null is allowed here; getItemCount then reports zero rows.
     */
    public List<SingleRankModel> singleRankModels = null;
    private Context mContext;

    public RankItemAdapter(Context context, List<SingleRankModel> singleRankModelList) {
        super();
        this.mContext = context;
        this.singleRankModels = singleRankModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_data, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemCount()==0){return;}
        SingleRankModel singleRankModel = singleRankModels.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder != null) {
            if (singleRankModel == null) {
                return;
            }

            // This is the default minutes label; it is replaced below only when the value is
            // rescaled.
            String unit = "分钟";

            String value = null;
            // Negative values are shown as "0" minutes rather than as a negative count.
            if(singleRankModel.getValue()<0){
                value=String.valueOf((long) 0);
            }else {
                // 秒 转分钟
                value = String.valueOf((long) (singleRankModel.getValue() / 60));
                // 数据超过10000 转千分钟
                if (Float.parseFloat(value) >= 10000) {
                    // Worked case: a value of 725000 gives 12083 minutes, which is at least 10000,
                    // so 12083 / 1000 = 12.083, rounded half up to 12.08 with the thousand-minute
                    // unit.
                    value = String.valueOf(Float.parseFloat(value) / 1000);
                    // Building the BigDecimal from the string and then calling setScale always
                    // prints exactly two decimals; for example, 10000 minutes becomes "10.0" and
                    // then "10.00".
                    BigDecimal num = new BigDecimal(value);
                    value = String.valueOf(num.setScale(2, BigDecimal.ROUND_HALF_UP));
                    unit = "千分钟";
                }
            }

            viewHolder.tvUnit.setText(unit);

            // Ranks 1 to 3 swap the number text for a medal drawable, and every branch sets both
            // views' visibility because rows are recycled.
            if (singleRankModel.getRank() == 1) {
                viewHolder.mTvValue.setVisibility(View.GONE);
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.ic_rank_1);
            }else if (singleRankModel.getRank() == 2) {
                viewHolder.mTvValue.setVisibility(View.GONE);
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.ic_rank_2);

            }else if (singleRankModel.getRank() == 3) {
                viewHolder.mTvValue.setVisibility(View.GONE);
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.ic_rank_3);

            } else {
                // Any other rank, including 0 or a negative one, is shown as plain text.
                viewHolder.mTvValue.setVisibility(View.VISIBLE);
                viewHolder.mTvValue.setText(singleRankModel.getRank() + "");
                viewHolder.ivRank.setVisibility(View.GONE);
            }

            viewHolder.mTvName.setText(singleRankModel.getUsername());
            // Shows the figure derived above, whose unit has already been set in tvUnit.
            viewHolder.mTvPeriod.setText(value);

            // An empty or null URL skips loading and clears the avatar view.
            if(!TextUtils.isEmpty(singleRankModel.getImageUrl())){
                ImageLoaderUtil.displayImage(mContext,singleRankModel.getImageUrl(),viewHolder.ivAvatar);
            } else {
                viewHolder.ivAvatar.setImageDrawable(null);
            }

        }
    }

    @Override
    public int getItemCount() {
        return singleRankModels != null ? singleRankModels.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvName;
        private TextView mTvValue;
        private TextView mTvPeriod;
        private ImageView ivAvatar;
        private ImageView ivRank;
        private TextView tvUnit;

        public ViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvValue = (TextView) view.findViewById(R.id.tv_rank_value);
            mTvPeriod = (TextView) view.findViewById(R.id.tv_period_learn);
            ivAvatar= (ImageView) view.findViewById(R.id.iv_avatar);
            ivRank= (ImageView) view.findViewById(R.id.iv_rank_value);
            tvUnit= (TextView) view.findViewById(R.id.tv_unit);

        }
    }
}
