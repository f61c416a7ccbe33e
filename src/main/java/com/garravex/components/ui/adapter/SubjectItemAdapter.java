/*
 * Lays out a list of subjects two per row in a RecyclerView, with an optional header row supplied
 * by the hosting screen. getItemCount turns the subject count into a row count, and
 * onBindViewHolder maps each row back to a pair of list indexes. It fills the left cell through
 * setUp1 and the right cell through setUp2, or hides the right cell when an odd-sized list ends.
 * The header flag shifts every row by one position. Each cell gets its own click listener that
 * opens the detail screen for the subject it was bound to.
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

public class SubjectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG="SubjectItemAdapter";
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Read on every count and bind; header-free row r shows entries 2r and 2r+1.
     */
    private List<BaseMainSubjectModel> mList;
    /**
     * When true, adapter position 0 is the header and every subject row sits one position later.
     */
    private boolean isHeaderShow=false;
    /**
     * A single holder created by the hosting screen; onCreateViewHolder hands it back instead of
     * inflating, so there is only one header view.
     */
    private OpenSubjectMoreActivity.SubjectHeaderViewHolder headerViewHolder;

    public SubjectItemAdapter(Context context, List<BaseMainSubjectModel> list,OpenSubjectMoreActivity.SubjectHeaderViewHolder headerViewHolder) {
        this.mContext=context;
        mLayoutInflater=LayoutInflater.from(context);
        this.mList=list;
        this.headerViewHolder=headerViewHolder;
    }

    /**
     * Does not notify the RecyclerView itself, yet changing it alters the row count and moves
     * every row by one position, so the caller has to refresh afterwards.
     */
    public void setIsHeaderShow(boolean isHeaderShow){
        this.isHeaderShow=isHeaderShow;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the header type; every other position, including 0 when no header is shown, is
        // a two-subject row of type 1.
        if(position==0&&isHeaderShow){
            return -1;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(-1==viewType){
            // Returns the shared header holder rather than creating a new one.
            return headerViewHolder;
        }
        // Each inflated row layout holds two subject cells, left and right.
        View view=mLayoutInflater.inflate(R.layout.main_subject_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For the header, only its menu view's layout params are adjusted and binding stops; the
        // cast below needs the menu view to already carry MarginLayoutParams.
        if(position==0&&isHeaderShow){
            //header
            ViewGroup.MarginLayoutParams headerParams= (ViewGroup.MarginLayoutParams) headerViewHolder.menuView.getLayoutParams();
            headerParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.bottomMargin= (int) mContext.getResources().getDimension(R.dimen.px20);
            headerViewHolder.menuView.setLayoutParams(headerParams);
            return;
        }

        SubjectItemAdapter.ViewHolder subjectHolder= (ViewHolder) holder;
        // Row count including the header, used below to recognise the last row.
        int totalCount=getItemCount();

        if(isHeaderShow){
            // Converts the position and the count to header-free values; with a header and 5
            // subjects, adapter position 3 becomes row 2 of 3.
            position=position-1;
            totalCount=totalCount-1;
        }

        // each row shows two subjects
        int index=position*2;

        // The left cell of row r is entry 2r, so row 2 reads entry 4.
        BaseMainSubjectModel subjectModel=mList.get(index);

        // The listener keeps the model bound now, so a click opens the subject this cell currently
        // shows.
        subjectHolder.subjectLayout.setOnClickListener(new OnSubjectClickListener(subjectModel));
        subjectHolder.setUp1(index);


        // Only the last row of an odd-sized list lacks a right-hand entry: with 5 subjects, row 2
        // uses index 4 and index 5 does not exist, so the right cell is hidden. INVISIBLE keeps
        // its space in the row, and clearing it and removing its listener stops a recycled row
        // from showing or opening the previous subject.
        if(totalCount==position+1&&mList.size()%2==1){
            subjectHolder.subjectLayout_.setVisibility(View.INVISIBLE);
            subjectHolder.clearHolder2();
            subjectHolder.subjectLayout_.setOnClickListener(null);
        }else{
            subjectHolder.subjectLayout_.setVisibility(View.VISIBLE);
            // The right cell is entry 2r+1; with an even count every row takes this branch.
            int index2=index+1;
            subjectHolder.setUp2(index2);
            BaseMainSubjectModel subjectModel2=mList.get(index2);
            subjectHolder.subjectLayout_.setOnClickListener(new OnSubjectClickListener(subjectModel2));
        }
    }

    @Override
    public int getItemCount() {
        // Rounds the pair count up: 5 subjects give 2 + 1 = 3 rows, 4 give 2, and an empty list
        // gives 0, leaving only the header if it is shown.
        int total=mList.size()/2+mList.size()%2;
        if(isHeaderShow){
            total=total+1;
        }

        return total;
    }

    /**
     * Holds both cells of one row; fields ending in an underscore, plus typeIcon2, belong to the
     * right cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView updateSubjectTotalView;
        private TextView titleView;
        private TextView teacherNameView;
        private TextView totalView;
        private TextView typeIcon;
        private ImageView coverView_;
        private TextView updateSubjectTotalView_;
        private TextView titleView_;
        private TextView teacherNameView_;
        private TextView totalView_;
        private TextView typeIcon2;

        private View subjectLayout;
        private View subjectLayout_;


        public ViewHolder(View itemView) {
            super(itemView);
            subjectLayout=itemView.findViewById(R.id.subjectLayout);
            coverView=(ImageView)itemView.findViewById(R.id.coverView);
            updateSubjectTotalView=(TextView)itemView.findViewById(R.id.updateSubectTotalView);
            titleView=(TextView)itemView.findViewById(R.id.titleView);
            teacherNameView=(TextView)itemView.findViewById(R.id.teacherNameView);
            totalView=(TextView)itemView.findViewById(R.id.totalView);
            typeIcon=(TextView)itemView.findViewById(R.id.typeIcon);

            subjectLayout_=itemView.findViewById(R.id._subjectLayout);
            coverView_=(ImageView)itemView.findViewById(R.id._coverView);
            updateSubjectTotalView_=(TextView)itemView.findViewById(R.id._updateSubectTotalView);
            titleView_=(TextView)itemView.findViewById(R.id._titleView);
            teacherNameView_=(TextView)itemView.findViewById(R.id._teacherNameView);
            totalView_=(TextView)itemView.findViewById(R.id._totalView);
            typeIcon2=(TextView)itemView.findViewById(R.id.typeIcon2);
        }

        /**
         * Fills the left cell from entry index; a null entry returns early and leaves the views as
         * the recycled row had them.
         */
        public void setUp1(int index){
            BaseMainSubjectModel subjectModel=mList.get(index);
            if(subjectModel==null){
                return;
            }
            String url="";
            boolean isVip=subjectModel.isVip();
            // VIP subjects take their cover from the image URL, the others from the thumbnail URL.
            if(isVip){
                url=subjectModel.getImageUrl();
            }else{
                url=subjectModel.getThumbUrl();
            }

            String title=subjectModel.getName();
            String teacherName="主讲："+subjectModel.getTeacher().getName();
            String subjectTotal=""+subjectModel.getStudentCount();
            int period=0;
            // Period stays 0 when there is no latest period, which selects the waiting text below.
            if(subjectModel.getLatestPeriod()!=null){
                period=subjectModel.getLatestPeriod().getPeriod_order();
            }

            teacherNameView.setText(teacherName);
            totalView.setText(subjectModel.getCategory_name()); //节目分类
            titleView.setText(title+" ");
            if(period>0){
                updateSubjectTotalView.setVisibility(View.VISIBLE);
                String updateTotal="";
                // A positive updating value means the course is still being extended: period 12
                // gives 更新至12课时, otherwise 全12课时.
                if(subjectModel.getUpdating()>0){
                    updateTotal="更新至"+period+"课时";
                }else{
                    updateTotal="全"+period+"课时";
                }
                updateSubjectTotalView.setText(updateTotal);
            }else{
                // No period yet, so the waiting string resource is shown.
                updateSubjectTotalView.setText(R.string.updateing_please_to_wait);
            }
            ImageLoaderUtil.displayImageSubject(mContext,url,coverView);

            // The badge text and background follow the same VIP flag as the cover URL choice.
            if(isVip){
                typeIcon.setText("VIP");
                typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
            }else{
                typeIcon.setText("公开");
                typeIcon.setBackgroundResource(R.drawable.ic_open_live);
            }
        }

        /**
         * Same steps as setUp1, writing into the right cell's views.
         */
        public void setUp2(int index){
            BaseMainSubjectModel subjectModel=mList.get(index);
            if(subjectModel==null){
                return;
            }
            String url="";
            boolean isVip=subjectModel.isVip();
            if(isVip){
                url=subjectModel.getImageUrl();
            }else{
                url=subjectModel.getThumbUrl();
            }

            String title=subjectModel.getName();
            String teacherName="主讲："+subjectModel.getTeacher().getName();
            String subjectTotal=""+subjectModel.getStudentCount();
            int period=0;
            if(subjectModel.getLatestPeriod()!=null){
                period=subjectModel.getLatestPeriod().getPeriod_order();
            }
            teacherNameView_.setText(teacherName);
            totalView_.setText(subjectModel.getCategory_name());
            titleView_.setText(title+" ");
            if(period>0){
                updateSubjectTotalView_.setVisibility(View.VISIBLE);
                String updateTotal="";
                if(subjectModel.getUpdating()>0){
                    updateTotal="更新至"+period+"课时";
                }else{
                    updateTotal="全"+period+"课时";
                }
                updateSubjectTotalView_.setText(updateTotal);
            }else{
                updateSubjectTotalView_.setText(R.string.updateing_please_to_wait);
            }
            ImageLoaderUtil.displayImageSubject(mContext,url,coverView_);

            if(isVip){
                typeIcon2.setText("VIP");
                typeIcon2.setBackgroundResource(R.drawable.ic_vip_live);
            }else{
                typeIcon2.setText("公开");
                typeIcon2.setBackgroundResource(R.drawable.ic_open_live);
            }
        }

        /**
         * Empties the right cell's cover and text views when it is hidden on a short last row; the
         * badge view is left as it was.
         */
        public void clearHolder2(){
            coverView_.setImageBitmap(null);
            updateSubjectTotalView_.setText("");
            titleView_.setText("");
            teacherNameView_.setText("");
            totalView_.setText("");
        }


    }

    /**
     * Captures one subject at bind time and opens its detail screen on click.
     */
    public class OnSubjectClickListener implements View.OnClickListener{
        private BaseMainSubjectModel model;

        public OnSubjectClickListener(BaseMainSubjectModel model){
            this.model=model;
        }

        @Override
        public void onClick(View v) {
            String url="";
            int subjectType=-1;//1：vip，2：公开
            // The subject type passed on is 1 for VIP and 2 for open, paired with the same
            // image-or-thumbnail choice the cell used for its cover.
            if(model.isVip()){
                url=model.getImageUrl();
                subjectType=1;
            }else if(!model.isVip()){
                url=model.getThumbUrl();
                subjectType=2;
            }

            // Starts the detail screen only once a type has been chosen, passing the subject's id,
            // type, name and cover URL.
            if(subjectType>=0){
                AppUtils.gotoNewSubjectDetailActivity(mContext,model.getId(),subjectType,model.getName(),url,true);
            }

        }
    }
}
