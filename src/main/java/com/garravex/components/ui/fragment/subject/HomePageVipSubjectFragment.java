/*
 * Shows one category's VIP courses in a pull-to-refresh list that can load more pages. init
 * creates vipList, binds the adapter to it, creates the service and calls refresh(), which reaches
 * onRefresh and loads page 1. onLoadMore fetches the service's next page. Both report through
 * mCallBack, which copies the service's full list into vipList, redraws the adapter and ends the
 * loading indicators.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.adapter.VipSubjectItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomePageVipSubjectFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(id = R.id.fl_view)
    private FrameLayout mFlView;
    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView mSwipeRecycler;
    VipSubjectItemAdapter mAdapter;
    private SubjectMainServiceImpl mVipSubjectMoreServiceImpl;
    /**
     * Backs the adapter; it is cleared and refilled from the service's list on each successful
     * callback.
     */
    private List<BaseMainSubjectModel> vipList;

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
        loadMainVipSubjectModels();
    }

    @Override
    public void onLoadMore() {
        mVipSubjectMoreServiceImpl.loadMainVipSubjectModelsNextPage(getActivity(),mCallBack);
    }

    public static HomePageVipSubjectFragment newInstance(int catId, String tag){
        HomePageVipSubjectFragment fragment = new HomePageVipSubjectFragment();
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
        vipList = new ArrayList<>();
        mAdapter = new VipSubjectItemAdapter(getActivity(), vipList);
        mVipSubjectMoreServiceImpl = new SubjectMainServiceImpl();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSwipeRecycler.setLayoutManager(layoutManager);
        mSwipeRecycler.setAdapter(mAdapter);
        mSwipeRecycler.setLoadingMoreProgressStyle(22);
        mSwipeRecycler.setPullRefreshEnabled(true);
        mSwipeRecycler.setLoadingListener(this);
        mSwipeRecycler.refresh();
    }

    /**
     * A non-null Result means failure, and the list is left as it was. On success a present next
     * link means more pages remain, and its absence marks loading more as complete.
     */
    XSCallBack mCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result){
            if(result != null){
                mSwipeRecycler.refreshComplete();
            } else {//加载数据成功
                vipList.clear();
                vipList.addAll(mVipSubjectMoreServiceImpl.getMainVipSubjectModels());

                if(mVipSubjectMoreServiceImpl.getVipSubjectModelsLink() != null && mVipSubjectMoreServiceImpl.getVipSubjectModelsLink().getNext() != null) {
                    //还有更多
                    mSwipeRecycler.refreshComplete();
                   }else{
                    mSwipeRecycler.loadMoreComplete();
                }

        }

            // Runs for every result and ends both refresh and load-more, so no indicator stays
            // active after a failure.
            mAdapter.notifyDataSetChanged();
            mSwipeRecycler.refreshComplete();
            mSwipeRecycler.loadMoreComplete();
            cancelBusyStatus();
        }
    };

    /**
     * 根据分类查询vip课程
     */
    private void loadMainVipSubjectModels(){
        // With no tag and category 0 the request has no category filter, so newInstance(0, null)
        // loads all VIP courses. Any other pair, even newInstance(0, ""), passes the category id.
        showBusyStatus();
        if(getTagName() == null && getCatId() == 0) {
            mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, null, null);
        }else {
            // Both branches make the same call, so the tag value does not change the request.
            if(TextUtils.isEmpty(getTagName()) || !getTagName().equals("全部")){
                mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, getCatId(), null);
            }else {
                mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, getCatId(), null);
            }
        }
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
        tvHint.setText("暂无VIP课");
        mSwipeRecycler.setEmptyView(hintLayout);
    }
}
