/*
 * Binds MySubjectModel items to rows with a cover thumbnail, a name, a lesson-progress line, a
 * formatted progress text and a divider. The thumbnail size comes from two dimension resources
 * read in the constructor, with the cover view's own size as a fallback when a resource gives zero
 * or less. The divider is hidden on the last row. Tapping a row opens the subject detail screen
 * through AppUtils.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.LatestPeriodModel;
import com.garravex.bean.MySubjectModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.widget.RoundImageView;

import java.util.List;

public class MySubjectAdapter extends RecyclerView.Adapter<MySubjectAdapter.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private List<MySubjectModel> list;
    private Context context;
    /**
     * Width and height of the cover in pixels, shared by every row and filled once in the
     * constructor.
     */
    private int[] imageSize = new int[2];


    public MySubjectAdapter(Context context, List<MySubjectModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        imageSize[0] = context.getResources().getDimensionPixelOffset(R.dimen.px260);
        imageSize[1] = context.getResources().getDimensionPixelOffset(R.dimen.px162);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row use the layout parameters
        // from its XML.
        View view = layoutInflater.inflate(R.layout.listview_item_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (list != null && list.size() != 0) {
            final MySubjectModel mySubjectModel = list.get(position);

            // Before the view is laid out, getWidth and getHeight return 0, so the fallback can
            // still be zero; the check runs again on each later bind.
            if (imageSize[0] <= 0 || imageSize[1] <= 0) {
                imageSize[0] = holder.ivSubject.getWidth();
                imageSize[1] = holder.ivSubject.getHeight();
            }

            LogUtil.e("size====" + list.size() + "====" + holder.getLayoutPosition());
            //最后一个item的竖线删除掉
            if (list.size() - 1 == holder.getLayoutPosition()) {
                holder.viewLine.setVisibility(View.INVISIBLE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }

            if (mySubjectModel != null) {
                String imageUrl = mySubjectModel.getImage_url();
                // The thumbnail is requested at twice the slot size, with 80 as the last argument;
                // a 260 by 162 slot asks for 520 by 324.
                String url = ThumbUtil.thumbUrl(imageUrl, imageSize[0] * 2, imageSize[1] * 2, 80);
                ImageLoaderUtil.displayImage(context, url, holder.ivSubject, 4);
                holder.tvSubjectTitle.setText(mySubjectModel.getName());
                LatestPeriodModel latestPeriodModel = mySubjectModel.getLatestPeriod();
                String firstStr;
                // With a latest period of order 12, an is_complete of 1 shows "已更新完/共12课时" and any
                // other value shows "已更新至第12课时". With no latest period the line reads "没有课时".
                if (latestPeriodModel != null) {
                    if (mySubjectModel.getIs_complete() == 1) {
                        firstStr = "已更新完/共" + latestPeriodModel.getPeriod_order() + "课时";
                    } else {
                        firstStr = "已更新至第" + latestPeriodModel.getPeriod_order() + "课时";
                    }
                } else {
                    firstStr = "没有课时";
                }
                holder.tvLearn.setText(firstStr);
                // The subject_cache_count string must hold a format specifier that takes the
                // progress value.
                String strFormate = String.format(context.getString(R.string.subject_cache_count), mySubjectModel.getProgress());

                holder.tvCache.setText(strFormate);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the model fetched for this bind, so a recycled row
                        // opens the subject it currently shows.
                        AppUtils.gotoNewSubjectDetailActivity(context, mySubjectModel.getId(), 1, mySubjectModel.getName(), mySubjectModel.getImage_url(), true);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView ivSubject;
        TextView tvSubjectTitle;
        TextView tvLearn;
        TextView tvCache;
        View viewLine;
        View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.ivSubject = (RoundImageView) rootView.findViewById(R.id.coverView);
            this.tvSubjectTitle = (TextView) rootView.findViewById(R.id.title_tv);
            this.tvLearn = (TextView) rootView.findViewById(R.id.first_tv);
            this.tvCache = (TextView) rootView.findViewById(R.id.tvCache);
            this.viewLine = rootView.findViewById(R.id.line_bg);
        }
    }
}
