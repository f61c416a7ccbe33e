package com.garravex.app.entity;

import android.os.Environment;

/**
 * The app's flags and its folder on the storage card.
 */
public class Constants {
    /** A debug build talks to the development servers. */
    public static final boolean IS_DEBUG = !com.garravex.sdk.api.common.Constants.isRelease;
    /** A beta build skips the update check and shows a beta label in the settings. */
    public static final boolean IS_BETA = false;
    public static final boolean LOG_DEBUG = IS_DEBUG;

    /** The app's folder: downloads, shared pictures and the search history live here. */
    public static final String savePath = Environment.getExternalStorageDirectory().getPath() + "/garravex2_0/";
    /** Folder and file-name prefix of the saved invitation cards. */
    public static final String friendShareImgSavePath = savePath + "share/friend/";

    /** Action types of EmoticonClickListener.onEmoticonClick. */
    public static final int EMOTICON_CLICK_TEXT = 1;
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
}
