/*
 * Opens the app database through DbManager.init before each test, then writes rows with the
 * greenDAO DAOs and reads them back. The session is cleared between writing and reading, so the
 * values come from the stored rows and not from cached entities. Two tests build an older,
 * narrower table by hand in a separate database file. They run MySQLiteOpenHelper.onUpgrade from
 * version 1 to 2 and check that the old rows survive.
 */
package com.garravex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.garravex.store.dao.AccountInfomationDao;
import com.garravex.store.dao.ContactPersonModelDao;
import com.garravex.store.dao.DownloadInformationDao;
import com.garravex.store.entity.AccountInfomation;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.store.entity.DownloadInformation;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The app's database as DbManager opens it: what the download and account jobs save, read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbManagerTest {

    @Before
    public void open() {
        DbManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills the columns the tests read back and leaves path unset. The file size 5000000000 is
     * above Integer.MAX_VALUE (2147483647), so reading it back checks that the column holds a
     * long.
     */
    private static DownloadInformation download(String account, String vid) {
        DownloadInformation info = new DownloadInformation();
        info.setAccount(account);
        info.setVid(vid);
        info.setCourse_id(7);
        info.setCourse_name("Algebra");
        info.setPeriod_id(3);
        info.setDefinition(2);
        info.setFile_size(5000000000L);
        info.setStatus(1);
        info.setCurrent(10);
        info.setMax(100);
        return info;
    }

    @Test
    public void downloadIsFoundByAccountAndVid() {
        DownloadInformationDao dao = DbManager.getDaoSession().getDownloadInformationDao();
        // Both rows have vid v1 and differ only by account, so the query must apply both
        // conditions to return a single row.
        dao.insert(download("anna", "v1"));
        dao.insert(download("ben", "v1"));
        // Clearing the session drops the cached entities, so the query below builds new objects
        // from the stored rows.
        DbManager.getDaoSession().clear();

        List<DownloadInformation> list = dao.queryBuilder().where(
                DownloadInformationDao.Properties.Account.eq("ben"),
                DownloadInformationDao.Properties.Vid.eq("v1")).list();

        assertEquals(1, list.size());
        DownloadInformation read = list.get(0);
        assertEquals("ben", read.getAccount());
        assertEquals(Long.valueOf(5000000000L), read.getFile_size());
        assertEquals(Integer.valueOf(100), read.getMax());
        assertEquals("Algebra", read.getCourse_name());
        // download() never set a path, so it must come back null.
        assertNull(read.getPath());
    }

    @Test
    public void lastLoginUserIsTheNewestLogin() {
        AccountInfomationDao dao = DbManager.getDaoSession().getAccountInfomationDao();
        // The two rows differ in many positional columns. Ordering by Login_dt must still put the
        // row named "new" first.
        dao.insert(new AccountInfomation(1L, "old", "Old", 0, "", 0, 0L, 1000L, "student", 0, false,
                false, "", false, "", 0, 0, 0, "", 0, false, -1, 0));
        dao.insert(new AccountInfomation(2L, "new", "New", 3, "a.png", 5, 10L, 2000L, "student", 1, true,
                false, "pw", true, "123", 0, 0, 0, "sig", 0, true, 8, 1));
        DbManager.getDaoSession().clear();

        // Descending Login_dt puts the most recent login at index 0.
        AccountInfomation last = dao.queryBuilder().orderDesc(AccountInfomationDao.Properties.Login_dt)
                .build().list().get(0);

        assertEquals("new", last.getUsername());
        // Boolean and Integer columns come back boxed, so the checks compare against Boolean.TRUE
        // and Integer.valueOf.
        assertEquals(Boolean.TRUE, last.getIs_vip());
        assertEquals(Boolean.TRUE, last.getIsBindRegister());
        assertEquals(Integer.valueOf(8), last.getRoomnum());
    }

    @Test
    public void upgradeKeepsRowsOfAnOlderSchema() {
        // A separate database file keeps the hand-built old table away from the database that
        // DbManager opened.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "upgrade.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DownloadInformationDao.dropTable(new StandardDatabase(db), false);
        // Recreates DOWNLOAD_INFORMATION in an older shape that holds only _id, ACCOUNT and VID.
        db.execSQL("CREATE TABLE \"DOWNLOAD_INFORMATION\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " \"ACCOUNT\" TEXT, \"VID\" TEXT)");
        db.execSQL("INSERT INTO \"DOWNLOAD_INFORMATION\" (\"ACCOUNT\", \"VID\") VALUES (?, ?)",
                new Object[]{"anna", "v9"});

        // Upgrading from version 1 to 2 must carry the anna/v9 row into the current table. Extend
        // had no column before, so it reads as null.
        helper.onUpgrade(db, 1, 2);

        // A new DaoMaster on the same handle reads the upgraded table through the current entity
        // mapping.
        DownloadInformation read = new com.garravex.store.dao.DaoMaster(db).newSession()
                .getDownloadInformationDao().loadAll().get(0);
        assertEquals("anna", read.getAccount());
        assertEquals("v9", read.getVid());
        assertNull(read.getExtend());
        helper.close();
    }

    @Test
    public void upgradeKeepsContactPersonsOfAnOlderSchema() {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "contacts.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContactPersonModelDao.dropTable(new StandardDatabase(db), false);
        // The old contact table has only _id, USER_ID and NAME. After the upgrade, USER_ID 7 must
        // read back as the Long 7 with the name kept.
        db.execSQL("CREATE TABLE \"CONTACT_PERSON_MODEL\" (\"_id\" INTEGER PRIMARY KEY, \"USER_ID\" INTEGER, \"NAME\" TEXT)");
        db.execSQL("INSERT INTO \"CONTACT_PERSON_MODEL\" (\"USER_ID\", \"NAME\") VALUES (7, 'anna')");

        helper.onUpgrade(db, 1, 2);

        ContactPersonModel read = new com.garravex.store.dao.DaoMaster(db).newSession()
                .getContactPersonModelDao().loadAll().get(0);
        assertEquals("anna", read.getName());
        assertEquals(Long.valueOf(7), read.getUserId());
        helper.close();
    }
}
