/*
 * Keeps the user's search keywords in memory, saves the whole list to a file with Java
 * serialization, and shows the keywords in a ListView built in code. The constructor loads the
 * file before it builds the list view, the red "clear" footer and the adapter. add appends a new
 * keyword, the footer empties the list, and tapping a row passes its keyword to the listener set
 * by the caller. Each change rewrites the file and then notifies the adapter, so the screen and
 * the file follow the same list.
 */
package com.garravex.widget.searchsubjectview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SearchHistoryRecordView {

    private ListView mHistoryRecordLv;

    private SearchKeyWordAdapter mSearchKeyWordAdapter;
    /**
     * Static, so all instances share it. It is set up once, when the class loads.
     */
    static File mHistoryRecordFile;
    static {
        // Creates the save directory and an empty keywords file if they are missing. mkdir creates
        // only the last directory level, and a failed createNewFile is only logged.
        File file = new File(Constants.savePath);
        if (!file.exists()) {
            file.mkdir();
        }
        mHistoryRecordFile = new File(file, "keywords.xx");
        if (!mHistoryRecordFile.exists()) {
            try {
                mHistoryRecordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keywords in the order they were first added, with no duplicates.
     */
    private ArrayList<String> mKeyWordList;

    public SearchHistoryRecordView(Context context) {
        mKeyWordList = new ArrayList<>();
        // The saved keywords are read before the adapter is attached, so the first draw already
        // shows them.
        readLocalFileCacheToList();
        initHistoryRecordListView(context);
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        createCleanHistoryRecordTextView(context);
        mSearchKeyWordAdapter = new SearchKeyWordAdapter(context);
        mHistoryRecordLv.setAdapter(mSearchKeyWordAdapter);
    }
    public interface onSearchItemClickListener {
        void onSearch(String key);
    }
    /**
     * When this is null, taps on keywords do nothing.
     */
    private onSearchItemClickListener searchItemClickListener;

    public void setSearchItemClickListener(onSearchItemClickListener searchItemClickListener) {
        this.searchItemClickListener = searchItemClickListener;
    }

    /**
     * 清除手机的所有历史搜索记录
     */
    private void createCleanHistoryRecordTextView(Context context) {
        TextView cleanHistoryRecordTv = new TextView(context);
        cleanHistoryRecordTv.setGravity(Gravity.CENTER);
        cleanHistoryRecordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px30));
        cleanHistoryRecordTv.setTextColor(Color.RED);
        cleanHistoryRecordTv.setText(R.string.clean_history_record);
        cleanHistoryRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing writes an empty list to the file instead of deleting the file, so the
                // next read still finds a serialized list.
                mKeyWordList.clear();
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(mHistoryRecordFile));
                    oos.writeObject(mKeyWordList);
                    oos.flush();
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSearchKeyWordAdapter.notifyDataSetChanged();
            }
        });

        float mProvide = context.getResources().getDimension(R.dimen.px96);
        // The footer height is the px96 dimension cut to an int.
        cleanHistoryRecordTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mProvide));
        mHistoryRecordLv.addFooterView(cleanHistoryRecordTv);
    }

    /**
     * 初始化历史搜索记录列表
     */
    private void initHistoryRecordListView(Context context) {
        mHistoryRecordLv = new ListView(context);
        mHistoryRecordLv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHistoryRecordLv.setDivider(null);
        mHistoryRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so position is the index in mKeyWordList.
                if(searchItemClickListener!=null){searchItemClickListener.onSearch(mKeyWordList.get(position));}
            }
        });

    }

    /**
     * 读取
     */
    private void readLocalFileCacheToList() {
        FileInputStream fis = null;
        try {
            // A freshly created file is empty, so ObjectInputStream throws on its missing stream
            // header. The exception is logged and the list stays empty.
            fis = new FileInputStream(mHistoryRecordFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // If the file holds anything other than an ArrayList, the cast throws and the
            // exception is caught the same way.
            ArrayList<String> temp = (ArrayList<String>) ois.readObject();
            if (temp != null && temp.size() != 0) {
                mKeyWordList.addAll(temp);
            }
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fis is closed here as well, so the file is released even when ObjectInputStream
            // failed before ois.close could run.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public View getView() {
        return mHistoryRecordLv;
    }

    /**
     * 添加历史搜索记录关键词
     */
    public void add(String mKeyWord) {
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }
        // A keyword that is already saved is ignored completely: no reorder, no write and no
        // refresh.
        if (!mKeyWordList.contains(mKeyWord)) {
            mKeyWordList.add(mKeyWord);
            try {
                // The whole list is written again, replacing the file's previous contents.
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(mHistoryRecordFile));
                oos.writeObject(mKeyWordList);
                oos.flush();
                oos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSearchKeyWordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView适配器
     */
    private class SearchKeyWordAdapter extends BaseAdapter {
        private Context mContext;

        SearchKeyWordAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mKeyWordList.size();
        }

        @Override
        public Object getItem(int position) {
            return mKeyWordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated, and its views are cached in a ViewHolder tag, only when no
            // recycled view is given. Recycled rows reuse the cached views and only get new text.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_search_keyword, null, false);
                viewHolder = new ViewHolder();
                viewHolder.mLineIv = convertView.findViewById(R.id.ivLine);
                viewHolder.mCourseTv = (TextView) convertView.findViewById(R.id.tvSearchCourse);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mCourseTv.setText(mKeyWordList.get(position));
            return convertView;
        }

        class ViewHolder {
            View mLineIv;
            TextView mCourseTv;
        }
    }

}
