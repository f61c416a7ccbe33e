package com.garravex.utils;

import android.net.Uri;

import java.util.Map;

/**
 * Adds query parameters to a URL.
 */
public final class URLUtil {

    private URLUtil() {
    }

    /**
     * The url with each parameter appended, encoded, after its own: "a?x=1" and {y: "2 3"} give
     * "a?x=1&y=2%203".
     */
    public static String appendParam(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
            sep = '&';
        }
        return sb.toString();
    }
}
