/*
 * Opens a Socket.IO connection to the given server and turns its "message" and "global_message"
 * pushes into EventBus events. init stores the URL and builds the socket with fixed options; only
 * when the URL parses does it register listeners, add cookie and User-Agent headers to each
 * transport request, and connect. Connection lifecycle events are only logged. A "message" payload
 * becomes a LiveJumpModel stored on one of two dialogs before a MessageEvent with its channel id
 * is posted, and a "treasure" global message is posted under one of two names chosen by its data
 * type.
 */
package com.garravex.app.chat.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravex.app.core.XSApplication;
import com.garravex.bean.AmusementLobbyMessageModel;
import com.garravex.bean.LiveJumpModel;
import com.garravex.components.ui.activity.LiveThroughActivityDialog;
import com.garravex.components.ui.activity.LiveWatchhActivityDialog;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.LogUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 接受消息，消息管理类
 */
public class MessageEmittreSocket {
    private String serverHostUrl;
    private Socket mSocket;

    /**
     * Passed as the Socket.IO connect timeout in milliseconds, so a handshake gets 10 seconds
     * before the connect-timeout event fires.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final boolean DEFAULT_RECONNECTION = true;

    private Gson gson = new Gson();
    private Handler _handler = new Handler(Looper.getMainLooper());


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
    private Emitter.Listener onMessageListener;
    private Emitter.Listener onGlobalMessageListener;



    /**
     * Limits the client to the WebSocket transport, with no HTTP long-polling first or as a
     * fallback.
     */
    private String[] transports = {"websocket"};

    /**
     * Has no return value, so a URL that fails to parse leaves no listeners and no connection,
     * visible only through the printed stack trace.
     */
    public void init(String serverUrl) {
        serverHostUrl = serverUrl;
        if (initIsSocket()) {
            initEventListener();
        }
    }

    /**
     * 初始化Socket.IO的参数
     */
    private boolean initIsSocket() {

        try {
            IO.Options options = new IO.Options();
            options.timeout = DEFAULT_CONNECT_TIMEOUT;
            options.reconnection = DEFAULT_RECONNECTION;
            // With the minimum and maximum delay both 3000 ms, the wait between attempts stays
            // fixed at 3 seconds, so 100 attempts take at least about 300 seconds before
            // reconnect-failed fires.
            options.reconnectionDelay = 3000L;
            options.reconnectionDelayMax = 3000L;
            options.reconnectionAttempts = 100;
            // Gives this socket its own connection manager instead of reusing one cached for the
            // same URL.
            options.forceNew = true;
            options.transports = transports;

            // Only parses the URL and builds the socket; nothing connects until connect() runs at
            // the end of initEventListener.
            mSocket = IO.socket(serverHostUrl,options);
            return true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (mSocket != null) {
                mSocket.close();
            }
            return false;
        }
    }

    /**
     * Main-thread handler used only to post the connect log; the other listeners log on whatever
     * thread the socket library calls them from.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化监听事件
     */
    private void initEventListener() {
        if (mSocket == null)
            return;

        onConnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("MessageEmittreSocket", "连接成功");
                    }
                });


            }
        };


        onConnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                LogUtil.e("MessageEmittreSocket", "连接失败");
            }
        };

        onConnectTimeOutListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("MessageEmittreSocket", "连接超时");
            }
        };

        onDisconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("MessageEmittreSocket", "断开连接");
            }
        };

        onErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("MessageEmittreSocket", "连接错误");
            }
        };

        onReconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("MessageEmittreSocket", "重新连接");
            }
        };

        onReconnectAttemptListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("MessageEmittreSocket", "尝试重新连接");
            }
        };

        onReconnectErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("重新连接失败", "重新连接失败");
            }
        };

        onReconnectFailedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LogUtil.e("MessageEmittreSocket", "重新连接失败");

            }
        };

        onReconnectingListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
              LogUtil.e("MessageEmittreSocket", "重新连接");
            }
        };

        onMessageListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                doMessage(args);
            }
        };

        onGlobalMessageListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
               doGlobalMessage(args);
            }
        };



        // All listeners are registered before connect(), so no early connect or error event is
        // missed.
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeOutListener);
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnectListener);
        mSocket.on(Socket.EVENT_ERROR,onErrorListener);
        mSocket.on(Socket.EVENT_RECONNECT,onReconnectListener);
        mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT,onReconnectAttemptListener);
        mSocket.on(Socket.EVENT_RECONNECT_ERROR,onReconnectErrorListener);
        mSocket.on(Socket.EVENT_RECONNECT_FAILED,onReconnectFailedListener);
        mSocket.on(Socket.EVENT_RECONNECTING,onReconnectingListener);
        // Server push events by name: "message" feeds doMessage and "global_message" feeds
        // doGlobalMessage.
        mSocket.on("message",onMessageListener);
        mSocket.on("global_message",onGlobalMessageListener);


        // The manager fires this for every transport it creates, including on reconnection, so the
        // headers below are set on every handshake.
        mSocket.io().on(mSocket.io().EVENT_TRANSPORT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Transport transport = (Transport) args[0];

                transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        @SuppressWarnings("unchecked")
                        Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                        // 修改请求头
                        if(XSApplication.getInstance().getAccount().getUserCookie() != null){
                            // The cookie is read from the account at each request, so a cookie set
                            // after init is still sent; without one, no Cookie header is added.
                            headers.put("Cookie", Arrays.asList(XSApplication.getInstance().getAccount().getUserCookie().toString()));
                        }
                        Context context = XSApplication.getInstance().getApplicationContext();
                        // The result of isPad() is appended directly after the device model, with
                        // no separator.
                        headers.put("User-Agent", Arrays.asList("Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; " + AndroidUtils.getDriverModel() + AndroidUtils.isPad() + ") GarraVexEDU/" + AndroidUtils.getAppVersionName(context)));
                    }
                });
            }
        });

        // Starts connecting asynchronously and returns at once; results arrive through the
        // listeners above.
        mSocket.connect();
    }

    /**
     * Runs on the socket's callback thread and reads only the first argument, turning it into JSON
     * text through toString.
     */
    private void doMessage(Object... args){
        LiveJumpModel model = gson.fromJson(args[0].toString(), new TypeToken<LiveJumpModel>() {
        }.getType());
        // Gson returns null for empty input, in which case nothing is posted.
        if(model != null){
            // Each branch stores the model on the dialog that its event opens before posting, so
            // the dialog can read it when it starts.
            if(model.isForce()){
                LiveThroughActivityDialog.setLiveJump(model);
                // Both branches post the channel id boxed as an Integer; the event name,
                // LiveJumpTrue or LiveJumpFalse, tells subscribers whether the jump is forced.
                EventBus.getDefault().post(new MessageEvent("LiveJumpTrue",Integer.valueOf(model.getChannelId())));
            }else{
                LiveWatchhActivityDialog.setLiveJump(model);
                EventBus.getDefault().post(new MessageEvent("LiveJumpFalse",Integer.valueOf(model.getChannelId())));
            }
        }

    }

    private void doGlobalMessage(Object... args){
        AmusementLobbyMessageModel pushServerModel = gson.fromJson(args[0].toString(), new TypeToken<AmusementLobbyMessageModel>() {
        }.getType());
        // A payload without a type is dropped here, before the switch, which would otherwise throw
        // on a null string.
        if (pushServerModel == null || pushServerModel.getType() == null) {
            return;
        }
        // Only "treasure" is handled; any other type matches no case and is ignored.
        switch (pushServerModel.getType()){
            case "treasure":  //宝箱
                // Splits on the nested data type: a treasure push whose data type is 2 posts
                // "GlobalTypeTwo" with the whole model, type 1 posts "GlobalTypeOne", and any
                // other value posts nothing.
                if(pushServerModel.getData().getType() == 1){
                    EventBus.getDefault().post(new MessageEvent("GlobalTypeOne",pushServerModel));
                }else if(pushServerModel.getData().getType() == 2){
                    EventBus.getDefault().post(new MessageEvent("GlobalTypeTwo",pushServerModel));
                }
                break;
        }
    }
}
