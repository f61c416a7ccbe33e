/*
 * Binds each ShareModel row into item_share_layout, showing getType() as the label text and
 * getImg() as the image resource id.
 */
package com.garravex.widget.share;

import android.support.annotation.Nullable;

import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareModel, BaseViewHolder> {

    /**
     * The list may be null, as the annotation allows; it is passed straight to the base adapter.
     */
    public ShareAdapter(@Nullable List<ShareModel> data) {
        super(R.layout.item_share_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareModel item) {

        helper.setText(R.id.tv_share_img, item.getType())
                .setImageResource(R.id.img_avatar, item.getImg());
    }
}
