package com.garravex.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The stand-in server's course catalogue, read at start from standin/catalogue.json. */
public class Catalogue {
    private static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public List<Map<String, Object>> levels;
    public List<Map<String, Object>> categories;
    public List<Map<String, Object>> courses;
    public List<Map<String, Object>> lives;
    /** The public channels (a password where they have one). */
    public List<Map<String, Object>> channels;
    /** The teachers' accounts, with the role and hasLive that the Me tab reads. */
    public List<Map<String, Object>> teachers;
    /** Students who hold medals of the teachers' fan clubs: {username, password, medals: [{teacher (id), fan_medal, level}]}. */
    public List<Map<String, Object>> fans;
    public List<Map<String, Object>> forums;
    /** Forum threads there from the start, each with its author's name, its floors and, if any, its password. */
    public List<Map<String, Object>> threads;
    public List<Map<String, Object>> banners;
    public List<String> hot_search;
    /** Points task groups: {name, tasks: [{type, title, desc, details: [{title, scoreType, scoreCount, dayUp, count}]}]}. */
    public List<Map<String, Object>> score_tasks;
    public Map<String, Object> version;
    /** Promotion codes for orders: {code, price (the discount)}. */
    public List<Map<String, Object>> promotion_codes;
    /** The study tickets that SVIP brings: {title, value, min_amount, count}. */
    public Map<String, Object> svip_tickets;

    static Catalogue load() throws IOException {
        try (InputStream in = Catalogue.class.getResourceAsStream("/standin/catalogue.json")) {
            if (in == null) {
                throw new IOException("standin/catalogue.json is not on the class path");
            }
            Catalogue c = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Catalogue>() {
                    }.getType());
            for (List<Map<String, Object>> list : Arrays.asList(c.levels, c.categories, c.courses, c.lives, c.channels, c.teachers, c.forums, c.threads, c.banners, c.score_tasks)) {
                whole(list);
            }
            whole(c.version);
            // A live's times, set at load relative to the clock: it starts "starts_in" minutes from now
            // and lasts "minutes". One on air started today at the earliest, as the live lists open a
            // live only on its start's day.
            java.time.LocalDateTime now = java.time.LocalDateTime.now().withSecond(0).withNano(0);
            for (Map<String, Object> l : c.lives) {
                java.time.LocalDateTime start = now.plusMinutes(Store.num(l.get("starts_in")));
                if (start.isBefore(now.toLocalDate().atStartOfDay())) {
                    start = now.toLocalDate().atStartOfDay();
                }
                l.put("start_time", start.format(TIME));
                l.put("end_time", start.plusMinutes(Store.num(l.get("minutes"))).format(TIME));
                // Its teacher is a teacher's account (teacher_id), whose name the live answers carry.
                for (Map<String, Object> t : c.teachers) {
                    if (Store.num(t.get("id")) == Store.num(l.get("teacher_id"))) {
                        l.put("teacher_name", t.get("name"));
                    }
                }
            }
            return c;
        }
    }

    /** Gson reads every number as a double: the whole ones become ints again. */
    @SuppressWarnings("unchecked")
    private static Object whole(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return ((Double) o).intValue();
        }
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                e.setValue(whole(e.getValue()));
            }
        } else if (o instanceof List) {
            List<Object> list = (List<Object>) o;
            for (int k = 0; k < list.size(); k++) {
                list.set(k, whole(list.get(k)));
            }
        }
        return o;
    }

    /** A live's state by its times, as the live lists read it: 2 before its start, 1 on air, 3 after its end. */
    public int liveStatus(Map<String, Object> l) {
        String now = java.time.LocalDateTime.now().format(TIME);
        return now.compareTo(String.valueOf(l.get("start_time"))) < 0 ? 2 : now.compareTo(String.valueOf(l.get("end_time"))) < 0 ? 1 : 3;
    }

    /** The live course of id, or null. */
    public Map<String, Object> live(int id) {
        for (Map<String, Object> l : lives) {
            if (Store.num(l.get("id")) == id) {
                return l;
            }
        }
        return null;
    }

    /** The public channel of id, or null. */
    public Map<String, Object> channel(int id) {
        for (Map<String, Object> c : channels) {
            if (Store.num(c.get("id")) == id) {
                return c;
            }
        }
        return null;
    }

    public Map<String, Object> course(int id) {
        for (Map<String, Object> c : courses) {
            if (Store.num(c.get("id")) == id) {
                return c;
            }
        }
        return null;
    }

    /** The course that holds lesson id, or null. */
    public Map<String, Object> courseOfLesson(int lessonId) {
        for (Map<String, Object> c : courses) {
            for (Object l : (List<?>) c.get("lessons")) {
                if (Store.num(((Map<?, ?>) l).get("id")) == lessonId) {
                    return c;
                }
            }
        }
        return null;
    }
}
