/*
 * Hosts the course search screen and switches among three panels that share the layout's root
 * view: recommended categories, keyword history and search results. onCreate builds the header,
 * then the panels, then wires the search field. Focusing the field hides recommendations and shows
 * history, typing refreshes history, and the search icon or a history tap runs queryCourse, which
 * hides history and shows results. The panels call back into this activity through setSearchText
 * and queryCourse, so they must be created with it as their context.
 */
package com.garravex.subject.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.utils.SoftInputUtil;

public class SearchCourseActivity extends XSBaseActivity
{

    /** 搜索控件 */
    private ImageView ivSearch, ivDel;
    private EditText etSearch;

    /** 推荐课程View */
    private SearchRecommendCourseView searchRecommendCourseView;

    /** 搜索结果View */
    private SearchResultView searchResultView;

    /** 搜索关键字View */
    private SearchKeywordView searchKeywordView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any panel looks up its views under rootView and before
        // initSearchView calls findViewById.
        setContentView(R.layout.activity_search_course);

        initProgressBar();
        initHeaderRTV();
        init();
        initSearchView();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Dismisses the keyboard tied to etSearch each time the screen stops.
        SoftInputUtil.hideSoftInputAt(etSearch);
    }

    public void setSearchText(String keyword)
    {
        // Setting the text fires afterTextChanged, which for a non-empty keyword refreshes history
        // and shows ivDel; moving the selection to the end puts the cursor after the keyword.
        etSearch.setText(keyword);
        etSearch.setSelection(etSearch.length());
    }

    public void queryCourse()
    {
        // Clearing focus first fires the focus listener with hasFocus false, which only hides
        // recommendations, so history is not reopened just before results are shown.
        etSearch.clearFocus();
        SoftInputUtil.hideSoftInputAt(etSearch);
        searchKeywordView.hide();
        searchResultView.show();
        // Type 1 makes the result panel store the keyword in history and restart from page 1.
        searchResultView.onClickSearchNotificationType(
                1,
                etSearch.getText().toString());
    }


    @Override
    public void initHeaderRTV()
    {
        super.initHeaderRTV();
        tvTitle.setText("搜索课程");
        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        ivLeftMenu.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden before the screen finishes.
                SoftInputUtil.hideSoftInputAt(etSearch);
                finish(true);
            }
        });
    }

    private void init()
    {
        // 初始化推荐课程
        searchRecommendCourseView = new SearchRecommendCourseView(this, rootView);
        // Recommendations stay visible only until etSearch first changes focus; nothing in this
        // file shows them again.
        searchRecommendCourseView.show();

        // 初始化搜索结果View
        searchResultView = new SearchResultView(this, rootView);
        // 初始化搜索记录关键字View
        searchKeywordView = new SearchKeywordView(this, rootView);
    }

    private void initSearchView()
    {
        ivSearch = (ImageView)findViewById(R.id.ivSearch);
        ivDel = (ImageView)findViewById(R.id.ivDel);
        etSearch = (EditText)findViewById(R.id.etSearch);
        // 清空搜索内容
        ivDel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing shows history in place of results, then queries history with the now
                // empty text; afterTextChanged hides ivDel for that empty text.
                searchKeywordView.show();
                searchResultView.hide();
                etSearch.setText("");
                searchKeywordView.queryKeyword(etSearch.getText().toString());
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            // Fires on both gaining and losing focus and hides recommendations either way; history
            // is shown and refreshed only when focus is gained.
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // 隐藏推荐课程
                searchRecommendCourseView.hide();
                if (hasFocus)
                {
                    // 显示搜索记录
                    searchKeywordView.show();
                    searchResultView.hide();
                    searchKeywordView.queryKeyword(etSearch.getText().toString());
                }
            }
        });
        // 监听关键字变化
        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text only hides ivDel and leaves the history list as it was, so deleting
                // the last character of "java" does not re-query.
                if (TextUtils.isEmpty(s.toString()))
                {
                    ivDel.setVisibility(View.GONE);
                } else
                {
                    searchKeywordView.queryKeyword(etSearch.getText().toString());
                    ivDel.setVisibility(View.VISIBLE);
                }
            }
        });

        // 查询按钮监听事件
        ivSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                queryCourse();
            }
        });
    }
}
