/*
 * Binds hot search tags into item_search_tag rows, showing each tag's name and passing the tapped
 * name to an optional listener.
 */
package com.garravex.widget.searchsubjectview;

import android.support.annotation.Nullable;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.bean.HotSearchTagModel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;

import java.util.List;

public class SearchTagAdapter extends BaseQuickAdapter<HotSearchTagModel, BaseViewHolder> {

    public SearchTagAdapter(@Nullable List<HotSearchTagModel> data) {
        super(R.layout.item_search_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HotSearchTagModel item) {
        // A null item leaves the recycled row unchanged.
        if (item == null) return;

        helper.setText(R.id.item_tv_search_tag, item.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks;
                // with none set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item.getName());
                }
            }
        });

    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the name of the tapped tag.
     */
    public interface OnItemClickListener {

        void onItemClick(String name);
    }
}
