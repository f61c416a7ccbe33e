/*
 * Supplies the greenDAO open helper whose upgrade step hands the tables behind ten DAO classes to
 * MigrationHelper.migrate.
 */
package com.garravex.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garravex.store.dao.AccountInfomationDao;
import com.garravex.store.dao.ContactPersonModelDao;
import com.garravex.store.dao.ContactsModelDao;
import com.garravex.store.dao.DaoMaster;
import com.garravex.store.dao.DownloadInformationDao;
import com.garravex.store.dao.FriendGroupsModelDao;
import com.garravex.store.dao.FriendRequestMessageDao;
import com.garravex.store.dao.MessageItemModelDao;
import com.garravex.store.dao.MessageListItmeModelDao;
import com.garravex.store.dao.MessageRecordModelDao;
import com.garravex.store.dao.ReceiveMessageModelDao;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {


    /**
     * Passes the database file name and the optional cursor factory straight to the superclass.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // oldVersion and newVersion are not consulted, so every upgrade, whatever its version gap,
        // passes the same DAO list. A new entity must be added to this list to take part in the
        // upgrade.
        MigrationHelper.migrate(db, AccountInfomationDao.class, ContactsModelDao.class,
                ContactPersonModelDao.class,
                DownloadInformationDao.class,
                FriendGroupsModelDao.class,
                FriendRequestMessageDao.class,
                MessageItemModelDao.class,
                MessageListItmeModelDao.class,
                MessageRecordModelDao.class,
                ReceiveMessageModelDao.class);

    }
}
