/*
 * Wraps a Socket.IO client for instant messaging: a subclass supplies the server URL, and the
 * engine builds one socket, adds Cookie and User-Agent headers to each transport's requests, and
 * turns server events into calls on an IMEventsListener. Callers must run initListener() before
 * initSocket(Cookie), because init() registers the listener fields on the socket, and then call
 * connect(). On each connect event, while the static force flag is true, the engine logs in with
 * the stored cookie. Request methods emit a named event with an Ack, and processingResult() parses
 * each reply and posts it to the main thread. destroySocket() detaches everything and clears the
 * socket, so a later init builds a fresh one.
 */
package com.garravex.app.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garravex.app.chat.model.ChatMessage;
import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.chat.model.GetProhibitStatusParams;
import com.garravex.app.chat.model.ProhibitParams;
import com.garravex.app.core.XSApplication;
import com.garravex.app.im.model.GainFriendApplyData;
import com.garravex.app.im.model.IMUserModelData;
import com.garravex.app.im.model.SendMessageModel;
import com.garravex.bean.SessionMessageModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses only provide the server URL; all other state is per instance except the static force
 * flag.
 */
public abstract  class XSIMEngine {

    /**
     * Shared by every engine instance. While it is true, each connect event triggers a login; this
     * class only ever sets it to false, from the server's logout event.
     */
    public static boolean force = true;

    public abstract String getServerHostUrl();

    private Socket mSocket;
    /**
     * Copied into IO.Options.timeout; with a negative value the client does not schedule a
     * connection timeout timer.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = -1;
    /**
     * 默认连接重连方式
     */
    private static final boolean DEFAULT_RECONNECTION = true;
    /**
     * Kept from initSocket(Cookie) so that every connect, including each automatic reconnect, can
     * log in again with the same signed cookie.
     */
    private  Cookie httpCookie;

    /**
     * Returns null before init() has created a socket, after a failed URI parse, and after
     * destroySocket().
     */
    public Socket getSocket() {
        return mSocket;
    }

    /**
     * Shared parser for ack payloads in parserData(); gsonConvertJson() builds its own instance
     * instead.
     */
    private Gson gson = new Gson();
    /**
     * Socket.IO callbacks arrive on the client's own event thread, so results and events are
     * posted here to reach listeners on the Android main thread.
     */
    private Handler _handler = new Handler(Looper.getMainLooper());
    private IMEventsListener imEventsListener;
    /**
     * Only the websocket transport is offered, so the client opens a websocket directly rather
     * than starting with HTTP polling.
     */
    private String[] transports = new String[]{"websocket"};
    /**
     * Set once initListener() has built the listener objects; it is never reset, so the early
     * return there also depends on mSocket being non-null.
     */
    private boolean isListenerInit = false;

    /**
     * Guards the event registrations in init(); cleared by destroySocket() so a replacement socket
     * gets its own registrations.
     */
    private boolean isSocketInit = false;

    private int uid;

    /**
     * Builds the socket without connecting it. If the URL from getServerHostUrl() is not a valid
     * URI, the exception is only printed and mSocket stays null, which turns every guarded request
     * method into a silent no-op.
     */
    private void initSocket() {
        //重新设置配置
        IO.Options options = new IO.Options();
        options.timeout = DEFAULT_CONNECT_TIMEOUT;
        options.reconnection = DEFAULT_RECONNECTION;
        // Delay and max delay are equal, so retries do not back off and run about 3 seconds apart;
        // 100 attempts give roughly 5 minutes before the reconnect-failed event.
        options.reconnectionDelay = 3000L;
        options.reconnectionDelayMax = 3000L;
        options.reconnectionAttempts = 100;
        // Without forceNew, IO.socket may return a socket on a Manager cached for the same host,
        // so the transport hook added through io() in init() applies to that shared Manager.
        options.forceNew = false;
        options.transports = transports;
        try {
            mSocket = IO.socket(getServerHostUrl(), options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires a socket to exist; unlike connect() it does not check for null.
     */
    public void disConnect(){
        mSocket.disconnect();
    }

    /**
     * The notify helpers read this field when they run, so replacing or clearing it affects events
     * that are already queued on the handler.
     */
    public void setIMStatusListener(IMEventsListener listener) {
        this.imEventsListener = listener;
    }

    /**
     * The notify helpers do nothing when no listener is set.
     */
    private void notifyStatusOnFailed(ChatStatus status, String message) {
        if (imEventsListener != null) {
            imEventsListener.onFailed(status, message);
        }
    }

    private void notifyOnReceiveMessage(List<SessionMessageModel> models) {
        if (imEventsListener != null) {
            imEventsListener.onReceiveMessage(models);
        }
    }

    /**
     * Runs the login step on connect: it logs in with the stored cookie and reports success only
     * when the parsed IMUserModelData carries non-null data, otherwise LOGIN_ERROR. The callback
     * already runs on the main thread, because processingResult() posts it there.
     */
    private void notifyOnConnectSuccess() {
        login(httpCookie, new OnAckResultCallback<IMUserModelData>() {
            @Override
            public void onAckResult(IMUserModelData result) {
                if (result.getData() != null) {
                    if (imEventsListener != null) {
                        imEventsListener.onLoginSuccess(result.getData());
                    }
                } else {
                    if (imEventsListener != null) {
                        imEventsListener.onFailed(ChatStatus.LOGIN_ERROR, "登录失败");
                    }
                }
            }

            @Override
            public void onAckResultError(String errorMessage) {
                imEventsListener.onFailed(ChatStatus.LOGIN_ERROR, "登录失败");
            }
        });
    }

    private void notifyDisConnect() {
        if (imEventsListener != null) {
            imEventsListener.onDisConnected();
        }
    }

    private void notifyOnline(Integer uid) {
        if (imEventsListener != null) {
            imEventsListener.onLine(uid);
        }
    }

    private void notifyOffline(Integer uid) {
        if (imEventsListener != null) {
            imEventsListener.offLine(uid);
        }
    }

    /**
     * Only builds the listener objects and stores them in fields; init() attaches them to the
     * socket. The early return applies only when a socket also exists, so before the first socket,
     * or after destroySocket(), a call rebuilds every listener.
     */
    public void initListener() {
        if (isListenerInit && mSocket != null) {
            return;
        }
        L.d("XSChatEngine  initListener ");
        onConnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The connect event comes on the socket thread; the login and the log call are
                // moved to the main thread.
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a server-pushed logout has cleared force, later connects are
                        // reported only in the log and no login is sent.
                        if(force){
                            notifyOnConnectSuccess();
                        }
                        LogUtil.e("连接成功：", "true");
                    }
                });
            }
        };
        onConnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.CONNECT_ERROR, "连接服务器失败");
                        LogUtil.e("连接失败：", "false");
                    }
                });
            }
        };
        onConnectTimeOutListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.CONNECT_TIMEOUT, "连接服务器超时");
                    }
                });
            }
        };

        // The payload is read as a JSON array whose first element is the user id; for example
        // "[42]" leads to notifyOnline(42). Parsing runs on the socket thread and only the
        // notification is posted, and a bad payload is just printed.
        onLineListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("上线线", "");
                if (args != null && args.length > 0 && args[0] != null) {
                    try {
                        JSONArray array = new JSONArray(args[0].toString());
                        final Integer uid = array.getInt(0);
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyOnline(uid);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Same array format as the online event; it catches every Exception, not just
        // JSONException, so a non-numeric first element is also only printed.
        offLineListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0 && args[0] != null) {
                    try {
                        JSONArray array = new JSONArray(args[0].toString());
                        final Integer uid = array.getInt(0);
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyOffline(uid);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Only the "sid" field of the message object is forwarded, for example {"sid":"abc"} gives
        // onCurrentMessage("abc"). A missing sid makes getString throw, which is printed, and an
        // empty sid is dropped.
        messageListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0 && args[0] != null) {
                    try {
                        final JSONObject object = new JSONObject(args[0].toString());
                        final String sid = object.getString("sid");
                        if(!TextUtils.isEmpty(sid)) {
                         _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imEventsListener.onCurrentMessage(sid);
                                    }
                                });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The event payload is ignored: the engine asks the server for up to 20 pending "apply"
        // records and hands their data to the listener tagged "A". Query errors are swallowed.
        onApplyAddFriendListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                getPendency(new OnAckResultCallback<GainFriendApplyData>() {
                    @Override
                    public void onAckResult(final GainFriendApplyData result) {
                        if(imEventsListener!=null){
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imEventsListener.onMessageInform("A",result.getData());
                                }
                            });

                        }
                    }

                    @Override
                    public void onAckResultError(String errorMessage) {

                    }
                }, "apply", "20");
            }
        };

        // Calls onLoginSuccess(null) right away on the socket thread, then fetches up to 20
        // pending "response" records and delivers them tagged "R" on the main thread.
        onResponseAddFriendListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                imEventsListener.onLoginSuccess(null);
                getPendency(new OnAckResultCallback<GainFriendApplyData>() {
                    @Override
                    public void onAckResult(final GainFriendApplyData resultData) {
                        if(imEventsListener!=null){
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imEventsListener.onMessageInform("R",resultData.getData());
                                }
                            });
                        }
                    }

                    @Override
                    public void onAckResultError(String errorMessage) {

                    }
                }, "response", "20");


            }
        };


        // Expects an object like {"userId":7}. The listener is called on the thread that delivered
        // the event rather than posted, and any parse failure is only printed.
        onRemoveFriendListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject object = new JSONObject(args[0].toString());
                    Integer uid = object.getInt("userId");
                    imEventsListener.onRemoveFriend(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A logout pushed by the server disconnects, turns off auto-login for any later connect
        // through the static flag, and broadcasts a MessageEvent("logout") on the default
        // EventBus.
        onLogUtiloutListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                disConnect();
                force=false;
                EventBus.getDefault().post(new MessageEvent("logout"));
            }
        };

        onDisconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDisConnect();
                    }
                });
            }
        };
        // The first event argument, if present, is appended to the failure text; otherwise an
        // empty string is used.
        onErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final String finalError = args != null && args.length > 0 && args[0] != null ? args[0].toString() : "";
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.ERROR, "发生了一个错误 " + finalError);
                    }
                });
            }
        };
        // Every reconnect stage, a successful reconnect included, goes through onFailed; listeners
        // tell the stages apart only by the ChatStatus value.
        onReconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.RECONNECT, "重新连接服务器");
                    }
                });
            }
        };
        onReconnectAttemptListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.RECONNECT_ATTEMPT, "尝试重新连接服务器");
                    }
                });
            }
        };
        onReconnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final String finalError = args != null && args.length > 0 && args[0] != null ? args[0].toString() : "";
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.RECONNECT_ERROR, "重新连接服务器错误   " + finalError);
                    }
                });
            }
        };
        onReconnectFailedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.RECONNECT_FAILED, "重新连接服务器失败");
                    }
                });
            }
        };
        onReconnectingListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStatusOnFailed(ChatStatus.RECONNECTING, "正在重新连接服务器");
                    }
                });
            }
        };

        isListenerInit = true;
    }



    /**
     * Listener fields filled by initListener() and attached in init(); each must be non-null by
     * the time init() registers it.
     */
    private Emitter.Listener onConnectListener;

    private Emitter.Listener onConnectErrorListener;

    private Emitter.Listener onConnectTimeOutListener;

    private Emitter.Listener onApplyAddFriendListener;

    private Emitter.Listener onResponseAddFriendListener;

    private Emitter.Listener onRemoveFriendListener;

    private Emitter.Listener onLogUtiloutListener;

    private Emitter.Listener onLineListener;

    private Emitter.Listener offLineListener;

    private Emitter.Listener messageListener;

    private Emitter.Listener onDisconnectListener;

    private Emitter.Listener onErrorListener;

    private Emitter.Listener onReconnectListener;

    private Emitter.Listener onReconnectAttemptListener;

    private Emitter.Listener onReconnectingListener;

    private Emitter.Listener onReconnectErrorListener;

    private Emitter.Listener onReconnectFailedListener;


    /**
     * Stores the cookie for later logins and prepares the socket and its hooks, but does not
     * connect; call connect() afterwards.
     */
    public void initSocket(Cookie cookie) {
        this.httpCookie = cookie;
        init(this.httpCookie);
    }

    /**
     * Does nothing when no socket was created.
     */
    public void connect() {
        if (mSocket != null) {
            mSocket.connect();
        }
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    /**
     * When the target type is String the raw JSON text is returned unchanged; for any other type
     * Gson parses it, and the unchecked cast to T relies on the caller's type matching.
     */
    private <T> T parserData(Type type, String json) {
        if (type == String.class) {
            return (T) json;
        } else {
            return gson.fromJson(json, type);
        }
    }

    /**
     * Handles ack replies in error-first style. With two or more arguments, a non-null args[0] is
     * passed on as the error text, otherwise args[1] is parsed as the result. With exactly one
     * non-null argument that argument is parsed as the result, and with no arguments or a single
     * null one the callback is never called. For example the reply (null, "{...}") gives
     * onAckResult(parsed), and ("denied", x) gives onAckResultError("denied").
     */
    private <T> void processingResult(OnAckResultCallback<T> resultCallback, Object... args) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (args != null && args.length > 1) {
                        if (args[0] != null) {
                            resultCallback.onAckResultError(args[0].toString());
                        } else {
                            resultCallback.onAckResult(parserData(resultCallback.type, args[1].toString()));
                        }
                        // Stops here so a two-argument reply does not also reach the
                        // single-argument branch and have its error slot parsed as data.
                        return;
                    }

                    if (args != null && args.length > 0) {
                        if (args[0] != null) {
                            resultCallback.onAckResult(parserData(resultCallback.type, args[0].toString()));
                        }
                    }

                } catch (Exception e) {
                    // Both parse failures and exceptions thrown by the callback's own onAckResult
                    // end up here; args[1], when present, is appended so the bad payload shows in
                    // the error text.
                    String argsMessage = "";
                    if(args.length>1){
                        argsMessage=String.valueOf(args[1]);
                    }
                    resultCallback.onAckResultError(e.toString()+"     data        "+argsMessage);
                }
            }
        });
    }

    /**
     * 使用签名 Cookie 登录
     * @param signCookie
     * @param resultCallback
     * @param <T>
     */
    public <T> void login(Cookie signCookie, final OnAckResultCallback<T> resultCallback) {
        // Sends {"authType":"sign","sign":<URL-decoded cookie value>,"force":true}, so a value
        // such as "a%3Db" is sent as "a=b". A null cookie or a decoding failure is caught and
        // printed, and then the callback is never called.
        try {
            if (mSocket == null)return;
            JSONObject object = new JSONObject();
            object.put("authType", "sign");
            object.put("sign", URLDecoder.decode(signCookie.value(), "utf-8"));
            object.put("force", true);
            mSocket.emit("login", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sent without a payload or an ack, so the caller gets no confirmation.
     */
    public void logout() {
        if (mSocket != null) {
            mSocket.emit("logout");
        }
    }

    /**
     * The model is turned into JSON through Gson before the socket check, so Gson's field naming
     * decides the keys the server sees.
     */
    public <T> void sendMessage(SendMessageModel messageModel, final OnAckResultCallback<T> resultCallback) {
        JSONObject object = gsonConvertJson(messageModel);
        if (mSocket == null)return;
        mSocket.emit("sendMessage", object, new Ack() {
                    @Override
                    public void call(Object... args) {
                        processingResult(resultCallback, args);
                    }
                });
    }


    public <T> void getFriendGroups(final OnAckResultCallback<T> resultCallback) {
        if (mSocket == null)return;
        mSocket.emit("getFriendGroups", new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    public <T> void getFriends(final OnAckResultCallback<T> resultCallback) {
        if (mSocket == null)return;
        JSONObject object = new JSONObject();
        try {
            // Always asks for group 0; this method takes no group argument.
            object.put("groupId", 0);
            mSocket.emit("getFriends", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public <T> void getMyTeachers(final OnAckResultCallback<T> resultCallback) {
        if (mSocket == null)return;
        mSocket.emit("getMyTeachers", new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }


    /**
     * The paging values are sent as the strings given, without any numeric conversion.
     */
    public <T> void getMessages(final OnAckResultCallback<T> resultCallback, String destId, String currentMessageId, String size) {
        if (mSocket == null)return;
        try {
            JSONObject object = new JSONObject();
            object.put("destId", destId);
            object.put("currentMessageId", currentMessageId);
            object.put("size", size);
            mSocket.emit("getMessages", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public <T> void applyAddFriend(final OnAckResultCallback<T> resultCallback, String to, String remark) {
        if (mSocket == null)return;
        try {
            JSONObject object = new JSONObject();
            object.put("toUser", to);
            object.put("remark", remark);
            mSocket.emit("applyAddFriend", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both values go as strings; this class itself calls it with "apply" or "response" and a size
     * of "20".
     */
    public <T> void getPendency(final OnAckResultCallback<T> resultCallback, String type, String size) {
        if (mSocket == null)return;
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("size", size);
            mSocket.emit("getPendency", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param resultCallback 返回执行结果
     * @param action         接受和拒绝
     * @param toUser         对方id
     * @param remark         请求
     * @param remarkNick     备注名
     * @param <T>
     */
    public <T> void responseApplyFriend(final OnAckResultCallback<T> resultCallback, String action, String toUser, String remark, String remarkNick) {
        if (mSocket == null)return;
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("toUser", toUser);
            object.put("remark", remark);
            object.put("remark_nick", remarkNick);
            // The event name differs from the method name, and the nickname key is snake_case
            // "remark_nick", whereas updateFriend sends "remarkNick"; the keys must stay as the
            // server expects them.
            mSocket.emit("responseApplyAddFriend", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public <T> void getUserInfo(final OnAckResultCallback<T> resultCallback, int userId) {
        if (mSocket == null)return;
        // The id is sent wrapped in a one-element JSON array, for example [15], and not as an
        // object.
        JSONArray array = new JSONArray();
        array.put(userId);
        mSocket.emit("getUserInfo", array, new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    public void getUnreadMessage(){
        if (mSocket == null)return;
        // Does not use processingResult(): the ack's first argument is handed to the listener as
        // text on the socket thread, so the reply must carry at least one argument and a listener
        // must be set.
        mSocket.emit("getUnread",new Ack() {
            @Override
            public void call(Object... args) {
                imEventsListener.onGetUnreadMessage(args[0].toString());
            }
        });

    }

    /**
     * 删除好友关系
     * @param resultCallback 执行结果
     * @param friendId 好友ID
     * @param removeMyself
     */
    public <T> void deleteFriend(final OnAckResultCallback<T> resultCallback, Integer friendId, boolean removeMyself) {
        if (mSocket == null)return;
        try {
            JSONObject object = new JSONObject();
            object.put("friendId", friendId);
            object.put("removeMyself", removeMyself);
            // Emits "removeFriend", the same event name the server pushes, which
            // onRemoveFriendListener handles.
            mSocket.emit("removeFriend", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public <T> void updateFriend(final OnAckResultCallback<T> resultCallback, int friendId, String remarkNick) {
        if (mSocket == null)return;
        try {
            JSONObject object = new JSONObject();
            object.put("friendId", friendId);
            object.put("remarkNick", remarkNick);
            mSocket.emit("updateFriend", object, new Ack() {
                @Override
                public void call(Object... args) {
                    processingResult(resultCallback, args);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips through Gson's JSON text, so keys follow Gson's rules (null fields are left out
     * by default); returns null if the text cannot be parsed back.
     */
    public JSONObject gsonConvertJson(Object object){
        Gson gson = new Gson();
        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject(gson.toJson(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the object by reflection from the fields declared on the runtime class only, leaving
     * out inherited fields and including static ones. Null fields are skipped, for example a="x",
     * b=null gives {"a":"x"}, and the first exception ends the loop, returning whatever was
     * collected so far.
     */
    public JSONObject fromObject(Object object) {
        JSONObject jo = new JSONObject();
        Class<?> c = object.getClass();
        Field[] fields = c.getDeclaredFields();
        if (fields.length == 0)
            return jo;
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                if (f.get(object) != null)
                    jo.put(f.getName(), f.get(object));
            } catch (Exception e) {
                break;
            }
        }
        return jo;
    }

    public <T> void sendGroupMessage(int groupId, ChatMessage chatMessage , final  OnAckResultCallback<T> resultCallback){
        if (mSocket == null)return;
        JSONObject jsonObject=fromObject(chatMessage);
        // Sends two arguments, the group id and then the message object; the keys are the Java
        // field names, because fromObject is used rather than Gson.
        mSocket.emit("group message",groupId, jsonObject, new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    public <T> void getGroups(final OnAckResultCallback<T> resultCallback) {
        if (mSocket == null)return;
        // Server event names for groups contain spaces and must match exactly.
        mSocket.emit("get groups" ,  new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    /**
     * 获取成员
     * @param groupId
     * @param resultCallback
     * @param <T>
     */
    public <T> void getGroupMembers(int groupId ,final OnAckResultCallback<T> resultCallback) {
        if (mSocket == null)return;
        mSocket.emit("get members",  groupId , new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    /**
     * Same "getUnread" event as getUnreadMessage(), but sends the uid and routes the reply through
     * processingResult() on the main thread.
     */
    public <T> void getUnReadMessage(String uid,final OnAckResultCallback<T> resultCallback) {
        if (mSocket == null)return;
        mSocket.emit("getUnread" ,  uid , new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    /**
     * The reply is parsed into whatever type the Boolean callback carries; the parameters are
     * serialized by reflection with fromObject().
     */
    public <T> void getProhibitStatus(GetProhibitStatusParams params ,final OnAckResultCallback<Boolean> resultCallback) {
        if (mSocket == null)return;
        JSONObject jsonObject=fromObject(params);
        mSocket.emit("prohibit status" ,  jsonObject , new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    /**
     * Like getProhibitStatus(), but emits "prohibit" and the callback expects an Integer result.
     */
    public <T> void setProhibitStatus(ProhibitParams params , final OnAckResultCallback<Integer> resultCallback) {
        if (mSocket == null)return;
        JSONObject jsonObject=fromObject(params);
        mSocket.emit("prohibit" ,  jsonObject , new Ack() {
            @Override
            public void call(Object... args) {
                processingResult(resultCallback, args);
            }
        });
    }

    /**
     * Removes every listener on the socket and on its Manager, including the transport header
     * hook, before disconnecting. Clearing isSocketInit and the socket lets the next init() build
     * and register a fresh one, and initListener() will also rebuild its listeners because mSocket
     * is now null.
     */
    public void destroySocket(){
        mSocket.off();
        mSocket.io().off();
        mSocket.disconnect();
        mSocket=null;
        isSocketInit = false;
    }

    private void init(final Cookie cookie) {
        // Reuses the existing socket; only a destroyed or never-created one is rebuilt.
        if (mSocket == null) {
            initSocket();
        }
        // The transport hook is replaced on every call that has a cookie, before the isSocketInit
        // guard, so the hook added last writes its captured cookie as the Cookie value.
        if (mSocket != null && cookie != null) {
            // Removes every "transport" listener on the Manager, so repeated calls do not stack
            // hooks that would set headers more than once.
            mSocket.io().off("transport");
            mSocket.io().on("transport", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Runs for each new transport, including those created on reconnect, and
                        // adds a hook that edits the outgoing header map in place before each
                        // request.
                        Transport transport = (Transport) args[0];
                        transport.on("requestHeaders", new Emitter.Listener() {
                            @Override
                            public void call(Object... objects) {
                                try {
                                    if (objects != null && objects.length > 0) {
                                        @SuppressWarnings("unchecked")
                                        Map<String, List<String>> headers = (Map<String, List<String>>) objects[0];
                                        // put replaces any Cookie header already in the map with a
                                        // single value, the text of cookie.toString().
                                        headers.put("Cookie", Arrays.asList(cookie.toString()));
                                        Context context = XSApplication.getInstance().getApplicationContext();
                                        // The User-Agent is rebuilt on every request from the OS
                                        // version, the device model followed directly by the
                                        // isPad() result, and the app version read from the
                                        // application context.
                                        headers.put("User-Agent", Arrays.asList("Garravex/3.0 " +
                                                "(Android; Android " + AndroidUtils.getSystemVersionName() +
                                                "; " + AndroidUtils.getDriverModel()+AndroidUtils.isPad() + ") " +
                                                "GarraVexEDU/" + AndroidUtils.getAppVersionName(context)));
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("-mSocket 异常--" + e.toString());
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.e("--------" + e.toString());
                    }
                }
            });
            // isSocketInit is cleared only by destroySocket(), so the event registrations below
            // happen at most once per socket. They use the listener fields, so initListener()
            // has to run before initSocket(Cookie).
            if (isSocketInit && mSocket != null) {
                return;
            }
            L.d("XSChatEngine  isSocketInit ");
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeOutListener);
            mSocket.on(Socket.EVENT_CONNECT, onConnectListener);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectListener);
            mSocket.on(Socket.EVENT_ERROR, onErrorListener);
            mSocket.on(Socket.EVENT_RECONNECT, onReconnectListener);
            mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttemptListener);
            mSocket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectErrorListener);
            mSocket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailedListener);
            mSocket.on(Socket.EVENT_RECONNECTING, onReconnectingListener);
            // Custom server events come after the built-in connection events; both sets share one
            // registration pass guarded by isSocketInit.
            mSocket.on("message", messageListener);
            mSocket.on("online", onLineListener);
            mSocket.on("offline", offLineListener);
            mSocket.on("applyAddFriend", onApplyAddFriendListener);
            mSocket.on("responseAddFriend", onResponseAddFriendListener);
            mSocket.on("removeFriend",onRemoveFriendListener);
            mSocket.on("logout",onLogUtiloutListener);
            isSocketInit = true;
        }
    }
}
