/*
 * Lists pending friend requests for the signed-in user from the local IM store in a RecyclerView
 * with an empty-state view. Tapping a row opens FriendsApplyActivity for the item view and
 * FriendsSettingActivity for any other clicked part. A result code of 200 from either screen
 * reloads the list.
 */
package com.garravex.components.ui.fragment.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.garravex.components.ui.activity.im.FriendsSettingActivity;
import com.garravex.components.ui.adapter.FriendsRequestAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.widget.swipetoloadlayout.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FriendsRequestFragment extends XSBaseFragment {
    @ViewInject(id = R.id.recyclerView)
    private EmptyRecyclerView recyclerView;

    private FriendsRequestAdapter friendsRequestAdapter;
    /**
     * Shared with FriendsRequestAdapter and refilled in place, so the adapter keeps seeing the
     * same list object.
     */
    private List<FriendRequestMessage> friendRequestMessages = new ArrayList<>();
    private IMDaoServiceImpl imDaoService;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.layout_friend_request;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity context) {
        imDaoService = new IMDaoServiceImpl();
        friendsRequestAdapter = new FriendsRequestAdapter(getActivity(), friendRequestMessages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(friendsRequestAdapter);
        // Loads before the click listener and empty text are set; the load reads the user id, so a
        // signed-in user model is required.
        getFriendRequestData();
        friendsRequestAdapter.setOnItemClickListener(new FriendsRequestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FriendRequestMessage friendRequestMessage , String name) {
                // The adapter reports which part was clicked by name; only "itemView" goes to the
                // apply screen.
                if (TextUtils.equals(name,"itemView")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FriendData",friendRequestMessage);
                    statrActivity(FriendsApplyActivity.class, bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FriendData",friendRequestMessage);
                    statrActivity(FriendsSettingActivity.class, bundle);
                }
            }
        });
        initEmptyDataView();

    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    /**
     * Both targets share one request code and the same reload rule; the clicked request travels as
     * a Serializable under "FriendData".
     */
    private <T extends Class<? extends Activity>> void statrActivity(T t, Bundle bundle) {
        gotoActivityForResult(t, new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                // Only result code 200 reloads; any other code, including a cancel, leaves the
                // list as it is.
                if (resultCode == 200){
                    getFriendRequestData();
                }
            }

            @Override
            public int getRequestCode() {
                return 0x38f;
            }
        }, bundle);
    }

    //更新数据
    private void getFriendRequestData() {
        // Clearing before addAll replaces rather than appends, so three old rows and two new ones
        // give two rows.
        friendRequestMessages.clear();
        //获取新朋友列表
        friendRequestMessages.addAll(imDaoService.getFrideRequestData("A", XSApplication.getInstance().getAccount().getUserModel().getId()));
        friendsRequestAdapter.notifyDataSetChanged();
    }

    //初始化空数据界面
    private void initEmptyDataView() {
        // Expects the recycler's empty view to contain a tip_one_tv TextView; the lookup runs on
        // every onActivityCreated.
        TextView tv = (TextView) recyclerView.getEmptyView().findViewById(R.id.tip_one_tv);
        tv.setText("暂无新朋友消息");
    }
}
