/*
 * Binds a ranked score list to rows showing rank, name, avatar and score. Each bind formats the
 * score string: negative scores become 0, values below 10000 are shown as given, and larger ones
 * are shown in thousands with the unit label switched. Ranks 1 to 3 use images in place of the
 * rank number.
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
import com.garravex.bean.ScoreRankModel;
import com.garravex.utils.ImageLoaderUtil;

import java.math.BigDecimal;
import java.util.List;

public class ScoreItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Public and read live by getItemCount and by binding; null counts as an empty list.
     */
    public List<ScoreRankModel> scoreRankModels = null;

    public ScoreItemAdapter(Context mContext, List<ScoreRankModel> scoreRankModels) {
        this.mContext = mContext;
        this.scoreRankModels = scoreRankModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater lf = LayoutInflater.from(parent.getContext());
        return new ViewHolder(lf.inflate(R.layout.item_score_data, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemCount() == 0) {
            return;
        }
        ScoreRankModel scoreRankModel = scoreRankModels.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder == null || scoreRankModel == null) {
            return;
        }
        String score;
        String unitStr = "分";
        // getScore() is a string that must parse as a float, or Float.parseFloat throws
        // NumberFormatException; it is parsed again for each comparison. A negative score shows as
        // "0", since (long) 0.0f is 0.
        if (Float.parseFloat(scoreRankModel.getScore()) < 0) {
            score = String.valueOf((long) 0.0f);
        } else {
            if (Float.parseFloat(scoreRankModel.getScore()) < 10000) {
                // Below 10000 the original string is shown unchanged, so "85.5" stays "85.5".
                score = scoreRankModel.getScore();
            } else {
                // 保留两位小数，多余位数舍去
                BigDecimal bigDecimal = new BigDecimal(Float.parseFloat(scoreRankModel.getScore()) / 1000 + "");
                score = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_DOWN));
                unitStr = "千分";
            }
        }
        viewHolder.tvUnit.setText(unitStr);
        // Every branch sets both views' visibility, since a recycled row may still carry the other
        // state.
        if (scoreRankModel.getRank() == 1) {
            viewHolder.mTvValue.setVisibility(View.GONE);
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.ic_rank_1);
        } else if (scoreRankModel.getRank() == 2) {
            viewHolder.mTvValue.setVisibility(View.GONE);
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.ic_rank_2);
        } else if (scoreRankModel.getRank() == 3) {
            viewHolder.mTvValue.setVisibility(View.GONE);
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.ic_rank_3);
        } else {
            viewHolder.mTvValue.setVisibility(View.VISIBLE);
            viewHolder.mTvValue.setText(scoreRankModel.getRank() + "");
            viewHolder.ivRank.setVisibility(View.GONE);
        }
        viewHolder.mTvName.setText(scoreRankModel.getUsername());
        viewHolder.mTvScore.setText(score);
        // A null or empty avatar clears the image, so a recycled row doesn't keep the previous
        // user's picture.
        if (!TextUtils.isEmpty(scoreRankModel.getAvatar())) {
            ImageLoaderUtil.displayImage(mContext, scoreRankModel.getAvatar(), viewHolder.ivAvatar);
        } else {
            viewHolder.ivAvatar.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        if (scoreRankModels != null) {
            return scoreRankModels.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 姓名
         */
        public TextView mTvName;

        /**
         * 排名
         */
        private TextView mTvValue;

        /**
         * 积分
         */
        private TextView mTvScore;
        private ImageView ivAvatar;
        private ImageView ivRank;
        private TextView tvUnit;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            mTvValue = (TextView) itemView.findViewById(R.id.tv_rank_value);
            ivRank = (ImageView) itemView.findViewById(R.id.iv_rank_value);
            mTvScore = (TextView) itemView.findViewById(R.id.tv_score_num);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);
        }
    }
}
