/*
 * Lists support entries, one row per SupportModel, showing the user's avatar, role badge and
 * username and how long ago the entry was created. Binding fills the row through setMsgData, which
 * splits the work between setUserMsg and setTime. It then makes the whole row open that user's
 * homepage through the base activity.
 */
package com.garravex.components.ui.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.SupportModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 顶适配器
 */
public class SupportItemAdapter extends RecyclerView.Adapter<SupportItemAdapter.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private List<SupportModel> list;
    private XSBaseActivity context;

    public SupportItemAdapter(XSBaseActivity context, List<SupportModel> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.post_listview_item_support, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        setMsgData(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user at the position captured at bind time and passes the id as a
                // string under the key uid.
                int id = list.get(position).getUser().getId();
                Bundle bundle = new Bundle();
                bundle.putString("uid", "" + id);
                context.gotoActivity(HomepageActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 头像
         **/
        ImageView ivAvtar;

        ImageView ivRoles;

        /**
         * 用户名
         **/
        TextView tvUser;
        /**
         * 时间
         **/
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
            ivRoles = (ImageView) view.findViewById(R.id.ivRoles);
            tvUser = (TextView) view.findViewById(R.id.tvUser);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }

    }

    /**
     * 设置用户信息和时间
     */
    private void setMsgData(ViewHolder holder, int position) {
        setUserMsg(holder, position);
        setTime(holder, position);
    }

    /**
     * 设置用户信息
     */
    private void setUserMsg(ViewHolder holder, int position) {
        holder.tvUser.setText(list.get(position).getUser().getUsername());
        String defaultUrl = list.get(position).getUser().getAvatar();
        ImageLoaderUtil.displayImageAvatar(context, defaultUrl, holder.ivAvtar);
        // RoleUtil picks the badge image from the entry's role.
        RoleUtil.setRolesImage(list.get(position).getRole(), holder.ivRoles);
    }

    /**
     * 设置时间
     */
    private void setTime(ViewHolder holder, int position) {
        // Converts the creation timestamp to a date string and compares it with the current system
        // time; the first element of the result decides the colour and the second is the text
        // shown.
        String str = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());
        String targetDate = TimeUtil.getDateTimeFromSystem();
        String times[] = TimeUtil.getTimeInterval(str, targetDate);
        // A first element of "0" gets the today colour, and any other value gets the other-day
        // colour.
        if (times[0].equals("0")) {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));// 设置颜色
        } else {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));// 设置颜色
        }
        holder.tvTime.setText(times[1]);
    }
}
