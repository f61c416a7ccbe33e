/*
 * Binds a list of visit records into a RecyclerView where each row is either a date heading or a
 * visitor entry. Items whose type is 1 show the title layout with either the localized "today"
 * text or the month and day of the visit timestamp. Other items show the visitor's name and
 * avatar, and setTime fills in the hour and minute in a colour that depends on whether the visit
 * was today. Each row that passes the bounds check gets a click listener that opens
 * HomepageActivity for the visitor. That click path casts the context to XSBaseActivity, so the
 * adapter must be built with such an activity.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.NearVisitModel;
import com.garravex.bean.VisitorInfoModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.CircleImageView;

import java.util.List;

public class NearVisitAdapter extends RecyclerView.Adapter<NearVisitAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<NearVisitModel> list;

    public NearVisitAdapter(Context context, List<NearVisitModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = layoutInflater.inflate(R.layout.listview_item_near_visit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Binding is skipped entirely for an out-of-range position or a null entry; the list
        // itself must not be null here, because getItemCount tolerates null but this line does
        // not.
        if (position < list.size() && list.size() != 0 && list.get(position) != null) {
            // Both layouts and the divider text are set explicitly in each branch because a
            // recycled holder may last have shown the other kind of row.
            if (list.get(position).getType() == 1) {
                holder.userLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                //标题
                final String nowTimes = TimeUtil.getDateTimeFromSystem();
                String title = "";
                // The stored timestamp is first turned into a date string so it can be compared
                // with the current system date-time; a match gives the localized "today" string,
                // otherwise month and day are shown.
                if (TimeUtil.isSameDay(TimeUtil.timeStampToDate(list.get(position).getVisited_dt()), nowTimes)) {
                    title = context.getString(R.string.personal_homepage_today);
                } else {
                    title = TimeUtil.getMonthAndDay(list.get(position).getVisited_dt());
                }
                holder.tvTitle.setText(title);
                holder.textline.setVisibility(View.GONE);
            } else {
                holder.textline.setVisibility(View.VISIBLE);
                holder.userLayout.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(View.GONE);
                //访问人
                VisitorInfoModel visitorInfo = list.get(position).getVisitorInfo();
                // A missing visitor shows an empty name rather than leaving the text from a
                // previous binding.
                holder.tvUser.setText(visitorInfo == null ? "" : visitorInfo.getUsername());
                //访问人头像
                if (visitorInfo != null && !TextUtils.isEmpty(visitorInfo.getAvatar())) {
                    String url = visitorInfo.getAvatar();
                    ImageLoaderUtil.displayImageAvatar(context, url, holder.ivAvtar);
                } else {
                    // Clearing the drawable keeps a recycled holder from showing the previous
                    // visitor's avatar when this one has none.
                    holder.ivAvtar.setImageDrawable(null);
                }
                //时间
                setTime(holder, position);
            }
            // The listener captures the bound position and looks the item up again at click time,
            // so it reads whatever the list holds at that index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VisitorInfoModel visitorInfo = list.get(position).getVisitorInfo();
                    if (visitorInfo == null) {
                        return;
                    }
                    int userId = visitorInfo.getId();
                    Bundle bundle = new Bundle();
                    // The id is passed as a string under the key "uid"; for example, id 42 becomes
                    // "42".
                    bundle.putString("uid", userId + "");
                    ((XSBaseActivity) context).gotoActivity(HomepageActivity.class, bundle);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivAvtar;
        TextView tvUser;
        TextView tvTime;
        TextView tvTitle;
        public View rootView;
        RelativeLayout userLayout;
        LinearLayout titleLayout;
        TextView textline;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvUser = (TextView) rootView.findViewById(R.id.tvUser);
            tvTime = (TextView) rootView.findViewById(R.id.tvTime);
            ivAvtar = (CircleImageView) rootView.findViewById(R.id.ivAvtar);
            userLayout = (RelativeLayout) rootView.findViewById(R.id.userLayout);
            titleLayout = (LinearLayout) rootView.findViewById(R.id.titleLayout);
            textline=(TextView)rootView.findViewById(R.id.textline);
        }

        public View getView() {
            return rootView;
        }
    }

    /**
     * 设置时间
     */
    private void setTime(ViewHolder holder, int position) {
        // Repeats the bounds check from onBindViewHolder so setTime can be called on its own
        // without indexing past the list.
        if (position >= list.size() || list.size() == 0) {
            return;
        }
        // Without visitor info the method returns before setting either text or colour on tvTime.
        if (list.get(position).getVisitorInfo() == null) {
            return;
        }
        final String nowTimes = TimeUtil.getDateTimeFromSystem();
        String title = TimeUtil.timeStampToDate(list.get(position).getVisited_dt());
        int color;
        // A visit on the current day gets the today colour; any other day gets the other-day
        // colour.
        if (TimeUtil.isSameDay(title, nowTimes)) {
            color = context.getResources().getColor(R.color.common_today_time);
            holder.tvTime.setTextColor(color);
        } else {
            color = context.getResources().getColor(R.color.common_otherday_time);
            holder.tvTime.setTextColor(color);
        }
        // The raw timestamp is turned into its string form because getHourAndMinute is called with
        // a String.
        String dateTime = list.get(position).getVisited_dt() + "";
        String hoursAndMinute = TimeUtil.getHourAndMinute(dateTime);
        holder.tvTime.setText(hoursAndMinute);
    }

}
