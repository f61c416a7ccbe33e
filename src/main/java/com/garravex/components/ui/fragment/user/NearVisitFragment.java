/*
 * Shows a user's recent visitors in a SuperRecyclerView. The target uid comes from the activity's
 * FRAGMENT_BUNDLE extra, with "me" mapped to the signed-in account id. The first page loads on
 * setup and on each refresh, and further pages load through loadNextPage. The adapter is built
 * over the service's model list, so the callbacks only notify it and set load-complete from
 * whether the service's Link has a next page. A first-page result that is not null leaves the list
 * and paging state unchanged.
 */
package com.garravex.components.ui.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.components.ui.adapter.NearVisitAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.NearVisitServiceImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * 附近来访
 */
public class NearVisitFragment extends BaseSuperRefreshFragment {
    private static final String TAG =  NearVisitFragment.class.getName();

    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;
    private NearVisitAdapter nearVisitAdapter;
    private NearVisitServiceImpl nearVisitServiceImpl;


    /**
     * Key of the uid inside the FRAGMENT_BUNDLE extra; "me" means the current account.
     */
    public static final String KEY_UID = "uid";
    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // The service comes first because the adapter takes its model list.
        nearVisitServiceImpl = new NearVisitServiceImpl();
        nearVisitAdapter = new NearVisitAdapter(getActivity() ,nearVisitServiceImpl.getNearVisitModels());
        lodNearVisitModel();

        initEmptyView();
    }

    /**
     * Shows a generic no-data hint and hides the second hint line.
     */
    private void initEmptyView() {
        View emptyView = superRecyclerView.getEmptyView();
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivHintImage);
        imageView.setImageResource(R.drawable.hint_nodata);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tvHint);
        tvHint.setText("暂无数据");
        TextView tvHint2 = (TextView) emptyView.findViewById(R.id.tvHint2);
        tvHint2.setText("");
        tvHint2.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return nearVisitAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }


    /**
     * 上拉加载更多
     *
     * @param overallItemsCount    所有显示的项数
     * @param itemsBeforeMore      所有显示项数前的项数
     * @param maxLastVisiblePosition 开始加载更多的最大位置
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Unlike the first-page load, res is not checked, so the adapter is refreshed on any
        // outcome.
        nearVisitServiceImpl.loadNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                nearVisitAdapter.notifyDataSetChanged();
                Link link = nearVisitServiceImpl.getmLink();
                // A next page keeps loading open; a null Link or a null next marks the list as
                // complete.
                if (link != null && link.getNext() != null) {
                    superRecyclerView.setLoadComplete(false);
                } else {
                    superRecyclerView.setLoadComplete(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
         // Refresh repeats the first-page load and resolves the uid again.
         lodNearVisitModel();
    }


    private void lodNearVisitModel() {
        Intent intent = getActivity().getIntent();
        // A missing bundle or uid throws when the uid is read or compared.
        Bundle bundle = intent.getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        String uids=bundle.getString(KEY_UID);
        String uid=uids;
        // For account id 7, "me" becomes "7", and other values pass through unchanged.
        if (uids.equals("me")){
            uid=""+XSApplication.getInstance().getAccount().getUserModel().getId();
        }
        nearVisitServiceImpl.lodNearVisitModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                // Only a null res counts as success; any other result leaves the adapter and
                // load-complete state as they were.
                if (res == null) {
                    nearVisitAdapter.notifyDataSetChanged();
                    Link link = nearVisitServiceImpl.getmLink();
                    if (link != null && link.getNext() != null) {
                        superRecyclerView.setLoadComplete(false);
                    } else {
                        superRecyclerView.setLoadComplete(true);
                    }
                }
            }
        }, true, uid);
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.form_base_fragment;
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }
}
