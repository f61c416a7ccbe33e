/*
 * Keeps process-wide objects in one static map; get casts unchecked to the caller's type.
 */
package com.garravex.core;

import java.util.HashMap;
import java.util.Map;

public class SubjectCache {
    private static Map<String,Object> data=new HashMap<>();

    public static <T> void put(String key, T object){
        data.put(key,object);
    }

    public static <T> T get(String key){
        return (T) data.get(key);
    }

}
