/*
 * Integer course type codes and their string forms: getType maps 1, 2 and 3 to "vip", "open" and
 * "taped", and any other value to an empty string. praiseMap is a public static map shared by
 * every caller.
 */
package com.garravex.utils;

import java.util.HashMap;
import java.util.Map;

public class CourseType {
    public static final int VIP = 1;
    public static final int OPEN = 2;
    public static final int PLAYBACK = 3;

    public static String getType(int type) {
        switch (type) {
            case VIP:
                return "vip";
            case OPEN:
                return "open";
            case PLAYBACK:
                return "taped";
            default:
                return "";
        }
    }
    /**
     * A plain HashMap, so callers writing from several threads must synchronize access themselves.
     */
    public static Map<Integer, Boolean> praiseMap = new HashMap<>();
}
