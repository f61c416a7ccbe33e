/*
 * start picks a free port by opening and closing a socket, and registers every listener before it
 * starts the server, so port() is 0 until then. A connection with a room URL parameter joins that
 * room. One without a room but with a session user joins alerts:ID, and on IM login leaves it for
 * user:ID, whose membership is what online means. The user comes from the id set at IM login, else
 * from the login sign or the handshake cookie. Friends, requests, messages, remarks, mutes and
 * stages are kept only in memory.
 */
package com.garravex.standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.MultiTypeEventListener;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.garravex.standin.Api.map;
import static com.garravex.standin.Store.num;

/**
 * The stand-in's socket.io side (netty-socketio, engine.io 3 as socket.io-client 1.0.0 speaks it):
 * the live lessons' chat rooms (app/chat: the room is the "room" parameter of the URL that the
 * chat info names) and the IM engine (app/im: friends, private and group messages). The user is
 * the one whose session cookie comes with the handshake. Acks answer (error, data).
 */
class ChatServer {
    private final Store store;
    private SocketIOServer server;
    private int port;
    /** IM: user id -> friends, friend requests ({from, to, remark, action, applyTime, responseTime}), messages. */
    private final Map<Integer, Set<Integer>> friends = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Set<Integer>> forbidden = new ConcurrentHashMap<>();
    /** "user:friend" -> the remark that the user gave the friend. */
    private final Map<String, String> remarks = new ConcurrentHashMap<>();
    /** room -> id of the teacher on its stage (broadcasting from the phone). */
    private final Map<String, Integer> stage = new ConcurrentHashMap<>();

    ChatServer(Store store) {
        this.store = store;
    }

    int port() {
        return port;
    }

    void start() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String room = client.getHandshakeData().getSingleUrlParam("room");
            Map<String, Object> u = user(client);
            if (room != null) {
                client.joinRoom(room);
            } else if (u != null) {
                // The live alerts' socket and the IM engine's connect alike (the same host, no room);
                // the IM engine then logs in, the alerts' socket never does. A connection that has
                // not logged in is told of the user's live courses on air once the user's IM engine
                // is logged in on another.
                client.joinRoom("alerts:" + u.get("id"));
                if (online(num(u.get("id")))) {
                    alerts(client, u);
                }
            }
        });
        server.addDisconnectListener(client -> {
            String room = client.getHandshakeData().getSingleUrlParam("room");
            Map<String, Object> u = user(client);
            if (room != null && u != null) {
                // The teacher who leaves the room leaves its stage.
                stage.remove(room, num(u.get("id")));
                server.getRoomOperations(room).sendEvent("offline", roomUser(u, room));
            }
            if (room == null && u != null && !online(num(u.get("id")))) {
                for (Integer f : friends.getOrDefault(num(u.get("id")), Collections.emptySet())) {
                    server.getRoomOperations("user:" + f).sendEvent("offline", Collections.singletonList(u.get("id")));
                }
            }
        });
        chatRoom();
        im();
        server.start();
    }

    void stop() {
        server.stop();
    }

    private Map<String, Object> user(SocketIOClient client) {
        Object signed = client.get("uid");
        if (signed != null) {
            return store.users.get(num(signed));
        }
        String token = session(client);
        return token == null ? null : store.sessionUser(token);
    }

    /** The session of a connection: the one it logged in with, or its handshake's cookie. */
    private static String session(SocketIOClient client) {
        Object sign = client.get("sign");
        if (sign != null) {
            return sign.toString();
        }
        String cookie = client.getHandshakeData().getHttpHeaders().get("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(Api.COOKIE)) {
                return kv[1];
            }
        }
        return null;
    }

    /** The id of the teacher broadcasting in a room from the phone, or null. */
    Integer onStage(String room) {
        return stage.get(room);
    }

    /** Sends an event to everyone in a room ("user:ID" for one user's connections). */
    void toRoom(String room, String event, Object... data) {
        server.getRoomOperations(room).sendEvent(event, data);
    }

    private Map<String, Object> roomUser(Map<String, Object> u, String room) {
        boolean forbid = forbidden.getOrDefault(room, Collections.emptySet()).contains(num(u.get("id")));
        return map("id", String.valueOf(u.get("id")), "username", u.get("username"), "nickname", u.get("name"),
                "avatar", u.get("avatar"), "forbid", forbid, "role", "T".equals(u.get("role")) ? "老师" : "试学学员", "roleClass", "",
                "control", Integer.valueOf(num(u.get("id"))).equals(stage.get(room)), "handsUp", false, "reward", "0", "flowers", String.valueOf(store.flowers.getOrDefault(room, 0)),
                "goldMics", String.valueOf(store.goldMics.getOrDefault(room, 0)), "deviceType", 1, "fanMedal", "", "fanMedalLevel", "");
    }

    private List<Map<String, Object>> online(String room) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        for (SocketIOClient c : server.getRoomOperations(room).getClients()) {
            Map<String, Object> u = user(c);
            if (u != null && seen.add(u.get("id"))) {
                out.add(roomUser(u, room));
            }
        }
        return out;
    }

    private static String room(SocketIOClient client) {
        return client.getHandshakeData().getSingleUrlParam("room");
    }

    private void on(String event, DataListener<Object> listener) {
        server.addEventListener(event, Object.class, listener);
    }

    private void chatRoom() {
        on("login", (client, data, ack) -> {
            Map<String, Object> u = user(client);
            String room = room(client);
            if (room == null) {
                imLogin(client, data, ack);
                return;
            }
            if (u == null) {
                ack.sendAckData("请先登录");
                return;
            }
            ack.sendAckData(null, roomUser(u, room));
            client.sendEvent("logined", new Object[]{null, map("liveStreamType", "rtmp", "allowHandsUp", false, "rewardEnabled", false)});
            server.getRoomOperations(room).sendEvent("online", Collections.singletonList(roomUser(u, room)));
        });
        on("get online users", (client, data, ack) -> ack.sendAckData(null, online(room(client))));
        on("get living teacher", (client, data, ack) -> {
            for (Map<String, Object> u : online(room(client))) {
                if (Boolean.TRUE.equals(u.get("control"))) {
                    ack.sendAckData(u);
                    return;
                }
            }
            // A course broadcast from the teacher's computer: its teacher is on while it is live.
            Map<String, Object> live = store.catalogue.live(num(room(client)));
            Map<String, Object> teacher = live == null ? null : store.users.get(num(live.get("teacher_id")));
            boolean fromComputer = live != null && store.catalogue.liveStatus(live) == 1 && num(live.get("play_device")) != 2;
            ack.sendAckData(fromComputer && teacher != null ? roomUser(teacher, room(client)) : null);
        });
        server.addMultiTypeEventListener("send message", (MultiTypeEventListener) (client, args, ack) -> {
            Map<String, Object> u = user(client);
            String room = room(client);
            if (u == null || room == null) {
                ack.sendAckData("请先登录");
                return;
            }
            if (forbidden.getOrDefault(room, Collections.emptySet()).contains(num(u.get("id")))) {
                ack.sendAckData("你已被禁言");
                return;
            }
            // The sender's rank among the teacher's VIP students (0: none), which the room colours by.
            Map<String, Object> content = new LinkedHashMap<>(args.get(0) instanceof Map ? (Map<String, Object>) args.get(0) : map("message", args.get(0)));
            content.putIfAbsent("rankText", "0");
            Map<String, Object> msg = map("type", args.size() > 1 ? args.get(1) : "C", "content", content,
                    "date", System.currentTimeMillis());
            server.getRoomOperations(room).sendEvent("message", Collections.singletonList(msg));
            ack.sendAckData(null, msg);
        }, Object.class, String.class);
        on("send flower", (client, data, ack) -> {
            Map<String, Object> u = user(client);
            String room = room(client);
            if (u == null || room == null) {
                ack.sendAckData("请先登录");
                return;
            }
            // The flower was counted when it was given (/v3/live/flowers/send): the room is told of it,
            // with the teacher on the stage or, for a broadcast from the computer, the course's teacher.
            Map<String, Object> live = store.catalogue.live(num(room));
            Object teacher = stage.get(room) != null ? store.users.get(stage.get(room)).get("username") : live == null ? "" : live.get("teacher_name");
            server.getRoomOperations(room).sendEvent("message", Collections.singletonList(map("type", "F", "date", System.currentTimeMillis(),
                    "content", map("userId", u.get("id"), "name", u.get("username"), "avater", u.get("avatar"), "teacherName", teacher))));
            ack.sendAckData(null, store.flowers.getOrDefault(room, 0));
        });
        on("forbid", (client, data, ack) -> {
            Map<String, Object> u = user(client);
            String room = room(client);
            if (u == null || room == null || !"T".equals(u.get("role"))) {
                ack.sendAckData("没有权限");
                return;
            }
            Map<?, ?> d = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
            int uid = num(d.get("uid") != null ? d.get("uid") : d.get("id"));
            Set<Integer> set = forbidden.computeIfAbsent(room, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
            boolean on = !Boolean.FALSE.equals(d.get("forbid"));
            if (on) {
                set.add(uid);
            } else {
                set.remove(uid);
            }
            server.getRoomOperations(room).sendEvent("forbid", map("uid", String.valueOf(uid), "forbid", on));
            ack.sendAckData(null, true);
        });
        on("dismiss", (client, data, ack) -> {
            Map<String, Object> u = user(client);
            String room = room(client);
            if (u == null || room == null || !"T".equals(u.get("role"))) {
                ack.sendAckData("没有权限");
                return;
            }
            server.getRoomOperations(room).sendEvent("dismiss", true);
            ack.sendAckData(null, true);
        });
        on("review", (client, data, ack) -> {
            String room = room(client);
            if (room != null) {
                server.getRoomOperations(room).sendEvent("review", true);
            }
            ack.sendAckData(null, true);
        });
        on("get teacher reward", (client, data, ack) -> ack.sendAckData(null, store.flowers.getOrDefault(room(client), 0)));
        // A teacher takes the room's stage ("live", "on"), unless another is on it: told to the
        // room as {action, uid, value}, answered with the action and its value ("0ff": refused).
        server.addMultiTypeEventListener("control", (MultiTypeEventListener) (client, args, ack) -> {
            Map<String, Object> u = user(client);
            String room = room(client);
            String value = args.size() > 1 ? String.valueOf((Object) args.get(1)) : "";
            boolean teacher = u != null && room != null && "T".equals(u.get("role"));
            if (teacher && "off".equals(value)) {
                stage.remove(room, num(u.get("id")));
            }
            boolean may = teacher && ("off".equals(value) || num(u.get("id")) == stage.computeIfAbsent(room, k -> num(u.get("id"))));
            if (!may) {
                ack.sendAckData(null, Arrays.asList(args.get(0), "0ff"));
                return;
            }
            server.getRoomOperations(room).sendEvent("control", map("action", args.get(0), "uid", String.valueOf(u.get("id")), "value", value));
            ack.sendAckData(null, Arrays.asList(args.get(0), value));
        }, String.class, Object.class);
    }

    // ---- IM ----

    /** IM log-in: the session token comes as "sign" (or else with the handshake's cookie). */
    private void imLogin(SocketIOClient client, Object data, AckRequest ack) {
        Object sign = data instanceof Map ? ((Map<?, ?>) data).get("sign") : null;
        Map<String, Object> u = sign != null ? store.sessionUser(String.valueOf(sign)) : user(client);
        if (u != null) {
            client.set("uid", u.get("id"));
        }
        if (u == null) {
            ack.sendAckData("请先登录");
            return;
        }
        client.leaveRoom("alerts:" + u.get("id"));
        if (sign != null) {
            client.set("sign", String.valueOf(sign));
        }
        // The same user on another device (another session): its connections are logged out.
        for (SocketIOClient other : server.getRoomOperations("user:" + u.get("id")).getClients()) {
            if (other != client && !String.valueOf(session(client)).equals(session(other))) {
                other.sendEvent("logout", "你的账号在另一台设备登录");
            }
        }
        client.joinRoom("user:" + u.get("id"));
        ack.sendAckData(null, map("data", imUser(num(u.get("id")))));
        for (SocketIOClient other : server.getRoomOperations("alerts:" + u.get("id")).getClients()) {
            if (other.get("alerted") == null) {
                alerts(other, u);
            }
        }
        for (Integer f : friends.getOrDefault(num(u.get("id")), Collections.emptySet())) {
            server.getRoomOperations("user:" + f).sendEvent("online", Collections.singletonList(u.get("id")));
        }
        // Requests made while the user was away: the engine fetches them on this event only.
        if (!pendency(num(u.get("id")), "apply").isEmpty()) {
            client.sendEvent("applyAddFriend", imUser(num(u.get("id"))));
        }
    }

    /**
     * A friend notice: a message of type "S" from the system session 0, counted as unread, which
     * the engine turns into the conversation of friend notices (新朋友) when it fetches the unread.
     */
    private void notice(int to, String text) {
        Map<String, Object> msg = new LinkedHashMap<>();
        synchronized (messages) {
            msg.put("id", messages.size() + 1);
            msg.put("type", "S");
            msg.put("content", map("text", text));
            msg.put("from", 0);
            msg.put("to", to);
            msg.put("session", map("type", "P", "sid", 0, "rid", to));
            msg.put("date", String.valueOf(System.currentTimeMillis() / 1000));
            msg.put("read", false);
            messages.add(msg);
        }
    }

    /** "apply": the requests made to the user; "response": the user's requests that were answered. */
    private List<Object> pendency(int me, String type) {
        List<Object> out = new ArrayList<>();
        synchronized (requests) {
            for (int k = requests.size() - 1; k >= 0; k--) {
                Map<String, Object> q = requests.get(k);
                boolean apply = "apply".equals(type) && num(q.get("to")) == me;
                boolean response = "response".equals(type) && num(q.get("from")) == me && !"Pending".equals(q.get("action"));
                if (apply || response) {
                    int other = num(q.get(apply ? "from" : "to"));
                    Map<String, Object> p = imUser(other);
                    p.put("userId", other);
                    p.put("remark", q.get("remark"));
                    p.put("remark_nick", remarks.getOrDefault(me + ":" + other, ""));
                    p.put("action", q.get("action"));
                    p.put("applyTime", q.get("applyTime"));
                    p.put("responseTime", q.get("responseTime"));
                    out.add(p);
                }
            }
        }
        return out;
    }

    private Map<String, Object> request(int from, int to) {
        synchronized (requests) {
            for (Map<String, Object> q : requests) {
                if (num(q.get("from")) == from && num(q.get("to")) == to) {
                    return q;
                }
            }
        }
        return null;
    }

    /**
     * A live alert for each live course broadcast from the computer that the user signed up for
     * and that is on air: forced (its room opens by itself) for a bought course, a choice for a
     * free one.
     */
    private void alerts(SocketIOClient client, Map<String, Object> u) {
        client.set("alerted", true);
        for (Map<String, Object> l : store.catalogue.lives) {
            Map<String, Object> c = store.catalogue.course(num(l.get("course_id")));
            if (store.catalogue.liveStatus(l) == 1 && num(l.get("play_device")) != 2 && c != null
                    && store.liked("live-register:" + num(l.get("id")), u)) {
                client.sendEvent("message", map("force", ((Number) c.get("price")).doubleValue() > 0, "channelId", num(l.get("id")),
                        "courseName", c.get("name"), "subject", l.get("name"), "imageUrl", "images/" + c.get("cover")));
            }
        }
    }

    /** An IM user is online while a connection of theirs is in their room. */
    private boolean online(int id) {
        return !server.getRoomOperations("user:" + id).getClients().isEmpty();
    }

    private Map<String, Object> imUser(int id) {
        Map<String, Object> u = store.users.get(id);
        return u == null ? map("id", id, "groupId", 0) : map("id", id, "groupId", 0, "username", u.get("username"),
                "name", u.get("name"), "nick", u.get("name"), "gender", u.get("gender"), "role", String.valueOf(u.get("role")),
                "remarkNick", "", "avatar", u.get("avatar"), "online", online(id) ? 1 : 0, "inviterId", u.getOrDefault("inviterId", 0), "signature", "");
    }

    private Integer me(SocketIOClient client, AckRequest ack) {
        Map<String, Object> u = user(client);
        if (u == null) {
            if (ack.isAckRequested()) {
                ack.sendAckData("请先登录");
            }
            return null;
        }
        return num(u.get("id"));
    }

    private static int target(Object data) {
        if (data instanceof Map) {
            Map<?, ?> d = (Map<?, ?>) data;
            if (d.get("session") instanceof Map) {
                return target(d.get("session"));
            }
            for (String k : new String[]{"to", "toUser", "destId", "userId", "uid", "friend_id", "friendId", "fid", "id"}) {
                if (d.get(k) != null) {
                    return num(d.get(k));
                }
            }
        }
        return num(data);
    }

    private Set<Integer> set(Map<Integer, Set<Integer>> m, int id) {
        return m.computeIfAbsent(id, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private void im() {
        on("logout", (client, data, ack) -> {
            Map<String, Object> u = user(client);
            if (u != null) {
                client.leaveRoom("user:" + u.get("id"));
                client.del("uid");
            }
        });
        on("sendMessage", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            int to = target(data);
            Map<String, Object> msg = new LinkedHashMap<>();
            if (data instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                    msg.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            synchronized (messages) {
                msg.put("id", messages.size() + 1);
                msg.put("from", me);
                msg.put("to", to);
                msg.put("session", map("type", "P", "sid", me, "rid", to));
                msg.put("date", String.valueOf(System.currentTimeMillis() / 1000));
                msg.put("read", false);
                messages.add(msg);
            }
            server.getRoomOperations("user:" + to).sendEvent("message", map("sid", String.valueOf(me)));
            ack.sendAckData(null, map("status", 0, "data", map("id", msg.get("id"), "date", msg.get("date"))));
        });
        on("getMessages", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            int other = target(data);
            Map<?, ?> d = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
            int after = d.get("currentMessageId") != null ? num(d.get("currentMessageId")) : 0;
            int size = d.get("size") != null ? num(d.get("size")) : Integer.MAX_VALUE;
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    int from = num(m.get("from"));
                    int to = num(m.get("to"));
                    if (((from == me && to == other) || (from == other && to == me)) && num(m.get("id")) > after && out.size() < size) {
                        out.add(m);
                        if (to == me) {
                            m.put("read", true);
                        }
                    }
                }
            }
            ack.sendAckData(null, map("data", out));
        });
        on("getUnread", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            Map<String, Integer> byFrom = new LinkedHashMap<>();
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (num(m.get("to")) == me && !Boolean.TRUE.equals(m.get("read"))) {
                        byFrom.merge(String.valueOf(m.get("from")), 1, Integer::sum);
                        // Counted is delivered: the engine fetches each one counted right away.
                        m.put("read", true);
                    }
                }
            }
            // The data alone: XSIMEngine.getUnreadMessage reads the first argument.
            ack.sendAckData(map("data", map("P", byFrom)));
        });
        DataListener<Object> friendList = (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            List<Object> out = new ArrayList<>();
            for (Integer f : set(friends, me)) {
                Map<String, Object> friend = imUser(f);
                friend.put("remarkNick", remarks.getOrDefault(me + ":" + f, ""));
                out.add(friend);
            }
            ack.sendAckData(null, map("data", out));
        };
        on("getFriends", friendList);
        on("get friends", friendList);
        on("getFriendGroups", (client, data, ack) -> ack.sendAckData(null, map("data", Collections.singletonList(map("id", 0, "userId", me(client, ack), "name", "我的好友")))));
        // 我的老师: the teachers of the lives that the user signed up for and of the courses that the user holds.
        on("getMyTeachers", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            Set<Integer> ids = new LinkedHashSet<>();
            for (Map<String, Object> l : store.catalogue.lives) {
                if (store.liked("live-register:" + num(l.get("id")), store.users.get(me))) {
                    ids.add(num(l.get("teacher_id")));
                }
            }
            for (Map<String, Object> c : store.myCourses(me)) {
                for (Map<String, Object> t : store.catalogue.teachers) {
                    if (t.get("name").equals(c.get("teacher_name"))) {
                        ids.add(num(t.get("id")));
                    }
                }
            }
            List<Object> out = new ArrayList<>();
            for (Integer t : ids) {
                out.add(imUser(t));
            }
            ack.sendAckData(null, map("data", out));
        });
        on("getUserInfo", (client, data, ack) -> {
            List<Object> out = new ArrayList<>();
            for (Object id : data instanceof List ? (List<?>) data : Collections.singletonList(data)) {
                if (store.users.containsKey(num(id))) {
                    out.add(imUser(num(id)));
                }
            }
            ack.sendAckData(null, map("data", out));
        });
        on("applyAddFriend", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            int to = target(data);
            if (!store.users.containsKey(to)) {
                ack.sendAckData("用户不存在");
                return;
            }
            Map<String, Object> q = request(me, to);
            if (q == null) {
                q = new LinkedHashMap<>(map("from", me, "to", to));
                requests.add(q);
            }
            Object remark = data instanceof Map ? ((Map<?, ?>) data).get("remark") : null;
            q.put("remark", remark == null ? "" : String.valueOf(remark));
            q.put("action", "Pending");
            q.put("applyTime", String.valueOf(System.currentTimeMillis() / 1000));
            q.put("responseTime", "0");
            notice(to, store.users.get(me).get("username") + "请求添加你为好友");
            server.getRoomOperations("user:" + to).sendEvent("applyAddFriend", imUser(me));
            ack.sendAckData(null, map("status", 0, "data", true));
        });
        on("getPendency", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            Object type = data instanceof Map ? ((Map<?, ?>) data).get("type") : null;
            ack.sendAckData(null, map("data", pendency(me, type == null ? "apply" : String.valueOf(type))));
        });
        on("responseApplyAddFriend", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            int from = target(data);
            Object answer = data instanceof Map ? ((Map<?, ?>) data).get(((Map<?, ?>) data).containsKey("action") ? "action" : "response") : null;
            boolean agree = answer == null || String.valueOf(answer).startsWith("Agree");
            Map<String, Object> q = request(from, me);
            if (q == null || !"Pending".equals(q.get("action"))) {
                ack.sendAckData("没有该好友申请");
                return;
            }
            q.put("action", agree ? "Agree" : "Deny");
            q.put("responseTime", String.valueOf(System.currentTimeMillis() / 1000));
            if (agree) {
                set(friends, me).add(from);
                set(friends, from).add(me);
                Object nick = data instanceof Map ? ((Map<?, ?>) data).get("remark_nick") : null;
                remarks.put(me + ":" + from, nick == null ? "" : String.valueOf(nick));
            }
            notice(from, store.users.get(me).get("username") + (agree ? "同意了你的好友请求" : "拒绝了你的好友请求"));
            server.getRoomOperations("user:" + from).sendEvent("responseAddFriend", map("uid", me, "response", agree ? "Agree" : "Deny"));
            ack.sendAckData(null, map("status", 0, "data", agree));
        });
        on("removeFriend", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            int other = target(data);
            set(friends, me).remove(other);
            set(friends, other).remove(me);
            server.getRoomOperations("user:" + other).sendEvent("removeFriend", map("userId", me));
            ack.sendAckData(null, map("data", true));
        });
        // A friend's remark (also given when agreeing to a request), kept for the user who set it; the friend list reports it as remarkNick.
        on("updateFriend", (client, data, ack) -> {
            Integer me = me(client, ack);
            if (me == null) {
                return;
            }
            Object remark = data instanceof Map ? ((Map<?, ?>) data).get("remarkNick") : null;
            remarks.put(me + ":" + target(data), remark == null ? "" : String.valueOf(remark));
            ack.sendAckData(null, map("status", 0, "data", true));
        });
        on("get groups", (client, data, ack) -> ack.sendAckData(null, new ArrayList<>()));
        on("get members", (client, data, ack) -> ack.sendAckData(null, new ArrayList<>()));
        on("prohibit status", (client, data, ack) -> ack.sendAckData(null, false));
        on("prohibit", (client, data, ack) -> ack.sendAckData("没有权限"));
    }
}
