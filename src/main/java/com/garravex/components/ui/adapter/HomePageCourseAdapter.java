/*
 * Lays out a flat list of subjects for a RecyclerView in rows of two, with an optional header row
 * before them. getItemCount turns the list size into a row count and adds one when the header flag
 * is on. getItemViewType and onBindViewHolder both test position 0 against that same flag, so the
 * header takes row 0 and each later position is shifted down by one before it is mapped to list
 * indices position*2 and position*2+1. The header holder is supplied by the caller and handed back
 * by onCreateViewHolder rather than inflated. Tapping a subject cell opens the subject detail
 * screen, with a type and image chosen from the subject's VIP flag.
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
import com.garravex.components.ui.activity.subject.OpenSubjectMoreActivity;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 主界面热门课程直播
 *
 */
public class HomePageCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SubjectItemAdapter";
    private Context mContext;
    private List<BaseMainSubjectModel.MainOpenSubjectModel> mList;
    private final LayoutInflater mLayoutInflater;
    /**
     * When true, row 0 is the header. getItemCount, getItemViewType and onBindViewHolder all read
     * this flag, so it must hold one value across a layout pass for counts and indices to line up.
     */
    private boolean isHeaderShow = false;
    /**
     * Prebuilt header holder, returned unchanged for view type -1; only its menuView's layout is
     * adjusted when bound.
     */
    private OpenSubjectMoreActivity.SubjectHeaderViewHolder headerViewHolder;

    /**
     * Keeps the list reference it is given; every count and bind reads it again, so the list's
     * current contents decide the rows.
     */
    public HomePageCourseAdapter(Context context, List<BaseMainSubjectModel.MainOpenSubjectModel> list,
            OpenSubjectMoreActivity.SubjectHeaderViewHolder header) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
        headerViewHolder = header;
    }

    /**
     * Only stores the flag and sends no change notification, so the RecyclerView sees the new
     * value when it next asks for counts and binds.
     */
    public void setIsHeaderShow(boolean flag) {
        isHeaderShow = flag;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the header row and 1 marks a two-subject row; onCreateViewHolder checks for -1
        // to return the header holder.
        if (position == 0 && isHeaderShow) {
            return -1;
        } else {
            return 1;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (-1 == viewType) {
            return headerViewHolder;
        } else {
            // Each row inflates main_subject_item, which holds both subject cells.
            View convertView = mLayoutInflater.inflate(R.layout.main_subject_item, parent, false);
            return new ViewHolder(convertView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header row: no data is bound, its menuView is only stretched to full width and given a
        // bottom margin from R.dimen.px20.
        if (position == 0 && isHeaderShow) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerViewHolder.menuView
                    .getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.bottomMargin = (int) mContext.getResources()
                    .getDimension(R.dimen.px20);
            headerViewHolder.menuView.setLayoutParams(layoutParams);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;

            // After this step, position is the subject-row index and last is the number of subject
            // rows. For example, with the header on and 5 subjects, getItemCount is 4, so adapter
            // position 3 becomes row 2 and last becomes 3.
            int last = getItemCount();
            if (isHeaderShow) {
                position -= 1;
                last -= 1;
            }

            // each row shows two subjects side by side
            BaseMainSubjectModel model01 = mList.get(position * 2);
            viewHolder.subjectLayout.setOnClickListener(new OnSubjectClickListener(model01));
            // The left cell of row r always shows subject 2r.
            viewHolder.setUp1(position * 2);

            // The right cell is hidden only on the last row when the subject count is odd. With 5
            // subjects there are 3 rows, and row 2 has subject 4 on the left and no subject 5.
            // INVISIBLE keeps the left cell's width, and clearing the views and the click stops a
            // recycled holder from showing or opening the previous row's subject.
            if (last == position + 1 && mList.size() % 2 == 1) {
                viewHolder.subjectLayout_.setVisibility(View.INVISIBLE);
                viewHolder.clearHolder2();
                viewHolder.subjectLayout_.setOnClickListener(null);
            } else {
                viewHolder.subjectLayout_.setVisibility(View.VISIBLE);
                viewHolder.setUp2(position * 2 + 1);
                BaseMainSubjectModel model02 = mList.get(position * 2 + 1);
                viewHolder.subjectLayout_.setOnClickListener(new OnSubjectClickListener(model02));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole rows: 5 subjects give 2 + 1 = 3, 4 give 2, and 0 give 0; the header
        // then adds one.
        int count = mList.size() / 2 + mList.size() % 2;
        return isHeaderShow ? (count + 1) : count;
    }

    /**
     * Holds both cells of one row: fields without a suffix belong to the left cell, and fields
     * ending in an underscore, plus typeIcon2, belong to the right cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View subjectLayout;
        private ImageView coverView;
        private TextView updateSubjectTotalView;
        private TextView titleView;
        private TextView teacherNameView;
        private TextView totalView;
        private TextView typeIcon;

        private View subjectLayout_;
        private ImageView coverView_;
        private TextView updateSubjectTotalView_;
        private TextView titleView_;
        private TextView teacherNameView_;
        private TextView totalView_;
        private TextView typeIcon2;

        public ViewHolder(View view) {
            super(view);
            subjectLayout = view.findViewById(R.id.subjectLayout);
            coverView = (ImageView) view.findViewById(R.id.coverView);
            updateSubjectTotalView = (TextView) view.findViewById(R.id.updateSubectTotalView);
            titleView = (TextView) view.findViewById(R.id.titleView);
            teacherNameView = (TextView) view.findViewById(R.id.teacherNameView);
            totalView = (TextView) view.findViewById(R.id.totalView);
            typeIcon = (TextView) view.findViewById(R.id.typeIcon);

            subjectLayout_ = view.findViewById(R.id._subjectLayout);
            coverView_ = (ImageView) view.findViewById(R.id._coverView);
            updateSubjectTotalView_ = (TextView) view.findViewById(R.id._updateSubectTotalView);
            titleView_ = (TextView) view.findViewById(R.id._titleView);
            teacherNameView_ = (TextView) view.findViewById(R.id._teacherNameView);
            totalView_ = (TextView) view.findViewById(R.id._totalView);
            typeIcon2 = (TextView) view.findViewById(R.id.typeIcon2);
        }

        /**
         * Fills the left cell from mList at index. VIP subjects use getImageUrl for the cover and
         * the rest use getThumbUrl. A periodNum of 12 reads 全12课时, or 更新至12课时 when getUpdating is
         * above zero. With no latest period, or an order of 0, the updating_please_to_wait string
         * is shown instead.
         */
        public void setUp1(int index) {
            BaseMainSubjectModel model = mList.get(index);
            String imageUrl = model.isVip() ? model.getImageUrl() : model.getThumbUrl();
            String subjectName = model.getName();
            String teacherName = "主讲：" + model.getTeacher().getName();
            String total = model.getStudentCount() + "";
            int periodNum = 0;
            if (model.getLatestPeriod() != null) {
                periodNum = model.getLatestPeriod().getPeriod_order();
            }

            teacherNameView.setText(teacherName);
            totalView.setText(model.getCategory_name());
            titleView.setText(subjectName + " ");
            if (periodNum > 0) {
                updateSubjectTotalView.setVisibility(View.VISIBLE);
                String perioD = "全" + periodNum + "课时";
                if (model.getUpdating() > 0) {
                    perioD = "更新至" + periodNum + "课时";
                }
                updateSubjectTotalView.setText(perioD);
            } else {
                updateSubjectTotalView.setText(R.string.updateing_please_to_wait);
            }
            ImageLoaderUtil.displayImageSubject(mContext, imageUrl, coverView);

            // The badge text and background follow the same VIP flag that chose the cover URL.
            if (model.isVip()) {
                typeIcon.setText("VIP");
                typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
            } else {
                typeIcon.setText("公开");
                typeIcon.setBackgroundResource(R.drawable.ic_open_live);
            }
        }

        /**
         * Same steps as setUp1, written to the right cell's views.
         */
        public void setUp2(int index) {
            BaseMainSubjectModel model = mList.get(index);
            String imageUrl = model.isVip() ? model.getImageUrl() : model.getThumbUrl();
            String subjectName = model.getName();
            String teacherName = "主讲：" + model.getTeacher().getName();
            String total = model.getStudentCount() + "";
            int periodNum = 0;
            if (model.getLatestPeriod() != null) {
                periodNum = model.getLatestPeriod().getPeriod_order();
            }

            teacherNameView_.setText(teacherName);
            totalView_.setText(model.getCategory_name());
            titleView_.setText(subjectName + " ");
            if (periodNum > 0) {
                updateSubjectTotalView_.setVisibility(View.VISIBLE);
                String perioD = "全" + periodNum + "课时";
                if (model.getUpdating() > 0) {
                    perioD = "更新至" + periodNum + "课时";
                }
                updateSubjectTotalView_.setText(perioD);
            } else {
                updateSubjectTotalView_.setText(R.string.updateing_please_to_wait);
            }
            ImageLoaderUtil.displayImageSubject(mContext, imageUrl, coverView_);

            if (model.isVip()) {
                typeIcon2.setText("VIP");
                typeIcon2.setBackgroundResource(R.drawable.ic_vip_live);
            } else {
                typeIcon2.setText("公开");
                typeIcon2.setBackgroundResource(R.drawable.ic_open_live);
            }
        }


        /**
         * Blanks the right cell's cover and texts so that a holder reused on an odd last row
         * carries no earlier subject.
         */
        public void clearHolder2() {
            coverView_.setImageBitmap(null);
            updateSubjectTotalView_.setText("");
            titleView_.setText("");
            teacherNameView_.setText("");
            totalView_.setText("");
        }
    }

    /**
     * Captures one subject per cell, so each cell's tap opens its own subject.
     */
    public class OnSubjectClickListener implements View.OnClickListener {

        private BaseMainSubjectModel model;

        public OnSubjectClickListener(BaseMainSubjectModel model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            String imageUrl = "";
            int type = -1;
            // VIP subjects are sent as type 1 with getImageUrl and the rest as type 2 with
            // getThumbUrl, matching the cover choice in setUp1.
            if (model.isVip()) {
                imageUrl = model.getImageUrl();
                type = 1;
            } else if (!model.isVip()) {
                imageUrl = model.getThumbUrl();
                type = 2;
            }

            if (type >= 0) {
                AppUtils.gotoNewSubjectDetailActivity(mContext, model.getId(), type, model.getName(), imageUrl, true);
            }
        }

    }
}
