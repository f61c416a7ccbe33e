/*
 * Shows live open courses in a RecyclerView as cards with a cover image, teacher, title, category,
 * a time line chosen by status and a type badge chosen by course_type. Status 1 shows the living
 * text with a start-to-end hour range, 2 fills the will_be_live template with the start date and
 * time, and 3 shows the live_end text. Each goes through Html.fromHtml, so those string resources
 * may contain HTML markup. Tapping a card passes its position and model to the listener set
 * through setOnItemClickListener. That listener is called without a null check, so it must be set
 * before cards can be tapped.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 直播公开课Adapter
 */
public class LiveOpenCourseAdapter extends RecyclerView.Adapter<LiveOpenCourseAdapter.ViewHolder> {


    private Context mContext;
    private List<NewLiveItemModel> mList;
    private final LayoutInflater mLayoutInflater;
    private onItemClickListener mListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the tapped card's model and the adapter position captured when the card was bound.
     */
    public interface onItemClickListener {
        void onClick(int position, NewLiveItemModel model);
    }

    public LiveOpenCourseAdapter(Context context, List<NewLiveItemModel> mList) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public LiveOpenCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_course_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveOpenCourseAdapter.ViewHolder holder, final int position) {
        if (mList == null) {
            return;
        }
        final NewLiveItemModel courseModel = mList.get(position);
        if (courseModel != null) {
            ImageLoaderUtil.displayImage(mContext, courseModel.getImage_url(), holder.coverView, 12);
            holder.tvTeacherName.setText("主讲：" + courseModel.getTeacher_name());
            switch (courseModel.getStatus()) {
                case 1:
                    // Joins the living label and the two formatted times with a space and a hyphen
                    // before the HTML parse.
                    String s = mContext.getResources().getString(R.string.living) + " " + TimeUtil.getHourFromSecond(courseModel.getStart_time()) + "-" + TimeUtil.getHourFromSecond(courseModel.getEnd_time());
                    holder.updateSubectTotalView.setText(Html.fromHtml(s));
                    break;
                case 2:
                    // The formatted start date and time is inserted at the template's format
                    // specifier before the HTML parse.
                    holder.updateSubectTotalView.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.will_be_live), TimeUtil.getDateTimeFromSecond(courseModel.getStart_time()))));
                    break;
                case 3:
                    holder.updateSubectTotalView.setText(Html.fromHtml(mContext.getResources().getString(R.string.live_end)));
                    break;
            }
            holder.titleView.setText(courseModel.getName());
            holder.totalView.setText(courseModel.getCategory_name());

            // Course types 1 to 4 each set a badge label and a matching background; any other
            // value leaves both as they were on the recycled holder.
            switch (courseModel.getCourse_type()) {
                case 1:
                    holder.typeIcon.setText("公开");
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_open_live);
                    break;
                case 2:
                    holder.typeIcon.setText("VIP");
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
                    break;
                case 3:
                    holder.typeIcon.setText("解答");
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_answer_live);
                    break;
                case 4:
                    holder.typeIcon.setText("娱乐");
                    holder.typeIcon.setBackgroundResource(R.drawable.ic_amusement);
                    break;
            }



            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this card was bound.
                    mListener.onClick(position, courseModel);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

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
