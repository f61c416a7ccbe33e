/*
 * Feeds a pinned-section list of recent homepage visits that mixes date header rows and visitor
 * rows in one list. Each NearVisitModel's type chooses the row kind: type 1 shows a date header,
 * which the pinned list keeps stuck at the top, and any other type shows the visitor's name,
 * avatar and visit time. Both kinds share one inflated layout, and each bind shows one of its two
 * sections and hides the other. A flag from the constructor picks the wording for the user's own
 * homepage or for someone else's.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.homepage.NearVisitModel;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.CircleImageView;
import com.garravex.xsteachbbs.widget.PinnedSectionListView;

import java.util.List;

public class NearVisitAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<NearVisitModel> list;

    private Context context;
    // 是否是我的个人中心
    private boolean isMeHomePage = false;

    public NearVisitAdapter(Context context, List<NearVisitModel> list, boolean isMe) {
        this.context = context;
        this.list = list;
        this.isMeHomePage = isMe;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup contain) {
        ViewHolder holder = null;
        // Row views are inflated once and then reused, with their child views cached in a
        // ViewHolder tag. Because header rows and visitor rows use the same layout, both bind
        // branches set the visibility of both sections.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_near_visit, contain, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvVisitHome = (TextView) convertView.findViewById(R.id.tvVisitHome);
            holder.ivAvtar = (CircleImageView) convertView.findViewById(R.id.ivAvtar);
            holder.ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
            holder.userLayout = (RelativeLayout) convertView.findViewById(R.id.userLayout);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置数据
        NearVisitModel nearVisitModel = (NearVisitModel) getItem(position);
        // 类型 1 为日期标题
        if (nearVisitModel.getType() == 1) {
            holder.userLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            // 今天还是其他
            String today = TimeUtil.getDateTimeFromSystem();


            String dateTime = TimeUtil.timeStampToDate(nearVisitModel.getVisited_dt());
            // 今天
            String title;
            // The header reads "today" on a red background when the visit falls on the current
            // system date; otherwise it shows the month and day on a gray background.
            if (TimeUtil.isSameDay(dateTime, today)) {
                title = context.getString(R.string.personal_homepage_today);
                holder.tvTitle.setBackgroundResource(R.drawable.near_visit_title_red);
            } else {
                title = TimeUtil.getMonthAndDay(nearVisitModel.getVisited_dt());
                holder.tvTitle.setBackgroundResource(R.drawable.near_visit_title_gray);
            }
            holder.tvTitle.setText(title);
        } else {
            holder.userLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.tvUser.setText(nearVisitModel.getVisitorInfo().getUsername());
            String avtar = nearVisitModel.getVisitorInfo().getAvatar();
            ImageLoaderUtil.displayImageAvatar(context, avtar, holder.ivAvtar);
            setTime(holder, position);
            if (isMeHomePage) {
                holder.tvVisitHome.setText(R.string.personal_homepage_near_visit_home);
            } else {
                holder.tvVisitHome.setText(R.string.personal_homepage_near_visit_home_other);
            }
        }

        // Stores the model under the key_tag id, apart from the ViewHolder tag, so code holding
        // the row can reach its item.
        convertView.setTag(R.string.key_tag, nearVisitModel);
        return convertView;
    }

    /**
     * 如果该条目是标题，则吸顶显示
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // viewType here is the model type returned by getItemViewType, so only type 1 header rows
        // are pinned.
        return viewType == 1;

    }

    /**
     * 返回ITEM类型的个数
     */
    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to lie between 0 and this count minus
        // one, so model types must be 0 or 1.
        return 2;

    }

    /**
     * 返回ITEM的类型
     */
    @Override
    public int getItemViewType(int position) {
        // The model's own type serves as the view type, which lets the list recycle header rows
        // and visitor rows separately.
        return ((NearVisitModel) getItem(position)).getType();

    }

    /**
     * 设置时间
     */
    private void setTime(ViewHolder holder, int position) {
        // The colour follows the same-day check used for headers, while the text is only the hour
        // and minute of the visit timestamp, passed in as a string.
        NearVisitModel nearVisitModel = (NearVisitModel) getItem(position);
        String today = TimeUtil.getDateTimeFromSystem();
        String dateTime = TimeUtil.timeStampToDate(nearVisitModel.getVisited_dt());
        if (TimeUtil.isSameDay(dateTime, today)) {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
        } else {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
        }
        String time = TimeUtil.getHourAndMinute(nearVisitModel.getVisited_dt() + "");
        holder.tvTime.setText(time);
    }

    private static class ViewHolder {

        /**
         * 日期标题
         */
        TextView tvTitle;
        /**
         * 用户名称
         */
        TextView tvUser;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 访问主页
         */
        TextView tvVisitHome;
        /**
         * 头像
         */
        CircleImageView ivAvtar;
        /**
         * 角色标识
         */
        ImageView ivRole;
        /**
         * 标题
         */
        LinearLayout titleLayout;
        /**
         * 用户资料
         */
        RelativeLayout userLayout;

    }

}
