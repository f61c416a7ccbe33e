/*
 * Lays out subjects two per row in a RecyclerView, with an optional header row at the top that the
 * caller supplies. getItemCount, getItemViewType and onBindViewHolder all shift positions by one
 * when isHeaderShow is set. onBindViewHolder doubles the row index to find the left model, then
 * fills the right half from the next model or hides it on an odd last row. Tapping either half
 * opens the subject detail screen through OnSubjectClickListener.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.activity.subject.VipSubjectMoreActivity;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class VipSubjectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<BaseMainSubjectModel> mList;
    /**
     * Header holder owned by the caller; onCreateViewHolder returns this same instance for the
     * header type instead of inflating one, so setHeader must be called before a header row is
     * created.
     */
    private VipSubjectMoreActivity.SubjectHeaderViewHolder mHeader;
    /**
     * When true, adapter position 0 is the header and every data row moves down by one, which
     * changes the item count and the view type at position 0.
     */
    private boolean isHeaderShow = false;

    public void setIsHeaderShow(boolean isHeaderShow) {
        this.isHeaderShow = isHeaderShow;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is the header type that onCreateViewHolder checks for; all data rows share type 1.
        if (position == 0 && isHeaderShow) {
            return -1;
        }
        return 1;
    }

    public void setHeader(VipSubjectMoreActivity.SubjectHeaderViewHolder subjectHeaderViewHolder) {
        this.mHeader = subjectHeaderViewHolder;

    }

    public VipSubjectItemAdapter(Context context, List<BaseMainSubjectModel> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (-1 == viewType) {
            return mHeader;
        }
        View view = mLayoutInflater.inflate(R.layout.main_subject_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (position == 0 && isHeaderShow) {
            // The header's own holder is used rather than holder1; only its menu view's layout
            // changes, to full width with a bottom margin read from the px20 dimension in pixels.
            VipSubjectMoreActivity.SubjectHeaderViewHolder holder = mHeader;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.menuView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.px20);
            holder.menuView.setLayoutParams(layoutParams);
            return;
        }

        ViewHolder holder = (ViewHolder) holder1;
        // After the header is removed below, size is the number of data rows.
        int size = getItemCount();
        if (isHeaderShow) {
            position = position - 1;
            size = size - 1;
        }

        // 每行两条，换算为列表中第一条的下标
        position *= 2;
        // With the header shown, adapter position 3 becomes row 2, so the left model is index 4
        // and the right one is index 5.
        BaseMainSubjectModel model = mList.get(position);
        holder.subjectLayout.setOnClickListener(new OnSubjectClickListener(model));
        //第一条
        holder.setUp1(position);
        //判断是否可以设置第二个
        if (size == position / 2 + 1) {
            // Reached only on the last row, where size equals row + 1; with 5 models there are 3
            // rows, and the last row holds index 4 alone.
            if (mList.size() % 2 == 1) {// 总数不是2的整数倍
                // INVISIBLE rather than GONE keeps the right half's space in the row; its texts,
                // image and listener are also cleared so a recycled holder shows nothing from an
                // earlier row.
                holder.subjectLayout_.setVisibility(View.INVISIBLE);
                holder.clearHolder2();
                holder.subjectLayout_.setOnClickListener(null);
            } else {
                // Visibility is set back explicitly because a recycled holder may have been hidden
                // while it showed an odd last row.
                holder.subjectLayout_.setVisibility(View.VISIBLE);
                holder.setUp2(position + 1);
                model = mList.get(position + 1);
                holder.subjectLayout_.setOnClickListener(new OnSubjectClickListener(model));
            }
        } else {
            holder.subjectLayout_.setVisibility(View.VISIBLE);
            holder.setUp2(position + 1);
            model = mList.get(position + 1);
            holder.subjectLayout_.setOnClickListener(new OnSubjectClickListener(model));
        }
    }

    /**
     * Opens the detail screen for one model: VIP subjects pass type 1 with the full image URL,
     * others pass type 2 with the thumbnail URL, matching the cover that setUp1 and setUp2 choose.
     */
    public class OnSubjectClickListener implements View.OnClickListener {
        private BaseMainSubjectModel model;

        public OnSubjectClickListener(BaseMainSubjectModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            int type = -1;
            String imageUrl = "";
            if (model.isVip()) {
                type = 1;
                imageUrl = model.getImageUrl();
            } else if (!model.isVip()) {
                type = 2;
                imageUrl = model.getThumbUrl();
            } else {
                return;
            }
            if (type >= 0) {
                AppUtils.gotoNewSubjectDetailActivity(mContext,
                        model.getId(), type, model.getName(), imageUrl, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rounds the model count up to whole rows: 5 models give 5/2 + 5%2 = 3 rows and 4 give 2,
        // plus one when the header is shown; an empty list gives 0, or 1 with the header.
        int count = mList.size() / 2 + (mList.size() % 2);
        if (isHeaderShow) {
            count = count + 1;
        }
        return count;
    }

    /**
     * Holds both halves of one row; fields ending in an underscore, plus typeIcon2, belong to the
     * right half filled by setUp2, and the others to the left half filled by setUp1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private View subjectLayout;
        private TextView updateSubjectTotalView;
        private TextView titleView;
        private TextView teacherNameView;
        private TextView totalView;
        private TextView typeIcon;

        private View subjectLayout_;
        private TextView updateSubjectTotalView_;
        private ImageView coverView_;
        private TextView totalView_;
        private TextView teacherNameView_;
        private TextView titleView_;
        private TextView typeIcon2;

        public ViewHolder(View itemView) {
            super(itemView);

            subjectLayout = itemView.findViewById(R.id.subjectLayout);
            coverView = (ImageView) itemView.findViewById(R.id.coverView);
            updateSubjectTotalView = (TextView) itemView.findViewById(R.id.updateSubectTotalView);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            teacherNameView = (TextView) itemView.findViewById(R.id.teacherNameView);
            totalView = (TextView) itemView.findViewById(R.id.totalView);
            typeIcon = (TextView) itemView.findViewById(R.id.typeIcon);

            subjectLayout_ = itemView.findViewById(R.id._subjectLayout);
            coverView_ = (ImageView) itemView.findViewById(R.id._coverView);
            updateSubjectTotalView_ = (TextView) itemView.findViewById(R.id._updateSubectTotalView);
            titleView_ = (TextView) itemView.findViewById(R.id._titleView);
            teacherNameView_ = (TextView) itemView.findViewById(R.id._teacherNameView);
            totalView_ = (TextView) itemView.findViewById(R.id._totalView);
            typeIcon2 = (TextView) itemView.findViewById(R.id.typeIcon2);
        }

        /**
         * Takes a model index, not an adapter position; a null entry returns early and leaves the
         * views showing whatever a recycled row held.
         */
        public void setUp1(int position) {
            BaseMainSubjectModel model = mList.get(position);
            if (model == null) {
                return;
            }
            String imageUrl = "";
            if (model.isVip()) {
                imageUrl = model.getImageUrl();
            } else {
                imageUrl = model.getThumbUrl();
            }
            String namelable = model.getName();
            String teacherName = "主讲：" + model.getTeacher().getName();
            String totalLabel = model.getStudentCount() + "";
            int totalPeriod = 0;
            // Without a latest period the count stays 0, and the placeholder string resource is
            // shown instead of a period count.
            if (model.getLatestPeriod() != null) {
                totalPeriod = model.getLatestPeriod().getPeriod_order();
            }
            teacherNameView.setText(teacherName);
            totalView.setText(model.getCategory_name());
            titleView.setText(namelable + " ");
            if (totalPeriod > 0) {
                updateSubjectTotalView.setVisibility(View.VISIBLE);
                String totalPeriodTxt = "";
                // A positive is_complete selects the 全N课时 text; otherwise the 更新至N课时 text is used.
                if (model.getIs_complete() > 0) {
                    totalPeriodTxt = "全" + totalPeriod + "课时";
                } else {
                    totalPeriodTxt = "更新至" + totalPeriod + "课时";
                }
                updateSubjectTotalView.setText(totalPeriodTxt);
            } else {
                updateSubjectTotalView.setText(R.string.updateing_please_to_wait);
            }
            ImageLoaderUtil.displayImageSubject(mContext, imageUrl, coverView);
            if (model.isVip()) {
                typeIcon.setText("VIP");
                typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
            } else {
                typeIcon.setText("公开");
                typeIcon.setBackgroundResource(R.drawable.ic_open_live);
            }
        }

        /**
         * Right-half copy of setUp1; it is only called with position + 1, after onBindViewHolder
         * has decided that index exists.
         */
        public void setUp2(int position) {
            BaseMainSubjectModel model = mList.get(position);
            if (model == null) {
                return;
            }
            String imageUrl = "";
            if (model.isVip()) {
                imageUrl = model.getImageUrl();
            } else {
                imageUrl = model.getThumbUrl();
            }
            String namelable = model.getName();
            String teacherName = "主讲：" + model.getTeacher().getName();
            String totalLabel = model.getStudentCount() + "";
            int totalPeriod = 0;
            if (model.getLatestPeriod() != null) {
                totalPeriod = model.getLatestPeriod().getPeriod_order();
            }
            teacherNameView_.setText(teacherName);
            totalView_.setText(model.getCategory_name());
            titleView_.setText(namelable + " ");
            if (totalPeriod > 0) {
                updateSubjectTotalView_.setVisibility(View.VISIBLE);
                String totalPeriodTxt = "";
                if (model.getIs_complete() > 0) {
                    totalPeriodTxt = "全" + totalPeriod + "课时";
                } else {
                    totalPeriodTxt = "更新至" + totalPeriod + "课时";
                }
                updateSubjectTotalView_.setText(totalPeriodTxt);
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
         * Empties the right half's image and texts when the odd last row hides it.
         */
        public void clearHolder2() {
            coverView_.setImageBitmap(null);
            updateSubjectTotalView_.setText("");
            titleView_.setText("");
            teacherNameView_.setText("");
            totalView_.setText("");
        }
    }
}
