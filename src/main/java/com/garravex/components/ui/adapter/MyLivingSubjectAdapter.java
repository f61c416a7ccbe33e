/*
 * Turns a list of day timestamps into RecyclerView rows. Each row shows a date header and a nested
 * ListView of that day's live sessions. onBindViewHolder formats the timestamp through TimeUtil
 * and marks the header selected when the day is today. It then looks up the day's sessions in the
 * map given to setMaps, using the same Long as the key. Until setMaps supplies a map, every nested
 * list stays empty.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyNewVipLive;
import com.garravex.utils.CustomDate;
import com.garravex.utils.DateUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class MyLivingSubjectAdapter extends RecyclerView.Adapter<MyLivingSubjectAdapter.ViewHolder> {

    private Context context ;

    private LayoutInflater layoutInflater;

    private List<Long > models;

    /**
     * Sessions grouped by day, keyed by the same Long values held in models; null until setMaps is
     * called.
     */
    private Map<Long, List<MyNewVipLive>> map;

    public MyLivingSubjectAdapter(Context context,  List<Long > models) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.models = models;
    }

    public void setMaps(Map<Long, List<MyNewVipLive>> map){
        this.map = map;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's XML layout_* attributes are not
        // applied by the RecyclerView.
        View view = layoutInflater.inflate(R.layout.myliving_list_main, null, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Long model = models.get(position);

        String date1 = TimeUtil.timeStampToDate(model);
        // An empty formatted date returns before the header text and nested adapter are reset, so
        // a recycled holder keeps the previous row's content.
        if (TextUtils.isEmpty(date1)) {
            return;
        }
        LogUtil.e("-----date--------" + date1);
        // Assumes a year-month-day string with the year at characters 0 to 3, the month at 5 and
        // 6, and the day at 8 and 9; parsing to int drops leading zeros, so a month field of "03"
        // prints as 3.
        int years = Integer.valueOf(date1.substring(0, 4));
        int month = Integer.valueOf(date1.substring(5, 7));
        int day = Integer.valueOf(date1.substring(8, 10));
        boolean today = DateUtil.isToday(new CustomDate(years, month, day));
        if (today) {
            holder.textView.setText("今天" + " " + DateUtil.dateToWeek(date1));
            holder.textView.setSelected(true);
        } else {
            holder.textView.setText(month + "-" + day + " " + DateUtil.dateToWeek(date1));
            holder.textView.setSelected(false);
        }

        // Clears the adapter first so a recycled row never shows another day's sessions when this
        // day has no list.
        holder.listView.setAdapter(null);
        if (map != null){
            List<MyNewVipLive> myNewVipLives = map.get(model);
            if (myNewVipLives != null){
                MyLivingSubjectItemAdapter myLivingSubjectItemAdapter = new MyLivingSubjectItemAdapter(context, myNewVipLives);
                holder.listView.setAdapter(myLivingSubjectItemAdapter);
            }
        }


    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        private ListView listView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.dateInfoText);
            listView = (ListView) itemView.findViewById(R.id.listView);
        }
    }
}
