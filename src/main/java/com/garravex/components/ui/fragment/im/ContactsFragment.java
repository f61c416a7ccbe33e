/*
 * Shows the signed-in user's contacts as an expandable list of friend groups, class teachers, own
 * teachers and friends, all read from the local IM store. onActivityCreated wires the RecyclerView
 * through an expandable item manager. initView then either leaves the login hint showing or
 * creates the services, loads data and sets the click handlers. Later reloads all go through init,
 * which refills the single IMContactsModel shared with ContactsAdapter and notifies it; IM events
 * and pull-to-refresh trigger them. The expand state is saved and restored through the
 * instance-state Bundle.
 */
package com.garravex.components.ui.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.app.im.model.IMContactsModel;
import com.garravex.appedu.R;
import com.garravex.bean.Account;
import com.garravex.components.ui.activity.im.IMChattingActivity;
import com.garravex.components.ui.activity.im.SeekContactsPersonActivity;
import com.garravex.components.ui.adapter.ContactsAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.store.entity.FriendGroupsModel;
import com.garravex.widget.LoginHintView;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

public class ContactsFragment extends XSBaseFragment implements OnRefreshListener {
    /**
     * Bundle key under which the expandable manager's state is saved and read back on recreation.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    @ViewInject(id = R.id.layout_search)
    private LinearLayout layout_search;
    @ViewInject(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(id = R.id.ll_group)
    private LinearLayout ll_group;

    //联系人数据
    private IMContactsModel imContactsModels = new IMContactsModel();
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private ContactsAdapter contactsAdapter;
    private IMDaoServiceImpl imDaoService;
    /**
     * Set only in initView's signed-in branch; init does nothing while it is null.
     */
    private Account account;
    private IMServiceImpl imService;
    //登陆提示
    private LoginHintView loginHintView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity context) {
        //RecyclerView设置Adapter
        mLayoutManager=new LinearLayoutManager(getActivity());
        // Passing null starts the manager fresh; after recreation it gets back the state stored in
        // onSaveInstanceState.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        contactsAdapter = new ContactsAdapter(getActivity(),imContactsModels);
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(contactsAdapter);       // wrap for expanding
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        // Created before initView because initView calls autoShowLogin on it in both branches.
        loginHintView = new LoginHintView((XSBaseActivity) getActivity(), (RelativeLayout) getRootView(), R.id.rootView);
        initView();
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Any other message is ignored. "login" reruns initView to pick up the new account; the
        // other four reload through init posted to the main thread, since init updates the
        // adapter.
        switch (event.getMsg()) {
            case "login":
                //设置帐号信息
                initView();
                break;
            case "online":
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
                break;
            case "offline":
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
                break;
            case "getFriends":
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
                break;
            case "removeFriend":
                //刷新当前界面
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
                break;
        }
    }

    /**
     * Picks a branch by whether the application's account has a user model, and autoShowLogin gets
     * true when one exists. Each signed-in call creates fresh services and replaces the search
     * click listener. The refresh listener is set in both branches, so pulling before sign-in only
     * closes the spinner while init does nothing.
     */
    private void initView() {
        if (XSApplication.getInstance().getAccount().getUserModel() == null){
            loginHintView.autoShowLogin(false);
        } else {
            loginHintView.autoShowLogin(true);
            imDaoService = new IMDaoServiceImpl();
            account = XSApplication.getInstance().getAccount();

            imService = new IMServiceImpl(getActivity(), account.getUserCookie(), null);
            //获取本地联系人
            init();
            contactsAdapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
                @Override public void onItemClick(ContactPersonModel data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", String.valueOf(data.getUserId()));
                    // Display name prefers the remark nickname and falls back to the username when
                    // the remark is null or empty.
                    bundle.putString("name", (data.getRemarkNick() == null || data.getRemarkNick().equals("")) ? data.getUsername() : data.getRemarkNick());
                    bundle.putString("avatar", data.getAvatar());
                    bundle.putString("groupId", String.valueOf(data.getGroupId()));
                    // The chat screen's result is ignored; the callback only supplies the request
                    // code.
                    gotoActivityForResult(IMChattingActivity.class, new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 0x38f;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {

                        }
                    }, bundle);
                }
            });
            //查找好友事件
            layout_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Search opens with no extras and request code 0, and its result is ignored.
                    gotoActivityForResult(SeekContactsPersonActivity.class, new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 0;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {

                        }
                    }, null);
                }
            });
        }
        //SwipeToLoadLayout设置OnRefreshListener监听器
        swipeToLoadLayout.setOnRefreshListener(this);
    }


    /**
     * Each list comes from imDaoService for the current user id: friend groups, then contacts
     * under -2, -1 and 0, which go to setClassTeacher, setMyTeacher and setFriendModels
     * respectively.
     */
    private void init() {
        if(account != null && account.getUserModel() != null){
            List<FriendGroupsModel> friendGroupsListModel = imDaoService.getFriendGroupsListModel(account.getUserModel().getId());
            List<ContactPersonModel> contactPersonModels = imDaoService.getContactPersonModels(-2, account.getUserModel().getId());
            List<ContactPersonModel> contactPersonModels1 = imDaoService.getContactPersonModels(-1, account.getUserModel().getId());
            List<ContactPersonModel> contactPersonModels2 = imDaoService.getContactPersonModels(0, account.getUserModel().getId());
            // The model object is only assigned at its declaration and here just gets new lists,
            // so the adapter built around it in onActivityCreated sees the new data after the
            // notify.
            imContactsModels.setImContactsGroupModels(friendGroupsListModel);
            imContactsModels.setClassTeacher(contactPersonModels);
            imContactsModels.setMyTeacher(contactPersonModels1);
            imContactsModels.setFriendModels(contactPersonModels2);
            //通知数据改变
            contactsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        // The reload waits 1000 ms, then the spinner is closed; the new Handler is bound to the
        // looper of the thread calling onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                init();
                // 加载完数据设置为不刷新状态，将下拉进度收起来
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving can happen before onActivityCreated has built the manager, hence the null check.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_contacts;
    }
}
