/*
 * Binds collected-course models through BaseQuickAdapter, using the same row layout as
 * MyCollectAdapter. convert looks up the row's views and tags the background row with the item's
 * id; it sets no text or image. The edit flag and delete listener are stored here for callers to
 * set and read.
 */
package com.garravex.components.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyCollectModel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;

import java.util.List;

public class MyCollectAdapters extends BaseQuickAdapter<MyCollectModel, BaseViewHolder> {
    protected boolean isEdit=false;
    /**
     * Stores the flag and rebinds all rows.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * The data list, which may be null, goes straight to the superclass together with the collect
     * item layout.
     */
    public MyCollectAdapters(@Nullable List<MyCollectModel> data) {
        super(R.layout.my_collect_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectModel item){
        ImageView ivSubject = (ImageView)helper.getView(R.id.coverView);
        TextView tvSubjectTitle = (TextView)helper.getView(R.id.title_tv);
        TextView tvLearn = (TextView)helper. getView(R.id.first_tv);
        TextView tvCache = (TextView)helper.getView(R.id.tvCache);
        LinearLayout rowBG = (LinearLayout) helper.getView(R.id.rowBG);
        rowBG.setTag(item.getId());

    }

    DeleteLinsenter deleteLinsenter;

    public DeleteLinsenter getDeleteLinsenter() {
        return deleteLinsenter;
    }

    /**
     * Returns this so the call can be chained.
     */
    public MyCollectAdapters setDeleteLinsenter(DeleteLinsenter deleteLinsenter) {
        this.deleteLinsenter = deleteLinsenter;
        return this;
    }

    public interface DeleteLinsenter{
        void delete(String resID);
    }
}
