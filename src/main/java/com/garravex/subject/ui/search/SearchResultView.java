/*
 * Runs paged course searches and shows the results in a list inside the shared root view, with a
 * footer row that offers more results or reports that none were found.
 * onClickSearchNotificationType sets the keyword, records it and resets to page 1, and queryCourse
 * checks the keyword and the network before asking SubjectAPI for queryPage. The SubjectAPI
 * callbacks replace or append results, update the footer, step queryPage back on failure and clear
 * isLoadingNextPage when the request ends. Scrolling to the bottom or tapping the footer advances
 * queryPage and asks again, and tapping a result opens its detail screen.
 */
package com.garravex.subject.ui.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.SearchModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.subject.adapter.SearchCourseAdapter;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.utils.db.DbSearchCourseRecordUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果View
 */
public class SearchResultView
{

    // 上下文
    private Context context;

    // 课程根布局
    private View rootView;

    private List<VipSubjectModel> searchResultList;
    private ListView searchResultView;
    private SearchCourseAdapter searchCourseAdapter;

    private DbSearchCourseRecordUtil dbSearchCourseRecordUtil;
    private String keyword;
    private SubjectAPI subjectAPI;

    /**
     * The one-based page of the latest request; it is raised before a next-page request and
     * lowered, never below 1, when that request is refused or fails.
     */
    private int queryPage = 1;
    /**
     * True from sending a request until onFinish, so scrolling or a footer tap cannot send a
     * second page request while one is pending.
     */
    private boolean isLoadingNextPage = false;

    /** 底部加载视图 */
    public RelativeLayout componentFrme;
    public ProgressBar pbComponentLoad;
    public TextView tvHintComponentLoad;

    public SearchResultView(Context context, View rootView)
    {
        this.context = context;
        this.rootView = rootView;

        init();
    }

    public void onClickSearchNotificationType(int notificationType, String keyword)
    {
        // The adapter gets the type before any request, so rows render in that mode.
        searchCourseAdapter.setViewType(notificationType);
        this.keyword = keyword;
        if (notificationType == 0)
        {
            dbSearchCourseRecordUtil.queryCourseFromKeyword(keyword);
        } else
        {
            // Any non-zero type stores the keyword in history and restarts from page 1, so the
            // next success replaces the list.
            dbSearchCourseRecordUtil.insert(keyword);
            queryPage = 1;
            queryCourse();
        }
    }

    private void init()
    {
        initSearchResultListView();

        dbSearchCourseRecordUtil = DbSearchCourseRecordUtil.getInstance(context);

        subjectAPI = new SubjectAPI(context)
        {
            @Override
            protected void onFinish()
            {
                hideProgress();
                isLoadingNextPage = false;
            }

            @Override
            protected void onFailure(int errno, String msg)
            {
                ToastUtil.show(context, errno + " " + msg);
                // A failed request for page 3 leaves queryPage at 2, so the next scroll asks for
                // page 3 again; a failed page 1 stays at 1.
                if (queryPage > 1)
                {
                    queryPage--;
                }
                // After a failure the footer still shows the more-results text, and tapping it
                // retries.
                showComponentMore();
            }

            @Override
            public void onSuccessSearch(SearchModel searchModel)
            {
                super.onSuccessSearch(searchModel);
                List<VipSubjectModel> tem = searchModel.getCourse().getResult();

                // Page 1 replaces earlier results; later pages append to them.
                if (queryPage <= 1)
                {
                    searchResultList.clear();
                }
                if (tem != null && !tem.isEmpty())
                {
                    searchResultList.addAll(tem);
                    showComponentMore();
                } else
                {
                    // A null or empty page leaves the list unchanged and the footer reports that
                    // no more courses were found; queryPage is not stepped back here.
                    showComponentNoData();
                }

                searchCourseAdapter.notifyDataSetChanged();

            }
        };
    }

    private void initSearchResultListView()
    {
        searchResultView = (ListView)rootView.findViewById(R.id.searchResultView);
        // 初始化底部加载视图
        initComponentLoad();
        searchResultList = new ArrayList<VipSubjectModel>();
        searchCourseAdapter = new SearchCourseAdapter(context, searchResultList);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to show.
        searchResultView.setAdapter(searchCourseAdapter);
        searchResultView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // getCount includes the footer, so with 10 results the count is 11 and the request
                // fires once position 10, the footer, is visible after scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && searchResultView.getLastVisiblePosition() == searchResultView.getCount() - 1
                        && !isLoadingNextPage)
                {
                    queryPage++;
                    queryCourse();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
            }
        });
        
        searchResultView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String isMoreTag = (String)view.getTag(R.string.key_tag_more);
                // Only the footer is tagged, with "isMore" in initComponentLoad; a row without
                // that tag falls through to open its details.
                if (!TextUtils.isEmpty(isMoreTag))
                {
                    String moreTag = (String)componentFrme.getTag(R.string.key_tag_more);
                    if (moreTag.equals(isMoreTag))
                    {
                        if (!isLoadingNextPage)
                        {
                            queryPage++;
                            queryCourse();
                        }
                        return;
                    }
                }
                
                // The position maps straight into the adapter here, because a footer tap has
                // already returned.
                VipSubjectModel itemModel = (VipSubjectModel)searchCourseAdapter.getItem(position);
                
                // 跳转课程详情页面
                Intent intent = new Intent(context, SubjectDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_course_id", itemModel.getId());
                intent.putExtra("key_request_type", 0);
                intent.putExtra("key_cover_image", itemModel.getCoverImageUrl());
                intent.putExtra("key_cover_name", itemModel.getName());
                context.startActivity(intent);
                XSBaseActivity.startActivityAnimat(context);
            }
        });
    }
    
    public void show()
    {
        searchResultView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        searchResultView.setVisibility(View.INVISIBLE);
    }

    private void showProgress()
    {
        ((XSBaseActivity)context).showProgressBar();
    }

    private void hideProgress()
    {
        ((XSBaseActivity)context).hideProgressBar();
    }

    private void queryCourse()
    {
        // An empty keyword gets a prompt, undoes the page increment and sends nothing.
        if (TextUtils.isEmpty(keyword))
        {
            ToastUtil.show(context, "请输入关键词");
            if (queryPage > 1)
            {
                queryPage--;
            }
            return;
        }

        if (!NetworkUtil.isNetworkConnected(context))
        {
            ToastUtil.show(context, R.string.common_net_off);
            if (queryPage > 1)
            {
                queryPage--;
            }
            return;
        }
        
        showProgress();
        // Set before the call so that a scroll event during the request cannot send another page.
        isLoadingNextPage = true;
        subjectAPI.queryCourse(keyword, queryPage);
        
    }
    
    private void initComponentLoad()
    {
        componentFrme = (RelativeLayout)LayoutInflater.from(context).inflate(
                R.layout.component_listview_load, null);
        pbComponentLoad = (ProgressBar)componentFrme.findViewById(R.id.pbComponentLoad);
        tvHintComponentLoad = (TextView)componentFrme.findViewById(R.id.tvHitComponentLoad);
        // Both footer children start hidden until the first result or failure updates them.
        pbComponentLoad.setVisibility(View.GONE);
        tvHintComponentLoad.setVisibility(View.GONE);
        // The item click handler compares row tags with this value to recognize the footer.
        componentFrme.setTag(R.string.key_tag_more, "isMore");
        searchResultView.addFooterView(componentFrme);
    }

    private void showComponentMore()
    {
        try
        {
            componentFrme.setVisibility(View.VISIBLE);
            pbComponentLoad.setVisibility(View.GONE);
            tvHintComponentLoad.setVisibility(View.VISIBLE);
            tvHintComponentLoad.setText(R.string.common_more);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showComponentNoData()
    {
        try
        {
            String msg = "没有搜索到更多课程";
            componentFrme.setVisibility(View.VISIBLE);
            pbComponentLoad.setVisibility(View.GONE);
            tvHintComponentLoad.setVisibility(View.VISIBLE);
            tvHintComponentLoad.setText(msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows both the spinner and the loading text in the footer; like the other footer methods it
     * logs and ignores any exception.
     */
    public void showComponentLoad()
    {
        try
        {
            componentFrme.setVisibility(View.VISIBLE);
            pbComponentLoad.setVisibility(View.VISIBLE);
            tvHintComponentLoad.setVisibility(View.VISIBLE);
            tvHintComponentLoad.setText(R.string.common_loading);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
