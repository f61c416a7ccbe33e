package com.garravex.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.garravex.standin.Api.notFound;
import static com.garravex.standin.Store.num;

/**
 * Paths of the live, video and download screens: the amusement lobby's treasures and votes, the
 * video host that Polyv's downloader fetches from, and Polyv's video data.
 */
class LiveRoutes {
    private final Api api;
    private final Store store;
    private final Catalogue cat;

    LiveRoutes(Api api, Store store) {
        this.api = api;
        this.store = store;
        this.cat = store.catalogue;
    }

    void add() {
        lobby();
        // The live service's room (100000000 + a live course's id, or a public channel's room_id), as
        // the live SDK's stand-in joins it: the host whose stream is there, a course broadcast from
        // the computer while it is on air by its times, or the teacher on the room's stage who has
        // pushed from the phone (set-live-address); 404 while there is none.
        api.on("GET", "/live-room/{room}", r -> {
            int room = r.v("room");
            Map<String, Object> l = room > 100000000 ? cat.live(room - 100000000) : cat.channel(room);
            String key = l == null ? "" : String.valueOf(l.get("id"));
            Integer onStage = store.chat.onStage(key);
            if (onStage != null && store.liveAddresses.containsKey(key)) {
                return Api.map("host", String.valueOf(onStage));
            }
            if (room > 100000000 && l != null && cat.liveStatus(l) == 1 && num(l.get("play_device")) != 2) {
                return Api.map("host", String.valueOf(l.get("teacher_id")));
            }
            throw notFound("直播还未开始");
        });
        // A lesson's (or live replay's) video at a bit rate ("PVID_BITRATE.m3u8", PVID being its vid
        // before the "_"): an HLS playlist of 10 s parts as long as the lesson.
        api.on("GET", "/hls/{file}", r -> {
            String file = r.vars.get("file");
            int cut = file.lastIndexOf('_');
            if (cut < 1 || !file.endsWith(".m3u8")) {
                throw notFound(file);
            }
            String pvid = file.substring(0, cut);
            String bitrate = file.substring(cut + 1, file.length() - ".m3u8".length());
            Map<?, ?> lesson = lesson(pvid);
            if (lesson == null || !bitrate.matches("\\d+")) {
                throw notFound(file);
            }
            int seconds = seconds(String.valueOf(lesson.get("duration")));
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            for (int k = 0; k * 10 < seconds; k++) {
                m3u8.append("#EXTINF:").append(Math.min(10, seconds - k * 10)).append(".0,\n")
                        .append(pvid).append('_').append(bitrate).append('_').append(k).append(".ts\n");
            }
            return m3u8.append("#EXT-X-ENDLIST\n").toString();
        });
        // Polyv's video data for the comma-separated vids, in their order: the length and the size
        // at each of the three bit rates (filesize1 to 3), for the lessons and replays the catalogue holds; the
        // older client (sdk/api PLVideoAPI) asks at /uc/video/info.
        Api.Handler videoData = r -> {
            List<Object> out = new ArrayList<>();
            for (String vid : r.p("vids", "").split(",")) {
                Map<?, ?> lesson = lesson(vid.split("_")[0]);
                if (lesson != null) {
                    int seconds = seconds(String.valueOf(lesson.get("duration")));
                    out.add(Api.map("vid", vid, "duration", lesson.get("duration"), "filesize1", seconds * 32000L,
                            "filesize2", seconds * 64000L, "filesize3", seconds * 128000L));
                }
            }
            return out;
        };
        api.on("POST", "/uc/services/rest", videoData);
        api.on("POST", "/uc/video/info", videoData);
    }

    private void lobby() {
        // A treasure dug in a live course's room: its points, once for each user; 400 when it is
        // not this room's or the user dug it already.
        api.on("POST", "/v3/live/score/dig-treasure", r -> {
            int me = num(r.needUser().get("id"));
            Map<String, Object> l = cat.live(r.i("live_course_id", 0));
            Map<?, ?> treasure = l == null ? null : (Map<?, ?>) l.get("treasure");
            if (treasure == null || num(treasure.get("treasure_id")) != r.i("treasure_id", 0)
                    || store.liked("treasure:" + treasure.get("treasure_id"), r.user)) {
                return Api.map("status", 400, "data", "0");
            }
            store.like("treasure:" + treasure.get("treasure_id"), me, true);
            store.livePoints.merge(me, num(treasure.get("score")), Integer::sum);
            return Api.map("status", 200, "data", String.valueOf(treasure.get("score")));
        });
        // The vote of a live course's room, and its page (the vote box shows it): a vote is
        // counted once for each user, and the page shows the counts.
        api.on("GET", "/v3/live/poll/last-poll", r -> Api.map("status", 200, "data", Api.map("poll_id", num(poll(r.i("id", 0)).get("poll_id")))));
        api.on("GET", "/vote/vote-mobile.html", r -> {
            Map<?, ?> poll = null;
            for (Map<String, Object> l : cat.lives) {
                if (l.get("poll") != null && num(((Map<?, ?>) l.get("poll")).get("poll_id")) == r.i("id", 0)) {
                    poll = (Map<?, ?>) l.get("poll");
                }
            }
            if (poll == null) {
                throw notFound("没有投票");
            }
            List<?> options = (List<?>) poll.get("options");
            if (r.user != null && r.i("option", -1) >= 0 && r.i("option", -1) < options.size()
                    && !store.liked("poll:" + r.p("id"), r.user)) {
                store.like("poll:" + r.p("id"), num(r.user.get("id")), true);
                store.like("poll:" + r.p("id") + ":" + r.p("option"), num(r.user.get("id")), true);
            }
            StringBuilder page = new StringBuilder("<html><body><h3>").append(poll.get("title")).append("</h3>");
            for (int k = 0; k < options.size(); k++) {
                page.append("<p><a href=\"?id=").append(r.p("id")).append("&option=").append(k).append("\">").append(options.get(k))
                        .append("</a> ").append(store.likes("poll:" + r.p("id") + ":" + k)).append("</p>");
            }
            return page.append("</body></html>").toString();
        });
    }

    private Map<?, ?> poll(int liveId) throws Api.Refusal {
        Map<String, Object> l = cat.live(liveId);
        if (l == null || l.get("poll") == null) {
            throw notFound("没有投票");
        }
        return (Map<?, ?>) l.get("poll");
    }

    private Map<?, ?> lesson(String pvid) {
        for (Map<String, Object> c : cat.courses) {
            for (Object o : (List<?>) c.get("lessons")) {
                Object vid = ((Map<?, ?>) o).get("vid");
                if (vid != null && String.valueOf(vid).split("_")[0].equals(pvid)) {
                    return (Map<?, ?>) o;
                }
            }
        }
        // A lesson of a course's class.
        for (Map<String, Object> c : cat.courses) {
            for (Object k : (List<?>) c.getOrDefault("classes", new ArrayList<>())) {
                for (Object o : (List<?>) ((Map<?, ?>) k).get("lessons")) {
                    if (String.valueOf(((Map<?, ?>) o).get("vid")).split("_")[0].equals(pvid)) {
                        return (Map<?, ?>) o;
                    }
                }
            }
        }
        // A live course's replay.
        for (Map<String, Object> l : cat.lives) {
            for (Object o : (List<?>) l.getOrDefault("replays", new ArrayList<>())) {
                if (String.valueOf(((Map<?, ?>) o).get("vid")).split("_")[0].equals(pvid)) {
                    return (Map<?, ?>) o;
                }
            }
        }
        return null;
    }

    /** "45:00" or "1:02:03" in seconds. */
    private static int seconds(String duration) {
        int total = 0;
        for (String part : duration.split(":")) {
            total = total * 60 + Integer.parseInt(part.trim());
        }
        return total;
    }
}
