/*
 * Shows one category's public courses in a pull-to-refresh list that can load more pages. init
 * creates the service, binds the adapter to the service's own course list and calls refresh(),
 * which reaches onRefresh and loads page 1. onLoadMore asks the service for its next page. Both
 * report through mCallBack, which redraws the adapter and stops the loading indicators.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.HomePageCourseAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.OpenSubjectMoreServiceImpl;
import com.garravex.widget.xrecyclerview.XRecyclerView;

public class HomePagePublicSubjectFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(id = R.id.fl_view)
    private FrameLayout mFlView;
    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView mSwipeRecycler;
    HomePageCourseAdapter mSubjectItemAdapter;
    /**
     * Holds the loaded courses and the paging link, which mCallBack reads to decide whether more
     * pages exist.
     */
    private OpenSubjectMoreServiceImpl mOpenSubjectMoreServiceImpl;

    public int getCatId(){
        return getArguments().getInt("catId");
    }

    public String getTagName(){
        return getArguments().getString("tag");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_home_page_course;
    }

    @Override
    public void onEvent(MessageEvent event) {
    }

    public void onEventMainThread(MessageEvent event) {
    }

    @Override
    public void onRefresh() {
        loadMainOpenSubjectModels();
    }

    @Override
    public void onLoadMore() {
        mOpenSubjectMoreServiceImpl.loadNextPage(getActivity(),mCallBack);
    }

    public static HomePagePublicSubjectFragment newInstance(int catId, String tag){
        HomePagePublicSubjectFragment fragment = new HomePagePublicSubjectFragment();
        Bundle args = new Bundle();
        args.putInt("catId", catId);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        init();
        initEmptyView();
    }

    private void init() {
        mOpenSubjectMoreServiceImpl =  new OpenSubjectMoreServiceImpl();
        // The adapter reads the service's list directly, so mCallBack only needs to notify it and
        // copies nothing.
        mSubjectItemAdapter = new HomePageCourseAdapter(getActivity(),mOpenSubjectMoreServiceImpl.getMainOpenSubjectModels(),null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSwipeRecycler.setLayoutManager(layoutManager);
        mSwipeRecycler.setAdapter(mSubjectItemAdapter);
        mSwipeRecycler.setLoadingMoreProgressStyle(22);
        mSwipeRecycler.setPullRefreshEnabled(true);
        mSwipeRecycler.setLoadingListener(this);
        mSwipeRecycler.refresh();
    }

    /**
     * A null Result means success. loadMoreComplete() runs only when the service has no paging
     * link or the link has no next page, i.e. after the last page.
     */
    XSCallBack mCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result){
            if(result == null){//加载数据成功
                mSubjectItemAdapter.notifyDataSetChanged();
                if(mOpenSubjectMoreServiceImpl.getOpenSubjectNextLink() == null || mOpenSubjectMoreServiceImpl.getOpenSubjectNextLink().getNext() == null) {
                    mSwipeRecycler.loadMoreComplete();
                }
            }
            // Runs on failure as well, so the pull-down indicator and the busy status always end.
            mSwipeRecycler.refreshComplete();
            cancelBusyStatus();
        }
    };

    private void loadMainOpenSubjectModels(){
        showBusyStatus();
        // Requests page 1 with 20 items for this fragment's category; the result arrives in
        // mCallBack.
        mOpenSubjectMoreServiceImpl.loadMainOpenSubjectModels(getActivity(),mCallBack, 1, 20, null, getCatId(), true);
    }

    private void initEmptyView() {
        // Attached to mFlView and registered as the recycler's empty view; tapping the image
        // starts a new refresh.
        View hintLayout = LayoutInflater.from(getActivity()).inflate(R.layout.hint_layout, mFlView);
        ImageView imgHint = (ImageView) hintLayout.findViewById(R.id.img_hint);
        imgHint.setImageResource(R.drawable.icon_empty_data);
        imgHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRecycler.refresh();
            }
        });
        TextView tvHint = (TextView) hintLayout.findViewById(R.id.tv_hint);
        tvHint.setText("暂无公开课");
        mSwipeRecycler.setEmptyView(hintLayout);
    }
}
