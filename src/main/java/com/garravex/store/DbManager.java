package com.garravex.store;

import android.content.Context;

import com.garravex.store.dao.DaoMaster;
import com.garravex.store.dao.DaoSession;

/**
 * Opens the app's database once, through MySQLiteOpenHelper, and hands out its one DaoSession.
 */
public final class DbManager {

    private static final String DB_NAME = "appedu.db";

    private static DaoSession daoSession;

    private DbManager() {
    }

    public static void init(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
