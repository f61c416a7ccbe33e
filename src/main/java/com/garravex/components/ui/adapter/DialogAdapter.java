/*
 * Lists the options of a dialog, showing a full choice icon on the row whose model id equals
 * selectSpeed and an empty icon on the rest. A row click only reports that model's id through
 * setSpeedListener. The adapter never changes selectSpeed itself, so the caller sets it with
 * setSelectSpeed and redraws. Rows whose model is not enabled are disabled.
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
import com.garravex.bean.DialogModel;

import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
    private Context mContext;
    private List<DialogModel> mList;

    /**
     * Callback that receives the id of the tapped option.
     */
    public interface setSpeedListener{
        void setPeed(int pos);
    }
    /**
     * Compared against each model's id, not its list position.
     */
    private int selectSpeed= 0;
    private setSpeedListener listener;

    public void setSetSpeedListener(setSpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw by itself; the caller must notify the adapter for the icons to change.
     */
    public void setSelectSpeed(int selectSpeed){
        this.selectSpeed = selectSpeed;
    }

    public DialogAdapter(Context context,List<DialogModel> list) {
        mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dialog, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DialogModel model = mList.get(position);

        // With ids 0 to 3 and selectSpeed 2, only the row whose id is 2 gets ic_chose_full.
        if(model.getId() == selectSpeed){

            holder.setIcon(R.drawable.ic_chose_full);
        }else{
            holder.setIcon(R.drawable.ic_chose_empty);
        }

        holder.setTextName(model.getText());

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    // Passes the model id, so callers map the choice by id, not by row position.
                    listener.setPeed(model.getId());
                }
            }
        });

        // A disabled row's click listener does not fire, so setPeed is never called for options
        // that are not enabled.
        holder.v.setEnabled(model.isEnable());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public View v;
        private ImageView ivChose;
        private TextView tvName;

        public ViewHolder(View v) {
            super(v);

            this.v = v;
            ivChose = (ImageView)v.findViewById(R.id.icIcon);
            tvName = (TextView) v.findViewById(R.id.tvName);


        }

        /**
         * Both setters skip quietly when the row layout has no matching child view.
         */
        public void setIcon(int res){

            if(ivChose == null)return;

            ivChose.setImageResource(res);
        }

        public void setTextName(String text){

            if(tvName==null)return;
            tvName.setText(text);
        }
    }

}
