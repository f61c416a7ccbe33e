package com.garravex.live.utils;

import android.content.Context;

import java.io.File;

/**
 * The live room's log: its folder is made under the app's files when the app starts.
 */
public class SxbLogImpl {

    private static File sLogDir;

    public static void init(Context context) {
        sLogDir = new File(context.getFilesDir(), "sxblog");
        sLogDir.mkdirs();
    }
}
