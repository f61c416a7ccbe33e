/*
 * Shows stored search keywords in a list inside the shared root view and turns taps into actions
 * on SearchCourseActivity. queryKeyword reloads the list from DbSearchCourseRecordUtil and appends
 * a sentinel record whose keyword is KEY_CLEAR_RECORD. Tapping that sentinel wipes the history,
 * while tapping any other row fills the search field and runs the search. The context passed in
 * must be a SearchCourseActivity, because the click handler casts it.
 */
package com.garravex.subject.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garravex.appedu.R;
import com.garravex.db.core.SearchCourseRecord;
import com.garravex.subject.adapter.SearchKeywordAdapter;
import com.garravex.subject.utils.db.DbSearchCourseRecordUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程关键字View
 */
public class SearchKeywordView
{

    /**
     * Keyword of the appended sentinel row; a stored keyword equal to this string would also be
     * treated as the clear action.
     */
    public static final String KEY_CLEAR_RECORD = "key_clear_record";

    // 上下文
    private Context context;

    // 课程根布局
    private View rootView;

    // 搜索关键字记录
    private ListView searchKeywordView;

    private SearchKeywordAdapter searchKeywordAdapter;
    private List<SearchCourseRecord> keywordList;
    private DbSearchCourseRecordUtil dbSearchCourseRecordUtil;

    public SearchKeywordView(Context context, View rootView)
    {
        this.context = context;
        this.rootView = rootView;

        init();
    }

    private void init()
    {
        dbSearchCourseRecordUtil = DbSearchCourseRecordUtil.getInstance(context);
        keywordList = new ArrayList<SearchCourseRecord>();
        searchKeywordView = (ListView)rootView.findViewById(R.id.searchKeywordView);
        searchKeywordAdapter = new SearchKeywordAdapter(context, keywordList);
        searchKeywordView.setAdapter(searchKeywordAdapter);
        searchKeywordView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SearchCourseRecord searchCourseRecord = (SearchCourseRecord)searchKeywordAdapter
                        .getItem(position);
                // The sentinel deletes every stored record and empties the list, and
                // setSearchText("") then only hides ivDel, since empty text triggers no new query;
                // any other row sets the keyword, which re-queries history, and then queryCourse
                // hides this list and shows results.
                if (searchCourseRecord.getKeyword().equals(KEY_CLEAR_RECORD))
                {
                    dbSearchCourseRecordUtil.delAll();
                    keywordList.clear();
                    ((SearchCourseActivity)context).setSearchText("");
                } else
                {
                    ((SearchCourseActivity)context).setSearchText(searchCourseRecord.getKeyword());
                    ((SearchCourseActivity)context).queryCourse();
                }
                // Runs after either branch; for the clear row it redraws the emptied list.
                searchKeywordAdapter.notifyDataSetChanged();
            }
        });
    }

    public void show()
    {
        searchKeywordView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        searchKeywordView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the same list object the adapter holds, so it is cleared and refilled in place; the
     * sentinel is appended only when at least one record came back, so a null or empty result
     * shows an empty list with no clear row.
     */
    public synchronized void queryKeyword(String keyword)
    {
        List<SearchCourseRecord> tem = dbSearchCourseRecordUtil.queryCourseFromKeyword(keyword);
        keywordList.clear();
        if (tem != null && !tem.isEmpty())
        {
            keywordList.addAll(tem);
            SearchCourseRecord searchCourseRecord = new SearchCourseRecord();
            searchCourseRecord.setKeyword(KEY_CLEAR_RECORD);
            keywordList.add(searchCourseRecord);
        }
        searchKeywordAdapter.notifyDataSetChanged();
    }
}
