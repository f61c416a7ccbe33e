/*
 * Answers the app's v2 and v3 HTTP paths by registering one handler per method and path on the Api
 * passed in. Each handler reads the fixed catalogue and reads or changes the shared per-user state
 * in Store: sessions, SMS codes, follows, likes, collections, coupons, orders, play records and
 * check-ins. add() must run once before requests are served, and the order it runs in matters: it
 * registers ForumRoutes' paths first, then this class's groups, then LiveRoutes. Within those
 * groups the catch-all /v2/course/{id} is registered after the fixed /v2/course/... paths it would
 * also match. Answers are shaped by shared helpers: courseItem, lessons, threadView and postView
 * build list rows, and login writes the session cookie that later requests carry. Points are ten
 * per check-in day within the period, and the total also adds the live-room points that digging
 * treasures and giving gifts change.
 */
package com.garravex.standin;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.garravex.standin.Api.data;
import static com.garravex.standin.Api.invalid;
import static com.garravex.standin.Api.items;
import static com.garravex.standin.Api.map;
import static com.garravex.standin.Api.notFound;
import static com.garravex.standin.Api.pageData;
import static com.garravex.standin.Store.num;

/** The paths the stand-in answers: v2 under /v2 (OpenAPI and ApiConstants.HOST), v3 under /v3, and the v2 paths of RetrofitManager's host. */
class Routes {
    private final Api api;
    private final Store s;
    private final Catalogue cat;
    private final ForumRoutes forumRoutes;

    Routes(Api api, Store store) {
        this.api = api;
        this.s = store;
        this.cat = store.catalogue;
        this.forumRoutes = new ForumRoutes(api, store, this);
    }

    void add() {
        forumRoutes.add();
        account();
        home();
        courses();
        orders();
        forum();
        mine();
        live();
        misc();
        more();
        new LiveRoutes(api, s).add();
    }

    // ---- accounts and sessions ----

    private void account() {
        api.on("POST", "/v2/session", r -> {
            String name = r.p("username");
            if (name == null || name.isEmpty()) {
                throw invalid("username", "用户名不能为空");
            }
            Map<String, Object> u = s.check(name, r.p("password"));
            if (u == null) {
                throw invalid("password", "用户名或密码错误");
            }
            return login(r, u);
        });
        api.on("GET", "/v2/session", r -> r.needUser());
        Api.Handler logout = r -> {
            String token = r.cookie(Api.COOKIE);
            if (token != null) {
                s.sessions.remove(token);
            }
            r.setCookie = Api.COOKIE + "=deleted; Path=/; Max-Age=0";
            return "";
        };
        api.on("DELETE", "/v2/session", logout);
        api.on("DELETE", "/v2/session/{id}", logout);
        api.on("POST", "/v2/member", r -> {
            String name = r.p("username");
            String password = r.p("password");
            if (name == null || name.isEmpty()) {
                throw invalid("username", "用户名不能为空");
            }
            if (password == null || password.length() < 6) {
                throw invalid("password", "密码至少6位");
            }
            String mobile = r.p("mobile", "");
            if (!mobile.isEmpty() && !s.checkSms(mobile, r.p("sms_code"), true)) {
                throw invalid("sms_code", "短信验证码错误");
            }
            Map<String, Object> u = s.register(name, password, mobile, r.p("email"));
            if (u == null) {
                throw invalid("username", "该用户名或手机号已被注册");
            }
            return login(r, u);
        });
        api.on("POST", "/v2/member/validate", r -> {
            if (s.byMobile(r.p("mobile")) != null) {
                throw invalid("mobile", "该手机号已被注册");
            }
            return map("field", "mobile", "message", "");
        });
        // Sign-in through another platform: no account here is bound to one.
        api.on("GET", "/v2/o-auth", r -> {
            throw notFound("未绑定账号");
        });
        api.v3("POST", "/v3/session/oauth", r -> {
            Integer id = s.oauth.get(r.p("platform", "") + ":" + r.p("openid", ""));
            if (id == null) {
                throw notFound("未绑定账号");
            }
            login(r, s.users.get(id));
            return data(s.users.get(id));
        });
        // Register by mobile: "validator" checks the mobile, "validator_captcha" the code; the plain
        // call checks the code again and makes the account.
        api.v3("POST", "/v3/member/register", r -> {
            if (s.byMobile(r.p("mobile")) != null) {
                throw invalid("mobile", "该手机号已被注册");
            }
            if (sms(r)) {
                return data(map("mobile", r.p("mobile")));
            }
            String mobile = r.p("mobile");
            Map<String, Object> u = s.register(r.p("username", mobile), r.p("password", ""), mobile, r.p("email"));
            if (u == null) {
                throw invalid("mobile", "该手机号已被注册");
            }
            login(r, u);
            return data(u);
        });
        // The site's page that the app opens after registering (WebViewRegisgerActivity): the
        // session's user welcomed, with the learning coupons that the account was given.
        api.on("GET", "/site/registration-polite-view", r -> {
            Map<String, Object> u = r.needUser();
            StringBuilder page = new StringBuilder(head("注册有礼", "欢迎你，" + u.get("username"), SCHOOL_PICTURE)).append("<h3>欢迎你，")
                    .append(u.get("username")).append("</h3>");
            for (Map<String, Object> c : new ArrayList<>(s.coupons.getOrDefault(num(u.get("id")), new ArrayList<>()))) {
                page.append("<p>").append(c.get("title")).append(" ").append(c.get("value")).append("元，满")
                        .append(c.get("min_amount")).append("元可用</p>");
            }
            return page.append("</body></html>").toString();
        });
        // The points mall that 我的's 积分商城 opens (MeFragment.INTEGRAL_MALL_URL, its own host): the session's user and their points.
        api.on("GET", "/product/index", r -> {
            Map<String, Object> u = r.needUser();
            return head("积分商城", "我的积分：" + score(u), SCHOOL_PICTURE) + "<h3>" + u.get("username") + "</h3><p>我的积分：" + score(u) + "</p></body></html>";
        });
        // The site's privacy policy that PrivacyActivity loads (www host's /privacy): the page kept beside the catalogue.
        api.on("GET", "/privacy", r -> {
            try (java.io.InputStream in = Routes.class.getResourceAsStream("/standin/privacy.html")) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        });
        // The invitation link (邀请好友's QR code, which the app's 扫一扫 opens): the inviter named and a
        // form that registers an account invited by them (its inviterId, as the IM answers report it).
        Api.Handler invitation = r -> {
            Map<String, Object> inviter = s.users.get(r.i("inviteid", 0));
            if (inviter == null) {
                throw notFound("邀请人不存在");
            }
            String said = "";
            if ("POST".equals(r.method)) {
                Map<String, Object> u = r.p("username", "").isEmpty() || r.p("password", "").length() < 6 ? null
                        : s.register(r.p("username"), r.p("password"), "", null);
                if (u != null) {
                    u.put("inviterId", inviter.get("id"));
                    return head("注册成功", "注册成功，欢迎你，" + u.get("username"), SCHOOL_PICTURE) + "<h3>注册成功，欢迎你，"
                            + u.get("username") + "</h3><p>请在应用中登录。</p></body></html>";
                }
                said = "<p>用户名已被注册，或密码不足6位</p>";
            }
            return head("邀请注册", inviter.get("username") + "邀请你加入", SCHOOL_PICTURE) + "<h3>" + inviter.get("username") + "邀请你加入</h3>" + said
                    + "<form method=\"post\" action=\"/site/register?inviteid=" + inviter.get("id") + "\">"
                    + "<p>用户名 <input name=\"username\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
                    + "<p><button type=\"submit\">注册</button></p></form></body></html>";
        };
        api.on("GET", "/site/register", invitation);
        api.on("POST", "/site/register", invitation);
        // The site's pages that banners link to (a banner with a text): its title and that text.
        for (Map<String, Object> b : cat.banners) {
            if (b.containsKey("text")) {
                api.on("GET", java.net.URI.create(String.valueOf(b.get("link"))).getPath(), r -> head(String.valueOf(b.get("title")),
                        String.valueOf(b.get("text")), img(b.get("image"))) + "<h3>" + b.get("title") + "</h3><p>" + b.get("text") + "</p></body></html>");
            }
        }
        api.v3("POST", "/v3/session/sms", r -> {
            Map<String, Object> u = s.byMobile(r.p("mobile"));
            if (u == null && !r.params.containsKey("validator")) {
                throw toRegister(r);
            }
            if (sms(r)) {
                return data(map("mobile", r.p("mobile")));
            }
            login(r, u);
            return data(u);
        });
        api.v3("POST", "/v3/member/mobile-reset-password", r -> {
            Map<String, Object> u = s.byMobile(r.p("mobile"));
            if (u == null) {
                throw invalid("mobile", "该手机号未注册");
            }
            // The sign from sms-code-verify stands for the code in the older form.
            boolean signed = r.p("sign") != null && r.p("sign").equals(s.smsCodes.remove("sign:" + r.p("mobile")));
            if (!signed && sms(r)) {
                // The code checked, which the reset itself sends back as its captcha.
                return data(map("mobile", r.p("mobile"), "captcha", r.p("captcha")));
            }
            s.passwords.put(num(u.get("id")), r.p("password", ""));
            return data(map("uid", u.get("id")));
        });
        // Platform accounts of the v3 API: bind by mobile, register and bind, the user's bindings.
        api.v3("POST", "/v3/member/oauth-register", r -> {
            if (sms(r)) {
                return data(map("mobile", r.p("mobile")));
            }
            Map<String, Object> u = s.register(r.p("username", r.p("mobile", "")), r.p("password", ""), r.p("mobile"), null);
            if (u == null) {
                throw invalid("mobile", "该手机号已被注册");
            }
            s.oauth.put(r.p("platform_id", "") + ":" + r.p("openid", ""), num(u.get("id")));
            login(r, u);
            return data(u);
        });
        Api.Handler bindByMobile = r -> {
            Map<String, Object> u = s.byMobile(r.p("mobile"));
            if (u == null && !r.params.containsKey("validator")) {
                throw toRegister(r);
            }
            if (sms(r)) {
                return data(map("mobile", r.p("mobile")));
            }
            s.oauth.put(r.p("platform_id", "") + ":" + r.p("openid", ""), num(u.get("id")));
            login(r, u);
            return data(u);
        };
        api.v3("POST", "/v3/member/oauth-bind", bindByMobile);
        api.v3("POST", "/v3/member/oauth-rebind", bindByMobile);
        api.v3("POST", "/v3/user/security/mobile-bind", r -> {
            Map<String, Object> u = r.needUser();
            Map<String, Object> other = s.byMobile(r.p("mobile"));
            if (other != null && other != u) {
                throw invalid("mobile", "该手机号已被绑定");
            }
            if (!sms(r)) {
                u.put("mobile", r.p("mobile"));
            }
            return data(u);
        });
        // Changing the phone: the old phone's code (captcha) is checked first and kept, then the
        // new phone (target_mobile) gets its own code (target_captcha); the change needs both.
        api.v3("POST", "/v3/user/security/mobile-rebind", r -> {
            Map<String, Object> u = r.needUser();
            String target = r.p("target_mobile");
            if (target != null && s.byMobile(target) != null) {
                throw invalid("target_mobile", "该手机号已被绑定");
            }
            if (r.params.containsKey("validator")) {
                return data(map("mobile", target));
            }
            String old = String.valueOf(u.get("mobile"));
            if (!s.checkSms(old, r.p("captcha"), false)) {
                throw invalid("captcha", "短信验证码错误");
            }
            if (r.params.containsKey("validator_captcha")) {
                return data(map("mobile", old, "captcha", r.p("captcha")));
            }
            if (!s.checkSms(target, r.p("target_captcha"), true)) {
                throw invalid("target_captcha", "短信验证码错误");
            }
            s.smsCodes.remove(old);
            u.put("mobile", target);
            return data(u);
        });
        api.v3("GET", "/v3/user/oauth/index", r -> {
            int me = num(r.needUser().get("id"));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : s.oauth.entrySet()) {
                if (e.getValue() == me) {
                    String[] kv = e.getKey().split(":", 2);
                    out.add(map("platform_id", kv[0], "openid", kv[1]));
                }
            }
            return data(out);
        });
        Api.Handler bind = r -> {
            int me = num(r.needUser().get("id"));
            s.oauth.entrySet().removeIf(e -> e.getValue() == me && e.getKey().startsWith(r.p("platform_id", "") + ":"));
            s.oauth.put(r.p("platform_id", "") + ":" + r.p("openid", ""), me);
            return data(map("platform_id", r.p("platform_id"), "openid", r.p("openid")));
        };
        api.v3("POST", "/v3/user/oauth/bind", bind);
        api.v3("POST", "/v3/user/oauth/rebind", bind);
        api.v3("POST", "/v3/user/oauth/unbind", r -> {
            int me = num(r.needUser().get("id"));
            s.oauth.entrySet().removeIf(e -> e.getValue() == me && e.getKey().startsWith(r.p("platform_id", "") + ":"));
            return data(map("platform_id", r.p("platform_id")));
        });
        api.on("GET", "/v3/user/default/info", r -> r.needUser());
        // The identity of the user uid as UserLoginResourceImpl reads it, a bare number: 1 a student, 0 (not 1) a teacher.
        api.on("GET", "/v3/user/default/identity", r -> {
            Map<String, Object> u = s.users.get(r.i("uid", 0));
            if (u == null) {
                throw notFound("用户不存在");
            }
            return "T".equals(u.get("role")) ? 0 : 1;
        });
        api.on("POST", "/v2/user/login-status", r -> r.user != null);
        // The avatar is a picture uploaded to /v2/image, named by its fileId; the answer is the user.
        Api.Handler avatar = r -> {
            String file = r.p("avatar", "");
            r.needUser().put("avatar", file.startsWith("http") ? file : "http://www.edu-site.example/upload/" + file);
            return r.user;
        };
        api.on("POST", "/v2/user/avatar", avatar);
        api.on("PUT", "/v2/user/avatar", avatar);
    }

    /**
     * The SMS steps of a v3 form: "validator" only checks the form (the picture code page sends the
     * code), "validator_captcha" checks the code and keeps it; true for those. Otherwise the code
     * ("captcha") must match and is used up.
     */
    private boolean sms(Api.Req r) throws Api.Refusal {
        String mobile = r.p("mobile");
        if (r.params.containsKey("validator")) {
            return true;
        }
        if (!s.checkSms(mobile, r.p("captcha"), !r.params.containsKey("validator_captcha"))) {
            throw invalid("captcha", "短信验证码错误");
        }
        return r.params.containsKey("validator_captcha");
    }

    /**
     * A phone that has no account: its right code is kept for the register form, which the app
     * opens on 302 with {captcha, redirect: "register"} and which sends the code back as captcha.
     */
    private Api.Refusal toRegister(Api.Req r) {
        if (!s.checkSms(r.p("mobile"), r.p("captcha"), false)) {
            return invalid("captcha", "短信验证码错误");
        }
        return Api.refused(302, "该手机号尚未注册，请设置用户名和密码", map("captcha", r.p("captcha"), "redirect", "register"));
    }

    private Object login(Api.Req r, Map<String, Object> u) {
        r.setCookie = Api.COOKIE + "=" + s.openSession(u) + "; Path=/; Max-Age=2592000; HttpOnly";
        return u;
    }

    // ---- home tab ----

    private void home() {
        api.on("GET", "/v2/default/publicity", r -> data(banners()));
        api.on("GET", "/v3/publicity/home-page-ad", r -> data(banners()));
        api.on("GET", "/v3/publicity/home-page-window-ad", r -> data(banners().isEmpty() ? null : banners().get(0)));
        api.on("GET", "/v3/publicity/bbs-index-ad", r -> data(banners()));
        api.on("GET", "/v3/category/default/app-index-list", r -> data(secondLevels()));
        api.on("GET", "/images/{file}", this::picture);
        api.on("GET", "/images/{dir}/{file}", this::picture);
        api.on("GET", "/v3/category/default/three-level", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> level : cat.levels) {
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Map<String, Object> c : secondLevels()) {
                    if (((List<?>) level.get("categories")).contains(c.get("id"))) {
                        subs.add(c);
                    }
                }
                out.add(map("id", level.get("id"), "name", level.get("name"), "sub_list", subs));
            }
            return data(out);
        });
        // LiveFreeModel reads on air as 2 and not started as 1 (HotFreeLiveAdapter swaps them for the intro).
        api.on("GET", "/v3/live/default/free-list", r -> {
            List<Map<String, Object>> free = liveItems(true);
            for (Map<String, Object> l : free) {
                l.put("status", num(l.get("status")) == 1 ? 2 : num(l.get("status")) == 2 ? 1 : l.get("status"));
            }
            return pageData(r, free);
        });
        api.on("GET", "/v3/live/default/is-live", r -> {
            boolean live = false;
            for (Map<String, Object> l : cat.lives) {
                live |= cat.liveStatus(l) == 1;
            }
            return data(map("isLive", live));
        });
        // Packages are recommended first.
        api.on("GET", "/v3/course/default/recommend-course-list", r -> {
            List<Map<String, Object>> all = courseItems(0, 0, 0);
            all.sort(java.util.Comparator.comparing(c -> num(c.get("type")) != 3));
            return pageData(r, all);
        });
        api.on("GET", "/v3/search/default/hot-list", r -> {
            List<Object> out = new ArrayList<>();
            for (String n : cat.hot_search) {
                out.add(map("name", n));
            }
            return data(out);
        });
        api.on("GET", "/v3/default/app-function-control", r -> data(map("checkin", 1, "mall", 1, "live", 1)));
        api.on("GET", "/v2/default/front-cover", r -> data(banners()));
        api.on("GET", "/v2/version/1", r -> {
            Map<String, Object> v = cat.version;
            return map("force_update", num(v.get("force")) == 1, "versionCode", num(v.get("version_code")),
                    "updateCon", v.get("description"), "url", v.get("url"));
        });
    }

    private List<Map<String, Object>> banners() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : cat.banners) {
            // link_type 0/1: a web page, 2: an open course, 3/10: a VIP one, 4: a live lesson's intro,
            // 6: a public channel, 7: the community tab, 8: a forum, 9: a thread; link is the address or the id.
            out.add(map("id", b.get("id"), "name", b.get("title"), "image_url", img(b.get("image")),
                    "link_type", num(b.get("link_type")), "link", String.valueOf(b.get("link"))));
        }
        return out;
    }

    private static String img(Object path) {
        return "http://www.edu-site.example/images/" + path;
    }

    /** The school's picture (学校简介's banner), which the site's pages without one of their own share. */
    private static final String SCHOOL_PICTURE = img("banner/4.png");

    /**
     * A web page's start, up to its body: its title and the toMobileShare() whose object (which a
     * WebView answers as JSON) WebViewActivity's 更多 shares: the title, the page's link (less any Cookie parameter), desc and picture.
     */
    private static String head(String title, String desc, String picture) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title><script>function toMobileShare() { var s = " + new com.google.gson.Gson().toJson(map("title", title, "desc", desc, "imgUrl", picture))
                + "; var u = new URL(location.href); u.searchParams.delete('Cookie'); s.link = u.href; return s; }</script></head><body>";
    }

    /** The pictures that img names: the categories', the courses' and the banners'. */
    private boolean isPicture(String name) {
        for (Map<String, Object> c : cat.categories) {
            if (name.equals(c.get("image") + ".png")) {
                return true;
            }
        }
        for (List<Map<String, Object>> list : java.util.Arrays.asList(cat.courses, cat.banners)) {
            for (Map<String, Object> m : list) {
                if (name.equals(m.get("cover")) || name.equals(m.get("image"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A named picture as a plain square of one colour, which the name picks. */
    private Object picture(Api.Req r) throws Exception {
        String name = r.path.substring("/images/".length());
        if (!isPicture(name)) {
            throw notFound(name);
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x404040 | name.hashCode() & 0xbfbfbf));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** The first level that holds a second-level category. */
    private int levelOf(int categoryId) {
        for (Map<String, Object> level : cat.levels) {
            if (((List<?>) level.get("categories")).contains(categoryId)) {
                return num(level.get("id"));
            }
        }
        return 0;
    }

    private List<Map<String, Object>> secondLevels() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : cat.categories) {
            List<Object> tags = new ArrayList<>();
            for (Object t : (List<?>) c.get("tags")) {
                Map<?, ?> tag = (Map<?, ?>) t;
                tags.add(map("id", num(tag.get("id")), "tag_id", num(tag.get("id")), "name", tag.get("name"), "category_id", num(c.get("id"))));
            }
            out.add(map("id", num(c.get("id")), "name", c.get("name"), "parent_id", levelOf(num(c.get("id"))), "app_sort", num(c.get("sort")),
                    "image", map("android_icon_80_80", img(c.get("image") + ".png"), "ios_icon_63_63", img(c.get("image") + ".png"),
                            "ios_icon_93_93", img(c.get("image") + ".png")), "android_icon_80_80", img(c.get("image") + ".png"),
                    "tag_list", tags));
        }
        return out;
    }

    // ---- courses ----

    /** Catalogue courses of a type (0: any), a category (0: any) and a tag (0: any), as list items. */
    private List<Map<String, Object>> courseItems(int type, int category, int tag) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : cat.courses) {
            if ((type == 0 || num(c.get("type")) == type) && (category == 0 || num(c.get("category_id")) == category)
                    && (tag == 0 || num(c.get("tag_id")) == tag)) {
                out.add(courseItem(c));
            }
        }
        return out;
    }

    private Map<String, Object> courseItem(Map<String, Object> c) {
        int id = num(c.get("id"));
        List<?> lessons = (List<?>) c.get("lessons");
        return map("id", id, "course_id", id, "name", c.get("name"), "title", c.get("name"),
                "res_type", num(c.get("type")) == 3 ? 12 : num(c.get("type")), "type", num(c.get("type")), "category_id", num(c.get("category_id")),
                "category_name", categoryName(num(c.get("category_id"))), "teacher_name", c.get("teacher_name"),
                "image_url", img(c.get("cover")), "cover_url", img(c.get("cover")), "price", c.get("price"),
                "summary", c.get("summary"), "course_count", lessons.size(), "video_count", lessons.size(),
                "period_count", lessons.size(), "courseCount", ((List<?>) c.getOrDefault("courses", lessons)).size(), "duration", c.get("duration"),
                "live_count", 0, "collect_count", collectCount(id), "studentCount", learners(id),
                "imageUrl", img(c.get("cover")), "thumbUrl", img(c.get("cover")), "vip", num(c.get("type")) == 1,
                "teacher", map("name", c.get("teacher_name")), "is_complete", 1, "updating", 0,
                "latestPeriod", map("period_order", lessons.size()));
    }

    /** A course or package as the order pages list it (a package's origin_price is its courses' prices added up); no coupon is refused. */
    private Map<String, Object> orderItem(Map<String, Object> c) {
        double origin = ((List<?>) c.getOrDefault("courses", Collections.emptyList())).isEmpty() ? ((Number) c.get("price")).doubleValue()
                : ((List<?>) c.get("courses")).stream().mapToDouble(id -> ((Number) cat.course(num(id)).get("price")).doubleValue()).sum();
        return map("id", String.valueOf(c.get("id")), "name", c.get("name"), "price", String.valueOf(c.get("price")),
                "origin_price", String.valueOf(origin), "image_url", img(c.get("cover")), "cover_url", img(c.get("cover")),
                "not_allow_uid_coupon", "0", "not_allow_cod_coupon", "0");
    }

    private String categoryName(int id) {
        for (Map<String, Object> c : cat.categories) {
            if (num(c.get("id")) == id) {
                return (String) c.get("name");
            }
        }
        return "";
    }

    private int collectCount(int courseId) {
        int n = 0;
        for (java.util.Set<String> set : s.collections.values()) {
            for (String key : set) {
                n += key.endsWith(":" + courseId) ? 1 : 0;
            }
        }
        return n;
    }

    private Map<String, Object> courseDetail(Api.Req r, Map<String, Object> c) {
        Map<String, Object> d = courseItem(c);
        boolean may = s.mayWatch(r.user, c);
        d.put("is_buy", may);
        d.put("isBuy", may);
        d.put("bought", may);
        d.put("period_num", ((List<?>) c.get("lessons")).size());
        int lives = 0;
        for (Map<String, Object> l : cat.lives) {
            lives += num(l.get("course_id")) == num(c.get("id")) ? 1 : 0;
        }
        d.put("live_num", lives);
        d.put("info", c.get("summary"));
        d.put("cover_txt", c.get("summary"));
        d.put("need_buy", !may);
        d.put("is_collect", r.user != null && s.collected(num(r.user.get("id"))).contains("7:" + num(c.get("id"))));
        d.put("latestPeriod", null);
        d.put("freePeriods", lessons(r, c, true));
        d.put("periods", lessons(r, c, false));
        return d;
    }

    /** A course's lessons; the video id only where the user may watch (the free ones always). */
    private List<Map<String, Object>> lessons(Api.Req r, Map<String, Object> c, boolean freeOnly) {
        boolean may = s.mayWatch(r.user, c);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) c.get("lessons")) {
            Map<?, ?> l = (Map<?, ?>) o;
            boolean free = Boolean.TRUE.equals(l.get("free"));
            if (freeOnly && !free) {
                continue;
            }
            boolean open = may || free;
            int id = num(l.get("id"));
            out.add(map("id", id, "period_id", id, "course_id", num(c.get("id")), "gkk_id", num(c.get("id")),
                    "name", l.get("name"), "subject", l.get("name"), "title", l.get("name"), "period_order", out.size() + 1,
                    "duration", l.get("duration"), "video_long", l.get("duration"), "is_free", free ? 1 : 0, "can_play", open, "vid", open ? l.get("vid") : "",
                    "video_url", open ? l.get("vid") : "", "cover", img(c.get("cover")), "thumb", img(c.get("cover")),
                    "up", s.likes("period:" + id), "praise_count", s.likes("period:" + id)));
        }
        return out;
    }

    /** A course's learners, as its detail and the lists count them: the users it was granted to. */
    private int learners(int courseId) {
        int n = 0;
        for (java.util.Set<Integer> mine : s.granted.values()) {
            n += mine.contains(courseId) ? 1 : 0;
        }
        return n;
    }

    /** How many users may watch the course: those who bought it, or everyone for a free one. */
    private int students(int courseId) {
        int n = 0;
        for (Map<String, Object> u : s.users.values()) {
            n += s.mayWatch(u, cat.course(courseId)) ? 1 : 0;
        }
        return n;
    }

    private Map<String, Object> course(Api.Req r, int id) throws Api.Refusal {
        Map<String, Object> c = cat.course(id);
        if (c == null) {
            throw notFound("课程不存在");
        }
        return c;
    }

    private void courses() {
        api.on("GET", "/v3/course/default/index", r -> pageData(r, courseItems(1, r.i("category_id", 0), r.i("tag_id", 0))));
        api.on("GET", "/v3/gkk-course/default/index", r -> pageData(r, courseItems(2, r.i("category_id", 0), r.i("tag_id", 0))));
        api.on("GET", "/v3/package-course/default/index", r -> pageData(r, courseItems(3, r.i("category_id", 0), r.i("tag_id", 0))));
        api.on("GET", "/v2/course/vip", r -> items(r, courseItems(1, r.i("category_id", 0), r.i("tag_id", 0))));
        api.on("GET", "/v2/course/open", r -> items(r, courseItems(2, r.i("category_id", r.i("catId", 0)), r.i("tag_id", 0))));
        api.on("GET", "/v2/course/recommended", r -> data(courseItems(1, 0, 0)));
        api.on("GET", "/v3/course/default/recommended-vip-list", r -> data(courseItems(1, 0, 0)));
        api.on("GET", "/v3/course/default/limit-vip-list", r -> data(courseItems(1, 0, 0)));
        api.on("GET", "/v3/course/default/all-course-list", r -> data(secondLevels()));
        api.on("GET", "/v3/course/default/correlation-recommend", r -> {
            // A live course's screen passes the live course's id.
            Map<String, Object> l = cat.live(r.i("id", 0));
            Map<String, Object> c = course(r, l == null ? r.i("id", 0) : num(l.get("course_id")));
            List<Map<String, Object>> same = courseItems(0, num(c.get("category_id")), 0);
            same.removeIf(x -> num(x.get("id")) == num(c.get("id")));
            return data(same);
        });
        api.on("GET", "/v3/course/default/view-perms", r -> {
            // type 1: the lessons, 2: the live playbacks, 3: both; 0: none.
            boolean may = s.mayWatch(r.user, course(r, r.i("id", 0)));
            // type: what the user may watch and cache, 3 the lessons and the live replays.
            return data(map("view", may, "is_buy", may, "type", may ? 3 : 0));
        });
        api.on("GET", "/v2/course/taped/periods/{id}", r -> items(r, lessons(r, course(r, r.v("id")), false)));
        // The older course detail (sdk/api SubjectAPI): a VIP course, bought or not, with its free
        // lessons; an open course with its introduction; the lessons of either; no recordings.
        api.on("GET", "/v2/course/vip/{id}", r -> {
            Map<String, Object> c = course(r, r.v("id"));
            return map("id", c.get("id"), "bought", s.mayWatch(r.user, c), "freePeriods", lessons(r, c, true),
                    "_links", map("share", "http://www.edu-site.example/share/course?id=" + c.get("id")), "name", c.get("name"),
                    "image_url", img(c.get("cover")), "price", String.valueOf(c.get("price")), "cover_txt", c.get("summary"),
                    "teacher", map("name", c.get("teacher_name")), "studentCount", students(num(c.get("id"))));
        });
        api.on("GET", "/v2/course/open/{id}", r -> {
            Map<String, Object> c = course(r, r.v("id"));
            return map("id", c.get("id"), "_links", map("share", "http://www.edu-site.example/share/course?id=" + c.get("id")),
                    "name", c.get("name"), "thumbUrl", img(c.get("cover")), "teacher", map("name", c.get("teacher_name")),
                    "studentCount", students(num(c.get("id"))), "info", c.get("summary"));
        });
        api.on("GET", "/v2/course/vip/{id}/periods", r -> items(r, lessons(r, course(r, r.v("id")), false)));
        api.on("GET", "/v2/course/open/{id}/periods", r -> items(r, lessons(r, course(r, r.v("id")), false)));
        Api.Handler lessonLikes = r -> map("up", s.likes("period:" + r.v("id")),
                "format", map("likeByUser", s.liked("period:" + r.v("id"), r.user), "dislikeByUser", false));
        api.on("GET", "/v2/course/vip/periods/{id}", lessonLikes);
        api.on("GET", "/v2/course/open/periods/{id}", lessonLikes);
        api.on("GET", "/v2/course/taped/{id}/periods", r -> {
            course(r, r.v("id"));
            return items(r, new ArrayList<>());
        });
        // The live replays of a course (its live courses' recordings, as VipPeriodModel reads them: ended,
        // status and play_status 3); the video id only where the user may watch.
        api.on("GET", "/v2/course/taped/{id}", r -> {
            Map<String, Object> c = course(r, r.v("id"));
            boolean may = s.mayWatch(r.user, c);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : cat.lives) {
                if (num(l.get("course_id")) != num(c.get("id"))) {
                    continue;
                }
                for (Object o : (List<?>) l.getOrDefault("replays", Collections.emptyList())) {
                    Map<?, ?> t = (Map<?, ?>) o;
                    out.add(map("id", num(t.get("id")), "course_id", num(c.get("id")), "live_course_id", num(l.get("id")),
                            "live_taped_id", num(t.get("id")), "name", t.get("name"), "subject", t.get("name"), "period_order", out.size() + 1,
                            "start_time", String.valueOf(epoch(t.get("start_time"))), "end_time", String.valueOf(epoch(t.get("end_time"))),
                            "video_long", t.get("duration"), "status", 3, "play_status", 3, "is_free", 0, "video_url", may ? t.get("vid") : ""));
                }
            }
            return items(r, out);
        });
        api.v3("GET", "/v3/package-course/default/view", r -> {
            Map<String, Object> p = course(r, r.i("id", 0));
            Map<String, Object> d = courseDetail(r, p);
            // Each course of the package is a category with its picture.
            List<Object> inner = new ArrayList<>();
            for (Object id : (List<?>) p.getOrDefault("courses", Collections.emptyList())) {
                Map<String, Object> c = cat.course(num(id));
                inner.add(map("name", c.get("name"), "image_url", img(c.get("cover"))));
            }
            d.put("category", inner);
            d.put("has_pay", s.mayWatch(r.user, p));
            return data(d);
        });
        api.v3("GET", "/v3/package-course/default/cart", r -> data(orderItem(course(r, r.i("id", 0)))));
        // What a course can be ordered as: the course itself first, then each package holding it.
        api.on("GET", "/v3/package-course/default/relation", r -> {
            List<Object> out = new ArrayList<>();
            out.add(orderItem(course(r, r.i("course_id", 0))));
            for (Map<String, Object> c : cat.courses) {
                if (((List<?>) c.getOrDefault("courses", Collections.emptyList())).stream().anyMatch(x -> num(x) == r.i("course_id", 0))) {
                    out.add(orderItem(c));
                }
            }
            return out;
        });
        api.on("GET", "/v2/course/categories", r -> secondLevels());
        api.on("GET", "/v3/category/default/subject-category", r -> secondLevels());
        api.on("GET", "/v2/course/tags", r -> {
            for (Map<String, Object> c : secondLevels()) {
                if (num(c.get("id")) == r.i("catId", 0)) {
                    return c.get("tag_list");
                }
            }
            return new ArrayList<>();
        });
        api.on("GET", "/v2/course/open-categories", r -> secondLevels());
        api.on("GET", "/v2/search", r -> {
            String q = r.p("q", r.p("keyword", ""));
            List<Map<String, Object>> found = new ArrayList<>();
            // The VIP courses (type 1), which the result rows open.
            for (Map<String, Object> c : cat.courses) {
                if (!q.isEmpty() && num(c.get("type")) == 1 && String.valueOf(c.get("name")).contains(q)) {
                    found.add(courseItem(c));
                }
            }
            return map("course", map("totalNum", String.valueOf(found.size()), "result", Api.page(r, found)));
        });
        api.on("GET", "/v2/support/{id}", r -> map("count", s.likes("period:" + r.v("id")), "is_praise", s.liked("period:" + r.v("id"), r.user)));
        Api.Handler praise = r -> {
            int n = s.like("period:" + r.v("id"), num(r.needUser().get("id")), true);
            return map("count", n);
        };
        api.on("PUT", "/v2/support/{id}", praise);
        // After the fixed /v2/course/... paths, which it would match too.
        api.on("GET", "/v2/course/{id}", r -> courseDetail(r, course(r, r.v("id"))));
    }

    // ---- orders: an order is made and stays unpaid ----

    private void orders() {
        api.on("GET", "/v3/order/default/create", r -> {
            Map<String, Object> u = r.needUser();
            String ids = r.p("ids", "");
            Map<String, Object> c = course(r, num(ids.split(",")[0]));
            if (s.mayWatch(u, c)) {
                throw invalid("ids", "已购买该课程");
            }
            return orderAnswer(s.createOrder(u, c));
        });
        Api.Handler orderOf = r -> {
            Map<String, Object> o = s.orders.get(r.p("order_id", r.p("id", "")));
            if (o == null || num(o.get("user_id")) != num(r.needUser().get("id"))) {
                throw notFound("订单不存在");
            }
            return o;
        };
        api.on("GET", "/v3/order/default/post", r -> {
            Map<String, Object> o = (Map<String, Object>) orderOf.handle(r);
            if (num(o.get("status")) == 1) {
                return map("status", 4, "info", "订单已支付", "data", null);
            }
            o.put("pay_code", r.p("pay_code", "ALIPAY"));
            // What is left to pay: the price less the promotion code and the learning coupon that fit.
            // The coupon leaves the user's list for the order; posted again without it, it goes back.
            BigDecimal pay = new BigDecimal(String.valueOf(o.get("price")));
            Map<String, Object> code = promotion(r.p("coupon_code", ""), o);
            pay = code == null ? pay : pay.subtract(new BigDecimal(String.valueOf(code.get("price"))));
            List<Map<String, Object>> mine = s.coupons.computeIfAbsent(num(o.get("user_id")), k -> Collections.synchronizedList(new ArrayList<>()));
            Map<String, Object> held = (Map<String, Object>) o.remove("learing_coupon");
            if (held != null) {
                mine.add(held);
            }
            for (Map<String, Object> c : learnings(o)) {
                if (c.get("code").equals(r.p("learing_coupon", ""))) {
                    mine.remove(c);
                    o.put("learing_coupon", c);
                    pay = pay.subtract(new BigDecimal(String.valueOf(c.get("value"))));
                }
            }
            o.put("pay_amount", pay.max(BigDecimal.ZERO).toPlainString());
            return orderAnswer(o);
        });
        // The order's coupons: the user's learning coupons whose min amount its price reaches (no path
        // hands a user a course coupon).
        api.on("GET", "/v3/order/coupon/special", r -> {
            List<Object> learnings = new ArrayList<>();
            for (Map<String, Object> c : learnings((Map<String, Object>) orderOf.handle(r))) {
                learnings.add(map("id", c.get("code"), "title", c.get("title"), "value", c.get("value"), "min_amount", c.get("min_amount")));
            }
            return map("coupons", new ArrayList<>(), "learnings", learnings);
        });
        // The user's coupons as CouponInformationModel: learning coupons, course coupons, the award balance.
        api.on("GET", "/v3/order/coupon/index", r -> map("award_balance", "0", "coupon", new ArrayList<>(),
                "learing_coupon", s.coupons.getOrDefault(num(r.needUser().get("id")), new ArrayList<>())));
        // A promotion code of the seed data answers its discount (data.price) for an order worth more.
        api.on("GET", "/v3/order/coupon/verify-promotion-code", r -> {
            Map<String, Object> o = s.orders.get(r.p("order_id", ""));
            if (o == null || num(o.get("user_id")) != num(r.needUser().get("id"))) {
                return map("status", 1, "info", "订单不存在", "data", null);
            }
            Map<String, Object> code = promotion(r.p("code", ""), o);
            return code == null ? map("status", 99, "info", "优惠码错误", "data", null)
                    : map("status", 0, "info", "优惠码正确", "data", map("price", code.get("price")));
        });
        // Opens a course that costs nothing; one with a price needs its order paid.
        api.on("GET", "/v3/order/default/dredge-free-course", r -> {
            Map<String, Object> o = (Map<String, Object>) orderOf.handle(r);
            Map<String, Object> c = cat.course(num(o.get("course_id")));
            if (((Number) c.get("price")).doubleValue() > 0) {
                return map("status", 2, "info", "该课程需要付款", "data", null);
            }
            s.grantFree(num(r.user.get("id")), c);
            o.put("status", 1);
            return orderAnswer(o);
        });
        // A red packet for a live's teacher (user_id, amount, live_course_id): what the way to pay takes,
        // WeChat's pay request or Alipay's order string; the payment stand-ins never pay it.
        api.on("GET", "/v3/order/pay/wx", r -> map("status", 0, "data", map("appid", "YOUR_WX_APP_ID", "partnerid", "standin",
                "prepayid", "wx-reward-" + r.p("live_course_id", "") + "-" + r.p("user_id", ""), "noncestr", Long.toHexString(System.nanoTime()),
                "timestamp", String.valueOf(Store.now()), "sign", "")));
        api.on("GET", "/v3/order/pay/alipay", r -> map("status", 0, "data", map("url", "out_trade_no=reward-" + r.p("live_course_id", "")
                + "-" + r.p("user_id", "") + "&total_amount=" + r.p("amount", "") + "&subject=" + URLEncoder.encode("直播打赏", StandardCharsets.UTF_8))));
    }

    /** The study tickets that SVIP brings (svip_tickets in the catalogue), made when an SVIP user first asks. */
    private List<Map<String, Object>> tickets(Map<String, Object> u) {
        if (!Boolean.TRUE.equals(u.get("isSVip"))) {
            return s.svipTickets.getOrDefault(num(u.get("id")), new ArrayList<>());
        }
        return s.svipTickets.computeIfAbsent(num(u.get("id")), k -> {
            List<Map<String, Object>> out = Collections.synchronizedList(new ArrayList<>());
            for (int n = 0; n < num(cat.svip_tickets.get("count")); n++) {
                int id = s.nextId();
                out.add(map("id", id, "code", "SV" + id, "created_dt", Store.now(),
                        "type", map("title", cat.svip_tickets.get("title"), "value", cat.svip_tickets.get("value"))));
            }
            return out;
        });
    }

    /** The seed's promotion code of that text, if it is worth less than the order. */
    private Map<String, Object> promotion(String code, Map<String, Object> o) {
        for (Map<String, Object> c : cat.promotion_codes) {
            if (c.get("code").equals(code) && num(c.get("price")) < num(o.get("price"))) {
                return c;
            }
        }
        return null;
    }

    /** The user's learning coupons that fit the order: its price reaches their min amount. */
    private List<Map<String, Object>> learnings(Map<String, Object> o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : new ArrayList<>(s.coupons.getOrDefault(num(o.get("user_id")), new ArrayList<>()))) {
            if (num(c.get("min_amount")) <= num(o.get("price"))) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * An order as the order pages read it; once a way to pay is chosen, what that way needs: the
     * order string that Alipay's PayTask takes (pay_url) or WeChat's pay request (wx_pay_info).
     * other_data[0].time_text is when the unpaid order lapses, 30 minutes after it was made.
     */
    private static Map<String, Object> orderAnswer(Map<String, Object> o) {
        String serial = String.valueOf(o.get("serial_number"));
        String price = String.valueOf(o.get("price"));
        String pay = String.valueOf(o.getOrDefault("pay_amount", price));
        Map<String, Object> data = map("order", map(
                "id", serial, "order_no", serial, "amount", price, "pay_amount", pay,
                "created_dt", String.valueOf(o.get("create_dt")), "status", o.get("status")),
                "pay_url", "ALIPAY".equals(o.get("pay_code")) ? "out_trade_no=" + serial + "&total_amount=" + pay
                        + "&subject=" + URLEncoder.encode(String.valueOf(o.get("course_name")), StandardCharsets.UTF_8) : "",
                "other_data", Collections.singletonList(map("time_text", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new java.util.Date((num(o.get("create_dt")) + 30 * 60) * 1000L)))));
        if ("WXPAY".equals(o.get("pay_code"))) {
            String nonce = Long.toHexString(new java.security.SecureRandom().nextLong());
            String time = String.valueOf(Store.now());
            Map<String, Object> req = map("appid", "YOUR_WX_APP_ID", "partnerid", "standin", "prepayid", "wx" + serial,
                    "noncestr", nonce, "timestamp", time);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> e : req.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            try {
                req.put("sign", String.format("%032X", new java.math.BigInteger(1,
                        java.security.MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8)))));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            data.put("wx_pay_info", Collections.singletonList(req));
        }
        return map("status", 0, "info", num(o.get("status")) == 1 ? "已支付" : "待支付", "data", data);
    }

    // ---- forum ----

    Map<String, Object> userBrief(int id) {
        Map<String, Object> u = s.users.get(id);
        return u == null ? map("id", id, "username", "", "avatar", "")
                : map("id", id, "username", u.get("username"), "name", u.get("name"), "avatar", u.get("avatar"), "role", u.get("role"));
    }

    private Map<String, Object> threadView(Api.Req r, Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        int id = num(t.get("id"));
        v.put("user", userBrief(num(t.get("user_id"))));
        v.put("support", s.likes("thread:" + id));
        v.put("is_support", s.liked("thread:" + id, r.user));
        v.put("favor", r.user != null && s.collected(num(r.user.get("id"))).contains("5:" + id));
        v.put("view_count", t.get("views"));
        v.put("master", map("id", id, "thread_id", id, "content", t.get("content"), "subject", t.get("subject"),
                "user", v.get("user"), "author_id", t.get("user_id"), "created_dt", t.get("created_dt")));
        int replies = 0;
        synchronized (s.posts) {
            for (Map<String, Object> p : s.posts) {
                replies += num(p.get("thread_id")) == id ? 1 : 0;
            }
        }
        v.put("reply_count", replies);
        v.put("forum", forum(num(t.get("forum_id"))));
        ForumRoutes.decorateThread(r, t, v);
        return v;
    }

    Map<String, Object> forum(int id) {
        for (Map<String, Object> f : cat.forums) {
            if (num(f.get("id")) == id) {
                int threads = 0;
                synchronized (s.threads) {
                    for (Map<String, Object> t : s.threads) {
                        threads += num(t.get("forum_id")) == id ? 1 : 0;
                    }
                }
                return map("id", id, "parent_id", 0, "type", "forum", "name", f.get("name"), "summary", f.get("summary"),
                        "threads_count", threads, "icon", "", "display_order", id);
            }
        }
        return null;
    }

    private List<Map<String, Object>> threadsWhere(Api.Req r, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (s.threads) {
            for (int k = s.threads.size() - 1; k >= 0; k--) {
                if (p.test(s.threads.get(k))) {
                    out.add(threadView(r, s.threads.get(k)));
                }
            }
        }
        return out;
    }

    private Map<String, Object> thread(int id) throws Api.Refusal {
        Map<String, Object> t = s.thread(id);
        if (t == null) {
            throw notFound("帖子不存在");
        }
        return t;
    }

    private void forum() {
        api.on("GET", "/v2/thread", r -> {
            int forumId = r.i("id", r.i("forum_id", 0));
            return items(r, ForumRoutes.sorted(r, threadsWhere(r, t -> forumId == 0 || num(t.get("forum_id")) == forumId)));
        });
        // The pinned threads (display_order above 0).
        api.on("GET", "/v2/thread/recommended", r -> items(r, threadsWhere(r, t -> num(t.get("display_order")) > 0)));
        api.on("GET", "/v2/user/circle", r -> {
            java.util.Set<Integer> followed = s.followed(num(r.needUser().get("id")));
            return items(r, threadsWhere(r, t -> followed.contains(num(t.get("user_id")))));
        });
        api.on("POST", "/v2/thread", r -> {
            Map<String, Object> u = r.needUser();
            if (r.p("subject", "").isEmpty()) {
                throw invalid("subject", "标题不能为空");
            }
            if (r.p("content", "").isEmpty()) {
                throw invalid("content", "内容不能为空");
            }
            Map<String, Object> t = map("id", s.nextId(), "forum_id", r.i("forum_id", r.i("fid", 1)),
                    "subject", r.p("subject"), "content", r.p("content"), "user_id", u.get("id"),
                    "has_pass", "1".equals(r.p("has_pass")) || "true".equals(r.p("has_pass")), "password", r.p("password"),
                    "created_dt", Store.now(), "update_dt", Store.now(), "last_post_dt", Store.now(), "views", 0);
            s.threads.add(t);
            return threadView(r, t);
        });
        api.on("GET", "/v2/thread/support", r -> map("count", s.like("thread:" + thread(r.i("id", 0)).get("id"), num(r.needUser().get("id")), true)));
        api.on("GET", "/v2/thread/delete", r -> {
            Map<String, Object> t = thread(r.i("id", 0));
            if (num(t.get("user_id")) != num(r.needUser().get("id"))) {
                throw new Api.Refusal(403, map("name", "Forbidden", "message", "只能删除自己的帖子", "code", 0, "status", 403));
            }
            s.threads.remove(t);
            return map("status", 1, "message", "删除成功");
        });
        api.on("GET", "/v2/thread/{id}", r -> {
            Map<String, Object> t = thread(r.v("id"));
            forumRoutes.mayRead(r, t);
            t.put("views", num(t.get("views")) + 1);
            return threadView(r, t);
        });
        api.on("PUT", "/v2/thread/{id}", r -> {
            Map<String, Object> t = thread(r.v("id"));
            if (num(t.get("user_id")) != num(r.needUser().get("id"))) {
                throw new Api.Refusal(403, map("name", "Forbidden", "message", "只能编辑自己的帖子", "code", 0, "status", 403));
            }
            for (String k : new String[]{"subject", "content", "forum_id"}) {
                if (r.p(k) != null) {
                    t.put(k, k.equals("forum_id") ? (Object) r.i(k, 1) : r.p(k));
                }
            }
            t.put("update_dt", Store.now());
            return threadView(r, t);
        });
        api.on("DELETE", "/v2/thread/{id}", r -> {
            Map<String, Object> t = thread(r.v("id"));
            if (num(t.get("user_id")) != num(r.needUser().get("id"))) {
                throw new Api.Refusal(403, map("name", "Forbidden", "message", "只能删除自己的帖子", "code", 0, "status", 403));
            }
            s.threads.remove(t);
            return "";
        });
        // The password of a thread: the right one lets this user read it, a wrong one is refused as a missing one is.
        api.on("PUT", "/v2/thread/{id}/permit", r -> {
            Map<String, Object> t = thread(r.v("id"));
            forumRoutes.permit(r, t);
            return map("_links", map("next", map("href", ForumRoutes.host(r) + "/thread/" + r.v("id"))));
        });
        api.on("GET", "/v2/post", r -> {
            int threadId = r.i("thread_id", r.i("tid", r.i("id", 0)));
            forumRoutes.mayRead(r, thread(threadId));
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (s.posts) {
                for (Map<String, Object> p : s.posts) {
                    if (num(p.get("thread_id")) == threadId && num(p.get("parent_id")) == 0) {
                        out.add(forumRoutes.withComments(r, postView(r, p)));
                    }
                }
            }
            return items(r, ForumRoutes.sorted(r, out));
        });
        api.on("POST", "/v2/post", r -> reply(r, r.i("thread_id", r.i("tid", 0)), 0));
        api.on("GET", "/v2/post/{id}/comment", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (s.posts) {
                for (Map<String, Object> p : s.posts) {
                    if (num(p.get("parent_id")) == r.v("id")) {
                        out.add(postView(r, p));
                    }
                }
            }
            return items(r, out);
        });
        api.on("POST", "/v2/post/{id}/comment", r -> {
            Map<String, Object> parent = s.post(r.v("id"));
            if (parent == null) {
                throw notFound("回复不存在");
            }
            return reply(r, num(parent.get("thread_id")), r.v("id"));
        });
        api.on("POST", "/v2/comment/{id}/reply", r -> {
            Map<String, Object> parent = s.post(r.v("id"));
            if (parent == null) {
                throw notFound("回复不存在");
            }
            return reply(r, num(parent.get("thread_id")), r.v("id"));
        });
        api.on("GET", "/v2/post/{id}/support", r -> {
            List<Object> out = new ArrayList<>();
            String key = (s.post(r.v("id")) == null && s.thread(r.v("id")) != null ? "thread:" : "post:") + r.v("id");
            for (Integer uid : s.likes.getOrDefault(key, Collections.emptySet())) {
                out.add(map("user", userBrief(uid), "user_id", uid, "support", 1, "role", userBrief(uid).get("role"),
                        "created_dt", s.likedAt.get(key + ":" + uid)));
            }
            return items(r, out);
        });
        api.on("POST", "/v2/post/{id}/support", r -> map("count", s.like("post:" + r.v("id"), num(r.needUser().get("id")), true)));
        api.on("POST", "/v2/post/{id}/support-up", r -> map("count", s.like("post:" + r.v("id"), num(r.needUser().get("id")), true)));
        api.on("POST", "/v2/post/{id}/support-down", r -> map("count", s.like("post:" + r.v("id"), num(r.needUser().get("id")), false)));
        api.on("DELETE", "/v2/post/{id}/support", r -> map("count", s.like("post:" + r.v("id"), num(r.needUser().get("id")), false)));
        api.on("POST", "/v2/thread/{id}/support", r -> map("count", s.like("thread:" + r.v("id"), num(r.needUser().get("id")), true)));
        api.on("DELETE", "/v2/thread/{id}/support", r -> map("count", s.like("thread:" + r.v("id"), num(r.needUser().get("id")), false)));
        // People: profile, follows, their threads and replies, visitors.
        api.on("GET", "/v2/member/{id}", r -> {
            Map<String, Object> u = s.users.get(r.v("id"));
            if (u == null) {
                throw notFound("用户不存在");
            }
            Map<String, Object> v = userBrief(r.v("id"));
            v.put("is_follower", r.user != null && s.followed(num(r.user.get("id"))).contains(r.v("id")));
            v.put("follower", r.user == null ? "canceled" : followWord(num(r.user.get("id")), r.v("id")));
            v.put("followers_count", followers(r.v("id")).size());
            v.put("following_count", s.followed(r.v("id")).size());
            v.put("postCount", threadsWhere(r, t -> num(t.get("user_id")) == r.v("id")).size());
            v.put("expTotal", String.valueOf(score(u)));
            v.put("up", likesOn(s.threads, "thread:", r.v("id")) + likesOn(s.posts, "post:", r.v("id")));
            forumRoutes.visit(r, r.v("id"));
            return v;
        });
        api.on("GET", "/v2/user/follower", r -> {
            List<Object> out = new ArrayList<>();
            for (Integer id : s.followed(num(r.needUser().get("id")))) {
                out.add(userBrief(id));
            }
            return items(r, out);
        });
        // A POST follows the user, or stops following one already followed; DELETE stops. The answer is the word that
        // AttentionUtil and SchoolmateAdapter read from the body: followed, friend (who follows back) or canceled.
        Api.Handler follow = r -> {
            int target = r.i("id", r.i("user_id", r.i("follower_id", 0)));
            if (!s.users.containsKey(target)) {
                throw notFound("用户不存在");
            }
            int me = num(r.needUser().get("id"));
            java.util.Set<Integer> mine = s.followed(me);
            if (r.method.equals("DELETE") || !mine.add(target)) {
                mine.remove(target);
            }
            return "\"" + followWord(me, target) + "\"";
        };
        api.on("POST", "/v2/user/follower", follow);
        api.on("DELETE", "/v2/user/follower", follow);
        api.on("GET", "/v2/user/{id}/thread", r -> items(r, threadsWhere(r, t -> num(t.get("user_id")) == r.v("id"))));
        api.on("GET", "/v2/user/thread", r -> {
            int me = num(r.needUser().get("id"));
            return items(r, threadsWhere(r, t -> num(t.get("user_id")) == me));
        });
        api.on("GET", "/v2/user/{id}/reply", r -> items(r, repliesBy(r, r.v("id"))));
        api.on("GET", "/v2/user/reply", r -> items(r, repliesBy(r, num(r.needUser().get("id")))));
        api.on("GET", "/v2/user/{id}/visitor", r -> items(r, ForumRoutes.sorted(r, forumRoutes.visitors(r.v("id")))));
        // A user's threads, replies and visitors at the paths of the older homepage's client (OpenAPI's PERSON_DETAIL).
        api.on("GET", "/v2/member/{id}/thread", r -> items(r, threadsWhere(r, t -> num(t.get("user_id")) == r.v("id"))));
        api.on("GET", "/v2/member/{id}/reply", r -> items(r, repliesBy(r, r.v("id"))));
        api.on("GET", "/v2/member/{id}/visit", r -> items(r, ForumRoutes.sorted(r, forumRoutes.visitors(r.v("id")))));
        // Messages: replies to my threads and likes of my posts.
        api.on("GET", "/v2/message/reply", r -> items(r, forumRoutes.replyMessages(r)));
        api.on("GET", "/v2/message/support", r -> items(r, forumRoutes.supportMessages(r)));
        api.on("GET", "/v2/message", r -> {
            int me = num(r.needUser().get("id"));
            int replies = 0;
            synchronized (s.posts) {
                for (Map<String, Object> p : s.posts) {
                    Map<String, Object> t = s.thread(num(p.get("thread_id")));
                    replies += t != null && num(t.get("user_id")) == me && num(p.get("user_id")) != me ? 1 : 0;
                }
            }
            return map("reply", replies, "support", 0, "system", 0);
        });
    }

    /** How the user me stands to target, in the words of AttentionUtil: friend (both follow), followed or canceled. */
    private String followWord(int me, int target) {
        return !s.followed(me).contains(target) ? "canceled" : s.followed(target).contains(me) ? "friend" : "followed";
    }

    private List<Integer> followers(int id) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, java.util.Set<Integer>> e : s.follows.entrySet()) {
            if (e.getValue().contains(id)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** The likes kept on what the user wrote among items (threads or floors, keyed kind + id). */
    private int likesOn(List<Map<String, Object>> items, String kind, int userId) {
        int up = 0;
        synchronized (items) {
            for (Map<String, Object> t : items) {
                up += num(t.get("user_id")) == userId ? s.likes(kind + num(t.get("id"))) : 0;
            }
        }
        return up;
    }

    /** The user's replies as MyReplyModel reads them: the thread, its forum, what was answered (a floor: "post") and the page it is on. */
    private List<Map<String, Object>> repliesBy(Api.Req r, int userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (s.posts) {
            for (Map<String, Object> p : s.posts) {
                Map<String, Object> t = s.thread(num(p.get("thread_id")));
                if (num(p.get("user_id")) == userId && t != null) {
                    Map<String, Object> parent = s.post(num(p.get("parent_id")));
                    Map<String, Object> v = postView(r, p);
                    v.put("subject", t.get("subject"));
                    v.put("forum", forum(num(t.get("forum_id"))));
                    v.put("role", ((Map<?, ?>) v.get("user")).get("role"));
                    v.put("targetType", parent == null ? "topic" : "post");
                    v.put("thread", map("id", t.get("id"), "subject", t.get("subject")));
                    if (parent != null) {
                        v.put("post", postView(r, parent));
                    }
                    int floor = 0;
                    for (Map<String, Object> q : s.posts) {
                        floor += num(q.get("thread_id")) == num(t.get("id")) && num(q.get("parent_id")) == 0
                                && num(q.get("id")) < num((parent == null ? p : parent).get("id")) ? 1 : 0;
                    }
                    v.put("targetPage", floor / 12 + 1);
                    out.add(v);
                }
            }
        }
        return out;
    }

    Object reply(Api.Req r, int threadId, int parentId) throws Api.Refusal {
        Map<String, Object> u = r.needUser();
        Map<String, Object> t = thread(threadId);
        if (r.p("content", "").isEmpty()) {
            throw invalid("content", "内容不能为空");
        }
        t.put("last_post_dt", Store.now());
        Map<String, Object> p = map("id", s.nextId(), "thread_id", threadId, "parent_id", parentId, "comment_id", r.i("comment_id", 0),
                "content", r.p("content"), "user_id", u.get("id"), "author_id", u.get("id"), "created_dt", Store.now());
        s.posts.add(p);
        return postView(r, p);
    }

    Map<String, Object> postView(Api.Req r, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        int id = num(p.get("id"));
        v.put("user", userBrief(num(p.get("user_id"))));
        v.put("up", s.likes("post:" + id));
        v.put("post_id", id);
        v.put("support_count", s.likes("post:" + id));
        v.put("is_support", s.liked("post:" + id, r.user));
        Map<String, Object> answered = s.post(num(p.get("comment_id")));
        if (answered != null) {
            v.put("commentUser", userBrief(num(answered.get("user_id"))));
        }
        ForumRoutes.decoratePost(r, p, v, s);
        return v;
    }

    // ---- my side: collections, my courses, play records, check-in ----

    private void mine() {
        Api.Handler add = r -> {
            Map<String, Object> u = r.needUser();
            String key = r.i("res_type", 7) + ":" + r.i("res_id", r.i("id", 0));
            s.collected(num(u.get("id"))).add(key);
            return map("status", 1, "is_collect", true, "message", "收藏成功");
        };
        // res_id may name several, comma-separated (the collected posts removed together).
        Api.Handler remove = r -> {
            Map<String, Object> u = r.needUser();
            boolean was = false;
            for (String id : r.p("res_id", r.p("id", "0")).split(",")) {
                was |= s.collected(num(u.get("id"))).remove(r.i("res_type", 7) + ":" + num(id.trim()));
            }
            return map("status", was ? 1 : 0, "is_collect", false, "message", was ? "已取消收藏" : "未收藏");
        };
        api.on("POST", "/v2/favor", add);
        api.on("GET", "/v2/favor/delete", remove);
        api.on("POST", "/v2/favor/delete", remove);
        api.on("GET", "/v2/favor/status", r -> {
            boolean on = r.user != null && s.collected(num(r.user.get("id"))).contains(r.i("res_type", 7) + ":" + r.i("res_id", r.i("id", 0)));
            return map("status", on ? 1 : 0, "is_collect", on);
        });
        api.on("GET", "/v2/favor/course/open", r -> {
            int me = num(r.needUser().get("id"));
            List<Object> out = new ArrayList<>();
            for (String key : new ArrayList<>(s.collected(me))) {
                String[] kv = key.split(":");
                if (kv[0].equals("5")) {
                    continue;
                }
                Map<String, Object> c = cat.course(num(kv[1]));
                out.add(map("id", num(kv[1]), "user_id", me, "res_type", num(kv[0]), "res_id", num(kv[1]), "type", 0,
                        "created_dt", Store.now(), "res", c == null ? null : courseItem(c)));
            }
            return items(r, out);
        });
        api.on("GET", "/v2/favor/fetch-theme", r -> {
            java.util.Set<String> mine = s.collected(num(r.needUser().get("id")));
            return items(r, threadsWhere(r, t -> mine.contains("5:" + num(t.get("id")))));
        });
        // Each course's progress: how many of its lessons the user has played, in the play log (sent on
        // leaving the course) or the play records (sent on leaving each lesson), one record a lesson in each.
        api.on("GET", "/v2/user/course", r -> {
            List<Object> out = new ArrayList<>();
            int me = num(r.needUser().get("id"));
            for (Map<String, Object> c : s.myCourses(me)) {
                Map<String, Object> item = courseItem(c);
                item.put("latestPeriod", map("period_order", ((List<?>) c.get("lessons")).size()));
                item.put("progress", String.valueOf(java.util.stream.Stream.concat(s.playRecords.getOrDefault(me, Collections.emptyList()).stream(),
                        s.studyRecords.getOrDefault(me, Collections.emptyList()).stream())
                        .filter(x -> num(x.get("course_id")) == num(c.get("id"))).map(x -> num(x.get("period_id"))).distinct().count()));
                out.add(item);
            }
            return items(r, out);
        });
        api.on("GET", "/v3/user/play-record/index", r -> items(r, s.playRecords.getOrDefault(num(r.needUser().get("id")), new ArrayList<>())));
        api.on("POST", "/v2/video-play-log", r -> record(r, s.playRecords));
        api.on("GET", "/v3/user/play-record/save", r -> record(r, s.studyRecords));
        // Check-in as MeFragment reads it: code 2 just checked in, 1 checked in before today's tap,
        // 0 not yet; content.series is the run of days up to today, total all days checked in.
        api.on("GET", "/v2/user/sign-info", r -> {
            java.util.Set<String> days = s.checkins.getOrDefault(num(r.needUser().get("id")), Collections.emptySet());
            return checkin(days.contains(java.time.LocalDate.now().toString()) ? 1 : 0, days);
        });
        api.on("POST", "/v2/user/sign", r -> {
            java.util.Set<String> days = s.checkins.computeIfAbsent(num(r.needUser().get("id")), k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
            return checkin(days.add(java.time.LocalDate.now().toString()) ? 2 : 1, days);
        });
    }

    /** Keeps the user's last record of a lesson (the lesson watched, to where) in records, newest first. */
    private Object record(Api.Req r, Map<Integer, List<Map<String, Object>>> records) throws Api.Refusal {
        int me = num(r.needUser().get("id"));
        int period = r.i("period_id", 0);
        Map<String, Object> c = cat.courseOfLesson(period);
        List<Map<String, Object>> list = records.computeIfAbsent(me, k -> Collections.synchronizedList(new ArrayList<>()));
        list.removeIf(x -> num(x.get("period_id")) == period);
        String subject = "";
        for (Object l : c == null ? Collections.emptyList() : (List<?>) c.get("lessons")) {
            subject = num(((Map<?, ?>) l).get("id")) == period ? String.valueOf(((Map<?, ?>) l).get("name")) : subject;
        }
        list.add(0, map("period_id", period, "res_id", r.i("res_id", 0), "course_id", c == null ? 0 : c.get("id"),
                "course_name", c == null ? "" : c.get("name"), "subject", subject, "period_type", r.i("period_type", 0),
                "play_time", r.i("play_time", 0), "update_dt", Store.now()));
        return map("status", 1, "message", "ok");
    }

    private Map<String, Object> checkin(int code, java.util.Set<String> days) {
        int series = 0;
        for (java.time.LocalDate d = java.time.LocalDate.now(); days.contains(d.toString()); d = d.minusDays(1)) {
            series++;
        }
        int today = 0;
        for (java.util.Set<String> other : s.checkins.values()) {
            today += other.contains(java.time.LocalDate.now().toString()) ? 1 : 0;
        }
        return map("code", code, "content", map("series", series, "day_total", String.valueOf(today), "total", days.size()));
    }

    // ---- live lessons ----

    private List<Map<String, Object>> liveItems(boolean freeOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : cat.lives) {
            Map<String, Object> c = cat.course(num(l.get("course_id")));
            boolean free = c != null && ((Number) c.get("price")).doubleValue() <= 0;
            if (freeOnly && !free) {
                continue;
            }
            String[] start = String.valueOf(l.get("start_time")).split(" ");
            String[] end = String.valueOf(l.get("end_time")).split(" ");
            // The lists' course types: 1 an open live (free, with a sign-up), 2 a paid one, 4 the
            // amusement lobby. An open live's intro reads the live course by its course_id; a paid
            // one's course_id is the course that sells it.
            int type = l.containsKey("course_type") ? num(l.get("course_type")) : free ? 1 : 2;
            // Times in epoch seconds; the state by the times (1 on air, 2 not started, 3 ended).
            int status = cat.liveStatus(l);
            out.add(map("id", num(l.get("id")), "live_id", num(l.get("id")), "course_id", type == 1 ? num(l.get("id")) : num(l.get("course_id")),
                    "name", l.get("name"), "teacher_name", l.get("teacher_name"),
                    "category_name", c == null ? "" : categoryName(num(c.get("category_id"))),
                    "image_url", c == null ? "" : img(c.get("cover")), "res_type", free ? 2 : 1,
                    "start_time", String.valueOf(epoch(l.get("start_time"))), "end_time", String.valueOf(epoch(l.get("end_time"))),
                    "start_clock", start.length > 1 ? start[1].substring(0, 5) : "", "end_clock", end.length > 1 ? end[1].substring(0, 5) : "",
                    "status", status, "play_status", status, "schedule_id", num(l.get("id")), "subject", l.get("name"), "live_period_subject", l.get("name"),
                    "course_type", type, "category_id", c == null ? 0 : num(c.get("category_id")),
                    "is_paid", free ? 0 : 1, "living_status", status == 1 ? "1" : "0",
                    "play_device", l.containsKey("play_device") ? num(l.get("play_device")) : 1, "play_method", l.getOrDefault("play_method", ""),
                    "play_type", l.containsKey("play_type") ? num(l.get("play_type")) : 1));
        }
        return out;
    }

    private void live() {
        api.on("GET", "/v3/live/default/index", r -> liveItems(false));
        api.on("GET", "/v3/live/default/list", r -> map("status", 200, "data", liveItems(false)));
        api.on("GET", "/v3/live/default/hot-list", r -> map("status", 200, "data", liveItems(false)));
        api.on("GET", "/v3/live/my/open-live", r -> {
            Map<String, Object> u = r.needUser();
            List<Map<String, Object>> mine = liveItems(true);
            mine.removeIf(l -> !s.liked("live-register:" + l.get("id"), u));
            return map("status", 200, "data", mine);
        });
        api.on("GET", "/v3/live/my/vip-live", r -> mineLives(r));
        api.on("GET", "/v3/live/my/vip-live-item", r -> mineLives(r));
        api.on("GET", "/v3/live/default/view", r -> {
            for (Map<String, Object> l : liveItems(false)) {
                if (num(l.get("id")) == r.i("id", 0)) {
                    Map<String, Object> d = new LinkedHashMap<>(l);
                    // The amusement lobby's courses (type 4 in the lists) are "R" here.
                    d.put("course_type", num(l.get("course_type")) == 4 ? "R" : String.valueOf(l.get("course_type")));
                    d.put("jurisdiction", map("live", s.mayWatch(r.user, cat.course(num(cat.live(r.i("id", 0)).get("course_id")))) ? 1 : 0));
                    return map("data", d);
                }
            }
            throw notFound("直播不存在");
        });
        api.on("GET", "/v3/live/default/status", r -> {
            for (Map<String, Object> l : liveItems(false)) {
                if (num(l.get("id")) == r.i("id", 0)) {
                    return map("data", map("live_status", l.get("status"), "course_id", l.get("course_id"), "msg", "",
                            "play_device", l.get("play_device"), "play_method", l.get("play_method"), "play_type", l.get("play_type")));
                }
            }
            throw notFound("直播不存在");
        });
        // The chat room of a live course (by its id, as the rooms' openers pass it): the socket.io
        // host of the chat server, with the room named.
        Api.Handler chatInfo = r -> {
            Map<String, Object> l = "public-channel".equals(r.p("type")) ? cat.channel(r.v("id")) : cat.live(r.v("id"));
            if (l == null) {
                throw notFound("直播不存在");
            }
            // A treasure hidden in the room, until the user has dug it.
            Map<String, Object> treasure = l.get("treasure") == null ? null : new LinkedHashMap<>((Map<String, Object>) l.get("treasure"));
            if (treasure != null && s.liked("treasure:" + treasure.get("treasure_id"), r.user)) {
                treasure = null;
            } else if (treasure != null) {
                treasure.remove("score");
            }
            // The room's own gifts (the catalogue's reward_enable and gift_type_1): red packets and gold microphones.
            return map("reward_enable", Boolean.TRUE.equals(l.get("reward_enable")), "live_gift_enable",
                    map("gift_type_1", Boolean.TRUE.equals(l.get("gift_type_1"))), "live_treasure", treasure,
                    "userId", r.user == null ? 0 : r.user.get("id"),
                    "userName", r.user == null ? "" : r.user.get("username"), "userAvater", r.user == null ? "" : r.user.get("avatar"),
                    "name", l.get("name"), "teacher_name", l.get("teacher_name"), "courseNotice", "", "live_schedule_id", r.v("id"),
                    "roomUrl", "http://im.chat-host.example:80?room=" + r.v("id"));
        };
        api.on("GET", "/v3/live/chat/info/{id}", chatInfo);
        // A room's flowers as FlowersModel reads them; a user gives one each 90 seconds (time: the seconds left).
        api.on("GET", "/v3/live/flowers/index", r -> map("flowers", String.valueOf(s.flowers.getOrDefault(r.p("id", ""), 0))));
        api.on("POST", "/v3/live/flowers/send", r -> {
            String given = "flowers:" + r.p("id", "") + ":" + r.needUser().get("id");
            long left = s.likedAt.getOrDefault(given, 0L) + 90 - Store.now();
            if (left > 0) {
                return map("result", 0, "time", left, "flowers", String.valueOf(s.flowers.getOrDefault(r.p("id", ""), 0)));
            }
            s.likedAt.put(given, Store.now());
            return map("result", 1, "time", 0, "flowers", String.valueOf(s.flowers.merge(r.p("id", ""), 1, Integer::sum)));
        });
    }

    private Object mineLives(Api.Req r) throws Api.Refusal {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> mine = s.myCourses(num(r.needUser().get("id")));
        for (Map<String, Object> l : liveItems(false)) {
            for (Map<String, Object> c : mine) {
                if (num(c.get("id")) == num(l.get("course_id"))) {
                    // The amusement lobby's courses (type 4 in the lists) are "R" here, as MyNewVipLive reads them.
                    l.put("course_type", num(l.get("course_type")) == 4 ? "R" : l.get("course_type"));
                    out.add(l);
                }
            }
        }
        return out;
    }

    // ---- the rest: shares, statistics and behaviour reports, feedback ----

    private void misc() {
        Api.Handler share = r -> map("data", map("url", "http://www.edu-site.example/share/" + r.path.substring(r.path.lastIndexOf('/') + 1)
                + "?id=" + r.p("id", ""), "title", "", "content", ""));
        for (String kind : new String[]{"package-course", "collect", "course", "gkk-course", "live-room", "thread"}) {
            api.on("GET", "/v3/share/" + kind, share);
        }
        Api.Handler accepted = r -> map("status", 1, "code", 0, "message", "ok");
        api.on("GET", "/v3/ubas/collect", accepted);
        api.on("POST", "/v3/ubas/collect", accepted);
        api.on("GET", "/v3/ubas/collect-v", accepted);
        api.on("POST", "/v3/ubas/collect-v", accepted);
        // Feedback is taken: the answer is true.
        api.on("POST", "/v2/feedback", r -> {
            if (r.p("content", "").isEmpty()) {
                throw invalid("content", "内容不能为空");
            }
            return true;
        });
    }

    // ---- sign-in by platform, system messages, discussions, tags, live extras, scores, people ----

    private void more() {
        // Sign-in by platform: an account is bound to "platform:openid" by registering or binding.
        api.on("GET", "/v2/o-auth", r -> {
            Integer id = s.oauth.get(r.p("type", "") + ":" + r.p("id", ""));
            if (id == null) {
                throw notFound("未绑定账号");
            }
            return login(r, s.users.get(id));
        });
        api.on("POST", "/v2/o-auth/{platform}/{openid}", r -> {
            Map<String, Object> u = s.register(r.p("username", ""), r.p("password", ""), r.p("mobile"), null);
            if (u == null || r.p("username", "").isEmpty()) {
                throw invalid("username", "该用户名或手机号已被注册");
            }
            s.oauth.put(r.vars.get("platform") + ":" + r.vars.get("openid"), num(u.get("id")));
            return login(r, u);
        });
        api.on("PUT", "/v2/o-auth/{platform}/{openid}", r -> {
            Map<String, Object> u = s.check(r.p("username"), r.p("password"));
            if (u == null) {
                throw invalid("password", "用户名或密码错误");
            }
            s.oauth.put(r.vars.get("platform") + ":" + r.vars.get("openid"), num(u.get("id")));
            return login(r, u);
        });
        api.on("GET", "/v2/message/system", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : s.notices.getOrDefault(num(r.needUser().get("id")), new ArrayList<>())) {
                out.add(ForumRoutes.noticeView(r, m));
            }
            return items(r, out);
        });
        api.on("GET", "/v2/message/system/{id}", r -> {
            for (Map<String, Object> m : s.notices.getOrDefault(num(r.needUser().get("id")), new ArrayList<>())) {
                if (num(m.get("id")) == r.v("id")) {
                    m.put("is_read", 1);
                    return ForumRoutes.noticeView(r, m);
                }
            }
            throw notFound("消息不存在");
        });
        // Discussion notes of a lesson (the list's course_id is the lesson's id), newest first.
        api.on("GET", "/v2/screen", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (s.discussions) {
                for (int k = s.discussions.size() - 1; k >= 0; k--) {
                    if (num(s.discussions.get(k).get("period_id")) == r.i("course_id", 0)) {
                        out.add(s.discussions.get(k));
                    }
                }
            }
            return items(r, out);
        });
        api.on("POST", "/v2/screen", r -> {
            Map<String, Object> u = r.needUser();
            if (r.p("message", "").trim().isEmpty()) {
                throw invalid("message", "内容不能为空");
            }
            Map<String, Object> d = map("id", s.nextId(), "period_id", r.i("period_id", 0), "message", r.p("message"),
                    "format", map("username", u.get("username"), "userImage", u.get("avatar")), "created_dt", Store.now());
            s.discussions.add(d);
            return d;
        });
        // Study tickets (SVIPModel): those SVIP brought that are not given yet, and those given, the
        // newest first, each with its receiver.
        api.on("GET", "/v2/user/s-vip-coupon", r -> {
            List<Map<String, Object>> out = new ArrayList<>(tickets(r.needUser()));
            out.removeIf(t -> t.containsKey("user"));
            return items(r, out);
        });
        api.on("GET", "/v2/user/s-vip-coupon-send", r -> {
            List<Map<String, Object>> out = new ArrayList<>(tickets(r.needUser()));
            out.removeIf(t -> !t.containsKey("user"));
            out.sort((a, b) -> num(b.get("created_dt")) - num(a.get("created_dt")));
            return items(r, out);
        });
        // A ticket (its id in access-token) given to the user of that uid, who holds it as a learning coupon.
        api.on("PUT", "/v2/user/s-vip-coupon-send", r -> {
            Map<String, Object> to = s.users.get(r.i("uid", 0));
            if (to == null) {
                throw notFound("用户不存在");
            }
            for (Map<String, Object> t : tickets(r.needUser())) {
                if (num(t.get("id")) == r.i("access-token", 0) && !t.containsKey("user")) {
                    t.put("user", userBrief(num(to.get("id"))));
                    t.put("created_dt", Store.now());
                    Map<String, Object> type = (Map<String, Object>) t.get("type");
                    s.coupons.computeIfAbsent(num(to.get("id")), k -> Collections.synchronizedList(new ArrayList<>())).add(map("code", t.get("code"),
                            "value", type.get("value"), "title", type.get("title"), "min_amount", cat.svip_tickets.get("min_amount")));
                    to.put("hasCoupon", true);
                    return true;
                }
            }
            throw invalid("id", "没有可赠送的学习券");
        });
        // Category trees for the class screens.
        // A course's classes (班次; the course's id comes as level_type), as CourseClassDataModel reads
        // them, with the one the user last chose as current (an empty one, read as 直播回放, before any).
        Api.Handler tree = r -> {
            Map<String, Object> c = course(r, r.i("level_type", 0));
            Integer chosen = r.user == null ? null : s.chosenClass.get(r.user.get("id") + ":" + c.get("id"));
            List<Object> items = new ArrayList<>();
            Object current = map();
            for (Object o : (List<?>) c.getOrDefault("classes", Collections.emptyList())) {
                Map<?, ?> k = (Map<?, ?>) o;
                Map<String, Object> item = map("id", num(k.get("id")), "class_no", num(k.get("class_no")), "desc", k.get("desc"),
                        "live_num", String.valueOf(((List<?>) k.get("lessons")).size()));
                items.add(item);
                current = Integer.valueOf(num(k.get("id"))).equals(chosen) ? item : current;
            }
            return map("status", 200, "data", map("items", items, "current", current));
        };
        api.on("GET", "/v3/category/default/all-class-category", tree);
        api.on("GET", "/v3/category/default/all-dl-class-category", tree);
        // A class's lessons (level: the class), as VipClassInnerModel reads them: ended (status and
        // play_status 3, times in epoch seconds), the video id only for a user who may watch the
        // course. The class becomes the user's choice.
        Api.Handler classes = r -> {
            Map<String, Object> c = course(r, r.i("id", 0));
            boolean may = s.mayWatch(r.user, c);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : (List<?>) c.getOrDefault("classes", Collections.emptyList())) {
                Map<?, ?> k = (Map<?, ?>) o;
                if (num(k.get("id")) != r.i("level", 0)) {
                    continue;
                }
                if (r.user != null) {
                    s.chosenClass.put(r.user.get("id") + ":" + c.get("id"), num(k.get("id")));
                }
                for (Object p : (List<?>) k.get("lessons")) {
                    Map<?, ?> t = (Map<?, ?>) p;
                    out.add(map("id", num(t.get("id")), "course_id", num(c.get("id")), "course_class_id", num(k.get("id")),
                            "name", t.get("name"), "subject", t.get("name"), "period_order", out.size() + 1,
                            "start_time", String.valueOf(epoch(t.get("start_time"))), "end_time", String.valueOf(epoch(t.get("end_time"))),
                            "video_long", t.get("duration"), "status", 3, "play_status", 3, "is_free", 0, "video_url", may ? t.get("vid") : ""));
                }
            }
            return map("status", 200, "data", out);
        };
        api.on("GET", "/v3/category/default/class", classes);
        api.on("GET", "/v3/category/default/dl-class", classes);
        api.on("GET", "/v3/category/default/tag", r -> data(secondLevels()));
        // The category tags a user keeps, in order.
        api.on("GET", "/v3/collection/tag-list", r -> {
            List<Object> out = new ArrayList<>();
            List<Integer> mine = r.user == null ? new ArrayList<>() : s.tags.getOrDefault(num(r.user.get("id")), new ArrayList<>());
            for (Integer id : mine) {
                for (Map<String, Object> c : secondLevels()) {
                    if (num(c.get("id")) == id) {
                        c.put("is_collect", true);
                        out.add(c);
                    }
                }
            }
            return data(out);
        });
        api.on("GET", "/v3/collection/tag", r -> {
            List<Integer> mine = s.tags.computeIfAbsent(num(r.needUser().get("id")), k -> Collections.synchronizedList(new ArrayList<>()));
            if (!mine.contains(r.i("id", 0))) {
                mine.add(r.i("id", 0));
            }
            return data(mine);
        });
        api.on("GET", "/v3/collection/cancel-tag", r -> {
            List<Integer> mine = s.tags.computeIfAbsent(num(r.needUser().get("id")), k -> Collections.synchronizedList(new ArrayList<>()));
            mine.remove(Integer.valueOf(r.i("id", 0)));
            return data(mine);
        });
        api.on("GET", "/v3/collection/order", r -> {
            List<Integer> mine = s.tags.computeIfAbsent(num(r.needUser().get("id")), k -> Collections.synchronizedList(new ArrayList<>()));
            Integer id = r.i("id", 0);
            if (mine.remove(id)) {
                mine.add(Math.max(0, Math.min(mine.size(), r.i("serial_number", 0))), id);
            }
            return data(mine);
        });
        api.on("GET", "/v3/course/default/xs-disse", r -> data(courseItems(2, 0, 0)));
        // Live extras.
        // The schedule of a live course: its lesson, the start and end in epoch seconds.
        api.on("GET", "/v3/live/default/course", r -> {
            Map<String, Object> l = cat.live(r.i("id", 0));
            if (l == null) {
                throw notFound("直播不存在");
            }
            return map("info", "", "data", Collections.singletonList(map("course_id", String.valueOf(l.get("id")),
                    "start_time", String.valueOf(epoch(l.get("start_time"))), "end_time", String.valueOf(epoch(l.get("end_time"))),
                    "live_status", cat.liveStatus(l), "subject", l.get("name"))));
        });
        // Whether the user registered for the live course ("select"), or registers ("register"),
        // which only a user who may watch its course can.
        api.on("GET", "/v3/live/default/course-status", r -> {
            Map<String, Object> l = cat.live(r.i("course_id", 0));
            if (l == null) {
                throw notFound("直播不存在");
            }
            String key = "live-register:" + num(l.get("id"));
            if ("register".equals(r.p("type")) && s.mayWatch(r.needUser(), cat.course(num(l.get("course_id"))))) {
                s.like(key, num(r.user.get("id")), true);
            }
            return map("status", 200, "data", map("status", s.liked(key, r.user) ? "1" : "0"));
        });
        api.on("POST", "/v3/live/default/grade", r -> {
            s.grades.put(r.p("live_course_id", r.p("id", "")) + ":" + r.needUser().get("id"), r.i("grade", r.i("score", 0)));
            return map("status", 1, "code", 0, "message", "评价成功");
        });
        // No streaming service here: a live lesson has no stream to play.
        api.on("GET", "/v3/live/default/live-url", r -> map("play_method", "", "status", 0, "rtmp", "", "channel", ""));
        // The teacher's stream addresses for the room of a live course (numbered 100000000 + its
        // id) or of a public channel (its room_id, the channel's id here).
        api.on("GET", "/v3/live/default/set-live-address", r -> {
            Map<String, Object> l = "public-channel".equals(r.p("type")) ? cat.channel(r.i("id", 0)) : cat.live(r.i("id", 0) - 100000000);
            boolean own = l != null && num(l.get("teacher_id")) == num(r.needUser().get("id"));
            if (own) {
                s.liveAddresses.put(String.valueOf(l.get("id")), map("rtmp", r.p("url", ""), "hls", r.p("hls", "")));
            }
            return own;
        });
        api.on("GET", "/v3/live/default/student-list", r -> map("status", 200, "data", new ArrayList<>()));
        // The teacher's VIP students: those granted a paid course that the teacher teaches.
        api.on("GET", "/v3/live/default/vip-list-by-teacher", r -> {
            Map<String, Object> t = s.users.get(r.i("teacher_uid", 0));
            List<Object> items = new ArrayList<>();
            for (Integer uid : s.granted.keySet()) {
                for (Map<String, Object> c : s.myCourses(uid)) {
                    if (t != null && t.get("name").equals(c.get("teacher_name")) && ((Number) c.get("price")).doubleValue() > 0) {
                        items.add(map("user_id", uid, "rank", String.valueOf(items.size() + 1)));
                        break;
                    }
                }
            }
            return map("status", 200, "message", "ok", "data", map("_items", items));
        });
        // The year's festival of a live course's teacher: none is on here.
        api.on("GET", "/v3/live/default/year-festival", r -> {
            Map<String, Object> l = cat.live(r.i("live_course_id", 0));
            return data(map("active_status", "0", "teacher_name", l == null ? "" : l.get("teacher_name")));
        });
        // The user's medals of the teachers' fan clubs; the update wears the one of the teacher given (0: none).
        api.on("GET", "/v3/live/fan-medal/index", r -> map("status", 200, "message", "ok",
                "data", s.fanMedals.getOrDefault(num(r.needUser().get("id")), new ArrayList<>())));
        api.on("POST", "/v3/live/fan-medal/update", r -> {
            List<Map<String, Object>> medals = s.fanMedals.getOrDefault(num(r.needUser().get("id")), new ArrayList<>());
            int teacher = r.i("teacher_user_id", 0);
            boolean held = teacher == 0;
            for (Map<String, Object> m : medals) {
                held |= num(m.get("medal_id")) == teacher;
            }
            if (!held) {
                return map("status", 404, "message", "您还没有这枚勋章", "data", null);
            }
            for (Map<String, Object> m : medals) {
                m.put("selected", num(m.get("medal_id")) == teacher ? 1 : 0);
            }
            return map("status", 200, "message", "ok", "data", null);
        });
        // A teacher's live courses and public channels; every public channel; a channel's password.
        api.on("GET", "/v3/live/my/lecture", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : cat.lives) {
                if (num(l.get("teacher_id")) == num(r.needUser().get("id"))) {
                    Map<String, Object> c = cat.course(num(l.get("course_id")));
                    out.add(map("id", l.get("id"), "name", l.get("name"), "subject", l.get("name"), "status", cat.liveStatus(l),
                            "play_method", l.getOrDefault("play_method", ""), "play_type", l.containsKey("play_type") ? l.get("play_type") : 1,
                            "image_url", img(c.get("cover")), "start_time", epoch(l.get("start_time")), "live_type", num(l.get("play_device"))));
                }
            }
            return map("status", 200, "data", out);
        });
        api.on("GET", "/v3/live/my/public-channel", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : cat.channels) {
                if (num(c.get("teacher_id")) == num(r.needUser().get("id"))) {
                    out.add(channelItem(c));
                }
            }
            return map("status", 200, "data", out);
        });
        api.on("GET", "/v3/live/public-channel/index", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : cat.channels) {
                out.add(channelItem(c));
            }
            return map("status", 200, "data", out);
        });
        api.on("POST", "/v3/live/public-channel/validate-password", r -> {
            Map<String, Object> c = cat.channel(r.i("id", 0));
            if (c == null) {
                throw notFound("频道不存在");
            }
            return map("status", String.valueOf(c.get("password")).equals(r.p("password")) ? 0 : 1);
        });
        // A gift to the teacher on stage (type 4 flowers, 1 gold microphones, 2 and 3 small and big fireworks),
        // at its price in points (giftPrices): taken from the user's points, flowers and gold microphones added to
        // the room's, and told to the room (gold microphones as type G, the others as a gift of type GF with their gift_type).
        Map<String, Object> giftPrices = map("gift_type_1", 1, "gift_type_2", 2, "gift_type_3", 5, "gift_type_4", 1);
        api.on("POST", "/v3/live/score/live-exchange", r -> {
            Map<String, Object> u = r.needUser();
            int number = r.i("number", 0);
            int cost = number * num(giftPrices.get("gift_type_" + r.p("type")));
            Map<String, Object> l = cat.live(r.i("course_id", 0));
            if (l == null || cost <= 0) {
                throw notFound("直播不存在");
            }
            if (cost > score(u)) {
                return map("status", 1, "code", 0, "message", "积分不足");
            }
            s.livePoints.merge(num(u.get("id")), -cost, Integer::sum);
            if ("4".equals(r.p("type")) || "1".equals(r.p("type"))) {
                ("4".equals(r.p("type")) ? s.flowers : s.goldMics).merge(String.valueOf(l.get("id")), number, Integer::sum);
            }
            s.chat.toRoom(String.valueOf(l.get("id")), "message", Collections.singletonList(map("type", "1".equals(r.p("type")) ? "G" : "GF",
                    "date", System.currentTimeMillis(), "content", map("sid", u.get("id"), "userId", u.get("id"), "course_id", l.get("id"),
                            "name", u.get("username"), "sender", u.get("username"), "receiver", l.get("teacher_name"), "number", String.valueOf(number),
                            "gift_type", r.p("type")))));
            return map("status", 0, "code", 0, "message", "赠送成功");
        });
        api.on("GET", "/v3/live/score/per-gift-score", r -> map("status", 200, "data", giftPrices));
        api.on("GET", "/v3/live/score/user-exchange", r -> map("status", 200, "data", map("available_score", score(r.needUser()), "per_gift_score", 1)));
        // Points: ten for each day checked in, over the period of a ranking (day, week, last-week, total);
        // the total also counts the points won and given in the live rooms.
        api.on("GET", "/v3/score/default/logined", r -> {
            Map<String, Object> u = r.needUser();
            int unfinished = 0;
            for (Map<String, Object> group : scoreTasks(u)) {
                for (Object t : (List<?>) group.get("items")) {
                    unfinished += num(((Map<?, ?>) t).get("is_finished")) == 0 ? 1 : 0;
                }
            }
            return map("totalScore", String.valueOf(score(u)), "totalRank", scoreRank(u, "total"),
                    "dayScore", String.valueOf(score(u, "day")), "role", "1", "unFinishedCount", unfinished);
        });
        api.on("GET", "/v3/score/default/un-login", r -> data(map("score", 0)));
        // The invite page's rules (its whole body is the description): the points task that invites a friend (44).
        api.on("GET", "/v3/score/default/description", r -> {
            for (Map<String, Object> group : cat.score_tasks) {
                for (Object o : (List<?>) group.get("tasks")) {
                    for (Object d : (List<?>) ((Map<?, ?>) o).get("details")) {
                        Map<?, ?> detail = (Map<?, ?>) d;
                        if (num(detail.get("scoreType")) == 44) {
                            return map("title", ((Map<?, ?>) o).get("title") + "说明", "desc", ((Map<?, ?>) o).get("desc") + "："
                                    + detail.get("title") + "，得" + detail.get("scoreCount") + "积分");
                        }
                    }
                }
            }
            return map();
        });
        // Points tasks from the catalogue, each detail's progress counted from what the user did today.
        api.on("GET", "/v3/score/task/index", r -> {
            List<Map<String, Object>> groups = scoreTasks(r.needUser());
            int unfinished = 0;
            int dayTotal = 0;
            for (Map<String, Object> group : groups) {
                for (Object t : (List<?>) group.get("items")) {
                    unfinished += num(((Map<?, ?>) t).get("is_finished")) == 0 ? 1 : 0;
                }
            }
            for (Map<String, Object> group : cat.score_tasks) {
                for (Object t : (List<?>) group.get("tasks")) {
                    for (Object d : (List<?>) ((Map<?, ?>) t).get("details")) {
                        dayTotal += num(((Map<?, ?>) d).get("scoreCount")) * num(((Map<?, ?>) d).get("dayUp"));
                    }
                }
            }
            return map("items", groups, "unfinished", unfinished, "dayTotal", String.valueOf(dayTotal));
        });
        api.on("GET", "/v3/score/task/detail", r -> {
            Map<String, Object> u = r.needUser();
            for (Map<String, Object> group : cat.score_tasks) {
                for (Object o : (List<?>) group.get("tasks")) {
                    Map<?, ?> t = (Map<?, ?>) o;
                    if (num(t.get("type")) == r.i("type", 0)) {
                        return map("tabName", t.get("title"), "desc", t.get("desc"), "img", "", "img_b", "",
                                "items", Collections.singletonList(map("items", scoreDetails(u, t))),
                                "scoreDesc", "完成任务即得积分，每项任务每天最多计入括号中的次数。");
                    }
                }
            }
            throw notFound("任务不存在");
        });
        Api.Handler rank = r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : ranked(r.p("type", "total"))) {
                out.add(map("username", u.get("username"), "avatar", u.get("avatar"), "score", String.valueOf(score(u, r.p("type", "total"))),
                        "rank", out.size() + 1));
            }
            return items(r, out);
        };
        api.on("GET", "/v3/score/rank/index", rank);
        api.on("GET", "/v3/score/rank/no-stu", rank);
        api.on("GET", "/v3/score/rank/personal", r -> {
            Map<String, Object> u = s.users.get(r.i("uid", 0));
            if (u == null) {
                throw notFound("用户不存在");
            }
            Map<String, Object> v = map("role", u.get("role"), "user", userBrief(num(u.get("id"))));
            for (String type : new String[]{"total", "day", "week", "last-week"}) {
                v.put(type.equals("last-week") ? "lastWeek" : type, map("score", String.valueOf(score(u, type)), "rank", scoreRank(u, type)));
            }
            return v;
        });
        // Learning time (the seconds of the lessons played) over a period, ranked; "me" is the user's own line.
        api.on("GET", "/v3/score/rank/learn-track", r -> {
            Map<String, Object> me = r.needUser();
            List<Map<String, Object>> users = new ArrayList<>(s.users.values());
            users.sort((a, b) -> learnt(b, r.p("type", "day")) - learnt(a, r.p("type", "day")));
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> mine = null;
            for (Map<String, Object> u : users) {
                Map<String, Object> line = map("value", learnt(u, r.p("type", "day")), "rank", out.size() + 1,
                        "username", u.get("username"), "imageUrl", u.get("avatar"));
                out.add(line);
                mine = u == me ? line : mine;
            }
            Map<String, Object> answer = items(r, out);
            answer.put("me", mine);
            return answer;
        });
        // Learning statistics of a period as LearnTrackFragment reads them (StatisticsData): l the seconds learnt in it, set the
        // seconds of each of the last seven periods by their first second, w the threads written, p the courses and g the
        // lessons played in it, gap the change from the period before.
        for (String type : new String[]{"day", "week", "month", "total"}) {
            api.on("GET", "/v3/statistics/default/" + type, r -> {
                Map<String, Object> u = s.users.get(r.i("uid", 0));
                if (u == null) {
                    throw notFound("用户不存在");
                }
                java.time.LocalDate[] now = period(type);
                Map<String, String> set = new LinkedHashMap<>();
                for (int k = 6; k >= 0 && !type.equals("total"); k--) {
                    java.time.LocalDate[] then = shift(type, now, -k);
                    set.put(String.valueOf(then[0].atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()), String.valueOf(learnt(u, then)));
                }
                java.util.Set<Object> courses = new java.util.HashSet<>();
                java.util.Set<Object> lessons = new java.util.HashSet<>();
                for (Map<String, Object> rec : new ArrayList<>(s.playRecords.getOrDefault(num(u.get("id")), new ArrayList<>()))) {
                    if (within(day(rec.get("update_dt")), now)) {
                        courses.add(rec.get("course_id"));
                        lessons.add(rec.get("period_id"));
                    }
                }
                int written = 0;
                for (Map<String, Object> t : new ArrayList<>(s.threads)) {
                    written += num(t.get("user_id")) == num(u.get("id")) && within(day(t.get("created_dt")), now) ? 1 : 0;
                }
                return map("l", learnt(u, now), "set", set, "w", String.valueOf(written), "p", String.valueOf(courses.size()),
                        "g", String.valueOf(lessons.size()), "gap", type.equals("total") ? 0 : learnt(u, now) - learnt(u, shift(type, now, -1)));
            });
        }
        // The lessons played between start-time and end-time, a day to an item (CoursePlayRecord), newest first.
        api.on("GET", "/v3/statistics/play-record", r -> {
            long from = r.i("start-time", 0);
            long to = r.params.containsKey("end-time") ? r.i("end-time", 0) : Long.MAX_VALUE;
            Map<String, List<Object>> days = new java.util.TreeMap<>(Collections.reverseOrder());
            for (Map<String, Object> rec : new ArrayList<>(s.playRecords.getOrDefault(num(r.needUser().get("id")), new ArrayList<>()))) {
                long at = num(rec.get("update_dt"));
                Map<String, Object> c = cat.course(num(rec.get("course_id")));
                if (at < from || at > to || c == null) {
                    continue;
                }
                String lesson = "";
                for (Object l : (List<?>) c.get("lessons")) {
                    lesson = num(((Map<?, ?>) l).get("id")) == num(rec.get("period_id")) ? String.valueOf(((Map<?, ?>) l).get("name")) : lesson;
                }
                days.computeIfAbsent(day(at).toString(), k -> new ArrayList<>()).add(map("course_id", c.get("id"),
                        "type", num(c.get("type")) == 2 ? 3 : 1, "value", num(rec.get("play_time")), "format", map("courseName", c.get("name"),
                                "courseImageUrl", img(c.get("cover")), "periodName", lesson, "learningLong", num(rec.get("play_time")),
                                "classId", num(rec.get("period_id")), "isVipCourse", num(c.get("type")) == 1, "isGkkCourse", num(c.get("type")) == 2)));
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> d : days.entrySet()) {
                out.add(map("date", d.getKey(), "week", java.time.LocalDate.parse(d.getKey()).getDayOfWeek()
                        .getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.CHINA), "courses", d.getValue()));
            }
            return items(r, out);
        });
        // People.
        // Finding a friend by uid (or name): the one user, as the seek screen's SeekFriendsModel, or 404.
        api.on("GET", "/v3/user/default/search", r -> {
            String key = r.p("key", "");
            for (Map<String, Object> u : s.users.values()) {
                if (key.equals(String.valueOf(u.get("id"))) || key.equals(u.get("username"))) {
                    Map<String, Object> found = userBrief(num(u.get("id")));
                    found.put("nick", u.get("name"));
                    found.put("inviterId", 0);
                    return found;
                }
            }
            throw notFound("无法找到该用户");
        });
        // Schoolmates as AttentionModel: the follow (user_id follows follower_id) with the other user and whether it is mutual.
        api.on("GET", "/v3/user/schoolmate/index", r -> {
            int id = r.i("uid", 0);
            List<Object> following = new ArrayList<>();
            for (Integer f : s.followed(id)) {
                following.add(map("id", f, "user_id", id, "follower_id", f, "status", 1, "created_dt", Store.now(),
                        "mutual_follower", s.followed(f).contains(id) ? "1" : "0", "user", userBrief(f)));
            }
            List<Object> fans = new ArrayList<>();
            for (Integer f : followers(id)) {
                fans.add(map("id", f, "user_id", f, "follower_id", id, "status", 1, "created_dt", Store.now(),
                        "mutual_follower", s.followed(id).contains(f) ? "1" : "0", "user", userBrief(f)));
            }
            return map("attentionData", following, "followerData", fans);
        });
        api.on("GET", "/v3/user/study-record/view", r -> {
            int me = num(r.needUser().get("id"));
            for (Map<String, Object> rec : s.studyRecords.getOrDefault(me, new ArrayList<>())) {
                if (num(rec.get("course_id")) == r.i("id", 0)) {
                    return map("status", 200, "data", rec);
                }
            }
            return map("status", 200, "data", null);
        });
        api.on("GET", "/v3/user/gather/profession", r -> data(new ArrayList<>()));
        api.on("GET", "/v3/user/gather/favor-category", r -> {
            r.needUser().put("favor_category", r.p("category", r.p("ids", "")));
            return map("status", 0, "message", "ok");
        });
        // A picture code: its number is kept under a key that the cookie "captcha" names, and drawn at /captcha/KEY.png.
        api.on("GET", "/v3/member/captcha", r -> {
            String key = String.valueOf(s.nextId());
            s.captchas.put(key, String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
            r.setCookie = "captcha=" + key + "; Path=/";
            return map("url", "/captcha/" + key + ".png");
        });
        api.on("GET", "/captcha/{file}", r -> {
            String code = s.captchas.get(r.vars.get("file").replace(".png", ""));
            if (code == null) {
                throw notFound("验证码已过期");
            }
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 100, 40);
            g.setColor(java.awt.Color.BLACK);
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
            g.drawString(code, 14, 30);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
        api.on("POST", "/v3/member/captcha-verify", r -> {
            String code = s.captchas.remove(r.cookie("captcha"));
            if (code == null || !code.equals(r.p("captcha"))) {
                throw invalid("captcha", "图形验证码错误");
            }
            throw new Api.Refusal(204, "");
        });
        // VerifyGraphActivity's page (HOST_V3 tncode.html?type=&mobile=): its picture code and a
        // field; the right code sends the SMS of that type to the mobile, and the page calls the
        // app's bridge: countDown and closePage, or mobileValidatorFail when the type refuses the
        // mobile. A wrong picture code gets a new one.
        api.on("GET", "/v3/tncode.html", r -> {
            String key = String.valueOf(s.nextId());
            s.captchas.put(key, String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>安全验证</title></head><body><p>请输入图中的数字</p><img src=\"/captcha/" + key + ".png\">"
                    + "<form onsubmit=\"return send()\"><input type=\"hidden\" id=\"key\" name=\"key\" value=\"" + key + "\">"
                    + "<input id=\"tncode\" name=\"tncode\" inputmode=\"numeric\"><button>确定</button></form>"
                    + "<script>function send() {\n"
                    + "  var x = new XMLHttpRequest();\n"
                    + "  x.open('POST', 'tncode.html' + location.search);\n"
                    + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                    + "  x.onload = function () {\n"
                    + "    var a = JSON.parse(x.responseText), e = a.data && a.data[0];\n"
                    + "    if (a.status == 200) { webviewJsEvent.countDown(a.message); webviewJsEvent.closePage(); }\n"
                    + "    else if (e && e.field == 'tncode') { alert(a.message); location.reload(); }\n"
                    + "    else { webviewJsEvent.mobileValidatorFail(a.message); }\n"
                    + "  };\n"
                    + "  x.send('key=' + document.getElementById('key').value + '&tncode=' + encodeURIComponent(document.getElementById('tncode').value));\n"
                    + "  return false;\n"
                    + "}</script></body></html>";
        });
        api.v3("POST", "/v3/tncode.html", r -> {
            String code = s.captchas.remove(r.p("key", ""));
            if (code == null || !code.equals(r.p("tncode"))) {
                throw invalid("tncode", "图形验证码错误");
            }
            String type = r.p("type", "");
            String mobile = r.p("mobile", "");
            Map<String, Object> owner = s.byMobile(mobile);
            if (!mobile.matches("1\\d{10}")) {
                throw invalid("mobile", "请输入正确的手机号");
            }
            if (type.equals("mobile-reset-password") && owner == null) {
                throw invalid("mobile", "该手机号未注册");
            }
            if ((type.equals("mobile-bind") || type.equals("mobile-rebind-target")) && owner != null && owner != r.user) {
                throw invalid("mobile", "该手机号已被绑定");
            }
            if (type.equals("mobile-rebind") && (r.user == null || !mobile.equals(r.user.get("mobile")))) {
                throw invalid("mobile", "请用已绑定的手机号验证");
            }
            s.sendSms(mobile);
            return data(map("mobile", mobile));
        });
        api.on("POST", "/v3/member/sms-code", r -> {
            s.sendSms(r.p("mobile"));
            return map("status", 1, "info", "验证码已发送", "data", "");
        });
        api.on("POST", "/v3/member/sms-code-verify", r -> {
            if (!s.checkSms(r.p("mobile"), r.p("sms_code"), true)) {
                throw invalid("sms_code", "短信验证码错误");
            }
            String sign = String.valueOf(s.nextId()) + System.nanoTime();
            s.smsCodes.put("sign:" + r.p("mobile"), sign);
            Map<String, Object> u = s.byMobile(r.p("mobile"));
            return map("status", 1, "info", "ok", "data", sign, "uid", u == null ? 0 : u.get("id"));
        });
    }

    /** The first day of a period ("day", "week", "last-week", "month"; anything else: all days) and the day after its last. */
    private static java.time.LocalDate[] period(String type) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate monday = today.with(java.time.DayOfWeek.MONDAY);
        switch (type) {
            case "day":
                return new java.time.LocalDate[]{today, today.plusDays(1)};
            case "week":
                return new java.time.LocalDate[]{monday, today.plusDays(1)};
            case "last-week":
                return new java.time.LocalDate[]{monday.minusWeeks(1), monday};
            case "month":
                return new java.time.LocalDate[]{today.withDayOfMonth(1), today.plusDays(1)};
            default:
                return new java.time.LocalDate[]{java.time.LocalDate.MIN, today.plusDays(1)};
        }
    }

    /** The day of a time in seconds. */
    private static java.time.LocalDate day(Object seconds) {
        return java.time.Instant.ofEpochSecond(num(seconds)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean within(java.time.LocalDate day, java.time.LocalDate[] period) {
        return !day.isBefore(period[0]) && day.isBefore(period[1]);
    }

    private int score(Map<String, Object> u, String type) {
        int n = 0;
        for (String day : s.checkins.getOrDefault(num(u.get("id")), Collections.emptySet())) {
            n += within(java.time.LocalDate.parse(day), period(type)) ? 10 : 0;
        }
        return n;
    }

    private List<Map<String, Object>> ranked(String type) {
        List<Map<String, Object>> users = new ArrayList<>(s.users.values());
        users.sort((a, b) -> score(b, type) != score(a, type) ? score(b, type) - score(a, type) : num(a.get("id")) - num(b.get("id")));
        return users;
    }

    private int scoreRank(Map<String, Object> u, String type) {
        return ranked(type).indexOf(u) + 1;
    }

    /** Seconds of lessons the user played in the period, by the play records' times. */
    private int learnt(Map<String, Object> u, String type) {
        return learnt(u, period(type));
    }

    private int learnt(Map<String, Object> u, java.time.LocalDate[] period) {
        int n = 0;
        for (Map<String, Object> rec : new ArrayList<>(s.playRecords.getOrDefault(num(u.get("id")), new ArrayList<>()))) {
            n += within(day(rec.get("update_dt")), period) ? num(rec.get("play_time")) : 0;
        }
        return n;
    }

    /** The whole period (a day, week or month) n of them after the one given (before, for n below 0). */
    private static java.time.LocalDate[] shift(String type, java.time.LocalDate[] period, int n) {
        java.time.temporal.ChronoUnit unit = type.equals("day") ? java.time.temporal.ChronoUnit.DAYS
                : type.equals("week") ? java.time.temporal.ChronoUnit.WEEKS : java.time.temporal.ChronoUnit.MONTHS;
        java.time.LocalDate start = period[0].plus(n, unit);
        return new java.time.LocalDate[]{start, start.plus(1, unit)};
    }

    /** The catalogue's points task groups as the task list shows them, each task finished when all its details are. */
    private List<Map<String, Object>> scoreTasks(Map<String, Object> u) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : cat.score_tasks) {
            List<Object> tasks = new ArrayList<>();
            for (Object o : (List<?>) group.get("tasks")) {
                Map<?, ?> t = (Map<?, ?>) o;
                boolean finished = true;
                for (Map<String, Object> d : scoreDetails(u, t)) {
                    finished &= num(d.get("is_finished")) == 1;
                }
                tasks.add(map("type", t.get("type"), "title", t.get("title"), "desc", t.get("desc"), "img_b", "", "is_finished", finished ? 1 : 0));
            }
            groups.add(map("name", group.get("name"), "items", tasks));
        }
        return groups;
    }

    /** A task's details with today's progress: check-ins, threads, replies and lessons played (of open courses) today. */
    private List<Map<String, Object>> scoreDetails(Map<String, Object> u, Map<?, ?> task) {
        int me = num(u.get("id"));
        java.time.LocalDate[] today = period("day");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) task.get("details")) {
            Map<?, ?> d = (Map<?, ?>) o;
            int had = 0;
            switch (String.valueOf(d.get("count"))) {
                case "checkin":
                    had = s.checkins.getOrDefault(me, Collections.emptySet()).contains(today[0].toString()) ? 1 : 0;
                    break;
                case "thread":
                case "reply":
                    for (Map<String, Object> p : new ArrayList<>(d.get("count").equals("thread") ? s.threads : s.posts)) {
                        had += num(p.get("user_id")) == me && within(day(p.get("created_dt")), today) ? 1 : 0;
                    }
                    break;
                case "play":
                case "play_open":
                    for (Map<String, Object> rec : new ArrayList<>(s.playRecords.getOrDefault(me, new ArrayList<>()))) {
                        Map<String, Object> c = cat.course(num(rec.get("course_id")));
                        boolean open = c != null && num(c.get("type")) == 2;
                        had += (d.get("count").equals("play") || open) && within(day(rec.get("update_dt")), today) ? 1 : 0;
                    }
                    break;
                default:
                    break;
            }
            int up = num(d.get("dayUp"));
            had = up > 0 ? Math.min(had, up) : had;
            out.add(map("title", d.get("title"), "scoreType", num(d.get("scoreType")), "scoreCount", String.valueOf(d.get("scoreCount")),
                    "dayUp", String.valueOf(up), "had", String.valueOf(had), "is_finished", up > 0 && had >= up ? 1 : 0,
                    "more", num(d.get("scoreType")) > 0 ? 1 : 0, "scoreLimit", up > 0 ? 1 : 0));
        }
        return out;
    }

    /** A public channel as its lists read it: password_status "0" when it has a password, living while its teacher is on stage. */
    private Map<String, Object> channelItem(Map<String, Object> c) {
        Map<String, Object> on = s.liveAddresses.getOrDefault(String.valueOf(c.get("id")), map("rtmp", "", "hls", ""));
        boolean living = s.chat.onStage(String.valueOf(c.get("id"))) != null;
        return map("id", String.valueOf(c.get("id")), "room_id", String.valueOf(c.get("room_id")), "name", c.get("name"),
                "teacher_id", String.valueOf(c.get("teacher_id")), "teacher_name", c.get("teacher_name"), "cover", img(c.get("cover")),
                "icon", img(c.get("cover")), "status", "1", "password_status", c.get("password") == null ? "1" : "0",
                "living_status", living ? "1" : "0", "play_device", String.valueOf(c.get("play_device")), "play_type", String.valueOf(c.get("play_type")),
                "rtmp", living ? on.get("rtmp") : "", "hls", living ? on.get("hls") : "", "flowers", String.valueOf(s.flowers.getOrDefault(String.valueOf(c.get("id")), 0)));
    }

    /** "2026-12-20 19:00:00" in epoch seconds. */
    private static long epoch(Object time) {
        return java.time.LocalDateTime.parse(String.valueOf(time).replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    private int score(Map<String, Object> u) {
        return score(u, "total") + s.livePoints.getOrDefault(num(u.get("id")), 0);
    }
}
