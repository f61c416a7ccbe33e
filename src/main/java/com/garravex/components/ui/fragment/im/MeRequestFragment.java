/*
 * Lists the logged-in user's friend requests in a recycler view, with a tip text shown when the
 * list is empty. The requests come from IMDaoServiceImpl and fill a list that the adapter shares.
 * Tapping a request opens FriendsApplyActivity with it, and a result code of 200 reloads the list.
 */
package com.garravex.components.ui.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.im.FriendsApplyActivity;
import com.garravex.components.ui.adapter.MeFriendsRequestAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.widget.swipetoloadlayout.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeRequestFragment extends XSBaseFragment {
    private MeFriendsRequestAdapter meFriendsRequestAdapter;
    @ViewInject(id = R.id.recyclerView)
    private EmptyRecyclerView recyclerView;
    private IMDaoServiceImpl imDaoService;
    /**
     * The same list instance is handed to the adapter, so getFriendRequestData refills it in place
     * instead of replacing it.
     */
    private List<FriendRequestMessage> friendRequestMessages = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View contentView, XSBaseActivity activity) {
        imDaoService = new IMDaoServiceImpl();
        meFriendsRequestAdapter = new MeFriendsRequestAdapter(getActivity(), friendRequestMessages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(meFriendsRequestAdapter);
        // Called after the adapter is created and attached, because loading ends by notifying the
        // adapter.
        getFriendRequestData();
        meFriendsRequestAdapter.setOnItemClickListener(new MeFriendsRequestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendRequestMessage friendRequestMessage) {
                Bundle bundle = new Bundle();
                // The tapped request travels as a Serializable under the key "FriendData".
                bundle.putSerializable("FriendData", friendRequestMessage);
                gotoActivityForResult(FriendsApplyActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            getFriendRequestData();
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, bundle);
            }
        });
        initEmptyDataView();
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }

    private void getFriendRequestData() {
        friendRequestMessages.clear();
        // Needs a logged-in user model, whose id is passed with "R" to the DAO query.
        friendRequestMessages.addAll(imDaoService.getFrideRequestData("R", XSApplication.getInstance().getAccount().getUserModel().getId()));
        meFriendsRequestAdapter.notifyDataSetChanged();
    }

    private void initEmptyDataView() {
        // Sets the tip text inside the recycler view's empty view.
        TextView textView = (TextView) recyclerView.getEmptyView().findViewById(R.id.tip_one_tv);
        textView.setText("暂无新朋友消息");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.layout_me_request;
    }
}
