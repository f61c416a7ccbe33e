package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Easemob's EMChatManager, the IM client kept on this machine: accounts (the first
 * log-in of a name sets its password), the user logged in, and the conversations and messages
 * saved here. Log-in and log-out answer on a worker thread, as the real client does.
 */
public class EMChatManager {

    /** The error code of a wrong password. */
    private static final int INVALID_PASSWORD = 202;
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<>();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final Map<String, EMMessage> messages = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String username, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EMConnectionListener> listeners;
                synchronized (EMChatManager.this) {
                    String known = accounts.get(username);
                    if (known != null && !known.equals(password)) {
                        callBack.onError(INVALID_PASSWORD, "invalid password");
                        return;
                    }
                    accounts.put(username, password);
                    currentUser = username;
                    listeners = new ArrayList<>(connectionListeners);
                }
                callBack.onSuccess();
                for (EMConnectionListener l : listeners) {
                    l.onConnected();
                }
            }
        }).start();
    }

    public void logout(final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (EMChatManager.this) {
                    currentUser = null;
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }).start();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void activityResumed() {
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    public boolean updateCurrentUserNick(String nick) {
        return getCurrentUser() != null;
    }

    /**
     * Does nothing here, since conversations live only in this object's memory and are lost when
     * the process ends; the real client loads them from its local database.
     */
    public void loadAllConversations() {
    }

    /** Keeps the message in the conversation with its other side. */
    public synchronized void saveMessage(EMMessage message) {
        String name = message.conversationName();
        EMConversation conversation = conversations.get(name);
        if (conversation == null) {
            conversation = new EMConversation(name, message.getChatType() == EMMessage.ChatType.GroupChat);
            conversations.put(name, conversation);
        }
        conversation.add(message);
        if (message.getMsgId() != null) {
            messages.put(message.getMsgId(), message);
        }
    }

    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public synchronized boolean deleteConversation(String username, boolean isGroup) {
        EMConversation conversation = conversations.remove(username);
        if (conversation == null) {
            return false;
        }
        for (EMMessage m : conversation.getAllMessages()) {
            messages.remove(m.getMsgId());
        }
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : conversations.values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }
}
