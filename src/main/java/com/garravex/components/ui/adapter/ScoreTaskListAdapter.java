/*
 * Shows task groups, with each row holding the group name over a nested two-column grid of that
 * group's tasks. For a group that has tasks, onBindViewHolder builds a fresh ScoreTaskItemAdapter
 * and GridLayoutManager for the row's inner RecyclerView. It also sets a task-click listener on
 * that inner adapter. A tapped task's type is mapped to a display flag. ScoreTaskDetailActivity is
 * then launched with the task title, the raw type and that flag.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.TaskContentModel;
import com.garravex.bean.TaskListModel;
import com.garravex.components.ui.activity.user.ScoreTaskDetailActivity;

import java.util.List;

public class ScoreTaskListAdapter extends RecyclerView.Adapter<ScoreTaskListAdapter.ViewHolder> {

    private Context mContext;
    private List<TaskListModel> dataList;
    private LayoutInflater layoutInflater;
    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    public ScoreTaskListAdapter(Context context, List<TaskListModel>
            data) {
        this.mContext = context;
        dataList = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it to the parent here.
        View view = layoutInflater.inflate(R.layout.score_task_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (dataList == null || dataList.size() == 0) {
            return;
        }
        TaskListModel taskListModel = dataList.get(position);
        if (taskListModel == null) {
            return;
        }

        // getItems() must not be null here. A group with no tasks shows its title over an empty
        // grid and returns early.
        if (taskListModel.getItems().size() <= 0) {
            holder.tvTaskName.setText(taskListModel.getName());
            // Clearing the adapter keeps a recycled row from still showing the grid of the group
            // it held before.
            holder.recyclerView.setAdapter(null);
            return;
        }
        holder.tvTaskName.setText(taskListModel.getName());
        List<TaskContentModel> allTask = taskListModel.getItems();

        // A new inner adapter and layout manager are made on every bind. With two columns, five
        // tasks fill three grid rows.
        final ScoreTaskItemAdapter taskItemAdapter = new ScoreTaskItemAdapter(mContext, allTask);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        holder.recyclerView.setAdapter(taskItemAdapter);
        taskItemAdapter.setListener(new ScoreTaskItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskContentModel model) {
                // 按任务类型分组，决定详情页的展示方式
                int estimateFlag;
                // Trace: type 7 gives flag 2, type 10 gives 3, type 12 gives 4, and an unlisted
                // type such as 5 falls through to flag 1.
                switch (model.getType()) {
                    case 2:
                    case 7:
                    case 9:
                    case 11:
                        estimateFlag = 2;
                        break;
                    case 10:
                    case 3:
                        estimateFlag = 3;
                        break;
                    case 4:
                    case 12:
                        estimateFlag = 4;
                        break;
                    default:
                        estimateFlag = 1;
                        break;
                }
                // Launched with the context given to the constructor. The detail screen receives
                // the flag alongside the raw type, not in place of it.
                ScoreTaskDetailActivity.launchActivity(mContext, model.getTitle(), model.getType(), estimateFlag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public interface OnClickListener {
        void onItemClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private TextView tvTaskName;
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            tvTaskName = view.findViewById(R.id.tv_task_name);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }

}
