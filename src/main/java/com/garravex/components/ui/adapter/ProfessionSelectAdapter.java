/*
 * Shows a list of profession entries, with a check mark on those held in a caller-supplied
 * ObservableCollection, and turns a tap into a single selection. Entries come from the list given
 * to the constructor. The adapter keeps the same collection reference for the selection, so the
 * caller sees each change made to it. A tap replaces the collection's contents with the tapped
 * entry, then passes that entry to the registered OnItemClickListener.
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
import com.garravex.bean.ProfessionSelectModel;
import com.garravex.widget.ObservableCollection;

import java.util.List;

public class ProfessionSelectAdapter extends RecyclerView.Adapter<ProfessionSelectAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(ProfessionSelectModel professionSelectModel);
    }


    private List<ProfessionSelectModel> professionSelectModels;
    /**
     * Holds the current selection and is shared with the caller; after any tap it holds exactly
     * one entry.
     */
    private ObservableCollection<ProfessionSelectModel> selectedList;

    public ProfessionSelectAdapter(Context context,List<ProfessionSelectModel> list, ObservableCollection<ProfessionSelectModel> courseList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.professionSelectModels=list;
        this.selectedList= courseList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A null root means the row is inflated without a parent, so the layout's own layout_
        // width and height attributes are not resolved against the RecyclerView.
        View mView = mInflater.inflate(R.layout.pop_text_itme, null);

        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (professionSelectModels.size() == 0) {
            return;
        }
        final ProfessionSelectModel professionSelectModel = professionSelectModels.get(position);

        if (professionSelectModel != null) {
            if(null!=selectedList){
                    // The check mark follows the collection's contains check for this entry, so it
                    // reflects whatever the selection holds at bind time.
                    if (selectedList.contains(professionSelectModel)) {
                        holder.img_seelct.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_seelct.setVisibility(View.GONE);
                    }

            }
            holder.tvText.setText(professionSelectModel.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before adding keeps the selection to one entry: picking B after A
                    // leaves only B.
                    selectedList.clear();
                    selectedList.add(professionSelectModel);
                  // The listener runs after the selection has changed, so it already sees the new
                  // single-entry selection.
                  mListener.onItemClick(professionSelectModel);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return professionSelectModels != null ? professionSelectModels.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvText;
        public ImageView img_seelct;
        public View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            img_seelct = (ImageView) itemView.findViewById(R.id.img_seelct);
        }
    }

}
