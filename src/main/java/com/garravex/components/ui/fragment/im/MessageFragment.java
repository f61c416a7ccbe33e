package com.garravex.components.ui.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMConstants;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.im.IMChattingActivity;
import com.garravex.components.ui.activity.im.NewFriendsActivity;
import com.garravex.components.ui.adapter.MessageMainListItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.MessageListItmeModel;
import com.garravex.widget.LoginHintView;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-message conversations of the logged-in user, newest first, from the local IM
 * database: a tap opens the chat (or the friend requests for the "S" row) and marks it read; the
 * IM engine's events reload the list.
 */
public class MessageFragment extends XSBaseFragment implements MessageMainListItemAdapter.OnItemClickListener {
    @ViewInject(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    private final List<MessageListItmeModel> mMessages = new ArrayList<>();
    private MessageMainListItemAdapter mAdapter;
    private LoginHintView loginHintView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        mAdapter = new MessageMainListItemAdapter(mMessages, getActivity());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        loginHintView = new LoginHintView((XSBaseActivity) getActivity(), (RelativeLayout) getRootView(), R.id.rootView);
        refresh();
    }

    @Override
    public void onEvent(MessageEvent event) {
        switch (event.getMsg()) {
            case "login":
            case "logout":
            case "message":
            case "unreadMessage":
            case "applyAddFriend":
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                break;
        }
    }

    private void refresh() {
        UserModel user = XSApplication.getInstance().getAccount().getUserModel();
        loginHintView.autoShowLogin(user != null);
        mMessages.clear();
        if (user != null) {
            List<MessageListItmeModel> list = new IMDaoServiceImpl().queryMessageListItem(user.getId());
            if (list != null) {
                mMessages.addAll(list);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(MessageListItmeModel model, int position) {
        UserModel user = XSApplication.getInstance().getAccount().getUserModel();
        if (user == null) {
            return;
        }
        if (IMConstants.IM_MESSAGE_TYPE_S.equals(model.getMsgtype())) {
            gotoActivity(NewFriendsActivity.class, null);
            return;
        }
        new IMDaoServiceImpl().setMessageItemRead(model.getRid().intValue(), user.getId());
        Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(model.getRid()));
        bundle.putString("name", model.getRemarkNick() == null || model.getRemarkNick().equals("") ? model.getUsername() : model.getRemarkNick());
        bundle.putString("avatar", model.getAvatar());
        bundle.putString("groupId", String.valueOf(model.getGroupId()));
        gotoActivityForResult(IMChattingActivity.class, new ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                return 0x38f;
            }

            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                refresh();
            }
        }, bundle);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_im_message;
    }
}
