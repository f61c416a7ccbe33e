/*
 * Lists GoldMicrophoneModel options in a RecyclerView, each row showing an integral value and a
 * description, with the selected row highlighted. A dialog-type string given at construction
 * switches the styling. When that string equals "4", rows get the selector_flower background and
 * selected text uses color_5dc560 instead of color_ff8a00. Taps report the position and the model
 * to OnItemClickListener. The adapter never changes selection itself, so the caller updates
 * isSelected on the models and refreshes the list.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.GoldMicrophoneModel;

import java.util.List;

/**
 * Description: 金麦Adapter
 */

public class GoldMicrophoneAdapter extends RecyclerView.Adapter<GoldMicrophoneAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Fixed for the adapter's lifetime because there is no setter; it is read only through
     * isFlowerType, both when holders are built and when rows are bound.
     */
    private String mDialogType;
    private List<GoldMicrophoneModel> mList;

    private GoldMicrophoneAdapter.OnItemClickListener mListener;

    public void setOnItemClickListener(GoldMicrophoneAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public GoldMicrophoneAdapter(Context mContext, List<GoldMicrophoneModel> mList, String dialogType) {
        this.mContext = mContext;
        this.mList = mList;
        this.mDialogType = dialogType;
    }

    @Override
    public GoldMicrophoneAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gold_microphone, null);
        return new GoldMicrophoneAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoldMicrophoneAdapter.ViewHolder holder, final int position) {
        if (mList == null) {
            return;
        }
        final GoldMicrophoneModel goldMicrophoneModel = mList.get(position);
        if (goldMicrophoneModel != null) {

            // Concatenating with "" makes the value a String, so setText receives text whatever
            // type getIntegral returns.
            holder.mTvIntegral.setText("" + goldMicrophoneModel.getIntegral());
            holder.mTvDesc.setText(goldMicrophoneModel.getDesc());

            // Selection drives the root's selected state, which picks the background from its
            // selector, and also both text colors. The unselected branch resets all three so a
            // recycled row does not keep a highlight.
            if (goldMicrophoneModel.isSelected()) {
                holder.mLlRoot.setSelected(true);
                holder.mTvIntegral.setTextColor(isFlowerType() ? ContextCompat.getColor(mContext, R.color.color_5dc560) : ContextCompat.getColor(mContext, R.color.color_ff8a00));
                holder.mTvDesc.setTextColor(isFlowerType() ? ContextCompat.getColor(mContext, R.color.color_5dc560) : ContextCompat.getColor(mContext, R.color.color_ff8a00));
            } else {
                holder.mLlRoot.setSelected(false);
                holder.mTvIntegral.setTextColor(ContextCompat.getColor(mContext, R.color.color_666b81));
                holder.mTvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_666b81));
            }

            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    mListener.onItemClick(position, goldMicrophoneModel);
                }
            });
        }
    }

    private boolean isFlowerType() {
        return TextUtils.equals(mDialogType, "4") ? true : false;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, GoldMicrophoneModel model);
    }

    /**
     * An inner, non-static class, so its constructor can use the outer mContext and isFlowerType.
     * The flower background is applied once per holder because the dialog type cannot change.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvIntegral;
        public TextView mTvDesc;
        public LinearLayout mLlRoot;

        public ViewHolder(View view) {

            super(view);
            mTvIntegral = (TextView) view.findViewById(R.id.tv_integral);
            mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
            mLlRoot = (LinearLayout) view.findViewById(R.id.ll_root);
            if (isFlowerType()) {
                mLlRoot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_flower));
            }
        }
    }
}
