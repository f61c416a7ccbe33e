/*
 * Shows students in a RecyclerView, with each row holding an avatar, the user name and a join line
 * built from the student's creation time. Rows are bound straight from the list passed in, so
 * changes to that list appear only once the adapter is notified.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.StudentListModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.CircleImageView;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> {
    private Context mContext;

    private List<StudentListModel> mStudents;

    public StudentListAdapter( Context mContext, List<StudentListModel> mStudents) {
        this.mContext = mContext;
        this.mStudents = mStudents;
    }

    @Override
    public StudentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_student_item, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null or empty list, an out-of-range position or a null entry leaves the row unbound.
        if (mStudents == null || mStudents.size() == 0) {
            return;
        }
        if (position >= 0 && position < mStudents.size()) {
            StudentListModel studentInfo = mStudents.get(position);
            if (studentInfo != null) {
                ImageLoaderUtil.displayImageAvatar(mContext, studentInfo.getAvatar(),holder.image);
                holder.name.setText(studentInfo.getUser_name());
                // The creation time is passed to TimeUtil as seconds, and two spaces and the join
                // string are appended to the result.
                holder.date.setText(TimeUtil.getDateTimeFromSecond(studentInfo.getCreated_dt())+"  "+mContext.getResources().getString(R.string.join));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mStudents != null ? mStudents.size() : 0;
    }

    /**
     * Looks up the avatar, name and date views once for each inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;

        private TextView name;

        private TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.student_avatar);
            name = (TextView) itemView.findViewById(R.id.student_name);
            date = (TextView) itemView.findViewById(R.id.student_join_date);
        }
    }
}
