/*
 * Landscape variant of the gold microphone list. Each GoldMicrophoneModel's integral value and
 * description are bound into an item_gold_microphone_landscape row, and the chosen row is marked
 * through the root view's selected state. There is no dialog type here, so styling comes only from
 * the layout's own selector. Taps go to OnItemClickListener with the position and model; callers
 * update the models' selection and refresh the list.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.GoldMicrophoneModel;

import java.util.List;

/**
 * Description: 横屏状态下的金麦Adapter
 */

public class GoldMicrophoneLandscapeAdapter extends RecyclerView.Adapter<GoldMicrophoneLandscapeAdapter.ViewHolder> {

    private Context mContext;
    private List<GoldMicrophoneModel> mList;

    private GoldMicrophoneLandscapeAdapter.OnItemClickListener mListener;

    public void setOnItemClickListener(GoldMicrophoneLandscapeAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public GoldMicrophoneLandscapeAdapter(Context mContext, List<GoldMicrophoneModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public GoldMicrophoneLandscapeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gold_microphone_landscape, null);
        return new GoldMicrophoneLandscapeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoldMicrophoneLandscapeAdapter.ViewHolder holder, final int position) {
        // A null list skips binding; getItemCount reads the size directly, so the list is expected
        // to be set.
        if (mList == null) {
            return;
        }
        final GoldMicrophoneModel goldMicrophoneModel = mList.get(position);
        if (goldMicrophoneModel != null) {
            holder.mTvIntegral.setText("" + goldMicrophoneModel.getIntegral());
            holder.mTvDesc.setText(goldMicrophoneModel.getDesc());
            // Both branches set the state, so a recycled row that was selected is cleared when its
            // new model is not.
            if (goldMicrophoneModel.isSelected()) {
                holder.mLlRoot.setSelected(true);
            } else {
                holder.mLlRoot.setSelected(false);
            }

            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured at bind time, along with the same model
                    // instance.
                    mListener.onItemClick(position, goldMicrophoneModel);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, GoldMicrophoneModel model);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvIntegral;
        public TextView mTvDesc;
        public LinearLayout mLlRoot;

        public ViewHolder(View view) {

            super(view);

            mTvIntegral = (TextView) view.findViewById(R.id.tv_integral);
            mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
            mLlRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }
}
