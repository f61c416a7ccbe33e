/*
 * Ties ten entity DAO classes to one database at schema version 1. createAllTables issues each
 * table's CREATE statement. The constructors register every DAO class into the inherited config
 * map, and newSession hands that map and the database to a DaoSession. OpenHelper runs
 * createAllTables when the platform creates a new database file.
 */
package com.garravex.store.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to the open helper. A higher value than the one stored in
     * an existing file makes the platform take its upgrade path rather than onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails if its table already exists, so a caller
        // running against an existing file must pass true.
        AccountInfomationDao.createTable(db, ifNotExists);
        ContactPersonModelDao.createTable(db, ifNotExists);
        ContactsModelDao.createTable(db, ifNotExists);
        DownloadInformationDao.createTable(db, ifNotExists);
        FriendGroupsModelDao.createTable(db, ifNotExists);
        FriendRequestMessageDao.createTable(db, ifNotExists);
        MessageItemModelDao.createTable(db, ifNotExists);
        MessageListItmeModelDao.createTable(db, ifNotExists);
        MessageRecordModelDao.createTable(db, ifNotExists);
        ReceiveMessageModelDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in the library's Database interface, so both constructors
        // share one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each call adds a config to the inherited daoConfigMap that newSession passes on. A DAO
        // class left out here gets no config, so no session can create it.
        registerDaoClass(AccountInfomationDao.class);
        registerDaoClass(ContactPersonModelDao.class);
        registerDaoClass(ContactsModelDao.class);
        registerDaoClass(DownloadInformationDao.class);
        registerDaoClass(FriendGroupsModelDao.class);
        registerDaoClass(FriendRequestMessageDao.class);
        registerDaoClass(MessageItemModelDao.class);
        registerDaoClass(MessageListItmeModelDao.class);
        registerDaoClass(MessageRecordModelDao.class);
        registerDaoClass(ReceiveMessageModelDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one entity instance per key inside the session, so repeated loads of
        // the same row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a newly created file, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }

}
