/*
 * Renders course cards in a RecyclerView from a list of open and VIP subjects. Binding fills each
 * card from its model: the cover image, lesson count text, title, teacher, category and a VIP or
 * public badge. It also wires a tap that opens the subject detail screen. VIP courses use the full
 * image URL for both the cover and the detail screen, and other courses use the thumbnail. The
 * detail screen is told type 1 for VIP and 2 otherwise.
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

public class FreeLiveAdapter extends RecyclerView.Adapter<FreeLiveAdapter.ViewHolder> {


    private Context mContext;
    private List<BaseMainSubjectModel.MainOpenSubjectModel> mList;
    private final LayoutInflater mLayoutInflater;

    public FreeLiveAdapter(Context context, List<BaseMainSubjectModel.MainOpenSubjectModel> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params of the item layout's root are not
        // resolved against the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_course_layout,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(mList == null){
            return;
        }
        // Declared final so the click listener created below can read the model.
        final BaseMainSubjectModel.MainOpenSubjectModel model = mList.get(position);
        if(model != null){
            String coverUrl;
            coverUrl = model.isVip() ? model.getImageUrl() : model.getThumbUrl();
            ImageLoaderUtil.displayImage(mContext,coverUrl,holder.coverView,12);

            // The lesson count comes from the latest period's order. With no latest period it
            // stays 0, and the waiting message is shown instead.
            int updateTotal = 0;
            if(model.getLatestPeriod() != null){
                updateTotal = model.getLatestPeriod().getPeriod_order();
            }
            if(updateTotal > 0){
                holder.updateSubectTotalView.setVisibility(View.VISIBLE);
                // Example: a latest period order of 12 gives 全12课时, or 更新至12课时 when getUpdating is
                // above 0.
                String text = "全" + updateTotal + "课时";
                if(model.getUpdating() > 0){
                    text = "更新至" + updateTotal + "课时";
                }
                holder.updateSubectTotalView.setText(text);
            }else{
                holder.updateSubectTotalView.setText(R.string.updateing_please_to_wait);
            }


            holder.titleView.setText(model.getName());

            holder.tvTeacherName.setText("主讲：" + model.getTeacher().getName());
            holder.totalView.setText(model.getCategory_name());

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
                    String imageUrl = "";
                    // Starts at -1 so nothing opens unless a type is assigned. With the two
                    // branches below, every model gets 1 or 2.
                    int subjectType = -1;
                    if(model.isVip()){
                        imageUrl = model.getImageUrl() ;
                        subjectType = 1;
                    } else if(!model.isVip()){
                        imageUrl = model.getThumbUrl();
                        subjectType = 2;
                    }

                    if(subjectType >= 0){
                        AppUtils.gotoNewSubjectDetailActivity(mContext,model.getId(),subjectType,model.getName(),imageUrl,true);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mList == null) ? 0 : mList.size();
    }

    /**
     * Holds the card's child views, looked up once per inflated view and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView coverView;
        private TextView updateSubectTotalView;
        private TextView titleView;
        private TextView tvTeacherName;
        private TextView totalView;
        private TextView typeIcon;

        public ViewHolder(View view){
            super(view);
            coverView = (ImageView) view.findViewById(R.id.coverView);
            updateSubectTotalView = (TextView) view.findViewById(R.id.updateSubectTotalView);
            titleView = (TextView) view.findViewById(R.id.titleView);
            tvTeacherName =(TextView) view.findViewById(R.id.tvTeacherName);
            totalView = (TextView) view.findViewById(R.id.totalView);
            typeIcon = (TextView) view.findViewById(R.id.typeIcon);

        }

    }
}
