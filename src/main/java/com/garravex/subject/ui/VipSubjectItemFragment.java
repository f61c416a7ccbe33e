/*
 * Shows member courses in a pull-to-refresh list that pages through server results. init wires the
 * adapter, scroll listener and API callbacks, then requests page 1 filtered by catId and tagName.
 * Each response is appended to mVipList, which the adapter wraps, and stores the next link and
 * total count. Scrolling to the bottom follows that link until the list size equals the total. A
 * pull-down sets isRefresh, so the next response replaces the list instead of adding to it.
 */
package com.garravex.subject.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.subject.adapter.SubjectItemAdatper;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：显示会员课程
 */
public class VipSubjectItemFragment extends BaseRefreshListViewFragment {
    private final static String TAG = "VipSubjectItemFragment";
    private SubjectItemAdatper<VipSubjectModel> mOpenSubjectItemAdatper;
    private List<VipSubjectModel> mVipList;
    /**
     * Next-page link from the last response; while null, loadNextPageData shows the no-data footer
     * instead of sending a request.
     */
    private Href nextHerf;
    /**
     * Filters read by startLoading; set them before onActivityCreated, because init sends the
     * first request at once.
     */
    private Integer catId = null;
    private String tagName = "";
    private SubjectAPI getVipSubjectAPI;
    private boolean isRefresh; // 是否刷新 true 代表刷新 false 加载更多 加载更多不需要clearList
    private int currentPage;
    private int pageCount;
    /**
     * Item total from the response meta; compared with mVipList.size() to decide whether more
     * pages remain.
     */
    private int totalCount;
    private int perPage;
    private View mainView;

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.subject_vip_list_item, container,
                false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs last because it attaches the adapter and listeners to the list views and
        // starts the first load.
        initRefreshListView();
        initComponentLoad();
        init();
    }

    protected void init() {
        mVipList = new ArrayList<>();
        // The adapter shares mVipList, so new items appear by changing this list and calling
        // notifyDataSetChanged.
        mOpenSubjectItemAdatper = new SubjectItemAdatper<>(context, mVipList);
        refreshListView.setAdapter(mOpenSubjectItemAdatper);
        // Only pull-down is enabled; later pages come from the scroll listener, which is why
        // onPullUpToRefresh is empty.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Image loading pauses while the user drags the list but not during a fling.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false) {
            int mScrollState = 0;
            boolean isFling = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // Fires only when scrolling stops with the last row visible and the load indicator
                // hidden, so one scroll cannot start a second request while one is running.
                if (scrollState == SCROLL_STATE_IDLE &&
                        refreshListView.getLastVisiblePosition() ==
                                refreshListView.getCount() - 1 &&
                        !pbComponentLoad.isShown()) {
                    // For example, with totalCount 30, holding 30 items shows the end footer and
                    // holding 24 loads the next page.
                    if (mVipList.size() == totalCount) {
                        showComponentNoData(0);
                    } else {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {

            }
        });

        // onFinish stops the refresh animation, while failures show a toast and drop the pending
        // refresh flag. The list keeps whatever it already held.
        getVipSubjectAPI = new SubjectAPI(context) {
            @Override
            protected void onFinish() {
                stopRefresh();
            }

            @Override
            protected void onFailure(int statusCode, String content) {
                ToastUtil.showLoadError(VipSubjectItemFragment.this.context, statusCode, content);
                isRefresh = false;
            }

            @Override
            public void onVipSuccess(BaseResponse<VipSubjectModel, Link, MetaModel> data) {
                super.onVipSuccess(data);
                if (data != null) {
                    // Old items are cleared only when fresh data arrives, so a failed refresh
                    // leaves the list intact.
                    if (isRefresh) {
                        mVipList.clear();
                        isRefresh = false;
                    }
                    nextHerf = data.get_links().getNext();
                    totalCount = data.get_meta().getTotalCount();
                    pageCount = data.get_meta().getPageCount();
                    currentPage = data.get_meta().getCurrentPage();
                    LogUtil.i(TAG, "totalCount:" + totalCount);
                    mVipList.addAll(data.get_items());
                    mOpenSubjectItemAdatper.notifyDataSetChanged();
                    // With 12 per page and a total of 20, the first response leaves 12 of 20 and
                    // shows the "more" footer; the second reaches 20 and shows the end footer.
                    if (mVipList.size() == totalCount) {
                        showComponentNoData(-1);
                    } else {
                        showComponentMore();
                    }
                }
            }
        };
        startLoading();
    }

    /**
     * Always asks for page 1 with 12 items; later pages come from the next links instead.
     */
    public void startLoading() {
        if (catId == null) {
            getVipSubjectAPI.getVipSubject(1, 12, null, null, null);
            LogUtil.i(TAG, "startLoading:catId=null");

        } else {
            // The "全部" tag means no tag filter, so only the category is sent.
            if (tagName.equals("全部")) {
                getVipSubjectAPI.getVipSubject(1, 12, null, catId, null);
            } else {
                getVipSubjectAPI.getVipSubject(1, 12, null, catId, tagName);
            }
        }

    }

    @Override
    public void onPullUpToRefresh() {

    }

    @Override
    public void onPullDownToRefresh() {
        //刷新的时候需要把isRefresh设置为true
        isRefresh = true;
        // Page 1 is fetched again, and because isRefresh is set, onVipSuccess replaces the list
        // rather than appending to it.
        startLoading();
    }

    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        LogUtil.i(TAG, "loadNextPageData");
        if (nextHerf != null) {
            showComponentLoad();
            getVipSubjectAPI.loadLinks(nextHerf);
        } else {
            showComponentNoData(-1);
        }
    }

}
