/*
 * Fills the same subject row layout as MySubjectAdapter, but through BaseQuickAdapter, which gives
 * convert one item and a holder at a time. Each row shows a cover thumbnail, the subject name, a
 * lesson-progress line and a formatted progress text, and a tap opens the subject detail screen.
 * The thumbnail size is read from two dimension resources in the constructor and falls back to the
 * cover view's size when either is zero or less. Unlike MySubjectAdapter, every row shows its
 * divider.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.LatestPeriodModel;
import com.garravex.bean.MySubjectModel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;

import java.util.List;

public class MySubjectAdapterS extends BaseQuickAdapter<MySubjectModel, BaseViewHolder> {
    private Context context;
    private List<MySubjectModel> list;
    /**
     * Shared by every row; once both values are positive the fallback below is skipped for good.
     */
    private int[] imageSize = new int[2];

    public MySubjectAdapterS(Context context, List<MySubjectModel> list) {
        // The layout and list go to BaseQuickAdapter, which owns the data; the list is stored here
        // as well.
        super(R.layout.listview_item_subject, list);
        this.context = context;
        this.list = list;
        imageSize[0] = context.getResources().getDimensionPixelOffset(R.dimen.px260);
        imageSize[1] = context.getResources().getDimensionPixelOffset(R.dimen.px162);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MySubjectModel mySubjectModel) {
        // A row is only bound when its item is present; the constructor list is not consulted.
        if (mySubjectModel != null) {
            ImageView coverView = helper.getView(R.id.coverView);
            TextView titleView = helper.getView(R.id.title_tv);
            TextView firstView = helper.getView(R.id.first_tv);
            TextView secondView = helper.getView(R.id.tvCache);

            // getWidth and getHeight are 0 until the view has been laid out, so this fallback may
            // stay at zero and is tried again on the next bind.
            if (imageSize[0] <= 0 || imageSize[1] <= 0) {
                imageSize[0] = coverView.getWidth();
                imageSize[1] = coverView.getHeight();
            }

            String imageUrl = mySubjectModel.getImage_url();
            // The request is for twice the slot size with 80 as the last argument, so 260 by 162
            // becomes 520 by 324.
            String url = ThumbUtil.thumbUrl(imageUrl, imageSize[0] * 2, imageSize[1] * 2, 80);
            ImageLoaderUtil.displayImage(context, url, coverView, 4);

            titleView.setText(mySubjectModel.getName());
            LatestPeriodModel latestPeriodModel = mySubjectModel.getLatestPeriod();
            String firstStr;
            // Completed subjects (is_complete 1) show the total count; others show the latest
            // lesson order. Example with order 8: "已更新完/共8课时" or "已更新至第8课时".
            if (latestPeriodModel != null) {
                if (mySubjectModel.getIs_complete() == 1) {
                    firstStr = "已更新完/共" + latestPeriodModel.getPeriod_order() + "课时";
                } else {
                    firstStr = "已更新至第" + latestPeriodModel.getPeriod_order() + "课时";
                }
            } else {
                firstStr = "没有课时";
            }
            firstView.setText(firstStr);
            String strFormate = String.format(context.getString(R.string.subject_cache_count), mySubjectModel.getProgress());

            secondView.setText(strFormate);
            // Set on every bind so a recycled row always opens the subject it shows now.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.gotoNewSubjectDetailActivity(context, mySubjectModel.getId(), 1, mySubjectModel.getName(), mySubjectModel.getImage_url(), true);
                }
            });

        }
    }

}
