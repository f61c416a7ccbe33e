/*
 * Shows play history grouped by date in a RecyclerView. Each row splits its date string into a
 * date part and a trailing two-character label. Inside the row, a nested ListView lists that
 * date's course records. The records come from a map keyed by the same date strings, set
 * separately through setmMapItem. A fresh PlayRecordItemAdapter is built on every bind.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CourseRecord;

import java.util.List;
import java.util.Map;

/***
 * 播放记录详情
 */

public class PlayRecordListAdapter extends RecyclerView.Adapter<PlayRecordListAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Order of rows. Each entry is also the key looked up in mMapItem.
     */
    private List<String> dateList;

    //以日期为键的课程记录集合
    private Map<String, List<CourseRecord>> mMapItem;
    /**
     * Stored by setOnClickListener but not read anywhere in this adapter.
     */
    private OnClickListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDateInfo, tvWeek;
        private ListView listView;

        public ViewHolder(View view) {
            super(view);
            tvDateInfo = (TextView) view.findViewById(R.id.dateInfoText);
            tvWeek = (TextView) view.findViewById(R.id.tv_week);
            listView = (ListView) view.findViewById(R.id.listView);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only replaces the map reference. Callers must refresh the adapter themselves for existing
     * rows to pick up the new records.
     */
    public void setmMapItem(Map<String, List<CourseRecord>> mMap) {
        this.mMapItem = mMap;
    }

    public PlayRecordListAdapter(Context context, List<String> dateList) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.dateList = dateList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.learn_play_record_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayRecordListAdapter.ViewHolder holder, int position) {
        if (getItemCount() == 0)
            return;
        //记录日期
        String date = dateList.get(position);
        // The last two characters go to tvWeek and the rest to tvDateInfo. For example, a
        // 12-character string splits into characters 0–9 and 10–11. Strings of length 1 make the
        // first substring call throw. Empty strings leave both texts unchanged.
        int length = date.length();
        if (length > 0) {
            holder.tvDateInfo.setText(date.substring(0, length - 2));
            holder.tvWeek.setText(date.substring(length - 2, length));
        }

        // With no map set, the nested list keeps whatever adapter the recycled holder already had.
        if (mMapItem != null) {
            //通过日期得到当前日期的视频播放记录
            List<CourseRecord> courseRecords = mMapItem.get(date);
            if (courseRecords != null) {
                PlayRecordItemAdapter adapter = new PlayRecordItemAdapter<>(mContext, courseRecords);
                holder.listView.setAdapter(adapter);
            } else {
                // A date with no entry in the map clears the nested list instead of showing a
                // previous row's records.
                holder.listView.setAdapter(null);
            }
        }

    }

    public interface OnClickListener {
        void onItemClick();
    }

    @Override
    public int getItemCount() {
        // A null date list counts as empty.
        return dateList != null ? dateList.size() : 0;
    }

}
