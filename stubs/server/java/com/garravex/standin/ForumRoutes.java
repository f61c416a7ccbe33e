package com.garravex.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garravex.standin.Api.map;
import static com.garravex.standin.Api.notFound;
import static com.garravex.standin.Store.num;

/**
 * The forum paths of the current app's screens (CommunitServiceImpl, ForumServiceImpl,
 * PostsDetailServiceImpl): the forum grid as ForumList arrays, one forum with the list and write
 * links of its tabs, forums followed per user, a post with its comments, replies to a thread, and
 * likes toggled through the links that thread and post views carry. Added before Routes' own, so
 * the forum grid paths answer in the shape its callers parse.
 */
class ForumRoutes {
    private final Api api;
    private final Store s;
    private final Routes routes;
    /** The pictures uploaded, by file name. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** "thread:user" of each password thread that the user gave the right password for. */
    private final Set<String> permits = ConcurrentHashMap.newKeySet();
    /** Who opened each user's homepage, and when last: host id -> visitor id -> time. */
    private final Map<Integer, Map<Integer, Long>> visits = new ConcurrentHashMap<>();
    /** The forums each user follows, by user id. */
    private final Map<Integer, Set<Integer>> forumFollows = new ConcurrentHashMap<>();

    ForumRoutes(Api api, Store store, Routes routes) {
        this.api = api;
        this.s = store;
        this.routes = routes;
    }

    private Set<Integer> forumsOf(Map<String, Object> user) {
        return user == null ? Collections.<Integer>emptySet()
                : forumFollows.computeIfAbsent(num(user.get("id")), k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    static String host(Api.Req r) {
        return "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/v2";
    }

    private static final Pattern MARKER = Pattern.compile("\\[/(图片|表情)\\|([^\\]]*)]");

    /**
     * The text as the app writes it, with "[/图片|url]" and "[/表情|title|version|name]", answered as
     * the app reads it: bare "[/图片]" and "[/表情]" tags, and their pictures and emoticons in order
     * in the placeholder. Returns {content, placeholder}.
     */
    static Object[] placeholder(Object text) {
        String content = text == null ? "" : text.toString();
        List<String> images = new ArrayList<>();
        List<Object> emotions = new ArrayList<>();
        Matcher m = MARKER.matcher(content);
        StringBuffer bare = new StringBuffer();
        while (m.find()) {
            if (m.group(1).equals("图片")) {
                images.add(m.group(2));
            } else {
                String[] e = m.group(2).split("\\|");
                emotions.add(map("title", e[0], "version", e.length > 1 ? num(e[1]) : 0, "alt", e.length > 2 ? e[2] : e[0]));
            }
            m.appendReplacement(bare, Matcher.quoteReplacement("[/" + m.group(1) + "]"));
        }
        m.appendTail(bare);
        return new Object[]{bare.toString(), map("image", images, "emotion", emotions)};
    }

    /** Adds what ThreadItemModel reads under its own keys: times, password flag (0/1), counts, the first post, pictures and links. */
    static void decorateThread(Api.Req r, Map<String, Object> t, Map<String, Object> v) {
        Object[] text = placeholder(t.get("content"));
        int id = num(t.get("id"));
        Map<String, Object> support = r.user != null && v.get("is_support") == Boolean.TRUE ? map("support", 1) : null;
        v.put("has_pass", Boolean.TRUE.equals(t.get("has_pass")) ? "1" : "0");
        v.put("role", ((Map<?, ?>) v.get("user")).get("role"));
        v.put("author", ((Map<?, ?>) v.get("user")).get("username"));
        v.put("currentForum", v.get("forum"));
        v.put("view_count", t.get("views"));
        v.put("content", text[0]);
        v.put("placeholder", text[1]);
        v.put("previewImages", ((Map<?, ?>) text[1]).get("image"));
        v.put("thumbPreviewImages", ((Map<?, ?>) text[1]).get("image"));
        v.put("supportType", support);
        v.put("master", map("id", id, "thread_id", id, "content", text[0], "placeholder", text[1],
                "created_dt", t.get("created_dt"), "up", v.get("support"), "supportType", support,
                "user", v.get("user"), "_links", postLinksOfThread(r, id)));
        v.put("_links", threadLinks(r, t));
    }

    /** Adds what PostItemModel reads under its own keys: its time, text, likes and links. */
    static void decoratePost(Api.Req r, Map<String, Object> p, Map<String, Object> v, Store s) {
        Object[] text = placeholder(p.get("content"));
        String key = "post:" + num(p.get("id"));
        v.put("author", ((Map<?, ?>) v.get("user")).get("username"));
        v.put("content", text[0]);
        v.put("placeholder", text[1]);
        v.put("up", v.get("support_count"));
        v.put("down", s.likes(key + ":down"));
        vote(r, key, v, s);
        v.put("post_id", num(p.get("parent_id")));
        v.put("comment_id", num(p.get("comment_id")));
        v.put("_links", postLinks(r, p));
    }

    /** The user's vote as the readers read supportType: support 1 up, -1 down, and no supportType without a vote. */
    static void vote(Api.Req r, String key, Map<String, Object> v, Store s) {
        v.remove("supportType");
        if (s.liked(key, r.user) || s.liked(key + ":down", r.user)) {
            v.put("supportType", map("support", s.liked(key, r.user) ? 1 : -1));
        }
    }

    /** The first post of a thread likes the thread. */
    private static Map<String, Object> postLinksOfThread(Api.Req r, int id) {
        return map("create_form", map("supportUp", map("href", host(r) + "/thread/" + id + "/support-up")));
    }

    /** A system message as MessageSystemModel reads it: its time, and whether it was read (readed.status 1). */
    static Map<String, Object> noticeView(Api.Req r, Map<String, Object> m) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(m);
        v.put("readed", map("message_id", m.get("id"), "user_id", num(r.user.get("id")), "status", m.get("is_read")));
        return v;
    }

    /** The _links of a thread: reply, like, and edit and delete for its author. */
    private static Map<String, Object> threadLinks(Api.Req r, Map<String, Object> t) {
        String h = host(r);
        int id = num(t.get("id"));
        Map<String, Object> l = map("self", map("href", h + "/thread/" + id),
                "create", map("href", h + "/thread/" + id + "/post"),
                "create_form", map("supportUp", map("href", h + "/thread/" + id + "/support-up")));
        if (r.user != null && num(r.user.get("id")) == num(t.get("user_id"))) {
            l.put("edit", map("href", h + "/thread/" + id));
            l.put("delete", map("href", h + "/thread/" + id));
        }
        return l;
    }

    /** The _links of a post: comment on it, like or dislike it. */
    private static Map<String, Object> postLinks(Api.Req r, Map<String, Object> p) {
        String h = host(r);
        int id = num(p.get("id"));
        return map("self", map("href", h + "/post/" + id),
                "create", map("href", h + "/post/" + id + "/comment"),
                "create_form", map("supportUp", map("href", h + "/post/" + id + "/support-up"),
                        "supportDown", map("href", h + "/post/" + id + "/support-down")));
    }

    void add() {
        // The grid of the community tab: the forums followed, or all when none is followed.
        api.on("GET", "/v2/forum/custom", r -> {
            Set<Integer> mine = forumsOf(r.user);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : s.catalogue.forums) {
                if (mine.isEmpty() || mine.contains(num(f.get("id")))) {
                    out.add(forumListItem(f, mine));
                }
            }
            return out;
        });
        // The directory's grid: the forums the user follows, or all (the hot ones) for a guest.
        api.on("GET", "/v2/forum/all", r -> {
            Set<Integer> mine = forumsOf(r.user);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : s.catalogue.forums) {
                if (r.user == null || mine.contains(num(f.get("id")))) {
                    out.add(forumListItem(f, mine));
                }
            }
            return out;
        });
        Api.Handler forums = r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : s.catalogue.forums) {
                out.add(forumView(r, num(f.get("id"))));
            }
            return Api.items(r, out);
        };
        api.on("GET", "/v2/forum", forums);
        api.on("GET", "/v2/forum/select", forums);
        api.on("GET", "/v2/forum/view", r -> forumView(r, r.i("id", 0)));
        // Follows the forum, or stops following it when followed.
        api.on("GET", "/v2/forum/follow", r -> {
            int id = r.i("id", 0);
            forum(id);
            Set<Integer> mine = forumsOf(r.needUser());
            boolean on = !mine.remove(id) && mine.add(id);
            return map("forum_id", String.valueOf(id), "status", 1, "is_follower", on ? 1 : 0);
        });
        // Stops following each forum of a comma-separated id list; status 0 tells the forum manager it is done.
        api.on("GET", "/v2/forum/unfollow", r -> {
            Set<Integer> mine = forumsOf(r.needUser());
            for (String id : r.p("id", "").split(",")) {
                mine.remove(num(id.trim()));
            }
            return map("forum_id", r.p("id", ""), "status", 0, "is_follower", 0);
        });
        // One post with the comments under it.
        api.on("GET", "/v2/post/{id}", r -> withComments(r, postOrRefuse(r)));
        api.on("POST", "/v2/thread/{id}/post", r -> routes.reply(r, r.v("id"), 0));
        // A picture (the multipart file "upfile", kept as its bytes' ISO-8859-1 text) and where it is served.
        api.on("POST", "/v2/image", r -> {
            r.needUser();
            String file = r.p("upfile", "");
            if (file.isEmpty()) {
                throw Api.invalid("upfile", "请选择图片");
            }
            String name = s.nextId() + ".jpg";
            uploads.put(name, file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            return map("fileId", name, "status", true, "url", "http://www.edu-site.example/upload/" + name);
        });
        api.on("GET", "/upload/{name}", r -> {
            byte[] bytes = uploads.get(r.vars.get("name"));
            if (bytes == null) {
                throw notFound("图片不存在");
            }
            return bytes;
        });
        // A like (or dislike) that a second request takes back; answers the post's counts.
        api.on("PUT", "/v2/thread/{id}/support-up", r -> {
            Map<String, Object> t = s.thread(r.v("id"));
            if (t == null) {
                throw notFound("帖子不存在");
            }
            return counts(r, "thread:" + r.v("id"), map("id", r.v("id"), "thread_id", r.v("id")), true);
        });
        api.on("PUT", "/v2/post/{id}/support-up", r -> counts(r, "post:" + r.v("id"), postOrRefuse(r), true));
        api.on("PUT", "/v2/post/{id}/support-down", r -> counts(r, "post:" + r.v("id"), postOrRefuse(r), false));
    }

    /** Replies to the user's threads (targetType topic) and comments on the user's posts (post), newest first. */
    List<Object> replyMessages(Api.Req r) throws Api.Refusal {
        int me = num(r.needUser().get("id"));
        List<Object> out = new ArrayList<>();
        synchronized (s.posts) {
            for (int k = s.posts.size() - 1; k >= 0; k--) {
                Map<String, Object> p = s.posts.get(k);
                Map<String, Object> t = s.thread(num(p.get("thread_id")));
                Map<String, Object> parent = s.post(num(p.get("parent_id")));
                boolean onPost = parent != null && num(parent.get("user_id")) == me;
                boolean onThread = parent == null && t != null && num(t.get("user_id")) == me;
                if (num(p.get("user_id")) != me && t != null && (onPost || onThread)) {
                    out.add(message(r, t, p, onPost ? parent : null, onPost ? "post" : "topic", 0));
                }
            }
        }
        return out;
    }

    /** Likes (support 1) and dislikes (-1) by others of the user's threads and posts. */
    List<Object> supportMessages(Api.Req r) throws Api.Refusal {
        int me = num(r.needUser().get("id"));
        List<Object> out = new ArrayList<>();
        synchronized (s.threads) {
            for (Map<String, Object> t : s.threads) {
                if (num(t.get("user_id")) == me) {
                    for (Integer uid : new ArrayList<>(s.likes.getOrDefault("thread:" + num(t.get("id")), Collections.emptySet()))) {
                        out.add(supportMessage(r, t, null, uid, 1));
                    }
                }
            }
        }
        synchronized (s.posts) {
            for (Map<String, Object> p : s.posts) {
                Map<String, Object> t = s.thread(num(p.get("thread_id")));
                if (num(p.get("user_id")) == me && t != null) {
                    for (int sign : new int[]{1, -1}) {
                        String key = "post:" + num(p.get("id")) + (sign < 0 ? ":down" : "");
                        for (Integer uid : new ArrayList<>(s.likes.getOrDefault(key, Collections.emptySet()))) {
                            out.add(supportMessage(r, t, p, uid, sign));
                        }
                    }
                }
            }
        }
        return out;
    }

    private Map<String, Object> supportMessage(Api.Req r, Map<String, Object> t, Map<String, Object> p, int uid, int sign) {
        Map<String, Object> m = message(r, t, null, p, p == null ? "topic" : "post", sign);
        m.put("user", routes.userBrief(uid));
        return m;
    }

    /** One message row as ThreadItemModel reads it: who, where, the reply and what it answers. */
    private Map<String, Object> message(Api.Req r, Map<String, Object> t, Map<String, Object> reply,
                                        Map<String, Object> post, String targetType, int support) {
        Map<String, Object> from = reply != null ? reply : post != null ? post : t;
        Map<String, Object> m = map("id", num(from.get("id")), "targetType", targetType, "support", support,
                "created_dt", from.get("created_dt"), "page", 1, "user", routes.userBrief(num(from.get("user_id"))),
                "forum", routes.forum(num(t.get("forum_id"))),
                "thread", map("id", t.get("id"), "subject", t.get("subject"), "author", routes.userBrief(num(t.get("user_id"))).get("username")),
                "master", map("id", t.get("id"), "status", 1));
        if (post != null) {
            m.put("post", routes.postView(r, post));
        }
        if (reply != null) {
            m.put("reply", map("id", reply.get("id"), "content", reply.get("content"),
                    "post_id", num(reply.get("parent_id")), "comment_id", num(reply.get("parent_id"))));
        }
        return m;
    }

    /** A thread with a password is read by its author and by the users who gave the password; others are refused with error 1401. */
    void mayRead(Api.Req r, Map<String, Object> t) throws Api.Refusal {
        if (Boolean.TRUE.equals(t.get("has_pass")) && (r.user == null || (num(r.user.get("id")) != num(t.get("user_id"))
                && !permits.contains(num(t.get("id")) + ":" + num(r.user.get("id")))))) {
            throw new Api.Refusal(403, map("name", "Forbidden", "message", "请输入帖子密码", "code", 1401, "status", 403));
        }
    }

    void permit(Api.Req r, Map<String, Object> t) throws Api.Refusal {
        int me = num(r.needUser().get("id"));
        if (t.get("password") == null || !t.get("password").equals(r.p("password"))) {
            throw new Api.Refusal(403, map("name", "Forbidden", "message", "密码错误", "code", 1401, "status", 403));
        }
        permits.add(num(t.get("id")) + ":" + me);
    }

    /** A logged-in user who opens another's homepage visits it. */
    void visit(Api.Req r, int host) {
        if (r.user != null && num(r.user.get("id")) != host) {
            visits.computeIfAbsent(host, k -> new ConcurrentHashMap<>()).put(num(r.user.get("id")), Store.now());
        }
    }

    /** The visits of a user's homepage as NearVisitModel reads them. */
    List<Map<String, Object>> visitors(int host) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : visits.getOrDefault(host, Collections.emptyMap()).entrySet()) {
            out.add(map("id", e.getKey(), "host", host, "visitor", e.getKey(), "visited_dt", e.getValue(), "created_dt", e.getValue(),
                    "status", 1, "visitorInfo", routes.userBrief(e.getKey())));
        }
        return out;
    }

    /** The list in the order of the "sort" parameter: keys by commas, "-" before one for the highest first; ties keep their order. */
    static List<Map<String, Object>> sorted(Api.Req r, List<Map<String, Object>> list) {
        java.util.Comparator<Map<String, Object>> by = (a, b) -> 0;
        for (String key : r.p("sort", "").split(",")) {
            String k = key.trim().replaceFirst("^-", "");
            if (!k.isEmpty()) {
                java.util.Comparator<Map<String, Object>> one = java.util.Comparator.comparingInt(m -> num(m.get(k)));
                by = by.thenComparing(key.trim().startsWith("-") ? one.reversed() : one);
            }
        }
        list.sort(by);
        return list;
    }

    private Map<String, Object> postOrRefuse(Api.Req r) throws Api.Refusal {
        Map<String, Object> p = s.post(r.v("id"));
        if (p == null) {
            throw notFound("回复不存在");
        }
        return routes.postView(r, p);
    }

    /** A post's view with the comments under it (manyComment). */
    Map<String, Object> withComments(Api.Req r, Map<String, Object> v) {
        List<Object> comments = new ArrayList<>();
        synchronized (s.posts) {
            for (Map<String, Object> c : s.posts) {
                if (num(c.get("parent_id")) == num(v.get("id"))) {
                    comments.add(routes.postView(r, c));
                }
            }
        }
        v.put("manyComment", map("_items", comments, "_meta", Api.meta(r, comments.size())));
        return v;
    }

    private Map<String, Object> counts(Api.Req r, String key, Map<String, Object> v, boolean up) throws Api.Refusal {
        int me = num(r.needUser().get("id"));
        String other = up ? key + ":down" : key;
        String mine = up ? key : key + ":down";
        s.likes.getOrDefault(other, Collections.emptySet()).remove(me);
        s.like(mine, me, !s.likes.getOrDefault(mine, Collections.emptySet()).contains(me));
        v.put("up", s.likes(key));
        v.put("down", s.likes(key + ":down"));
        vote(r, key, v, s);
        return v;
    }

    private Map<String, Object> forum(int id) throws Api.Refusal {
        for (Map<String, Object> f : s.catalogue.forums) {
            if (num(f.get("id")) == id) {
                return f;
            }
        }
        throw notFound("版块不存在");
    }

    private static Map<String, Object> forumListItem(Map<String, Object> f, Set<Integer> mine) {
        return map("forum_id", num(f.get("id")), "forum_name", f.get("name"),
                "is_follower", mine.contains(num(f.get("id"))) ? "1" : "0");
    }

    /** A forum with its counts, its group (_custom), the list link of its threads (next) and where to write (create). */
    private Map<String, Object> forumView(Api.Req r, int id) throws Api.Refusal {
        Map<String, Object> f = forum(id);
        String h = host(r);
        int threads = 0;
        int today = 0;
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        synchronized (s.threads) {
            for (Map<String, Object> t : s.threads) {
                if (num(t.get("forum_id")) == id) {
                    threads++;
                    today += ((Number) t.get("created_dt")).longValue() >= dayStart ? 1 : 0;
                }
            }
        }
        Map<String, Object> list = map("next", map("href", h + "/thread?id=" + id),
                "create", map("href", h + "/thread?forum_id=" + id));
        return map("id", id, "parent_id", 0, "type", "forum", "name", f.get("name"), "alias_name", f.get("name"), "summary", f.get("summary"),
                "_custom", map("layer", num(f.get("layer")), "layerName", f.get("layerName")),
                "icon", "", "threads_count", threads, "posts_count", threads, "today_posts_count", today,
                "is_follower", forumsOf(r.user).contains(id) ? 1 : 0, "_links", list,
                "subForums", map("_items", new ArrayList<>()), "allForum", map("_links", list));
    }
}
