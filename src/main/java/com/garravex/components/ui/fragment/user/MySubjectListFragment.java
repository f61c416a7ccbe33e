/*
 * Hosts a paid-course list in an XRecyclerView through BaseLazyFragment's refresh helpers. Setup
 * builds an empty adapter and registers it with setRefreshLayoutStatus, passing empty-list and
 * no-more texts. The refresh, load-more and tip-click handlers only set current_page, and no
 * request is issued from this class. Results under the r_MySubjectList key are matched in
 * onDataSuccess after the base handling.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garravex.app.common.BaseLazyFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.MySubjectListAdapter;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 我的课程列表
 */
public class MySubjectListFragment extends BaseLazyFragment implements XRecyclerView
        .LoadingListener {

    /**
     * Method key matched in onDataSuccess.
     */
    private static final String r_MySubjectList = "r_MySubjectList";

    @ViewInject(id = R.id.recyclerView)
    XRecyclerView mRecycleView;

    @Override
    public View getTipHelperAttachedView() {
        return mRecycleView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with an empty list, so the empty text shows until data is added.
        MySubjectListAdapter mAdapter = new MySubjectListAdapter(new ArrayList<>(), 0);
        setRefreshLayoutStatus(mRecycleView, null, mAdapter, "没有付费课程", "没有更多数据...", true);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecycleView.setAdapter(mAdapter);


    }


    @Override
    public void onRefresh() {
        // Refresh goes back to the first page.
        current_page = 1;
    }

    @Override
    public void onLoadMore() {
        // For example, a load-more from page 1 moves to page 2.
        current_page++;
    }


    @Override
    public void onDataSuccess(String method, Object data) {
        super.onDataSuccess(method, data);
        switch (method) {
            case r_MySubjectList:
                break;
        }
    }

    @Override
    public void onTipClick(View v, int status) {
        super.onTipClick(v, status);
        current_page = 1;
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_my_subject_list_layout;
    }
}
