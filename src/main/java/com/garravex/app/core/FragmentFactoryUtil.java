/*
 * Builds a Fragment from a fully qualified class name by reflection, and returns it only when the
 * class descends from the support Fragment. Any failure is logged and turned into null, so callers
 * must check the result.
 */
package com.garravex.app.core;

import android.support.v4.app.Fragment;

import com.garravex.utils.LogUtil;

/**
 * 描述 : fragment创建工具类
 */

public class FragmentFactoryUtil {
    public static String FRAGMENT_NAME = "fragment_name";
    public static String FRAGMENT_BUNDLE = "fragment_bundle";

    public static Fragment getCommonFragmentFromRefection(String fragmentName) {
        try {
            // Class.forName throws for an unknown name, and newInstance throws without an
            // accessible no-argument constructor; both land in the catch and yield null.
            Class<?> clazz = Class.forName(fragmentName);
            if (isDerivedClass(clazz, Fragment.class)) {
                return (Fragment) clazz.newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("--------------反射获取fragment失败 " + e.toString());
        }
        return null;
    }

    /**
     * 判断是否存在继承关系
     */
    private static boolean isDerivedClass(Class<?> clazz, Class<?> superClazz) {
        // Walks up the superclass chain until it reaches null or Object, which give false; for
        // String the chain is String then Object, so the answer is false.
        if (clazz == null || clazz == Object.class) {
            return false;
        }

        if (clazz == superClazz) {
            return true;
        }

        if (clazz.getSuperclass() == superClazz) {
            return true;
        } else {
            return isDerivedClass(clazz.getSuperclass(), superClazz);
        }
    }
}
