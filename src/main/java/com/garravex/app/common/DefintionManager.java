/*
 * Reads and writes two quality choices in preferences through PreferencesUtil: one for downloads
 * and one for playback, each defaulting to 1 (PLAY_TYPE_SPEED). Setters clamp the value to 1..3,
 * readers map it to text or to a normalised integer, and getDefintionFileSize picks the matching
 * file size from a PLVideoMsgModel. The int constants and the Definition enum share the values 0
 * to 3, so the switches on the constants match the enum values.
 */
package com.garravex.app.common;

import com.garravex.app.core.XSApplication;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.utils.PreferencesUtil;

/**
 * description：清晰度信息管理类,播放清晰度与下载视频清晰度设置
 */
public class DefintionManager {
    public static final int PLAY_TYPE_AUTO = 0;
    public static final int PLAY_TYPE_SPEED = 1;
    public static final int PLAY_TYPE_DEFINITION = 2;
    public static final int PLAY_TYPE_HIGH_DEFINTION = 3;

    public static enum Definition {
        /**
         * The enum names are longer labels than the short texts from getDefintionText.
         */
        PLAY_TYPE_AUTO("自动", 0),
        PLAY_TYPE_SPEED("流畅优先", 1),
        PLAY_TYPE_DEFINITION("高清优先", 2),
        PLAY_TYPE_HIGH_DEFINTION("超清优先", 3);
        private String name;
        private int value;

        Definition(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 获取缓存的清晰度
     */
    public static String getCacheDefintionText() {
        return getDefintionText(PreferencesUtil.getInstance(XSApplication.getInstance())
                .getValue("key_definition_type_download_video", Definition.PLAY_TYPE_SPEED.getValue()));
    }

    /**
     * Unknown stored values fall back to 1 through getDefintionValue.
     */
    public static int getCacheDefintion() {
        return getDefintionValue(PreferencesUtil.getInstance(XSApplication.getInstance())
                .getValue("key_definition_type_download_video", Definition.PLAY_TYPE_SPEED.getValue()));
    }

    public static void setCacheDefintion(int defintiionType) {
        // Clamps into 1..3, so setters can never store 0 (auto). Example: 0 becomes 1 and 5
        // becomes 3.
        if (defintiionType < Definition.PLAY_TYPE_SPEED.getValue()) {
            defintiionType = Definition.PLAY_TYPE_SPEED.getValue();
        }
        if (defintiionType > Definition.PLAY_TYPE_HIGH_DEFINTION.getValue()) {
            defintiionType = Definition.PLAY_TYPE_HIGH_DEFINTION.getValue();
        }
        PreferencesUtil.getInstance(XSApplication.getInstance())
                .setValue("key_definition_type_download_video", defintiionType);
    }

    /**
     * 获取缓存的文件大小
     */
    public static long getCacheDefintionFileSize(PLVideoMsgModel plVideoMsgModel) {
        return getDefintionFileSize(getCacheDefintion(), plVideoMsgModel);
    }

    /**
     * 获取对应清晰度的文件大小
     */
    public static long getDefintionFileSize(int defintiionType, PLVideoMsgModel plVideoMsgModel) {
        // A null model gives size 0. Types 1, 2 and 3 pick filesize1, filesize2 and filesize3; any
        // other type, including 0, falls back to filesize1.
        if (plVideoMsgModel == null) {
            return 0;
        }
        if (defintiionType == Definition.PLAY_TYPE_SPEED.getValue()) {
            return plVideoMsgModel.getFilesize1();
        } else if (defintiionType == Definition.PLAY_TYPE_DEFINITION.getValue()) {
            return plVideoMsgModel.getFilesize2();
        } else if (defintiionType == Definition.PLAY_TYPE_HIGH_DEFINTION.getValue()) {
            return plVideoMsgModel.getFilesize3();
        }
        return plVideoMsgModel.getFilesize1();
    }

//-----------------------------------------------播放清晰度处理---------

    /**
     * 获取播放清晰度类型字符串
     */
    public static String getPlayDefintionText() {
        return getDefintionText(PreferencesUtil.getInstance(XSApplication.getInstance())
                .getValue("key_set_definition", Definition.PLAY_TYPE_SPEED.getValue()));
    }

    /**
     * 获取需要播放的清晰度
     */
    public static int getPlayDefintion() {
        return getDefintionValue(PreferencesUtil.getInstance(XSApplication.getInstance())
                .getValue("key_set_definition", Definition.PLAY_TYPE_SPEED.getValue()));
    }

    /**
     * 设置播放的清晰度
     */
    public static void setPlayDefintion(int playType) {
        // Same 1..3 clamp as the download setter, but on the playback key.
        if (playType < Definition.PLAY_TYPE_SPEED.getValue()) {
            playType = Definition.PLAY_TYPE_SPEED.getValue();
        }
        if (playType > Definition.PLAY_TYPE_HIGH_DEFINTION.getValue()) {
            playType = Definition.PLAY_TYPE_HIGH_DEFINTION.getValue();
        }
        PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_set_definition", playType);
    }


    /**
     * 获取清晰度类型字符串
     */
    public static String getDefintionText(int defintionType) {
        // Only 0 to 3 have a text; other values return the empty string.
        String defintionText = "";
        switch (defintionType) {
            case PLAY_TYPE_AUTO:
                defintionText = "自动";
                break;
            case PLAY_TYPE_SPEED:
                defintionText = "流畅";
                break;
            case PLAY_TYPE_DEFINITION:
                defintionText = "高清";
                break;
            case PLAY_TYPE_HIGH_DEFINTION:
                defintionText = "超清";
                break;
        }
        return defintionText;
    }

    private static int getDefintionValue(int defintionType) {
        // Starts at 1, so 0 and any out-of-range value come back as 1; only 2 and 3 change the
        // result.
        int defintionValue = 1;
        switch (defintionType) {
            case PLAY_TYPE_SPEED:
                defintionValue = Definition.PLAY_TYPE_SPEED.getValue();
                break;
            case PLAY_TYPE_DEFINITION:
                defintionValue = Definition.PLAY_TYPE_DEFINITION.getValue();
                break;
            case PLAY_TYPE_HIGH_DEFINTION:
                defintionValue = Definition.PLAY_TYPE_HIGH_DEFINTION.getValue();
                break;
        }
        return defintionValue;
    }
}
