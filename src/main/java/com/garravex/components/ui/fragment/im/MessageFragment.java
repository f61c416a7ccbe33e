/*
 * Fills the list from IMDaoServiceImpl's stored conversation rows for the current user id and
 * reloads the whole list after each change. Reloads happen on creation, resume, a matching
 * MessageEvent, a read toggle and return from a chat. loadMessages clears and refills datas in
 * place, then shows tvEmpty when nothing came back. onResume and onEvent do nothing until
 * onActivityCreated has made the adapter.
 */
package com.garravex.components.ui.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMConstants;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.im.IMChattingActivity;
import com.garravex.components.ui.activity.im.NewFriendsActivity;
import com.garravex.components.ui.adapter.MessageMainListItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.MessageListItmeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信: the signed-in user's conversations kept on this device, newest first. A friend request
 * row opens the new friends, a chat row opens the chat; the side button marks a row read or
 * unread. New messages and requests reload the list.
 */
public class MessageFragment extends XSBaseFragment {

    @ViewInject(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.tvEmpty)
    private TextView tvEmpty;

    /**
     * The adapter is given this same list object, so it is only changed in place (clear, addAll)
     * and never reassigned.
     */
    private final List<MessageListItmeModel> datas = new ArrayList<>();
    private MessageMainListItemAdapter adapter;
    private IMDaoServiceImpl imDaoService;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.im_message_list_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        imDaoService = new IMDaoServiceImpl();
        adapter = new MessageMainListItemAdapter(datas, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MessageMainListItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageListItmeModel model, int position) {
                openConversation(model);
            }
        });
        adapter.setReadListener(new MessageMainListItemAdapter.ReadListener() {
            @Override
            public void onRead(int position) {
                MessageListItmeModel model = datas.get(position);
                // Toggles the row: a null or zero unread count marks it unread, any other count
                // marks it read, keyed by getRid as an int and the user id.
                if (model.getUnread() == null || model.getUnread() == 0) {
                    imDaoService.setMessageItemUnRead(model.getRid().intValue(), getUid());
                } else {
                    imDaoService.setMessageItemRead(model.getRid().intValue(), getUid());
                }
                loadMessages();
            }
        });
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onActivityCreated has bound the views, so an early resume skips
        // the reload.
        if (adapter != null) {
            loadMessages();
        }
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {
        String msg = messageEvent.getMsg();
        // Only these four message strings reload the list; any other event is ignored.
        if (adapter != null && ("message".equals(msg) || IMConstants.IM_CHAT_MESSAGE.equals(msg)
                || "unreadMessage".equals(msg) || "applyAddFriend".equals(msg))) {
            loadMessages();
        }
    }

    private int getUid() {
        // Chains through getAccount().getUserModel() with no null check; loadMessages checks for a
        // user model before calling it.
        return XSApplication.getInstance().getAccount().getUserModel().getId();
    }

    private void loadMessages() {
        datas.clear();
        // Without a signed-in user model, the list stays empty and the empty text is shown.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            datas.addAll(imDaoService.queryMessageListItem(getUid()));
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openConversation(MessageListItmeModel model) {
        // A friend-request row opens the new friends screen and leaves its read state alone.
        if (IMConstants.IM_MESSAGE_TYPE_S.equals(model.getMsgtype())) {
            gotoActivity(NewFriendsActivity.class, null);
            return;
        }
        // Marked read before opening, so the reload on return already shows the row as read.
        imDaoService.setMessageItemRead(model.getRid().intValue(), getUid());
        Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(model.getRid()));
        // The remark nickname is preferred; a null or empty one falls back to the username.
        bundle.putString("name", TextUtils.isEmpty(model.getRemarkNick()) ? model.getUsername() : model.getRemarkNick());
        bundle.putString("avatar", model.getAvatar());
        // The list reloads on return whatever the result code is.
        gotoActivityForResult(IMChattingActivity.class, new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                loadMessages();
            }
        }, bundle);
    }
}
