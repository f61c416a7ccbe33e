/*
 * Adapts one array of faces to RecyclerView cells showing each face's image and title, and
 * forwards a tapped Face to a single listener. The listener is set from outside through
 * setOnItemClickListener and is read only when a cell is clicked.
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
import com.garravex.utils.FaceUtil;

public class FaceItemRecyclerViewAdapter extends RecyclerView.Adapter<FaceItemRecyclerViewAdapter.ViewHolder> {
    private FaceUtil.Face[] mEms;
    private Context mContext;

    public FaceItemRecyclerViewAdapter(Context context, FaceUtil.Face[] datas) {
        this.mContext = context;
        this.mEms = datas;
    }

    /**
     * Callback type; its single method receives the tapped Face.
     */
    public interface onItemClickListener {
        void setOnItemClickListener(FaceUtil.Face on);

    }

    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout_ attributes are not applied and the
        // layout manager supplies default params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_face_recyclervire, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FaceUtil.Face data = mEms[position];
        // Null entries are skipped, so a reused holder bound to one keeps the image, title and
        // click listener of its earlier face.
        if (data != null) {
            // data.id is used directly as a drawable resource id.
            holder.emotionView.setImageResource(data.id);
            holder.titleView.setText(data.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any cell is clicked, since it is called
                    // without a null check.
                    onItemClickListener.setOnItemClickListener(data);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One cell per array entry, null entries included.
        return mEms.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView emotionView;
        public TextView titleView;

        public ViewHolder(View convertView) {
            super(convertView);
            emotionView = (ImageView) convertView.findViewById(R.id.emotionView);
            titleView = (TextView) convertView.findViewById(R.id.titleView);
        }
    }
}
