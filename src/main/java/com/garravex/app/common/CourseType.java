/*
 * Maps the three integer course kinds 1, 2 and 3 to their request strings, and holds one static
 * praiseMap shared by the whole process.
 */
package com.garravex.app.common;

import java.util.HashMap;
import java.util.Map;

/**
 * description：课程对象
 */
public class CourseType {
    public static final int VIP = 1;
    public static final int OPEN = 2;
    public static final int PLAYBACK = 3;
    public static Map<Integer, Boolean> praiseMap = new HashMap<>();

    public static String getType(int type) {
        // Any value other than 1, 2 or 3 returns the empty string, not null.
        String typeStr = "";
        switch (type) {
            case VIP:
                typeStr = "vip";
                break;
            case OPEN:
                typeStr = "open";
                break;
            case PLAYBACK:
                typeStr = "taped";
                break;
        }
        return typeStr;
    }
}
