/*
 * Maps AccountInfomation objects to rows of ACCOUNT_INFOMATION and back for greenDAO. Each of the
 * 23 columns has one Property whose ordinal is both its position in createTable and its cursor
 * offset; its bind index is that ordinal plus one. Writes go through bindValues, which binds only
 * non-null fields, and reads go through readKey and the two readEntity methods. The four booleans
 * are stored as 0 or 1 in INTEGER columns. The key is the nullable _id: SQLite fills it on insert
 * when it is unset, and updateKeyAfterInsert copies it back into the entity.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.AccountInfomation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT_INFOMATION".
*/
public class AccountInfomationDao extends AbstractDao<AccountInfomation, Long> {

    /**
     * greenDAO's DaoConfig reads this constant and the Properties class by reflection, so neither
     * may be renamed; MigrationHelper reaches the table name through that config.
     */
    public static final String TABLENAME = "ACCOUNT_INFOMATION";

    /**
     * Properties of entity AccountInfomation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * _id is the only key, and ordinals run from 0 to 22 without gaps.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property District = new Property(3, Integer.class, "district", false, "DISTRICT");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Balance = new Property(5, Integer.class, "balance", false, "BALANCE");
        /**
         * Kept as Long to match the INTEGER column, so values beyond the int range fit.
         */
        public final static Property Register_dt = new Property(6, Long.class, "register_dt", false, "REGISTER_DT");
        public final static Property Login_dt = new Property(7, Long.class, "login_dt", false, "LOGIN_DT");
        public final static Property Role = new Property(8, String.class, "role", false, "ROLE");
        public final static Property Rank = new Property(9, Integer.class, "rank", false, "RANK");
        /**
         * A Boolean in Java but an INTEGER column holding 1 or 0; null stays NULL.
         */
        public final static Property Is_vip = new Property(10, Boolean.class, "is_vip", false, "IS_VIP");
        public final static Property Is_svip = new Property(11, Boolean.class, "is_svip", false, "IS_SVIP");
        public final static Property Pwd = new Property(12, String.class, "pwd", false, "PWD");
        /**
         * Column names are upper case with underscores between words, so hasCoupon becomes
         * HAS_COUPON; MigrationHelper matches on these names.
         */
        public final static Property HasCoupon = new Property(13, Boolean.class, "hasCoupon", false, "HAS_COUPON");
        public final static Property Mobile = new Property(14, String.class, "mobile", false, "MOBILE");
        public final static Property Viewercount = new Property(15, Integer.class, "viewercount", false, "VIEWERCOUNT");
        public final static Property Praisecount = new Property(16, Integer.class, "praisecount", false, "PRAISECOUNT");
        public final static Property Iscreater = new Property(17, Integer.class, "iscreater", false, "ISCREATER");
        public final static Property Usersig = new Property(18, String.class, "usersig", false, "USERSIG");
        public final static Property Haslive = new Property(19, Integer.class, "haslive", false, "HASLIVE");
        public final static Property IsBindRegister = new Property(20, Boolean.class, "isBindRegister", false, "IS_BIND_REGISTER");
        public final static Property Roomnum = new Property(21, Integer.class, "roomnum", false, "ROOMNUM");
        /**
         * The last ordinal, 22, which gives 23 columns.
         */
        public final static Property Medal = new Property(22, Integer.class, "medal", false, "MEDAL");
    }


    /**
     * Builds the DAO without a session.
     */
    public AccountInfomationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Ties the DAO to the session that creates it.
     */
    public AccountInfomationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched; MigrationHelper passes false
        // after moving the old table aside.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, the bind indexes and the
        // readEntity offsets. Adding a column means adding it in all four places, plus a schema
        // step such as MigrationHelper that carries rows over by column name.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_INFOMATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"NAME\" TEXT," + // 2: name
                "\"DISTRICT\" INTEGER," + // 3: district
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"BALANCE\" INTEGER," + // 5: balance
                "\"REGISTER_DT\" INTEGER," + // 6: register_dt
                "\"LOGIN_DT\" INTEGER," + // 7: login_dt
                "\"ROLE\" TEXT," + // 8: role
                "\"RANK\" INTEGER," + // 9: rank
                "\"IS_VIP\" INTEGER," + // 10: is_vip
                "\"IS_SVIP\" INTEGER," + // 11: is_svip
                "\"PWD\" TEXT," + // 12: pwd
                "\"HAS_COUPON\" INTEGER," + // 13: hasCoupon
                "\"MOBILE\" TEXT," + // 14: mobile
                "\"VIEWERCOUNT\" INTEGER," + // 15: viewercount
                "\"PRAISECOUNT\" INTEGER," + // 16: praisecount
                "\"ISCREATER\" INTEGER," + // 17: iscreater
                "\"USERSIG\" TEXT," + // 18: usersig
                "\"HASLIVE\" INTEGER," + // 19: haslive
                "\"IS_BIND_REGISTER\" INTEGER," + // 20: isBindRegister
                "\"ROOMNUM\" INTEGER," + // 21: roomnum
                "\"MEDAL\" INTEGER);"); // 22: medal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_INFOMATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountInfomation entity) {
        // The statement is reused for many entities, so bindings are cleared first; otherwise a
        // null field would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id binds nothing, so _id gets NULL, and SQLite, which treats INTEGER PRIMARY
        // KEY as the rowid, assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            // Bind index 2 is ordinal 1 plus one; every later field follows the same shift.
            stmt.bindString(2, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer district = entity.getDistrict();
        if (district != null) {
            // The Integer is widened to long, and SQLite stores it as INTEGER.
            stmt.bindLong(4, district);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        Integer balance = entity.getBalance();
        if (balance != null) {
            stmt.bindLong(6, balance);
        }
 
        Long register_dt = entity.getRegister_dt();
        if (register_dt != null) {
            stmt.bindLong(7, register_dt);
        }
 
        Long login_dt = entity.getLogin_dt();
        if (login_dt != null) {
            stmt.bindLong(8, login_dt);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(9, role);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(10, rank);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(11, is_vip ? 1L: 0L);
        }
 
        Boolean is_svip = entity.getIs_svip();
        if (is_svip != null) {
            stmt.bindLong(12, is_svip ? 1L: 0L);
        }
 
        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(13, pwd);
        }
 
        Boolean hasCoupon = entity.getHasCoupon();
        if (hasCoupon != null) {
            stmt.bindLong(14, hasCoupon ? 1L: 0L);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(15, mobile);
        }
 
        Integer viewercount = entity.getViewercount();
        if (viewercount != null) {
            stmt.bindLong(16, viewercount);
        }
 
        Integer praisecount = entity.getPraisecount();
        if (praisecount != null) {
            stmt.bindLong(17, praisecount);
        }
 
        Integer iscreater = entity.getIscreater();
        if (iscreater != null) {
            stmt.bindLong(18, iscreater);
        }
 
        String usersig = entity.getUsersig();
        if (usersig != null) {
            stmt.bindString(19, usersig);
        }
 
        Integer haslive = entity.getHaslive();
        if (haslive != null) {
            stmt.bindLong(20, haslive);
        }
 
        Boolean isBindRegister = entity.getIsBindRegister();
        if (isBindRegister != null) {
            stmt.bindLong(21, isBindRegister ? 1L: 0L);
        }
 
        Integer roomnum = entity.getRoomnum();
        if (roomnum != null) {
            stmt.bindLong(22, roomnum);
        }
 
        Integer medal = entity.getMedal();
        if (medal != null) {
            // Index 23 is the last one, ordinal 22; a new column would take 24.
            stmt.bindLong(23, medal);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountInfomation entity) {
        // Same steps as the DatabaseStatement variant, for a plain Android SQLiteStatement; both
        // must change together when a column is added.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Same rowid rule: an unset id leaves _id to SQLite.
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer district = entity.getDistrict();
        if (district != null) {
            stmt.bindLong(4, district);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        Integer balance = entity.getBalance();
        if (balance != null) {
            stmt.bindLong(6, balance);
        }
 
        Long register_dt = entity.getRegister_dt();
        if (register_dt != null) {
            stmt.bindLong(7, register_dt);
        }
 
        Long login_dt = entity.getLogin_dt();
        if (login_dt != null) {
            stmt.bindLong(8, login_dt);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(9, role);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(10, rank);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            // Same 1-or-0 encoding as the other variant.
            stmt.bindLong(11, is_vip ? 1L: 0L);
        }
 
        Boolean is_svip = entity.getIs_svip();
        if (is_svip != null) {
            stmt.bindLong(12, is_svip ? 1L: 0L);
        }
 
        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(13, pwd);
        }
 
        Boolean hasCoupon = entity.getHasCoupon();
        if (hasCoupon != null) {
            stmt.bindLong(14, hasCoupon ? 1L: 0L);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(15, mobile);
        }
 
        Integer viewercount = entity.getViewercount();
        if (viewercount != null) {
            stmt.bindLong(16, viewercount);
        }
 
        Integer praisecount = entity.getPraisecount();
        if (praisecount != null) {
            stmt.bindLong(17, praisecount);
        }
 
        Integer iscreater = entity.getIscreater();
        if (iscreater != null) {
            stmt.bindLong(18, iscreater);
        }
 
        String usersig = entity.getUsersig();
        if (usersig != null) {
            stmt.bindString(19, usersig);
        }
 
        Integer haslive = entity.getHaslive();
        if (haslive != null) {
            stmt.bindLong(20, haslive);
        }
 
        Boolean isBindRegister = entity.getIsBindRegister();
        if (isBindRegister != null) {
            stmt.bindLong(21, isBindRegister ? 1L: 0L);
        }
 
        Integer roomnum = entity.getRoomnum();
        if (roomnum != null) {
            stmt.bindLong(22, roomnum);
        }
 
        Integer medal = entity.getMedal();
        if (medal != null) {
            // Must stay at index 23 to match the other variant.
            stmt.bindLong(23, medal);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, higher
        // when they follow other columns. The key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AccountInfomation readEntity(Cursor cursor, int offset) {
        // Arguments go in ordinal order to the 23-argument constructor. Each column is checked
        // with isNull first, because getInt or getLong would turn NULL into 0.
        AccountInfomation entity = new AccountInfomation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // district
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // balance
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // register_dt
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // login_dt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // role
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // rank
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // is_vip
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // is_svip
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pwd
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // hasCoupon
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mobile
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // viewercount
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // praisecount
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // iscreater
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // usersig
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // haslive
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isBindRegister
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // roomnum
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22) // medal
        );
        // A new entity per row; the other readEntity fills an existing one.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountInfomation entity, int offset) {
        // Overwrites every field of the given entity, setting nulls too, so no earlier value
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDistrict(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBalance(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Read with getLong to match the Long field, so large values are not truncated to int.
        entity.setRegister_dt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLogin_dt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRole(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRank(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // getShort != 0 turns 1 into true and 0 into false; NULL stays null instead of becoming
        // false.
        entity.setIs_vip(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIs_svip(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setPwd(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHasCoupon(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setMobile(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Counts come back through getInt; a NULL count stays null rather than 0.
        entity.setViewercount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setPraisecount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setIscreater(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setUsersig(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHaslive(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setIsBindRegister(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setRoomnum(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setMedal(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AccountInfomation entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so a later update or delete
        // finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AccountInfomation entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountInfomation entity) {
        // Needs a non-null entity; an entity not yet inserted has a null id and so counts as
        // having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so greenDAO treats every AccountInfomation as updateable.
        return true;
    }
    
}
