/*
 * Each request has its trailing slash dropped, and its query and body parameters (form, JSON
 * object or multipart) merge into one map, with body keys winning. The session cookie gives the
 * user, and the first registered route with the same method and matching literal segments runs,
 * with its {name} segments as vars. A thrown Refusal sets the status and body, any other exception
 * gives 500, and no match gives 404. Byte arrays go out as PNG, strings as they are and anything
 * else as Gson JSON with nulls kept. Paging reads page and per-page (or pageSize, default 20),
 * each at least 1.
 */
package com.garravex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's HTTP side: a table of method and path (with {name} parts) to a function of the
 * request that answers from the {@link Store}. The v2 API answers as a REST API with _items, _links
 * and _meta and refuses with 401, 404 or 422 and a list of {field, message}; the v3 API wraps its
 * answers in {status, code, message, data}.
 */
class Api implements HttpHandler {
    static final String COOKIE = "_identity";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: the status and the body sent. */
    static class Refusal extends Exception {
        final int status;
        final Object body;

        Refusal(int status, Object body) {
            super(String.valueOf(status));
            this.status = status;
            this.body = body;
        }
    }

    static class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> vars = new LinkedHashMap<>();
        Map<String, Object> user;
        String setCookie;
        HttpExchange exchange;

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        int i(String name, int dflt) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return dflt;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String cookie(String name) {
            return Api.cookie(exchange, name);
        }

        int v(String name) {
            return Store.num(vars.get(name));
        }

        Map<String, Object> needUser() throws Refusal {
            if (user == null) {
                Map<String, Object> e = Api.map("name", "Unauthorized", "message", "请先登录", "code", 0, "status", 401);
                throw new Refusal(401, e);
            }
            return user;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Req r) {
            String[] segs = r.path.split("/");
            if (!method.equals(r.method) || segs.length != parts.length) {
                return false;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int k = 0; k < parts.length; k++) {
                if (parts[k].startsWith("{")) {
                    vars.put(parts[k].substring(1, parts[k].length() - 1), segs[k]);
                } else if (!parts[k].equals(segs[k])) {
                    return false;
                }
            }
            r.vars.putAll(vars);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final Store store;

    Api(Store store) {
        this.store = store;
        new Routes(this, store).add();
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /**
     * A path of Retrofit's v3 client (ApiServiceObservable): MyGsonResponseBodyConverter reads the
     * status in the body, so a refusal is answered with HTTP 200 and {status, message, data}; the
     * data of a 422 is its list of {field, message}, the message the first field's.
     */
    void v3(String method, String pattern, Handler handler) {
        on(method, pattern, r -> {
            try {
                return handler.handle(r);
            } catch (Refusal e) {
                if (e.status == 200) {
                    throw e;
                }
                Object data = e.body instanceof List ? e.body : null;
                Object message = data != null ? ((Map<?, ?>) ((List<?>) data).get(0)).get("message")
                        : e.body instanceof Map ? ((Map<?, ?>) e.body).get("message") : null;
                throw refused(e.status, String.valueOf(message), data);
            }
        });
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        Req r = new Req();
        try {
            r.exchange = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            readBody(ex, r.params);
            r.user = store.sessionUser(cookie(ex, COOKIE));
            Route found = null;
            for (Route route : routes) {
                if (route.matches(r)) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                status = 404;
                body = map("name", "Not Found", "message", "无此页面: " + r.method + " " + r.path, "code", 0, "status", 404);
            } else {
                body = found.handler.handle(r);
            }
        } catch (Refusal e) {
            status = e.status;
            body = e.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = map("name", "Internal Server Error", "message", String.valueOf(e), "code", 0, "status", 500);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", body instanceof byte[] ? "image/png"
                : r.path != null && (r.path.endsWith(".html") || r.path.startsWith("/site/") || r.path.startsWith("/product/") || r.path.equals("/privacy")
                        || body instanceof String && ((String) body).startsWith("<!DOCTYPE html>")) ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 || status == 204 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) {
            return null;
        }
        for (String header : all) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> into) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length == 0) {
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    into.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
            }
        } else if (type.contains("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int split = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || split < 0) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                boolean file = part.substring(0, split).contains("filename=");
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                into.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            parseQuery(text, into);
        }
    }

    // ---- answer shapes ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    /** A v3 answer. */
    static Map<String, Object> data(Object data) {
        return map("status", 200, "code", 0, "message", "ok", "msg", "ok", "data", data);
    }

    /** One page of a list, from the page and per-page parameters. */
    static <T> List<T> page(Req r, List<T> all) {
        int per = Math.max(1, r.i("per-page", r.i("pageSize", 20)));
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * per);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    static Map<String, Object> meta(Req r, int total) {
        int per = Math.max(1, r.i("per-page", r.i("pageSize", 20)));
        return map("totalCount", total, "pageCount", (total + per - 1) / per, "currentPage", Math.max(1, r.i("page", 1)), "perPage", per);
    }

    /** A v2 list: _items, _links, _meta. */
    static Map<String, Object> items(Req r, List<?> all) {
        String self = "http://" + r.exchange.getRequestHeaders().getFirst("Host") + r.exchange.getRequestURI().getRawPath();
        Map<String, Object> links = map("self", map("href", self));
        int per = Math.max(1, r.i("per-page", r.i("pageSize", 20)));
        if (r.i("page", 1) > (all.size() + per - 1) / per) { // as Yii's validatePage: a page past the last is the last
            r.params.put("page", String.valueOf(Math.max(1, (all.size() + per - 1) / per)));
        }
        int page = Math.max(1, r.i("page", 1)), pages = (all.size() + per - 1) / per;
        String[] rels = {"first", "prev", "next", "last"};
        int[] to = {1, page - 1, page + 1, pages};
        for (int i = 0; i < rels.length; i++) { // as Yii's getLinks: first and last, prev and next where they exist
            if (to[i] < 1 || to[i] > pages) {
                continue;
            }
            Map<String, String> q = new LinkedHashMap<>(r.params);
            q.put("page", String.valueOf(to[i]));
            StringBuilder href = new StringBuilder(self);
            for (Map.Entry<String, String> e : q.entrySet()) {
                href.append(href.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            links.put(rels[i], map("href", href.toString()));
        }
        return map("_items", page(r, all), "_links", links, "_meta", meta(r, all.size()));
    }

    /** A v3 page: data.list and data.page. */
    static Map<String, Object> pageData(Req r, List<?> all) {
        return data(map("list", page(r, all), "page", meta(r, all.size())));
    }

    /** A v2 form refusal. */
    static Refusal invalid(String field, String message) {
        return new Refusal(422, Arrays.asList(map("field", field, "message", message)));
    }

    /** A v3 refusal as Retrofit's client reads it, such as 302 with the data the screen goes on with. */
    static Refusal refused(int status, String message, Object data) {
        return new Refusal(200, map("status", status, "code", 0, "message", message, "data", data));
    }

    static Refusal notFound(String what) {
        return new Refusal(404, map("name", "Not Found", "message", what, "code", 0, "status", 404));
    }

    static JsonObject json(Object o) {
        return GSON.toJsonTree(o).getAsJsonObject();
    }
}
