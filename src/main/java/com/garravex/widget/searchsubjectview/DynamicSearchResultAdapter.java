/*
 * Binds each subject model to one row of item_dynamic_search_result. The row's text shows the
 * subject name, and a tap opens the subject detail screen with that subject's id, name and image
 * URL. BaseQuickAdapter holds the list given to the constructor and calls convert for each row it
 * shows.
 */
package com.garravex.widget.searchsubjectview;

import android.support.annotation.Nullable;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;

import java.util.List;

public class DynamicSearchResultAdapter extends BaseQuickAdapter<BaseMainSubjectModel.MainVipSubjectModel, BaseViewHolder> {

    public DynamicSearchResultAdapter(@Nullable List<BaseMainSubjectModel.MainVipSubjectModel> data) {
        super(R.layout.item_dynamic_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseMainSubjectModel.MainVipSubjectModel item) {
        // A null entry leaves the row as it is, because this call sets neither text nor a click
        // listener.
        if (item == null) {
            return;
        }
        helper.setText(R.id.item_tv_dynamic_search_result, item.getName());
        // The listener captures the final item, so a tap uses the subject that was bound to this
        // row at that moment.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.gotoNewSubjectDetailActivity(mContext,item.getId(),1,item.getName(),item.getImageUrl(),false);
            }
        });
    }
}
