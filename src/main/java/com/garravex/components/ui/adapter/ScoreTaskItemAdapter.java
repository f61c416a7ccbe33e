/*
 * Binds a list of task entries into rows that show a title, a description, an image and a finished
 * mark. The image uses a default task drawable both while loading and on error. onCreateViewHolder
 * inflates a row and ViewHolder caches its child views. onBindViewHolder fills those views and
 * attaches a click listener that carries that row's model. Clicks go to the OnItemClickListener
 * set through setListener and are ignored while none is set.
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
import com.garravex.bean.TaskContentModel;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.imageloader.LoaderOptions;

import java.util.List;

public class ScoreTaskItemAdapter extends RecyclerView.Adapter<ScoreTaskItemAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Package-private, unlike the other fields. The list passed to the constructor is held by
     * reference, so the caller's later changes show after the next notify call.
     */
    List<TaskContentModel> mList;
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ScoreTaskItemAdapter(Context context, List<TaskContentModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's root view gets no layout params from the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_score_task_content, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList == null || mList.size() == 0) {
            return;
        }

        // RecyclerView keeps position below getItemCount, which is mList.size() here.
        TaskContentModel taskContent = mList.get(position);
        if (taskContent == null) {
            return;
        }

        holder.tvTaskName.setText(taskContent.getTitle());
        holder.tvTaskContent.setText(taskContent.getDesc());
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions<>(mContext, taskContent.getImg_b(), holder.ivTask)
                .setPlaceholderResId(R.drawable.ic_def_task)
                .setErrorResId(R.drawable.ic_def_task));

        // Any positive flag counts as finished, while zero or a negative value hides the mark.
        if (taskContent.getIs_finished() > 0) {        //完成
            holder.ivFinished.setVisibility(View.VISIBLE);
        } else {            //未完成
            // INVISIBLE rather than GONE keeps the mark's space, so finished and unfinished rows
            // keep the same size.
            holder.ivFinished.setVisibility(View.INVISIBLE);
        }

        // A new listener on each bind ties the click to this row's current model, so a recycled
        // view never reports the item it showed before.
        holder.itemView.setOnClickListener(new OnScoreDetailItemClickListener(taskContent));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(TaskContentModel model);
    }

    //RecyclerView 核心类
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivTask;
        private TextView tvTaskName;
        private TextView tvTaskContent;
        private ImageView ivFinished;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            ivTask = view.findViewById(R.id.iv_task);
            tvTaskName = view.findViewById(R.id.tv_task_name);
            tvTaskContent = view.findViewById(R.id.tv_task_content);
            ivFinished = view.findViewById(R.id.iv_finish);
        }
    }

    /**
     * Holds the model captured at bind time and reads mListener only when clicked, so a listener
     * set after binding is still used.
     */
    public class OnScoreDetailItemClickListener implements View.OnClickListener {

        private TaskContentModel taskContent;

        public OnScoreDetailItemClickListener(TaskContentModel data) {
            taskContent = data;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(taskContent);
            }
        }
    }
}
