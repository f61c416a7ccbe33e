/*
 * Lists study tickets of one kind, chosen by the key_type_coupon argument: TYPE_COUPON_USE loads
 * through lodSendSVIPModel and any other value through lodNotSendSVIPModel. The adapter is built
 * over myStudyTicket.getSvipModels(), and the callbacks only call notifyDataSetChanged, so the
 * rows shown are what that list holds after each load. Refreshes go through lodTicketData and
 * xsCallBack, and more pages through onMoreAsked and nextCallBack; the next link from getmLink
 * decides whether loading is complete. Tapping a ticket opens GiveStudyTicketActivity, and a
 * RESULT_OK return switches the host pager to its first tab.
 */
package com.garravex.components.ui.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.bean.SVIPModel;
import com.garravex.components.ui.activity.user.GiveStudyTicketActivity;
import com.garravex.components.ui.activity.user.MyStudyTicketActivity;
import com.garravex.components.ui.adapter.TicketAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.UpdateViewPagerTitleListener;
import com.garravex.service.impl.MyStudyTicketImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

public class StudyTicketFragment extends BaseSuperRefreshFragment {

    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;

    private MyStudyTicketImpl myStudyTicket;
    private TicketAdapter ticketAdapter;
    /**
     * Passed to both initial loaders; no code here changes it from true.
     */
    private boolean isRefrshPost = true;
    /**
     * Holds the key_type_coupon argument: TYPE_COUPON_USE (0) takes the first branch in
     * lodTicketData and in the callbacks, and any other value takes the second.
     */
    private int couponType;
    public static final int TYPE_COUPON_NOT_USE = 1;
    public static final int TYPE_COUPON_USE = 0;

    public static final String KEY_TYPE_COUPON = "key_type_coupon";
    private UpdateViewPagerTitleListener updateViewPagerTitleListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        myStudyTicket = new MyStudyTicketImpl();
        // The busy status shown here is cleared by whichever callback finishes the load.
        showBusyStatus();
        couponType = getArguments().getInt(KEY_TYPE_COUPON);
        ticketAdapter = new TicketAdapter(getActivity(), myStudyTicket.getSvipModels(), couponType);
        ticketAdapter.setOnItemClickListener(new TicketAdapter.onItemClickListener() {
            @Override
            public void onClick(SVIPModel sendSVIPModel) {
                Intent intent = new Intent(getActivity(), GiveStudyTicketActivity.class);
                intent.putExtra("key_svip_msg", sendSVIPModel);
                // Request code 1 is checked in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        lodTicketData();
    }

    @Override
    public Object getAdapter() {
        return ticketAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    /**
     * 加载学习卷信息
     */
    public void lodTicketData() {
        // Each branch sets its own empty-view hint text before loading, so an empty list shows the
        // message for its type.
        if (couponType == TYPE_COUPON_USE) {
            TextView tvHint=(TextView) superRecyclerView.getEmptyView().findViewById(R.id.tv_hint);
            ImageView ivHint=(ImageView) superRecyclerView.getEmptyView().findViewById(R.id.img_hint);
            tvHint.setText("暂无学习卷");
            ivHint.setImageResource(R.drawable.study_ticket_no_ticket);
            myStudyTicket.lodSendSVIPModel(getActivity(), xsCallBack, isRefrshPost);
        } else {
            TextView tvHint=(TextView) superRecyclerView.getEmptyView().findViewById(R.id.tv_hint);
            ImageView ivHint=(ImageView) superRecyclerView.getEmptyView().findViewById(R.id.img_hint);
            tvHint.setText("无学习卷");
            ivHint.setImageResource(R.drawable.study_ticket_no_ticket);
            myStudyTicket.lodNotSendSVIPModel(getActivity(), xsCallBack, isRefrshPost);
        }
    }


    XSCallBack xsCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // On refresh only the TYPE_COUPON_USE list updates load-complete, and a next link
            // keeps load-more open; the adapter is notified and busy status cleared even when the
            // result is not null.
            if (result == null && couponType == TYPE_COUPON_USE) {
                Link link = myStudyTicket.getmLink();
                if (link != null && link.getNext() != null)
                    superRecyclerView.setLoadComplete(false);
                else
                    superRecyclerView.setLoadComplete(true);
            }
            ticketAdapter.notifyDataSetChanged();
            cancelBusyStatus();
        }
    };
    XSCallBack nextCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // Both coupon types treat a successful next page the same way: they notify the adapter
            // and close load-more once no next link remains.
            if (result == null) {
                if (couponType == TYPE_COUPON_USE) {
                    ticketAdapter.notifyDataSetChanged();
                    Link link = myStudyTicket.getmLink();
                    if (link != null && link.getNext() != null)
                        superRecyclerView.setLoadComplete(false);
                    else
                        superRecyclerView.setLoadComplete(true);
                } else {
                    ticketAdapter.notifyDataSetChanged();
                    Link link = myStudyTicket.getmLink();
                    if (link != null && link.getNext() != null)
                        superRecyclerView.setLoadComplete(false);
                    else
                        superRecyclerView.setLoadComplete(true);
                }
            } else {
                // A status code of -1 (no next page, no error) marks loading as complete so no
                // further pages are asked for.
                if (result.getError() != null)
                    result.getError().printStackTrace();
                if (result.getStatusCode() == -1)
                    superRecyclerView.setLoadComplete(true);
            }
            cancelBusyStatus();
        }
    };

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.ticket_common_listview;
    }


    @Override
    public void onEvent(MessageEvent event) {

    }

    public void setUpdateViewpagerTitleListener(UpdateViewPagerTitleListener updateViewPagerTitleListener) {
        this.updateViewPagerTitleListener = updateViewPagerTitleListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host must be MyStudyTicketActivity or the cast fails; the tab switch runs only when
        // the give screen returns RESULT_OK for request 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            MyStudyTicketActivity activity = (MyStudyTicketActivity) getActivity();
            if (activity != null)
                activity.setCurrentItem(0);
        }
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Always calls lodNotSendNextPage, whatever couponType is; the result arrives in
        // nextCallBack.
        myStudyTicket.lodNotSendNextPage(getActivity(), nextCallBack);
    }

    @Override
    public void onRefresh() {
        lodTicketData();
    }
}
