/*
 * Shows live lessons two per row in a RecyclerView, inflating a row layout chosen by the caller,
 * with an optional header row owned by the hosting screen. Row r, counted without the header,
 * shows entries 2r and 2r+1, and a lone final entry hides the right cell. setUp1 and setUp2 fill
 * each cell from a model's status, course type, times, teacher and category. Clicks do not
 * navigate here; they hand the bound model to the listener given through setListener, which is
 * looked up at click time.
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
import com.garravex.components.ui.activity.subject.LiveSubjectMoreActivity;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class SubjectLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout resource inflated for every non-header row; it has to contain the view ids of both
     * cells that ViewHolder looks up.
     */
    private int mLayoutId;
    private List<NewLiveItemModel> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean isHeaderShow = false;
    /**
     * Single shared header holder, returned for the header view type.
     */
    private LiveSubjectMoreActivity.SubjectHeaderViewHolder headerViewHolder;

    public SubjectLiveAdapter(Context context, List<NewLiveItemModel> list, int layoutId, LiveSubjectMoreActivity.SubjectHeaderViewHolder headerViewHolder) {
        this.mLayoutId = layoutId;
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.headerViewHolder = headerViewHolder;
    }

    /**
     * Changes the row count and shifts every row by one position; the adapter is not notified
     * here.
     */
    public void setIsHeaderShow(boolean isHeaderShow) {
        this.isHeaderShow = isHeaderShow;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 identifies the header, only at position 0 and only while the flag is on.
        if (position == 0 && isHeaderShow) {
            return -1;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (-1 == viewType) {
            return headerViewHolder;
        }
        // The caller-chosen row layout is inflated with no parent view.
        View view = mLayoutInflater.inflate(mLayoutId, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For the header, its menu view is set to full width with a px20 bottom gap; its layout
        // params must be MarginLayoutParams for the cast.
        if (position == 0 && isHeaderShow) {
            //header
            ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) headerViewHolder.menuView.getLayoutParams();
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.px20);
            headerViewHolder.menuView.setLayoutParams(headerParams);
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;

        // Row count including the header; it is reduced by one below along with the position so
        // that both are header-free.
        int totalCount = getItemCount();
        if (isHeaderShow) {
            position = position - 1;
            totalCount = totalCount - 1;
        }

        // each row shows two items
        int index = position * 2;

        // The left cell reads entry 2r; with a header, adapter position 1 is row 0 and reads
        // entries 0 and 1.
        final NewLiveItemModel itemModel1 = mList.get(index);
        viewHolder.livingLayout.setOnClickListener(new OnLivingItemClickListener(itemModel1));
        viewHolder.setUp1(itemModel1);

        // With 3 items there are 2 rows; row 1 reads entry 2 and, being the last row of an
        // odd-sized list, hides the right cell instead of reading entry 3. INVISIBLE keeps the
        // cell's space, and clearing it and dropping its listener stop a recycled row from showing
        // or reporting the old item.
        if (totalCount == position + 1 && mList.size() % 2 == 1) {
            viewHolder._livingLayout.setVisibility(View.INVISIBLE);
            viewHolder.clearHolder2();
            viewHolder._livingLayout.setOnClickListener(null);
        } else {
            viewHolder._livingLayout.setVisibility(View.VISIBLE);
            final NewLiveItemModel itemModel2 = mList.get(index + 1);
            viewHolder.setUp2(itemModel2);
            viewHolder._livingLayout.setOnClickListener(new OnLivingItemClickListener(itemModel2));
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole rows: 3 items give 1 + 1 = 2, and an empty list gives 0.
        int total = mList.size() / 2 + mList.size() % 2;
        if (isHeaderShow) {
            total = total + 1;
        }
        return total;
    }

    /**
     * Views of both cells in one row; the fields that start with an underscore belong to the right
     * cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView tvInfo;
        public TextView tvTitle;
        public TextView tvClassInfo;
        public TextView tvTeacher;
        public TextView typeIcon;
        public ImageView _coverView;
        public TextView _tvInfo;
        public TextView _tvTitle;
        public TextView _tvClassInfo;
        public TextView _tvTeacher;
        public TextView _typeIcon;

        public View livingLayout;
        public View _livingLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            livingLayout=itemView.findViewById(R.id.livingLayout);
            coverView = (ImageView) itemView.findViewById(R.id.coverView);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvClassInfo = (TextView) itemView.findViewById(R.id.tvClassInfo);
            tvTeacher = (TextView) itemView.findViewById(R.id.tvTeacher);
            typeIcon = (TextView) itemView.findViewById(R.id.typeIcon);


            _livingLayout=itemView.findViewById(R.id._livingLayout);
            _coverView = (ImageView) itemView.findViewById(R.id._coverView);
            _tvInfo = (TextView) itemView.findViewById(R.id._tvInfo);
            _tvTitle = (TextView) itemView.findViewById(R.id._tvTitle);
            _tvClassInfo = (TextView) itemView.findViewById(R.id._tvClassInfo);
            _tvTeacher = (TextView) itemView.findViewById(R.id._tvTeacher);
            _typeIcon = (TextView) itemView.findViewById(R.id._typeIcon);
        }

        /**
         * Fills the left cell; a null model returns early and leaves whatever the recycled row
         * showed.
         */
        public void setUp1(NewLiveItemModel model) {
            if (model == null) {
                return;
            }
            ImageLoaderUtil.displayImageSubject(mContext, model.getImage_url(), coverView);
            tvTeacher.setText("主讲:" + model.getTeacher_name());
            // Status 3 shows the ended string, 2 the will_be_live template filled with the start
            // date and time, and 1 the living string followed by the start and end hours joined by
            // a dash. Each text is parsed as HTML so that markup in the resources is rendered, and
            // any other status leaves tvInfo unchanged.
            switch (model.getStatus()) {
                case 3://结束
                    tvInfo.setText(Html.fromHtml(mContext.getResources().getString(R.string.live_end)));
                    break;
                case 2://未开始
                    String time = String.format(mContext.getResources().getString(R.string.will_be_live),
                            TimeUtil.getDateTimeFromSecond(model.getStart_time()));
                    tvInfo.setText(Html.fromHtml(time));
                    break;
                case 1://已经开始
                    String liveTxt = mContext.getResources().getString(R.string.living) + " " +
                            TimeUtil.getHourFromSecond(model.getStart_time()) +
                            "-" + TimeUtil.getHourFromSecond(model.getEnd_time());
                    tvInfo.setText(Html.fromHtml(liveTxt));
                    break;
            }

            // Course type 1 selects the open badge, 2 the VIP badge and 3 the answer badge
            // labelled 解答; any other value leaves the badge as it was.
            switch (model.getCourse_type()) {
                case 1://公开
                    typeIcon.setText("公开");
                    typeIcon.setBackgroundResource(R.drawable.ic_open_live);
                    break;
                case 2://VIP
                    typeIcon.setText("VIP");
                    typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
                    break;
                case 3:
                    typeIcon.setText("解答");
                    typeIcon.setBackgroundResource(R.drawable.ic_answer_live);
                    break;
            }
            tvTitle.setText(model.getName());
            tvClassInfo.setText(model.getCategory_name());
        }

        /**
         * Same mapping as setUp1, applied to the right cell's views.
         */
        public void setUp2(NewLiveItemModel model) {
            if (model == null) {
                return;
            }
            ImageLoaderUtil.displayImageSubject(mContext, model.getImage_url(), _coverView);
            _tvTeacher.setText("主讲:" + model.getTeacher_name());

            switch (model.getStatus()) {
                case 3://结束
                    _tvInfo.setText(Html.fromHtml(mContext.getResources().getString(R.string.live_end)));
                    break;
                case 2://未开始
                    String time = String.format(mContext.getResources().getString(R.string.will_be_live),
                            TimeUtil.getDateTimeFromSecond(model.getStart_time()));
                    _tvInfo.setText(Html.fromHtml(time));
                    break;
                case 1://已经开始
                    String liveTxt = mContext.getResources().getString(R.string.living) + " " +
                            TimeUtil.getHourFromSecond(model.getStart_time()) +
                            "-" + TimeUtil.getHourFromSecond(model.getEnd_time());
                    _tvInfo.setText(Html.fromHtml(liveTxt));
                    break;
            }

            switch (model.getCourse_type()) {
                case 1://公开
                    _typeIcon.setText("公开");
                    _typeIcon.setBackgroundResource(R.drawable.ic_open_live);
                    break;
                case 2://VIP
                    _typeIcon.setText("VIP");
                    _typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
                    break;
                case 3:
                    _typeIcon.setText("解答");
                    _typeIcon.setBackgroundResource(R.drawable.ic_answer_live);
                    break;
            }
            _tvTitle.setText(model.getName());
            _tvClassInfo.setText(model.getCategory_name());
        }

        /**
         * Blanks the right cell, including its badge text, before it is hidden.
         */
        public void clearHolder2() {
            _coverView.setImageBitmap(null);
            _tvTeacher.setText("");
            _tvInfo.setText("");
            _typeIcon.setText("");
            _tvTitle.setText("");
            _tvClassInfo.setText("");
        }
    }

    /**
     * Keeps the model bound to one cell and forwards it when that cell is clicked.
     */
    public class OnLivingItemClickListener implements View.OnClickListener {
        private NewLiveItemModel model;

        public OnLivingItemClickListener(NewLiveItemModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored; because the field is read here,
            // setListener also takes effect for rows that are already bound.
            if (null != mListener) {
                mListener.onItemClick(model);
            }
        }

    }

    /**
     * Optional receiver of cell clicks; it stays null until setListener is called.
     */
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(NewLiveItemModel model);
    }
}
