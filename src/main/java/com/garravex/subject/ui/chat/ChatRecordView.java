/*
 * Shows the user's chat conversations in a list inside a root view owned by MainChatFragment, and
 * lets the user open or delete one. The constructor finds the views and wires up the list. show
 * and updateChatRecord reload every conversation that has messages from EMChatManager, sort them
 * newest first and toggle an empty-state image. A tap builds a ChatMsgModel from the last
 * message's attributes and the stored login preferences, then starts ChatActivity for a group or
 * single chat. When the chat connection is not logged in, a dialog offers to log in again, and the
 * fragment's progress bar shows while that runs.
 */
package com.garravex.subject.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.garravex.appedu.R;
import com.garravex.subject.adapter.PrivateLetterAdapter;
import com.garravex.xshuanxinlib.chat.DemoApplication;
import com.garravex.xshuanxinlib.chat.DemoHXSDKHelper;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.db.InviteMessgeDao;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xshuanxinlib.chat.widget.XSDialog;
import com.garravex.xsteachbbs.XSApplication;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 聊天记录view
 *
 */
public class ChatRecordView {

    private static final String TAG = "ChatRecordView";
    private View rootView;
    private View rlytChat;
    private ListView refreshListView;
    private ImageView ivNoPrivateLetter;
    private Context context;
    /**
     * Conversations shown in the list, newest first; checkPrivateLetterStatus also reads it to
     * choose whether to show the empty-state image.
     */
    private List<EMConversation> conversationList;
    private PrivateLetterAdapter adapter;
    /**
     * Cast from the BaseFragment given to the constructor; used to show and hide the progress bar
     * around loginChatServer.
     */
    private MainChatFragment mainChatFragment;

    /**
     * 聊天记录
     */
    public ChatRecordView(FragmentManager fragmentManager, Context context, BaseFragment baseFragment, View root) {
        this.context = context;
        this.rootView = root;
        this.mainChatFragment = (MainChatFragment) baseFragment;
        init();
    }

    /**
     * 获取聊天记录listview
     */
    public ListView getListView() {
        return refreshListView;
    }

    public void hide(){
        // INVISIBLE keeps the panel's layout space while the message view is shown in its place.
        rlytChat.setVisibility(View.INVISIBLE);
    }
    public void show(){
        // Only runs when the site login cookie exists; it then reloads the conversations and, if
        // the chat connection is down, prompts to log in again.
        if(CommonUtil.isExistGarravexCookie(context)) {
            rlytChat.setVisibility(View.VISIBLE);
            updateChatRecord();
            checkIsLogin();
        }
    }

    /**
     * 更新聊天记录
     */
    public void updateChatRecord(){
        // Reloads first, then posts the empty-state check so that the check sees the refreshed
        // list.
        loadConversationsWithRecentChatOnUI();
        checkPrivateLetterStatus();
    }


    public void delChatRecord(int position) {
        // Clamps position into 0..size-1, so 7 with 5 rows becomes 4. It removes the conversation
        // from the SDK, its invite messages from the local store and the row from the adapter. Any
        // exception is caught and printed.
        try {
            if (position <= 0) {
                position = 0;
            } else if (position >= conversationList.size()) {
                position = conversationList.size() - 1;
            }
            EMConversation tobeDeleteCons = adapter.getItem(position);

            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(context);
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            adapter.remove(tobeDeleteCons);
            adapter.notifyDataSetChanged();
            // Reloads from the SDK so the list matches the stored conversations after the
            // deletion.
            updateChatRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // The views must be found before initListView, which uses refreshListView; the chat login
        // check runs only for users with the site cookie.
        rlytChat = rootView.findViewById(R.id.rlytChat);
        refreshListView = (ListView) rootView.findViewById(R.id.pullToRefreshListView);
        ivNoPrivateLetter = (ImageView) rootView.findViewById(R.id.ivNoPrivateLetter);
        initListView();
        if(CommonUtil.isExistGarravexCookie(context)) {
            checkIsLogin();
        }
    }

    /**
     * Returns whether the chat connection is logged in. When it is not, the method also shows the
     * relogin dialog, so callers such as the create-group button just stop on false.
     */
    public boolean checkIsLogin() {
        if (!DemoHXSDKHelper.getInstance().isLogined()) {
            String msg = "对不起！您已经掉线了！为了不影响您的使用，请重新登录";
            showLogoutDialog(msg);
            return false;
        }else{
            return true;
        }
    }

    private void initListView() {
        refreshListView.setFooterDividersEnabled(true);

        // The list and adapter are created before the first load, because
        // loadConversationsWithRecentChatOnUI fills this list and notifies the adapter.
        conversationList = new ArrayList<EMConversation>();
        adapter = new PrivateLetterAdapter(context,1,conversationList);
        refreshListView.setAdapter(adapter);
        loadConversationsWithRecentChatOnUI();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's conversation comes from the view tag under key_tag, not from position;
                // a missing tag shows a load-failure toast.
                EMConversation conversation = (EMConversation) view.getTag(R.string.key_tag);
                if (conversation == null) {
                    ToastUtil.show(context, R.string.common_load_fail);
                    return;
                } else {
                    // When disconnected, starts a chat login through the application but does not
                    // wait for it before opening the chat.
                    if (!DemoHXSDKHelper.getInstance().isLogined()) {
                        XSApplication xsApplication = (XSApplication) context.getApplicationContext();
                        xsApplication.loginHX();
                    }
                    String username = conversation.getUserName();
                    if (username.equals(DemoApplication.getInstance().getUserName()))
                        ToastUtil.show(context, "不能和自己聊天");
                    else {
                        // 进入聊天页面
                        EMMessage message = conversation.getLastMessage();
                        if (message != null) {
                            String receiveUserId = "";
                            String receiveUserName = "";
                            String receiverUserAvatar = "";
                            String receiveUserRole = "";
                            // The other party's details sit in the receive* attributes of messages
                            // this user sent and in the send* attributes of messages received. A
                            // missing attribute falls back to its default, which is "-1" for the
                            // id.
                            if (message.direct.equals(EMMessage.Direct.SEND)) {
                                message.getStringAttribute("sendUserID", "-1");//当前用户id
                                message.getStringAttribute("sendUserName", "获取用户名失败");//当前用户昵称
                                message.getStringAttribute("sendUserAvatar", "");//当前用户头像
                                message.getStringAttribute("sendUserRole", "");//当前用户角色
                                receiveUserId =  message.getStringAttribute("receiveUserId", "-1");//接收人id
                                receiveUserName = message.getStringAttribute("receiveUserName", "获取用户名失败");//接收人昵称
                                receiverUserAvatar = message.getStringAttribute("receiveUserAvatar", "");//接收人头像
                                receiveUserRole = message.getStringAttribute("receiveUserRole", "");//接收人角色
                            } else {
                                message.getStringAttribute("receiveUserId", "-1");//当前用户id
                                message.getStringAttribute("receiveUserName", "获取用户名失败");//当前用户昵称
                                message.getStringAttribute("receiveUserAvatar", "");//当前用户头像
                                message.getStringAttribute("receiveUserRole", "");//当前用户角色

                                receiveUserId = message.getStringAttribute("sendUserID", "-1");//环信用户id
                                receiveUserName = message.getStringAttribute("sendUserName", "获取用户名失败");//环信用户昵称
                                receiverUserAvatar = message.getStringAttribute("sendUserAvatar", "");//环信用户头像
                                receiveUserRole = message.getStringAttribute("sendUserRole", "");//环信用户角色
                            }

                            // This user's side comes from the stored login preferences; the
                            // numeric id is turned into text, so a missing id becomes "-1".
                            String sendUserId = PreferencesUtil.getInstance(context).getValue("loginUserId", -1)+"";//当前用户id
                            String sendUserName = PreferencesUtil.getInstance(context).getValue("loginUser", "获取失败");//当前用户昵称
                            String sendUserAvatar = PreferencesUtil.getInstance(context).getValue("loginUserAvtar", "获取失败");//当前用户头像
                            String sendUserRole = PreferencesUtil.getInstance(context).getValue("loginUserRoles", "");//当前用户角色

                            String receiveHXUserId = conversation.getUserName();//接收人的环信用户ID

                            ChatMsgModel chatMsgModel = new ChatMsgModel();
                            chatMsgModel.setReceiveHXUserId(receiveHXUserId);
                            chatMsgModel.setReceiveUserId(receiveUserId);
                            chatMsgModel.setReceiveUserName(receiveUserName);
                            chatMsgModel.setReceiveUserAvatar(receiverUserAvatar);
                            chatMsgModel.setReceiveUserRole(receiveUserRole);

                            chatMsgModel.setSendUserId(sendUserId);
                            chatMsgModel.setSendUserAvatar(sendUserAvatar);
                            chatMsgModel.setSendUserName(sendUserName);
                            chatMsgModel.setSendUserRole(sendUserRole);

                            Intent intent = new Intent(context, ChatActivity.class);
                            EMContact EMContact = null;
                            // A conversation counts as a group chat when its user name equals the
                            // id of a known group; otherwise it is treated as a single chat.
                            List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
                            for (EMGroup group : groups) {
                                if (group.getGroupId().equals(username)) {
                                    EMContact = group;
                                    break;
                                }
                            }
                            if (EMContact != null && EMContact instanceof EMGroup) {
                                // it's group chat
                                intent.putExtra("chatType", 2);
                                intent.putExtra("groupId", ((EMGroup) EMContact).getGroupId());

                                chatMsgModel.setReceiveHXGroupId(((EMGroup) EMContact).getGroupId());
                                // For groups, the receiver chat id is overwritten with the group
                                // id and chatType is 2.
                                chatMsgModel.setReceiveHXUserId(((EMGroup) EMContact).getGroupId());
                                chatMsgModel.setChatType(2);
                            } else {
                                // it's single chat
                                intent.putExtra("userId", username);
                                chatMsgModel.setChatType(1);
                                // A single chat needs a real peer id. If the last message had no
                                // id attribute, receiveUserId is still "-1" and the chat is not
                                // opened.
                                if(receiveUserId.equals("-1")){
                                    ToastUtil.show(context,"获取用户信息失败");
                                    return;
                                }
                            }

                            // ChatMsgModel travels as an extra, so ChatActivity gets both parties
                            // from one object.
                            intent.putExtra("chatMsg",chatMsgModel);
                            context.startActivity(intent);
                            BaseFragment.startActivityAnimat(context);
                        }else{
                            ToastUtil.show(context, "获取会话信息失败或该消息已被删除");
                        }
                    }
                }
            }
        });
    }


    private void checkPrivateLetterStatus() {
        // Posted to the image's message queue so the visibility change runs on the UI thread after
        // the current work finishes.
        ivNoPrivateLetter.post(new Runnable() {
            @Override
            public void run() {
                if (conversationList.isEmpty()) {
                    ivNoPrivateLetter.setVisibility(View.VISIBLE);
                } else {
                    ivNoPrivateLetter.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        // Sorts newest first: when con2 is later than con1 the comparator returns 1. With
        // last-message times 100 and 200, the 200 conversation comes first. Equal times keep their
        // relative order, since Collections.sort is stable.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * 刷新页面
     */
    private void loadConversationsWithRecentChatOnUI() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            // Conversations with no messages are skipped, so they never reach the sorter or the
            // list.
            if (conversation.getAllMessages().size() != 0)
                list.add(conversation);
        }
        // 排序
        sortConversationByLastChatTime(list);
        // Refilled in place rather than replaced, so the list object given to the adapter in
        // initListView stays the same one.
        conversationList.clear();
        conversationList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Yes retries the chat login and Cancel only closes the dialog; any failure while building or
     * showing the dialog is caught and printed.
     */
    private void showLogoutDialog(String msg) {
        // 取消登陆之后要做的操作
        try {
            final XSDialog xsDialog = new XSDialog(context);
            xsDialog.setMsg(msg);
            xsDialog.setOnClickYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xsDialog.dismiss();
                    loginChatServer();
                }
            });
            xsDialog.setOnClickCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xsDialog.dismiss();
                }
            });
            xsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=================================================================
    //登录聊天服务器
    private void loginChatServer() {
        // The progress bar stays up until one of the callbacks below hides it.
        mainChatFragment.showProgressBar();
        final String username = PreferencesUtil.getInstance(context).getValue("loginUser", "未知用户");
        int uid = PreferencesUtil.getInstance(context).getValue("loginUserId", -1);
        DemoApplication.currentUserNick = username;
        // Chat credentials are derived from the stored numeric user id; a missing id is passed as
        // "-1".
        final String hxUsername = HuanXinUtils.getUserName(uid + "");
        final String hxPsw = HuanXinUtils.getPsw(uid + "");
        // Both callbacks switch to the UI thread through runOnUiThread before touching views,
        // which requires context to be an Activity.
        EMChatManager.getInstance().login(hxUsername, hxPsw, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.i(TAG, hxUsername + " 登录成功");
                HuanXinUtils.dealLoginSuccess(context, hxUsername, hxPsw);
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "登录聊天服务器成功", Toast.LENGTH_SHORT).show();
                        // The list is reloaded only after the login succeeds.
                        updateChatRecord();
                        mainChatFragment.hideProgressBar();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, hxUsername + " 登录失败：code:" + code + " msg:" + message);
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        mainChatFragment.hideProgressBar();
                        String msg = "登录失败，请重新登录";
                        // A failure reopens the relogin dialog, so the user can retry as many
                        // times as they confirm.
                        showLogoutDialog(msg);
                    }
                });
            }
        });
    }

}
