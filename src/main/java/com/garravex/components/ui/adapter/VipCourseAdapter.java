/*
 * Binds BaseMainSubjectModel.MainVipSubjectModel courses to item_course_layout rows. Each row
 * shows a cover image, a lesson-count line, the title, the teacher, the category and a VIP or open
 * badge. Whether the course is VIP picks both the cover URL and the link type. A row click opens
 * the subject detail screen through AppUtils with that link type and the same cover URL.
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
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class VipCourseAdapter extends RecyclerView.Adapter<VipCourseAdapter.ViewHolder> {

    private Context mContext;
    private List<BaseMainSubjectModel.MainVipSubjectModel> mList;
    private final LayoutInflater mLayoutInflater;

    public VipCourseAdapter(Context context, List<BaseMainSubjectModel.MainVipSubjectModel> list) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View view = mLayoutInflater.inflate(R.layout.item_course_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A null list leaves the holder unchanged; getItemCount already reports zero in that case.
        if (mList == null) {
            return;
        }

        final BaseMainSubjectModel.MainVipSubjectModel model = mList.get(position);


        if (model != null) {

            // VIP courses use getImageUrl and others use getThumbUrl. The click handler makes the
            // same choice, so the cover shown matches the one passed on.
            String coverImageUrl = model.isVip() ? model.getImageUrl() : model.getThumbUrl();
            ImageLoaderUtil.displayImage(mContext, coverImageUrl, holder.coverView, 12);


            // The lesson count is the latest period's period_order, or 0 when there is no latest
            // period. For example, period_order 8 with getUpdating() 3 gives "更新至8课时", and with
            // getUpdating() 0 it gives "全8课时".
            int totalCount = model.getLatestPeriod() != null ? model.getLatestPeriod().getPeriod_order() : 0;
            if (totalCount > 0) {
                holder.updateSubectTotalView.setVisibility(View.VISIBLE);
                String total = model.getUpdating() > 0 ? ("更新至" + totalCount + "课时") : ("全" + totalCount + "课时");
                holder.updateSubectTotalView.setText(total);
            } else {
                // Visibility is not changed here, so the view keeps its layout default or a
                // VISIBLE state left by an earlier bind.
                holder.updateSubectTotalView.setText(R.string.updateing_please_to_wait);
            }


            holder.titleView.setText(model.getName());
            // Reads getTeacher() without a null check, so each course is expected to have a
            // teacher.
            holder.tvTeacherName.setText("主讲：" + model.getTeacher().getName());
            holder.totalView.setText(model.getCategory_name());



            // The badge text and background follow isVip, just as the cover choice does.
            if(model.isVip()){
                holder.typeIcon.setText("VIP");
                holder.typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
            }else{
                holder.typeIcon.setText("公开");
                holder.typeIcon.setBackgroundResource(R.drawable.ic_open_live);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String coverUrl = "";

                    int linkType = -1;//不弹出，-1表示什么都不是，1表示vip，2表示公开课


                    if (model.isVip()) {
                        coverUrl = model.getImageUrl();
                        linkType = 1;
                    } else if (!model.isVip()) {
                        coverUrl = model.getThumbUrl();
                        linkType = 2;
                    }

                    // Both branches above cover isVip true and false, so linkType is 1 or 2 by
                    // this point and the call runs on every row click.
                    if (linkType >= 0) {
                        AppUtils.gotoNewSubjectDetailActivity(mContext,model.getId(),linkType,model.getName(),coverUrl,true);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * Finds the six views once, when the holder is created, so binds only write to them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView coverView;

        private TextView updateSubectTotalView;

        private TextView titleView;

        private TextView tvTeacherName;

        private TextView totalView;

        private TextView typeIcon;



        public ViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.coverView);
            updateSubectTotalView = (TextView) itemView.findViewById(R.id.updateSubectTotalView);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            tvTeacherName = (TextView) itemView.findViewById(R.id.tvTeacherName);
            totalView = (TextView) itemView.findViewById(R.id.totalView);
            typeIcon = (TextView) itemView.findViewById(R.id.typeIcon);



        }
    }
}
