/*
 * Socket.IO chat-room client for a live class: it opens a websocket-only connection, maps each
 * server event to a parser, and keeps a shared map of online users. init builds the socket,
 * registers every listener, and connects last. On connect it emits login, and the "logined" reply
 * triggers the teacher and online-user requests. Incoming events are parsed from JSON, merged into
 * mUserList, and handed to the single ChatEventListener on the main thread through mhandler.
 * Callers set the user identity, listener and anchor flag before init; onDestory only drops the
 * listener.
 */
package com.garravex.app.chat.chatroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravex.app.chat.model.InfoModel;
import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.chat.model.StreamControlModel;
import com.garravex.app.core.XSApplication;
import com.garravex.bean.BannedSpeakModel;
import com.garravex.bean.LiveVipListModel;
import com.garravex.bean.RoomMessageModel;
import com.garravex.bean.UserMedalModel;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTrunk {

    /**
     * One Gson instance parses every incoming payload and serializes every outgoing one.
     */
    private Gson gson = new Gson();
    private Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * 1000 * 10 = 10000 ms, so a connect attempt is abandoned after ten seconds and the
     * connect-timeout listener fires.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 1000 * 10;//连接超时时间
    private static final boolean DEFAULT_RECONNECTION = true;//重连

    private String serverHostUrl;// 地址
    /**
     * Socket.IO tries only the transports listed here, so with websocket alone there is no HTTP
     * long-polling fallback.
     */
    private String[] transports = {
            "websocket"
    };
    private Socket mSocket;//websocket对象

    private Emitter.Listener onConnectListener;
    private Emitter.Listener onConnectErrorListener;
    private Emitter.Listener onConnectTimeOutListener;
    private Emitter.Listener onDisconnectListener;
    private Emitter.Listener onErrorListener;
    private Emitter.Listener onReconnectListener;
    private Emitter.Listener onReconnectAttemptListener;
    private Emitter.Listener onReconnectErrorListener;
    private Emitter.Listener onReconnectFailedListener;
    private Emitter.Listener onReconnectingListener;
    private Emitter.Listener onLoginedListener;
    private Emitter.Listener onLineListener;
    private Emitter.Listener onFFListener;
    private Emitter.Listener onMessage;
    private Emitter.Listener onControl;
    private Emitter.Listener triggerListener;
    private Emitter.Listener onBannedSpeakListener;
    private Emitter.Listener onSponsorGradeListener;
    private Emitter.Listener onDismissListener;
    private Emitter.Listener onChangeFanMedalListener;
    private Emitter.Listener onGlobalMessage;

    private RoomInfoModel mRoomInfoModel;

    private ChatEventListener mListener;

    /**
     * Online users keyed by user id string; the skip-list map sorts keys as strings (e.g. "10"
     * before "9") and allows socket threads and the main thread to touch it at once, but rejects
     * null keys with NullPointerException.
     */
    private Map<String, RoomUserModel> mUserList;
    /**
     * Ranking rows keyed by user id, read only when a chat message of type "C" arrives;
     * setLiveVipModel swaps in the caller's map wholesale.
     */
    private Map<String, LiveVipListModel.DataBean.ItemsBean> dataBeanMap;

    private Handler mhandler = new Handler(Looper.getMainLooper());

    private boolean isConnct = true;

    private boolean isInteraction = false;

    /**
     * Local user's identity and the carrier for outgoing chat text; set() fills it and sendMessage
     * and upPlatform read it.
     */
    private LivingChatMsgModel mUser = null;

    private boolean isAnchor = false;

    /**
     * User currently on the platform: the teacher returned by "get living teacher", or the local
     * user after a successful upPlatform without a target.
     */
    private RoomUserModel mCurrentPlatformUser;

    /**
     * Becomes true on the first upPlatform ack that sees a listener, and false again on
     * disconnect; while true, upPlatform emits nothing.
     */
    private boolean isPlatform = false;

    /**
     * Limits "get living teacher" to one request per connection; the disconnect listener clears it
     * so the next logined event asks again.
     */
    private boolean isHasAnchor = false;

    public ChatTrunk() {
        mUser = new LivingChatMsgModel();
        mUserList = new ConcurrentSkipListMap<>();
        dataBeanMap = new ConcurrentSkipListMap<>();
    }

    /**
     * Stores the reference itself, so later edits the caller makes to that map show up in rank
     * lookups.
     */
    public void setLiveVipModel(Map<String, LiveVipListModel.DataBean.ItemsBean> dataBeanMap) {
        this.dataBeanMap = dataBeanMap;
    }

    /**
     * Must run before sendMessage and before upPlatform with a null target, since both read the id
     * and profile from mUser's content.
     */
    public void set(String avatar, int id, String name) {
        mUser.getContent().setAvater(avatar);
        mUser.getContent().setId(id);
        mUser.getContent().setName(name);
        mUser.getContent().setName(name);
    }

    /**
     * Only an anchor may call upPlatform; with false here it does nothing.
     */
    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setListener(ChatEventListener mListener) {
        this.mListener = mListener;
    }

    public Socket getSocket() {
        return mSocket;
    }

    //初始化连接，并且初始化事件监听
    public void init(String serverHostUrl) {
        this.serverHostUrl = serverHostUrl;
        // If the URL cannot be parsed, no listeners are registered and nothing connects, and every
        // public emit method then sees a null socket and does nothing.
        if (initIsSocket()) {
            initEventListener();
        }
    }

    //初始化socket对象
    private boolean initIsSocket() {
        try {
            // IO.Options():连接参数配置，io是io.socket.client包为其提供的一个官方识别class
            IO.Options options = new IO.Options();
            //网络连接超时时间
            options.timeout = DEFAULT_CONNECT_TIMEOUT;
            //是否自动重连
            options.reconnection = DEFAULT_RECONNECTION;
            //重连延迟
            options.reconnectionDelay = 1;
            //重连的最大延迟
            options.reconnectionDelayMax = 1;
            //最大重连尝试次数
            options.reconnectionAttempts = 1000;
            //强制创建新的连接
            options.forceNew = true;
            //socket.io指定WebSocket进行通信
            options.transports = transports;
            //创建连接
            mSocket = IO.socket(serverHostUrl, options);
            //返回创建是否成功
            return true;
        } catch (URISyntaxException e) {
            // Reached only when IO.socket rejects the URL; returning false keeps init from wiring
            // listeners onto a socket that was never created.
            e.printStackTrace();
            if (mSocket != null) {
                mSocket.close();
            }
            return false;
        }
    }

    /**
     * 初始化监听器
     */
    private void initEventListener() {
        if (mSocket == null) {
            return;
        }

        //连接成功时触发的事件
        onConnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        L.e("连接成功", "连接成功");
                        doLogin();
                    }
                });
            }
        };
        onConnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("连接失败", "连接失败");
            }
        };
        onConnectTimeOutListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("连接超时", "连接超时");
            }
        };
        // Clearing both flags lets the next session request the teacher again and allows
        // upPlatform to emit again.
        onDisconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                isPlatform = false;
                isHasAnchor = false;
                Log.e("断开连接", "断开连接");
            }
        };
        onErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("连接错误", "连接错误");
            }
        };
        onReconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("重新连接", "重新连接");
            }
        };
        onReconnectAttemptListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("尝试重新连接", "尝试重新连接");
            }
        };
        onReconnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("重新连接失败", "重新连接失败");
            }
        };
        onReconnectFailedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("重新连接失败", "重新连接失败");
            }
        };
        onReconnectingListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("重新连接", "重新连接");
            }
        };
        //登录成功event
        onLoginedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                getLivingTeacherInfo();
                doGetOnLineUsers();
                // A null second argument is passed on as a null RoomInfoModel, so the listener
                // still hears back after every login.
                if (args[1] != null) {
                    RoomInfoModel roomInfoModel = gson.fromJson(args[1].toString(), new TypeToken<RoomInfoModel>() {
                    }.getType());
                    mRoomInfoModel = roomInfoModel;
                    notifyHasRoomInfoModel(mRoomInfoModel);
                } else {
                    notifyHasRoomInfoModel(null);
                }
            }
        };
        //其他用户上线Event
        onLineListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doOnLine(args);
            }
        };
        //用户下线event
        onFFListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doOnOffLine(args);
            }
        };
        //他人消息event
        onMessage = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doMessage(args);
            }
        };
        //控制消息（上下麦）
        onControl = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doControl(args);
            }
        };
        //获取老师奖励
        triggerListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doTrigger(args);
            }
        };
        //禁言
        onBannedSpeakListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doBannedSpeak(args);
            }
        };
        //求评
        onSponsorGradeListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doSponsorGrade(args);
            }
        };
        //下课
        onDismissListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        };
        //粉丝勋章变更
        onChangeFanMedalListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                updateOnLineUserMedalData(args);
            }
        };
        onGlobalMessage = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doGlobalMessage(args);
            }
        };
        // All handlers are attached before connect() below, so no early event arrives without a
        // listener.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);//连接失败
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeOutListener);//连接超时
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener);//连接成功
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectListener);//连接断开
        mSocket.on(Socket.EVENT_ERROR, onErrorListener);//连接错误
        mSocket.on(Socket.EVENT_RECONNECT, onReconnectListener);//重新连接
        mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttemptListener);//尝试重新连接
        mSocket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectErrorListener);//重新连接失败
        mSocket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailedListener);//重新连接失败
        mSocket.on(Socket.EVENT_RECONNECTING, onReconnectingListener);//重新连接
        // These custom event names must match the server's names exactly; an unmatched name is
        // simply never delivered.
        mSocket.on("logined", onLoginedListener);//登录成功
        mSocket.on("online", onLineListener);//上线
        mSocket.on("offline", onFFListener);//下线
        mSocket.on("message", onMessage);//收到消息
        mSocket.on("info", triggerListener);//获得老师奖励
        mSocket.on("control", onControl);//控制（上下麦）
        mSocket.on("forbid", onBannedSpeakListener);//禁言
        mSocket.on("review", onSponsorGradeListener);//求评
        mSocket.on("dismiss", onDismissListener);//下课
        mSocket.on("room_message", onGlobalMessage);//全局频道消息
        mSocket.on("change fan medal", onChangeFanMedalListener);//粉丝勋章变更
        // The manager raises this for each transport it creates, so the handshake headers below
        // are added again on every reconnect.
        mSocket.io().on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
            @Override
            public void call(final Object... args) {

                Transport transport = (Transport) args[0];
                transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                        // Both the Cookie and the User-Agent header are added only when the
                        // account has a cookie; without one the handshake carries neither.
                        if (XSApplication.getInstance().getAccount().getUserCookie() != null) {
                            List<String> cookie = new ArrayList<>();
                            cookie.add(XSApplication.getInstance().getAccount().getUserCookie().toString());
                            headers.put("Cookie", cookie);
                            Context context = XSApplication.getInstance().getApplicationContext();
                            List<String> agent = new ArrayList<>();
                            // Yields e.g. "Garravex/3.0 (Android; Android 9; Pixelfalse)
                            // GarraVexEDU/1.2": isPad() is appended straight after the model with
                            // no separator.
                            agent.add("Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; "
                                    + AndroidUtils.getDriverModel() +
                                    AndroidUtils.isPad() + ") GarraVexEDU/" + AndroidUtils.getAppVersionName(context));
                            headers.put("User-Agent", agent);
                        }
                    }
                });
            }
        });
        // Called last so that every listener and the header hook are in place before the first
        // handshake.
        mSocket.connect();
    }

    /**
     * 登录emit，logined对应onLoginedListener
     */
    private void doLogin() {
        // Emits login with no payload; the server answers with the separate "logined" event, and
        // this ack only logs.
        if (mSocket != null) {
            mSocket.emit("login", new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e("login", "登录成功");
                }
            });
        }
    }

    /**
     * 下课
     */
    public void doDismiss() {
        if (mSocket != null) {
            mSocket.emit("dismiss", new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e("dismiss", "下课了");
                }
            });
        }
    }

    /**
     * 获取在线用户，得到roomUserModel的map形式
     */
    private void doGetOnLineUsers() {
        // The ack's second argument holds the JSON user list; entries whose id is already in the
        // map are kept and not overwritten, so a user "7" marked as controlling keeps that flag
        // when the list repeats "7".
        if (mSocket != null) {
            mSocket.emit("get online users", new Ack() {
                @Override
                public void call(Object... args) {
                    LogUtil.e("在线人数", args[1].toString());
                    // An empty string skips parsing and also skips the count notification.
                    if (!TextUtils.isEmpty(args[1].toString())) {
                        List<RoomUserModel> list = gson.fromJson(args[1].toString(), new TypeToken<List<RoomUserModel>>() {
                        }.getType());
                        for (int i = 0; i < list.size(); i++) {
                            if (!mUserList.containsKey(list.get(i).getId())) {
                                mUserList.put(list.get(i).getId(), list.get(i));
                            }
                        }
                        notifyUserNum(mUserList.size(), mUserList);
                    }
                }
            });
        }
    }

    /**
     * 通知上麦人员的数据
     *
     * @param streamControlModel
     */
    private void upTeacherUserInfo(Map<String, RoomUserModel> userModelMap, final StreamControlModel streamControlModel) {

        // When the uid is not in the map, a fresh empty RoomUserModel is reported instead of null.
        RoomUserModel temp = new RoomUserModel();

        if (userModelMap.containsKey(streamControlModel.getUid())) {
            temp = userModelMap.get(streamControlModel.getUid());
        }

        final RoomUserModel finalUserModel = temp;
        // Both callbacks run in one runnable, so listeners always see onControl before
        // onTeacherUserInfo.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onControl(streamControlModel);
                    mListener.onTeacherUserInfo(finalUserModel);
                }
            }
        });
    }

    /**
     * 获取老师的信息
     */
    private void getLivingTeacherInfo() {
        if (mSocket != null && !isHasAnchor) {
            mSocket.emit("get living teacher", new Ack() {
                @Override
                public void call(Object... args) {
                    // The flag is set when the ack arrives, whatever it contains, so a null
                    // teacher still counts as fetched for this connection.
                    isHasAnchor = true;
                    if (args[0] != null) {
                        // A non-null first argument is parsed as the teacher and remembered as the
                        // current platform user before the listener hears of it.
                        RoomUserModel roomUserModel = gson.fromJson(args[0].toString(), new TypeToken<RoomUserModel>() {
                        }.getType());
                        mCurrentPlatformUser = roomUserModel;
                        notifyHasUserModel(mCurrentPlatformUser);
                    } else {
                        notifyHasUserModel(null);
                    }
                }
            });
        }
    }

    /**
     * 通知有多少在线人员
     *
     * @param num
     * @param roomUserModels
     */
    private void notifyUserNum(final int num, final Map<String, RoomUserModel> roomUserModels) {
        // num is captured now, but the map is the live instance, so by the time the runnable runs
        // its size may already differ from num.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onUserNum(num, roomUserModels);
                }
            }
        });
    }

    /**
     * 通知进入的人员信息
     *
     * @param roomUserModel
     */
    private void notifyOnLineUser(final RoomUserModel roomUserModel) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onOnLine(roomUserModel);
                }
            }
        });
    }

    /**
     * 通知有人离开
     *
     * @param roomUserModel
     */
    private void notifyOffLineUser(final RoomUserModel roomUserModel) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onOffLine(roomUserModel);
                }
            }
        });
    }

    /**
     * 通知老师信息
     *
     * @param roomUserModel
     */
    private void notifyHasUserModel(final RoomUserModel roomUserModel) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetTeacherInfo(roomUserModel);
                }
            }
        });
    }

    /**
     * 送花
     */
    public void sendFlower() {
        if (mSocket != null) {
            mSocket.emit("send flower", new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e("送花成功", args[0] + "");
                }
            });
        }
    }

    /**
     * 更新粉丝信息（新增/等级改变）
     *
     * @param args
     */
    private void updateOnLineUserMedalData(Object... args) {
        // Updates the medal fields in place for users already in the map; medal changes for
        // unknown users are dropped, and no count or list notification follows.
        try {
            UserMedalModel mUserMedalModel = gson.fromJson(args[0].toString(), new TypeToken<UserMedalModel>() {
            }.getType());
            if (mUserMedalModel != null && mUserList.containsKey(mUserMedalModel.getUserId())) {
                RoomUserModel tempUserModel = mUserList.get(mUserMedalModel.getUserId());
                tempUserModel.setFanMedal(mUserMedalModel.getFanMedal());
                tempUserModel.setFanMedalLevel(mUserMedalModel.getFanMedalLevel());
                mUserList.put(mUserMedalModel.getUserId(), tempUserModel);
            }
        } catch (Exception e) {
            // Parse errors are swallowed here, so a bad payload leaves the map unchanged.
            e.getStackTrace();
        }
    }

    /**
     * 新用户登录
     *
     * @param args
     */
    private void doOnLine(Object... args) {
        // The payload is a JSON array; only its first element is announced through onOnLine, and
        // that happens before the merge.
        List<RoomUserModel> list = new ArrayList<>();
        try {
            list = gson.fromJson(args[0].toString(), new TypeToken<List<RoomUserModel>>() {
            }.getType());
            // An empty array throws here, so nothing is merged, but the count notification below
            // still runs.
            notifyOnLineUser(list.get(0));
            for (int i = 0; i < list.size(); i++) {
                if (!mUserList.containsKey(list.get(i).getId())) {
                    mUserList.put(list.get(i).getId(), list.get(i));
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Runs even when parsing failed, so the listener always gets a fresh count after an online
        // event.
        notifyUserNum(mUserList.size(), mUserList);
    }

    /**
     * 有用户退出
     *
     * @param args
     */
    private void doOnOffLine(Object... args) {
        // The offline payload is a single object, not an array; the leave is reported before the
        // user is removed from the map.
        try {
            RoomUserModel roomUserModel = gson.fromJson(args[0].toString(), RoomUserModel.class);
            if (roomUserModel != null) {
                notifyOffLineUser(roomUserModel);
                if (mUserList.containsKey(roomUserModel.getId())) {
                    mUserList.remove(roomUserModel.getId());
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Like doOnLine, the count is sent whether or not the payload parsed.
        notifyUserNum(mUserList.size(), mUserList);
    }

    /**
     * 消息分类
     *
     * @param args
     */
    private void doMessage(Object... args) {
        try {
            // Only the first element of the message array is handled; the switch picks which id
            // field identifies the sender, and the key is built as "" + id, so id 42 looks up
            // "42".
            LivingChatMsgModel[] models = gson.fromJson(args[0].toString(), LivingChatMsgModel[].class);
            if (models.length > 0) {
                LivingChatMsgModel model = models[0];
                String type = model.getType();
                switch (type) {
                    // Only chat messages also get the sender's rank text.
                    case "C"://聊天消息
                        setLivingChatMsgModel(mUserList.get("" + model.getContent().getId()), model);
                        setLiveRankText("" + model.getContent().getId(), model);
                        notifyOnMessage(model);
                        break;
                    // Flower messages are keyed by userId and flagged so the UI can show them as
                    // flowers.
                    case "F"://送花消息
                        setLivingChatMsgModel(mUserList.get("" + model.getContent().getUserId()), model);
                        model.getContent().setSendFlower(true);
                        notifyOnMessage(model);
                        break;
                    case "GF"://赠送礼物
                        setLivingChatMsgModel(mUserList.get("" + model.getContent().getSid()), model);
                        notifyOnMessage(model);
                        break;
                    case "I":
                        setLivingChatMsgModel(mUserList.get("" + model.getContent().getUserId()), model);
                        notifyOnMessage(model);
                        break;
                    case "G":
                        setLivingChatMsgModel(mUserList.get("" + model.getContent().getSid()), model);
                        notifyOnMessage(model);
                        break;
                    // A red-package message starts the rain effect and is then shown as a normal
                    // message; unlisted types fall through the switch and are dropped.
                    case "R":
                        setLivingChatMsgModel(mUserList.get("" + model.getContent().getSid()), model);
                        notifyRedpackageRain();
                        notifyOnMessage(model);
                        break;
                }
            }
        } catch (Exception e) {
            // Also catches a null type, which makes the string switch throw before any case runs.
            e.printStackTrace();
        }
    }

    /**
     * 全局消息下发，目前只处理投票结果
     *
     * @param args
     */
    public void doGlobalMessage(Object... args) {
        // Unlike the other handlers this one is public and has no try block; only "live_poll"
        // messages reach the listener.
        final RoomMessageModel[] models = gson.fromJson(args[0].toString(), RoomMessageModel[].class);
        if (models.length > 0) {
            final RoomMessageModel roomMessageModel = models[0];
            if (TextUtils.equals("live_poll", roomMessageModel.getType())) {
                if (mListener != null) {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onRoomMessage(roomMessageModel);
                        }
                    });
                }
            }
        }
    }

    /**
     * Unknown senders get empty strings, so a model never carries role or medal values from
     * nowhere.
     */
    private void setLivingChatMsgModel(RoomUserModel roomUserModel, LivingChatMsgModel model) {
        if (roomUserModel != null) {
            model.getContent().setRole(roomUserModel.getRole());
            model.getContent().setFanMedal(roomUserModel.getFanMedal());
            model.getContent().setFanMedalLevel(roomUserModel.getFanMedalLevel());
        } else {
            model.getContent().setRole("");
            model.getContent().setFanMedal("");
            model.getContent().setFanMedalLevel("");
        }
    }

    /**
     * Rank text is set only when the user has a row in dataBeanMap; otherwise the model's rank
     * stays as parsed.
     */
    private void setLiveRankText(String userId, LivingChatMsgModel model) {
        LiveVipListModel.DataBean.ItemsBean itemsBean = dataBeanMap.get(userId);
        if (itemsBean != null) {
            model.getContent().setRankText(itemsBean.getRank());
        }
    }

    private void notifyHasRoomInfoModel(final RoomInfoModel model) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetRoomInfo(model);
                }
            }
        });
    }

    /**
     * The listener is checked once before posting and again on the main thread, because onDestory
     * may clear it in between.
     */
    private void notifyRedpackageRain() {
        if (mListener != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onRedPackageRain();
                    }
                }
            });
        }
    }

    private void notifyOnMessage(final LivingChatMsgModel model) {
        if (mListener != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMessage(model);
                    }
                }
            });
        }
    }

    //参考StreamControlModel
    private void doControl(Object... args) {
        // The payload is an object with action and uid; "streamType" carries a nested value object
        // with type and urls, while "handsUp" and "live" carry a plain string value.
        try {
            StreamControlModel streamControlModel = new StreamControlModel();
            JSONObject jsonObject = new JSONObject(args[0].toString());
            String action = jsonObject.getString("action");
            String uid = jsonObject.getString("uid");
            streamControlModel.setAction(action);
            streamControlModel.setUid(uid);
            // A missing key makes getString throw JSONException, which the catch below turns into
            // a logged trace with no callback.
            if (action.equals("streamType")) {
                String value = jsonObject.getString("value");
                JSONObject valueJson = new JSONObject(value);
                int type = valueJson.getInt("type");
                String urls = valueJson.getString("urls");
                JSONObject urlsJson = new JSONObject(urls);
                String hls = urlsJson.getString("hls");
                String rtmp = urlsJson.getString("rtmp");
                StreamControlModel.ValueBean valueBean = new StreamControlModel.ValueBean();
                StreamControlModel.ValueBean.UrlsBean urlsBean = new StreamControlModel.ValueBean.UrlsBean();
                valueBean.setType(type);
                urlsBean.setHls(hls);
                urlsBean.setRtmp(rtmp);
                streamControlModel.setValue(valueBean);
            } else if (action.equals("handsUp")) {
                streamControlModel.setValues(jsonObject.getString("value"));
            } else if (action.equals("live")) {
                streamControlModel.setValues(jsonObject.getString("value"));
            }
            // Only "live" with value "on" and "streamType" reach the listener; "handsUp" and
            // "live" with any other value are parsed but not dispatched.
            if (streamControlModel.getAction().equals("live") && streamControlModel.getValues().equals("on")) {
                upTeacherUserInfo(mUserList, streamControlModel);
            }else if (streamControlModel.getAction().equals("streamType") && mListener != null){
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onControl(streamControlModel);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取老师奖励
    private void doTrigger(final Object... args) {
        try {
            if (args.length > 0) {
                // The payload is a JSON array and only its first element is reported; an empty
                // array throws and is logged below.
                final InfoModel infoModel = gson.fromJson(args[0].toString(), InfoModel[].class)[0];
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetTeacherReward(infoModel);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //禁言
    private void doBannedSpeak(Object... args) {
        try {
            final BannedSpeakModel bannedSpeakModel = new BannedSpeakModel();
            // The Java Socket.IO client delivers JSON objects as org.json JSONObject, so the cast
            // expects an object payload.
            JSONObject jsonObject = (JSONObject) args[0];
            bannedSpeakModel.setId(jsonObject.getString("id"));
            // forbid may arrive as a number or a boolean; a number maps to true only when it is 1,
            // so 0 or 2 both mean not banned.
            if (jsonObject.get("forbid").getClass() == Integer.class) {
                bannedSpeakModel.setForbid(jsonObject.getInt("forbid") == 1);
            } else {
                bannedSpeakModel.setForbid(jsonObject.getBoolean("forbid"));
            }
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onBannedSpeak(bannedSpeakModel);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //求评
    private void doSponsorGrade(Object... args) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCanGrade(true);
                }
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMessage(String message) {
        // The text is written into the shared mUser before serializing, so it stays there until
        // the next send.
        mUser.getContent().setMessage(message);
        String json = gson.toJson(mUser.getContent());
        try {
            // Gson output is rebuilt as an org.json object because that is the JSON type the
            // Socket.IO client sends; "C" marks it as a chat message, the same tag doMessage
            // handles.
            JSONObject jsonObject = new JSONObject(json);
            if (mSocket != null) {
                mSocket.emit("send message", jsonObject, "C", new Ack() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.e("发送信息成功   " + args[0]);
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("发送信息失败   " + e.toString());
        }
    }

    /**
     * Only disconnects; the socket and its listeners stay in place.
     */
    public void disconnect() {
        if (mSocket != null) {
            mSocket.disconnect();
            Log.e("用户断开连接", "");
        }
    }

    /**
     * Does the same thing as disconnect.
     */
    public void logout() {
        if (mSocket != null) {
            mSocket.disconnect();
            Log.e("用户退出连接", "");
        }
    }

    /**
     * 禁言/解除禁言
     *
     * @param uid
     * @param isGag
     */
    public void bannedSpeak(final String uid, final boolean isGag) {
        if (mSocket != null) {
            BannedSpeakModel bannedSpeakModel = new BannedSpeakModel();
            bannedSpeakModel.setId(uid);
            bannedSpeakModel.setForbid(isGag);
            String json = gson.toJson(bannedSpeakModel);
            try {
                JSONObject jsonObject = new JSONObject(json);
                mSocket.emit("forbid", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args[0] == null) {
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onBannedSpeakSucceed(uid, isGag);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上麦
     *
     * @param uid
     */
    public void upPlatform(final String uid, final RoomUserModel platFormUser) {
        // Sends control "live" for the given uid, and only when a socket exists, the caller is an
        // anchor, and no platform request has succeeded this session.
        if (mSocket != null && !isPlatform && isAnchor) {
            mSocket.emit("control", "live", uid, new Ack() {
                @Override
                public void call(Object... args) {
                    // With no listener at ack time nothing changes, not even isPlatform, so a
                    // later call may emit again.
                    if (mListener != null) {
                        isPlatform = true;
                        String live = null;
                        // The second ack argument is the server's live value; with fewer than two
                        // arguments live stays null and only onUpPlatform(null) is posted.
                        if (args.length >= 2) {
                            live = args[1].toString();
                        }
                        if (live != null) {
                            // With a target user, control moves from the current platform user to
                            // the target, and mCurrentPlatformUser is left as it was in this
                            // branch.
                            if (platFormUser != null) {
                                RoomUserModel myRoomUserModel = mUserList.get(platFormUser.getId());
                                if (myRoomUserModel != null) {
                                    RoomUserModel upRoomUserModel = mCurrentPlatformUser != null ? mUserList.get(mCurrentPlatformUser.getId()) : null;
                                    if (upRoomUserModel != null) {
                                        upRoomUserModel.setControl(false);
                                    }
                                    myRoomUserModel.setControl(true);
                                    notifyUserNum(mUserList.size(), mUserList);
                                }
                            } else {
                                // With no target, the local user, looked up by its own id, is
                                // marked as controlling and becomes the current platform user.
                                RoomUserModel myRoomUserModel = mUserList.get("" + mUser.getContent().getId());
                                if (myRoomUserModel != null) {
                                    myRoomUserModel.setControl(true);
                                    mCurrentPlatformUser = myRoomUserModel;
                                    notifyUserNum(mUserList.size(), mUserList);
                                }
                            }
                            final String finalStr = live;
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUpPlatform(finalStr);
                                    }
                                }
                            });
                        } else {
                            final String finalStr = live;
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUpPlatform(finalStr);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 求评
     */
    public void sponsorGrade() {
        // The ack is empty; grading permission arrives separately when the server sends the
        // "review" event, handled by doSponsorGrade.
        if (mSocket != null) {
            mSocket.emit("review", new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        }
    }

    //获取老师奖励
    public void getTeacherReward() {
        // The ack only logs; nothing here delivers a reward to the listener.
        if (mSocket != null) {
            mSocket.emit("get teacher reward", new Ack() {
                @Override
                public void call(Object... args) {
                    Log.e("获取红包", "");
                }
            });
        }
    }

    /**
     * 销毁
     */
    public void onDestory() {
        // Only drops the listener; the socket stays connected until disconnect or logout is
        // called, and queued runnables that re-check mListener then do nothing.
        mListener = null;
    }
}
