/*
 * Feeds a RecyclerView popup list of ListDialogModel rows, each a title with a divider line below
 * it. Selection is not tracked by position. A row shows as selected when its model's getValues(),
 * cast to int, equals the selectIndex set by the caller, so setSelectIndex takes a model value
 * rather than a row index and needs a notify call to redraw. A tap on a title is passed, with that
 * row's model, to the listener registered through setOnItemClickListener; with no listener, taps
 * do nothing.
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
import com.garravex.bean.ListDialogModel;

import java.util.List;

public class ListPopupAdapter extends RecyclerView.Adapter<ListPopupAdapter.ViewHolder> {



    /**
     * Callback for a tapped row; it receives the model bound to that row.
     */
    public interface OnItemClickListener<T> {
        /**
         * @param model 返回选中Model
         */
        void onItemClick(ListDialogModel<T> model);
    }


    private Context mContext;
    private List<ListDialogModel> mList;
    OnItemClickListener mListener;
    private LayoutInflater mInflater;

    /**
     * Compared against each model's value, not its position; setting it does not redraw any rows.
     */
    private int selectIndex;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public ListPopupAdapter(Context mContext, List<ListDialogModel> mData) {
        this.mContext = mContext;
        this.mList = mData;
        mInflater = LayoutInflater.from(mContext);
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.view_popuplistview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final ListDialogModel listDialogModel = mList.get(position);
        if (listDialogModel != null) {

            viewHolder.tvName.setText(listDialogModel.getTitle());
            // A new click listener is attached on each bind, so a recycled holder always reports
            // the model it currently shows.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(listDialogModel);
                    }
                }
            });

            // The cast requires getValues() to return a value castable to int. For example,
            // selectIndex 3 selects the row whose value is 3, wherever that row sits. Both
            // branches set the state because holders are reused.
            if (selectIndex == (int) listDialogModel.getValues()) {
                viewHolder.tvName.setSelected(true);
            } else {
                viewHolder.tvName.setSelected(false);
            }

            // Hides the divider under the last row only; the else branch restores it on holders
            // recycled from the last position.
            if (position == mList.size() - 1) {
                viewHolder.ivLine.setVisibility(View.GONE);
            }else{
                viewHolder.ivLine.setVisibility(View.VISIBLE);
            }

        }
    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivLine;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            ivLine= (ImageView) view.findViewById(R.id.ivLine);
        }
    }


}
