/*
 * Works in two passes over the DAOs. The first pass renames every existing table to its name plus
 * _TEMP and recreates it through the DAO's static createTable. The second pass copies the shared
 * columns across and drops each temporary table. All work runs on the one given SQLiteDatabase,
 * wrapped as a greenDAO Database.
 */
package com.garravex.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the given DAOs' tables to their current schema on a version change and keeps their rows:
 * each table is renamed aside, created anew through its DAO, and refilled from the columns that
 * the old and the new table share.
 */
public final class MigrationHelper {

    private static final String TEMP = "_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqLiteDatabase);
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            configs.add(config);
            if (!columns(db, config.tablename).isEmpty()) {
                // Removes a temporary table left by an earlier run, because the rename would fail
                // on a name already taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP + "\"");
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + TEMP + "\"");
            }
            try {
                // Calls the static createTable with ifNotExists false. Reflection errors,
                // including an SQL error inside createTable that arrives wrapped in
                // InvocationTargetException, become IllegalStateException.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create table of " + daoClass.getName(), e);
            }
        }
        for (DaoConfig config : configs) {
            List<String> old = columns(db, config.tablename + TEMP);
            // No temporary table means the table is new, so there is nothing to copy.
            if (old.isEmpty()) {
                continue;
            }
            StringBuilder shared = new StringBuilder();
            // Keeps the DAO's column order. Example: old columns _id, NAME and new columns _id,
            // NAME, MEDAL give "_id","NAME", and MEDAL starts empty. Matching is exact, so a
            // renamed or recased column is not carried over.
            for (String column : config.allColumns) {
                if (old.contains(column)) {
                    shared.append(shared.length() == 0 ? "" : ",").append('"').append(column).append('"');
                }
            }
            if (shared.length() > 0) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + shared + ") SELECT " + shared
                        + " FROM \"" + config.tablename + TEMP + "\"");
            }
            db.execSQL("DROP TABLE \"" + config.tablename + TEMP + "\"");
        }
    }

    /** The table's column names, none when it doesn't exist. */
    private static List<String> columns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            return new ArrayList<>();
        }
        // LIMIT 0 returns no rows but still yields the column names.
        cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
