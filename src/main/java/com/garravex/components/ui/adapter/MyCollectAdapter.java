/*
 * Shows the user's collected courses as RecyclerView rows with cover, title, update progress and a
 * cache-count line. A click on a row opens the course detail screen, and a long press passes the
 * course's res id as a string to the listener set through setDeleteLinsenter. setEdit stores the
 * edit flag and forces every row to rebind. The list is held by reference, so changes to it need a
 * notify call from the owner.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyCollectModel;
import com.garravex.bean.ResModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.widget.RoundImageView;

import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder>{

    private Context context;
    private final LayoutInflater layoutInflater;
    private List<MyCollectModel> list;
    protected boolean isEdit = false;

    public MyCollectAdapter(Context context, List<MyCollectModel> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * notifyDataSetChanged makes every visible row bind again after the flag changes.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.my_collect_list_item, null);
        return new MyCollectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null or empty list returns before any view is touched.
        if (list == null || list.size() == 0) {
            return;
        }
        // The divider is hidden only on the last row: with 5 items, layout position 4 gives 5 == 4
        // + 1.
        if (list.size() == holder.getLayoutPosition() + 1) {
            holder.viewLine.setVisibility(View.INVISIBLE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        final MyCollectModel myCollectModel = list.get(position);

        // Null entries clear both listeners so a recycled row stops acting on the item it showed
        // before.
        if (myCollectModel == null) {
            holder.rowFG.setOnClickListener(null);
            holder.rowFG.setOnLongClickListener(null);
            return;
        }

        holder.rowFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResModel res = myCollectModel.getRes();
                // An entry with no res does nothing on click, since the detail screen is opened
                // with the res's id, name and thumbnail.
                if (res == null) {
                    return;
                }

                AppUtils.gotoNewSubjectDetailActivity(context, res.getId(), 2, res.getName(), res.getThumbUrl(), false);
            }
        });


        // The row is tagged with the res id at bind time; the long-click handler checks the tag
        // against the captured model, so the delete request fires only while the row is still
        // bound to that model.
        holder.rowFG.setTag(myCollectModel.getRes_id());
        holder.rowFG.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (myCollectModel.getRes_id() == (int) view.getTag()){
                    if (deleteLinsenter!=null){
                        deleteLinsenter.delete(myCollectModel.getRes_id()+"");
                    }
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

        if (myCollectModel.getRes() != null) {
            String thumbUrl = ThumbUtil.thumbUrl(myCollectModel.getRes().getThumbUrl(), 400, 400, 60);
            ImageLoaderUtil.displayImage(context, thumbUrl, holder.ivSubject,4);
            if (!TextUtils.isEmpty(myCollectModel.getRes().getName())) {
                holder.tvSubjectTitle.setText(myCollectModel.getRes().getName());
            } else {
                holder.tvSubjectTitle.setText("");
            }

            String learnInfo = "";
            ResModel resModel = myCollectModel.getRes();
            // The progress text depends on the latest period: updating 0 reads as fully updated
            // with N periods in total, any other value as updated up to period N, and no latest
            // period as no periods.
            if (resModel != null && resModel.getLatestPeriod() != null) {
                if (myCollectModel.getRes().getUpdating() == 0) {
                    learnInfo = "已更新完/共" + myCollectModel.getRes().getLatestPeriod().getPeriod_order() + "课时";
                } else {
                    learnInfo = "已更新至第" + myCollectModel.getRes().getLatestPeriod().getPeriod_order() + "课时";
                }
            } else {
                learnInfo = "没有课时";
            }

            holder.tvLearn.setText(learnInfo);

            String subjectCacheStr = context.getString(R.string.subject_cache_count);
            String cacheInfo;
            // The cache line formats the string resource with the latest period's order, or with 0
            // when there is none.
            if (resModel != null && resModel.getLatestPeriod() != null) {
                //缓存数量/课程已更新到的课时
                cacheInfo = String.format(subjectCacheStr, resModel.getLatestPeriod().getPeriod_order());
            } else {
                cacheInfo = String.format(subjectCacheStr, 0);
            }

            holder.tvCache.setText(cacheInfo);
        } else {
            // With no res, every text field is blanked and the loader is given a null URL,
            // replacing whatever a recycled row showed.
            ImageLoaderUtil.displayImage(context, null, holder.ivSubject, 4);
            holder.tvSubjectTitle.setText("");
            holder.tvLearn.setText("");
            holder.tvCache.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Optional; long presses do nothing while it is null.
     */
    DeleteLinsenter deleteLinsenter;

    /**
     * Returns this so the call can be chained after construction.
     */
    public MyCollectAdapter setDeleteLinsenter(DeleteLinsenter deleteLinsenter) {
        this.deleteLinsenter = deleteLinsenter;
        return this;
    }

    public interface DeleteLinsenter{
        void delete(String resID);
    }

    /**
     * Holds the row views; rootView is the inflated row itself and is returned by getView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rowFG;
        RoundImageView ivSubject;
        TextView tvSubjectTitle;
        TextView tvLearn;
        TextView tvCache;
        View viewLine;
        View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            rowFG = (RelativeLayout) rootView.findViewById(R.id.rowFG);
            ivSubject = (RoundImageView) rootView.findViewById(R.id.coverView);
            tvSubjectTitle = (TextView) rootView.findViewById(R.id.title_tv);
            tvLearn = (TextView) rootView.findViewById(R.id.first_tv);
            tvCache = (TextView) rootView.findViewById(R.id.tvCache);
            viewLine = rootView.findViewById(R.id.line_bg);
        }

        public View getView() {
            return rootView;
        }
    }
}
