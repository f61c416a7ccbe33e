/*
 * Lists related course recommendations, each with a cover image, title, teacher name and lesson
 * count. A tap on a row opens the course detail screen through AppUtils, using the item's id, name
 * and image URL.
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
import com.garravex.bean.CorrelationRecommendModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class CorrelationRecommendAdapter extends RecyclerView.Adapter<CorrelationRecommendAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CorrelationRecommendModel> correlationRecommendModels;

    public CorrelationRecommendAdapter(Context context, List<CorrelationRecommendModel> correlationRecommendModels) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.correlationRecommendModels = correlationRecommendModels;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so layout params from the root of
        // correlation_recommend_itme are not resolved against the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.correlation_recommend_itme, null);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        // With an empty or null list nothing is bound, and getItemCount returns 0 in that case
        // anyway.
        if (correlationRecommendModels == null || correlationRecommendModels.size() == 0) {
            return;
        }
        final CorrelationRecommendModel correlationRecommendModel = correlationRecommendModels.get(position);
        if (correlationRecommendModel != null) {
            ImageLoaderUtil.displayImagesAll(mContext, correlationRecommendModel.getImageUrl(), holder.imgView, 8);
            holder.tvTitle.setText(correlationRecommendModel.getName());
            // Reads the name from the nested teacher object on each item.
            holder.tvTeacherName.setText(correlationRecommendModel.getTeacher().getName());
            // Builds the lesson count label, for example a period order of 12 gives "更新至12课时".
            holder.tvKeshi.setText("更新至" + correlationRecommendModel.getPeriod_order() + "课时");

            // The listener is set only for non-null items. A recycled view bound to a null item
            // keeps its earlier listener and content.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AppUtils.gotoNewSubjectDetailActivity(mContext, correlationRecommendModel.getId(),
                            1, correlationRecommendModel.getName(), correlationRecommendModel.getImageUrl(),false);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return correlationRecommendModels != null ? correlationRecommendModels.size() : 0;
    }

    /**
     * A static holder, so it keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgView;
        private TextView tvTitle;
        private TextView tvKeshi;
        private TextView tvTeacherName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgView = (ImageView) itemView.findViewById(R.id.imgView);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvTeacherName = (TextView) itemView.findViewById(R.id.tvTeacherName);
            this.tvKeshi = (TextView) itemView.findViewById(R.id.tvKeshi);
        }
    }


}
