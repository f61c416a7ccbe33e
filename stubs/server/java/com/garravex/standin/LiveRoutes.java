package com.garravex.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.garravex.standin.Api.notFound;

/** Paths of the live, video and download screens: the video host that Polyv's downloader fetches from, and Polyv's video data. */
class LiveRoutes {
    private final Api api;
    private final Catalogue cat;

    LiveRoutes(Api api, Store store) {
        this.api = api;
        this.cat = store.catalogue;
    }

    void add() {
        // A lesson's video at a bit rate ("PVID_BITRATE.m3u8", PVID being its vid before the "_"):
        // an HLS playlist of 10 s parts as long as the lesson.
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
        // at each of the three bit rates (filesize1 to 3), for the lessons the catalogue holds; the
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

    private Map<?, ?> lesson(String pvid) {
        for (Map<String, Object> c : cat.courses) {
            for (Object o : (List<?>) c.get("lessons")) {
                Object vid = ((Map<?, ?>) o).get("vid");
                if (vid != null && String.valueOf(vid).split("_")[0].equals(pvid)) {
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
