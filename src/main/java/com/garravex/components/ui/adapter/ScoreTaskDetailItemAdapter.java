/*
 * Binds a list of score tasks. Each row shows a title, a finished or unfinished icon, the points
 * the task gives, an optional daily progress count and an arrow. Tapping a row uses the task's
 * score type to open a screen through the hosting ScoreTaskDetailActivity. ScoreTaskDetailAdapter
 * creates one of these per group, using that group's item list.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.ScoreDetailContentModel;
import com.garravex.bean.TaskContentModel;
import com.garravex.components.ui.activity.forum.PlateAttentionListActivity;
import com.garravex.components.ui.activity.subject.OpenSubjectMoreActivity;
import com.garravex.components.ui.activity.user.FriendShareActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.activity.user.MySubjectActivity;
import com.garravex.components.ui.activity.user.ScoreTaskDetailActivity;
import com.garravex.components.ui.fragment.user.MyLivingSubjectFragment;

import java.util.List;

public class ScoreTaskDetailItemAdapter extends RecyclerView.Adapter<ScoreTaskDetailItemAdapter.ViewHolder> {


    private Context mContext;
    List<ScoreDetailContentModel> mList;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public ScoreTaskDetailItemAdapter(Context context, List<ScoreDetailContentModel> list) {
        mList = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_score_task_detail_content, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is skipped for a null or empty list, which is also when getItemCount returns 0.
        if (mList != null && mList.size() != 0) {
            final ScoreDetailContentModel scoreDetailContentModel = mList.get(position);
            if (scoreDetailContentModel == null) {
                return;
            }

            holder.tvTaskDetailName.setText(scoreDetailContentModel.getTitle());
            // Any positive is_finished counts as done, both here and for the score color below.
            if (scoreDetailContentModel.getIs_finished() > 0) {
                holder.ivTaskDetail.setImageResource(R.drawable.ic_finished);
            } else {
                holder.ivTaskDetail.setImageResource(R.drawable.ic_unfinish);
            }

            // The text is the same in both branches and only the color differs. The finished
            // branch resets to the colors saved when the holder was created, which matters when a
            // recycled holder was last grayed.
            if (scoreDetailContentModel.getIs_finished() > 0) {
                holder.tvScoreDetail.setText("+" + scoreDetailContentModel.getScoreCount() + "分");
                holder.tvScoreDetail.setTextColor(holder.defaultScoreColors);
            } else {
                holder.tvScoreDetail.setText("+" + scoreDetailContentModel.getScoreCount() + "分");
                holder.tvScoreDetail.setTextColor(mContext.getResources().getColor(R.color.gray_score_detail_text));
            }
            // INVISIBLE keeps the arrow's space, so rows line up whether or not the arrow shows.
            if (scoreDetailContentModel.getMore() > 0) {
                holder.mIvArrow.setVisibility(View.VISIBLE);
            } else {
                holder.mIvArrow.setVisibility(View.INVISIBLE);
            }
            // getDayUp() is a string that must parse as a float. A positive daily cap shows
            // progress, so had 2 and dayUp "5" give (2/5); a cap of 0 or below hides it.
            if(Float.parseFloat(scoreDetailContentModel.getDayUp())>0){
                holder.tvFinishContent.setVisibility(View.VISIBLE);
                holder.tvFinishContent.setText("(" + scoreDetailContentModel.getHad() + "/" + scoreDetailContentModel.getDayUp() + ")");
            }else{
                holder.tvFinishContent.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open the page where the task of this score type can be done
                    switch (scoreDetailContentModel.getScoreType()) {
                        case 1:
                            ((ScoreTaskDetailActivity) mContext).gotoActivity(PlateAttentionListActivity.class, null);
                            break;
                        case 3:
                            Bundle bundle = new Bundle();
                            // Types 3 and 39 both open the homepage of the account held by
                            // XSApplication, passing its id as a string under "uid"; getAccount()
                            // and getUserModel() must be non-null.
                            bundle.putString("uid", XSApplication.getInstance().getAccount().getUserModel().getId() + "");
                            ((ScoreTaskDetailActivity) mContext).gotoActivity(HomepageActivity.class, bundle);
                            break;
                        // Score types 8 to 11 and 13 to 16 all lead to the same target, opened
                        // with gotoCommonActivity and a fragment class instead of gotoActivity.
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            ((ScoreTaskDetailActivity) mContext).gotoCommonActivity(MyLivingSubjectFragment.class, null);
                            break;
                        case 17:
                            ((ScoreTaskDetailActivity) mContext).gotoActivity(MySubjectActivity.class, null);
                            break;
                        case 12:
                            ((ScoreTaskDetailActivity) mContext).gotoActivity(OpenSubjectMoreActivity.class, null);
                            break;
                        case 39:
                            // Reuses the bundle variable declared in case 3: all cases of a switch
                            // share one scope, so it is assigned here, not declared again.
                            bundle = new Bundle();
                            bundle.putString("uid", XSApplication.getInstance().getAccount().getUserModel().getId() + "");
                            ((ScoreTaskDetailActivity) mContext).gotoActivity(HomepageActivity.class, bundle);
                            break;
                        case 44:
                            ((ScoreTaskDetailActivity) mContext).gotoActivity(FriendShareActivity.class, null);
                            break;
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private ImageView ivTaskDetail;
        private TextView tvTaskDetailName;
        private TextView tvFinishContent;
        private ImageView mIvArrow;
        private TextView tvScoreDetail;
        /**
         * The text colors as inflated, saved before any bind can change them so the finished
         * branch can restore them.
         */
        private ColorStateList defaultScoreColors;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivTaskDetail = (ImageView) itemView.findViewById(R.id.iv_task_detail);
            tvTaskDetailName = (TextView) itemView.findViewById(R.id.tv_task_detail_name);
            //完成状态
            tvFinishContent = (TextView) itemView.findViewById(R.id.tv_finish_content);
            mIvArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            //分数
            tvScoreDetail = (TextView) itemView.findViewById(R.id.tv_score_detail);
            defaultScoreColors = tvScoreDetail.getTextColors();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TaskContentModel taskContentModel);
    }
}
