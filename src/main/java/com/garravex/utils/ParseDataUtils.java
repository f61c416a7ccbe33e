package com.garravex.utils;

import com.garravex.bean.EmoticonEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the emoticon keyboard's entries from a map of emoticon codes to pictures.
 */
public final class ParseDataUtils {

    private ParseDataUtils() {
    }

    /**
     * One entry per code, in the map's order, e.g. "[别走]" with its picture.
     */
    public static ArrayList<EmoticonEntity> ParseQqData(Map<String, Integer> data) {
        ArrayList<EmoticonEntity> emojis = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            emojis.add(new EmoticonEntity(entry.getValue(), entry.getKey()));
        }
        return emojis;
    }
}
