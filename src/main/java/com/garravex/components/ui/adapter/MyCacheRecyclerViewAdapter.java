/*
 * Binds download-group models into course cache rows through BaseQuickAdapter, which inflates the
 * cache item layout and calls convert for each row. Each row shows the course cover, its name and
 * how many videos it holds, and taps are forwarded to an optional listener.
 */
package com.garravex.components.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.DownloadInfoGroupModel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class MyCacheRecyclerViewAdapter extends BaseQuickAdapter<DownloadInfoGroupModel,BaseViewHolder> {
    private List<DownloadInfoGroupModel> mList;
    // 设置Item点击事件回调接口
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MyCacheRecyclerViewAdapter(List<DownloadInfoGroupModel> mList) {
        super(R.layout.cache_course_item,mList);
        this.mList = mList;
    }

    /**
     * Counts the list kept here, the same one handed to the superclass; a null list counts as
     * zero.
     */
    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    @Override
    protected void convert(BaseViewHolder helper, final DownloadInfoGroupModel item) {
        if (item == null){
            return;
        }

        View ivLine = helper.getView(R.id.ivLine);
        ImageView ivImage = (ImageView) helper.getView(R.id.ivImage);
        TextView tvTitle = (TextView) helper.getView(R.id.tvName);
        TextView first = (TextView) helper.getView(R.id.first_tv);

        // Positions are zero-based, so with 3 items the row at layout position 2 gives 3 == 2 + 1
        // and hides its divider.
        if (getItemCount() == helper.getLayoutPosition() + 1) {
            // 最后一项隐藏分隔线
            ivLine.setVisibility(View.INVISIBLE);
        } else {
            ivLine.setVisibility(View.VISIBLE);
        }

        ImageLoaderUtil.displayImageDownloadCache(mContext, item.getCourseCover(), ivImage);
        tvTitle.setText(item.getCourseName());
        // The label uses the size of the group's download list; for example 4 entries gives
        // "已缓存4个视频".
        first.setText("已缓存" + item.getDownloadInfo().size() + "个视频");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });



    }

    public interface OnItemClickListener {
        void onItemClick(DownloadInfoGroupModel item);

    }
}
