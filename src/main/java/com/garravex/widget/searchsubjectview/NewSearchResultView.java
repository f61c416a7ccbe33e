/*
 * Builds a load-more list of subject search results in code for SearchCourseActivity and fills it
 * through SearchServiceImpl. searchByKey stores the key, shows a loading dialog and requests
 * results. On success it puts the service's model list into the adapter, with a total-count header
 * above it. Load-more requests send the stored key through the same service and again read
 * getSearchResultModels when they finish. When the user is logged in, each search is also reported
 * to a behaviour-analysis service.
 */
package com.garravex.widget.searchsubjectview;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.activity.subject.SearchCourseActivity;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.SearchServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 搜索结果 学科列表（搜索）
public class NewSearchResultView{
    private SearchCourseActivity mSearchCourseActivity;
    private XRecyclerView mRecyclerView;
    private SearchResultAdapter mSearchResultAdapter;
    /**
     * Number of models after the last successful first search. Later pages never update it. Below
     * 20, load-more ends at once without a request.
     */
    private int size = 0;

    private SearchServiceImpl mSearchService = new SearchServiceImpl();
    private BehaviorAnalysisServiceImpl mBehaviorAnalysisService = new BehaviorAnalysisServiceImpl();
    private List<BaseMainSubjectModel.MainVipSubjectModel> mSearchResultModels;
    private View mHeadView;
    /**
     * Keyword of the last searchByKey call, which load-more sends. It is stored even when it is
     * empty.
     */
    private String mKey;

    public NewSearchResultView(SearchCourseActivity context) {
        initView(context);
    }

    private void initView(final SearchCourseActivity searchCourseActivity) {
        mSearchCourseActivity = searchCourseActivity;
        mRecyclerView = new XRecyclerView(searchCourseActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(layoutParams);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(searchCourseActivity));
        mSearchResultAdapter = new SearchResultAdapter(new ArrayList<BaseMainSubjectModel.MainVipSubjectModel>());
        mRecyclerView.setAdapter(mSearchResultAdapter);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(true);
        // Paging comes only from the adapter's load-more listener, because pull-to-refresh is
        // switched off.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoading(false);
        // The header is inflated once and reused for every search.
        mHeadView = LayoutInflater.from(mSearchCourseActivity).inflate(R.layout.head_search_total_count,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView.setLayoutParams(params);
        mSearchResultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: if the first search returned 12 models, size is 12 and the list is
                // marked as ended. If it returned 20, a next-page request is sent.
                if (size < 20) {
                    LogUtil.e("size < 20===" +size);
                    mSearchResultAdapter.loadMoreComplete();
                    mSearchResultAdapter.loadMoreEnd(true);
                    return;
                }
                mSearchService.loadNextPageSearchData(searchCourseActivity, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        LogUtil.e("loadNextPageSearchData===");
                        // A null result is the success case. The service's current model list
                        // replaces the adapter data. Any non-null result marks the list as ended.
                        if (result == null) {
                            mSearchResultAdapter.setNewData(mSearchService.getSearchResultModels());
                        } else {
                            mSearchResultAdapter.loadMoreComplete();
                            mSearchResultAdapter.loadMoreEnd(true);
                        }
                    }
                }, mKey);
            }
        },mRecyclerView);
    }

    public XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * searchResultFail is called after both outcomes of searchByKey: with an empty string on
     * success and with the result content on failure.
     */
    public interface SearchResultCallBack {
        void searchResultFail(String msg);
    }
    private SearchResultCallBack mSearchResultCallBack;
    public void setSearchResultCallBack(SearchResultCallBack searchResultCallBack) {
        mSearchResultCallBack = searchResultCallBack;
    }
    /**
     * 搜索结果 （设置通过关键词）搜索
     */
    public void searchByKey(String key) {
        // The key is stored before the empty check, so an empty key changes what load-more sends
        // but starts no search.
        mKey = key;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The header stays hidden while the request runs. The callback makes it visible, and hides
        // it again if the search fails.
        mHeadView.setVisibility(View.INVISIBLE);
        mSearchCourseActivity.showLoading("搜索中...");
        // The trailing 20 is the same figure that load-more compares size against.
        mSearchService.searchCourseByKeywords2(mSearchCourseActivity, key, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                mSearchCourseActivity.hideLoading();
                mHeadView.setVisibility(View.VISIBLE);
                if (result == null) {
                    mSearchResultModels = mSearchService.getSearchResultModels();
                    size = mSearchResultModels.size();
                    // The old header is removed first so that it never appears twice. If the total
                    // is not above zero, no header is added back.
                    mSearchResultAdapter.removeHeaderView(mHeadView);
                    if (mSearchService.getTotalNum() > 0) {
                        addHeadView(mSearchService.getTotalNum());
                    }
                    mSearchResultAdapter.setNewData(mSearchResultModels);
                    if (null != mSearchResultCallBack) {
                        mSearchResultCallBack.searchResultFail("");
                    }
                }else {
                    if (null != mSearchResultCallBack) {
                        mSearchResultCallBack.searchResultFail(result.getContent());
                    }
                    mHeadView.setVisibility(View.INVISIBLE);
                    ToastUtil.show("没有搜到任何东西");
                }
            }
        }, true, 20);
        // This runs as soon as the request is sent, not when it finishes, so the key is reported
        // whatever the search returns.
        collectKey(key);
    }

    private void addHeadView(int count) {
        TextView totalTv = mHeadView.findViewById(R.id.tv_search_count);
        totalTv.setText(String.valueOf(count));
        mSearchResultAdapter.addHeaderView(mHeadView);
    }

    private void collectKey(String key) {
        // Only logged-in users are reported, and the result of the analysis call is ignored.
        if (XSApplication.getInstance().getAccount().isLogin()) {
            mBehaviorAnalysisService.searchBehaviorAnalysis(mSearchCourseActivity, mBehaviorAnalysisService.ass_s,
                    mBehaviorAnalysisService.et_s_s,
                    XSApplication.getInstance().getAccount().getUserModel().getId(), key, Calendar.getInstance().getTimeInMillis(), new XSCallBack() {
                        @Override
                        public void onCall(Result result) {
                        }
                    });
        }
    }

    public void onDestroy() {
        // Clears the list last read from the service and asks the adapter to redraw. If no search
        // has succeeded, nothing happens.
        if (this.mSearchResultModels != null) {
            this.mSearchResultModels.clear();
            this.mSearchResultAdapter.notifyDataSetChanged();
            LogUtil.e("onDestroy====");
        }

    }

}
