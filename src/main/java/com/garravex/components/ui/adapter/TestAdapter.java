/*
 * Binds a list of UserModel entries to rows inflated from item_test_data, writing username, id and
 * role into three text views and hiding a fourth. A row click is passed to an optional
 * OnItemClickListener together with the holder's current adapter position. That listener is set
 * through a chainable setter. A null list gives zero rows.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.UserModel;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    private List<UserModel> list;

    private final LayoutInflater mLayoutInflater;

    public TestAdapter(Context context, @Nullable List<UserModel> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is given a null parent, so it does not apply the layout params of the XML
        // root. The holder is built once here and reused for any position.
        View view = mLayoutInflater.inflate(R.layout.item_test_data, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The list is read without a null check, because getItemCount returns 0 for a null list
        // and no bind happens then.
        final UserModel model = list.get(position);

        if (model != null) {
            holder.tv_unit.setVisibility(View.INVISIBLE);
            holder.tv_name.setText(model.getUsername());
            // The int id is joined to a string so that setText takes it as text; the int overload
            // of setText would treat it as a resource id.
            holder.tv_rank_value.setText(model.getId() + "");
            holder.tv_score_num.setText(model.getRole());


            // A new listener is attached on each bind. getAdapterPosition is read at click time,
            // so the reported position follows later inserts or removals rather than the position
            // at bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    OnItemClickListener mOnItemClickListener;


    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TestAdapter setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        return this;
    }





    /**
     * Looks up the four text views once, when the holder is created, so later binds only write to
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_rank_value;
        TextView tv_score_num;
        TextView tv_unit;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_rank_value = (TextView) itemView.findViewById(R.id.tv_rank_value);
            tv_score_num = (TextView) itemView.findViewById(R.id.tv_score_num);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);

        }
    }
}
