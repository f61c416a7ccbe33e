/*
 * Lists schoolmates in an expandable, refreshable list and extends a fragment base class.
 * onActivityCreated creates the services and an adapter over the collection returned by
 * getSchoolmate, then shows the busy indicator and loads data; onRefresh repeats the same load. On
 * success the callback only notifies the adapter, so rows come from that collection as the service
 * fills it. It then marks loading complete and expands every group.
 */
package com.garravex.components.ui.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garravex.app.core.BaseSuperExpandableRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.SchoolmateAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.HomePageServiceImpl;
import com.garravex.service.impl.SchoolmateServiceImpl;
import com.garravex.widget.recycler.SuperRecyclerView;

public class SchoolmateActivity extends BaseSuperExpandableRefreshFragment {

    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;
    private SchoolmateAdapter schoolmateAdapter;
    private SchoolmateServiceImpl schoolmateServiceImpl;
    private HomePageServiceImpl homePageServiceImpl;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.title_back)
    private LinearLayout mLeft;

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.common_list;
    }

    @Override
    public void onActivityCreated(XSBaseActivity activity) {
        tvTitle.setText("同学");
        homePageServiceImpl = new HomePageServiceImpl();
        schoolmateServiceImpl = new SchoolmateServiceImpl();
        // The adapter must exist before lodData runs, because the callback notifies it;
        // getExpandableAdapter returns null until this line has run.
        schoolmateAdapter = new SchoolmateAdapter(getActivity(), schoolmateServiceImpl.getSchoolmate(), homePageServiceImpl);
        showBusyStatus("");
        lodData();
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(true);
            }
        });
    }

    @Override
    public AbstractExpandableItemAdapter getExpandableAdapter() {
        return schoolmateAdapter;
    }

    @Override
    public SuperRecyclerView getRecyclerView() {
        return superRecyclerView;
    }

    private void lodData() {
        // The account's user id is turned into a string by concatenation, so a numeric id such as
        // 42 becomes "42" for the request.
        String userId = XSApplication.getInstance().getAccount().getUserModel().getId() + "";
        schoolmateServiceImpl.lodSchoolmate(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // Null means success: loading is marked complete and all groups are expanded. On
                // any other result only the busy indicator is cleared.
                if (result == null) {
                    schoolmateAdapter.notifyDataSetChanged();
                    superRecyclerView.setLoadComplete(true);
                    getRecyclerViewExpandableItemManager().expandAll();
                }
                cancelBusyStatus();
            }
        }, userId);
    }

    @Override
    public void onRefresh() {
        // Reloads through the same path as the first load, but shows no new busy indicator first.
        lodData();
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }
}
