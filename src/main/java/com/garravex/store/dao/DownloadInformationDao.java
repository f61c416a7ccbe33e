/*
 * Maps DownloadInformation entities to and from rows of the DOWNLOAD_INFORMATION table, with a
 * nullable Long auto-increment key. Properties gives every field an ordinal that lines up three
 * layouts: the column order in createTable, the cursor offsets read by readEntity, and the
 * statement parameter indexes, which are the ordinal plus one. The bindValues overloads write an
 * entity into an insert or update statement. readKey and readEntity rebuild it from a cursor, and
 * updateKeyAfterInsert writes the new row id back onto the entity. Any schema change has to touch
 * the Properties list, the CREATE statement, both bindValues methods and both readEntity methods
 * together, in the same order.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.DownloadInformation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOAD_INFORMATION".
*/
public class DownloadInformationDao extends AbstractDao<DownloadInformation, Long> {

    /**
     * Same name as the literal in createTable and dropTable; renaming the table means changing all
     * three.
     */
    public static final String TABLENAME = "DOWNLOAD_INFORMATION";

    /**
     * Properties of entity DownloadInformation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. Only
         * _id is the primary key, and its column name keeps its lower-case form.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Course_id = new Property(1, Integer.class, "course_id", false, "COURSE_ID");
        public final static Property Course_name = new Property(2, String.class, "course_name", false, "COURSE_NAME");
        public final static Property Course_cover = new Property(3, String.class, "course_cover", false, "COURSE_COVER");
        public final static Property Course_type = new Property(4, Integer.class, "course_type", false, "COURSE_TYPE");
        public final static Property Period_name = new Property(5, String.class, "period_name", false, "PERIOD_NAME");
        public final static Property Account = new Property(6, String.class, "account", false, "ACCOUNT");
        public final static Property Vid = new Property(7, String.class, "vid", false, "VID");
        public final static Property Definition = new Property(8, Integer.class, "definition", false, "DEFINITION");
        public final static Property File_size = new Property(9, Long.class, "file_size", false, "FILE_SIZE");
        public final static Property Period_id = new Property(10, Integer.class, "period_id", false, "PERIOD_ID");
        public final static Property Period_type = new Property(11, Integer.class, "period_type", false, "PERIOD_TYPE");
        public final static Property Class_id = new Property(12, Integer.class, "class_id", false, "CLASS_ID");
        public final static Property Class_desc = new Property(13, String.class, "class_desc", false, "CLASS_DESC");
        public final static Property Status = new Property(14, Integer.class, "status", false, "STATUS");
        public final static Property Current = new Property(15, Integer.class, "current", false, "CURRENT");
        public final static Property Max = new Property(16, Integer.class, "max", false, "MAX");
        public final static Property Path = new Property(17, String.class, "path", false, "PATH");
        /**
         * The camel-case property lineNum maps to column LINE_NUM at ordinal 18, so it is bound at
         * index 19 and read at offset + 18.
         */
        public final static Property LineNum = new Property(18, Integer.class, "lineNum", false, "LINE_NUM");
        public final static Property Extend = new Property(19, String.class, "extend", false, "EXTEND");
    }


    /**
     * Builds the DAO without a session, so it does not belong to any DaoSession's registry.
     */
    public DownloadInformationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses; it ties this DAO to the session and to the identity scope in its
     * config.
     */
    public DownloadInformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the CREATE can run against a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, because readEntity reads by
        // position and not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFORMATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"COURSE_ID\" INTEGER," + // 1: course_id
                "\"COURSE_NAME\" TEXT," + // 2: course_name
                "\"COURSE_COVER\" TEXT," + // 3: course_cover
                "\"COURSE_TYPE\" INTEGER," + // 4: course_type
                "\"PERIOD_NAME\" TEXT," + // 5: period_name
                "\"ACCOUNT\" TEXT," + // 6: account
                "\"VID\" TEXT," + // 7: vid
                "\"DEFINITION\" INTEGER," + // 8: definition
                "\"FILE_SIZE\" INTEGER," + // 9: file_size
                "\"PERIOD_ID\" INTEGER," + // 10: period_id
                "\"PERIOD_TYPE\" INTEGER," + // 11: period_type
                "\"CLASS_ID\" INTEGER," + // 12: class_id
                "\"CLASS_DESC\" TEXT," + // 13: class_desc
                "\"STATUS\" INTEGER," + // 14: status
                "\"CURRENT\" INTEGER," + // 15: current
                "\"MAX\" INTEGER," + // 16: max
                "\"PATH\" TEXT," + // 17: path
                "\"LINE_NUM\" INTEGER," + // 18: lineNum
                "\"EXTEND\" TEXT);"); // 19: extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every stored row; ifExists true avoids an error when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFORMATION\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's Database statement wrapper; the SQLiteStatement overload below must
     * bind the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInformation entity) {
        // Statements are reused across entities, so without this a value left by the previous
        // entity would stay bound wherever this entity's field is null; unbound parameters are
        // written as SQL NULL.
        stmt.clearBindings();
 
        // A null key is left unbound, so the INTEGER PRIMARY KEY AUTOINCREMENT column gets a new
        // id from SQLite; a set key is written as given.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // Integer fields widen to long for bindLong; the type in the Properties list decides
        // whether readEntity reads them back with getInt or getLong.
        Integer course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(2, course_id);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(3, course_name);
        }
 
        String course_cover = entity.getCourse_cover();
        if (course_cover != null) {
            stmt.bindString(4, course_cover);
        }
 
        Integer course_type = entity.getCourse_type();
        if (course_type != null) {
            stmt.bindLong(5, course_type);
        }
 
        String period_name = entity.getPeriod_name();
        if (period_name != null) {
            stmt.bindString(6, period_name);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(7, account);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(8, vid);
        }
 
        Integer definition = entity.getDefinition();
        if (definition != null) {
            stmt.bindLong(9, definition);
        }
 
        // file_size is a Long, so it keeps its full 64-bit range through bindLong and getLong.
        Long file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindLong(10, file_size);
        }
 
        Integer period_id = entity.getPeriod_id();
        if (period_id != null) {
            stmt.bindLong(11, period_id);
        }
 
        Integer period_type = entity.getPeriod_type();
        if (period_type != null) {
            stmt.bindLong(12, period_type);
        }
 
        Integer class_id = entity.getClass_id();
        if (class_id != null) {
            stmt.bindLong(13, class_id);
        }
 
        String class_desc = entity.getClass_desc();
        if (class_desc != null) {
            stmt.bindString(14, class_desc);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }
 
        Integer current = entity.getCurrent();
        if (current != null) {
            stmt.bindLong(16, current);
        }
 
        Integer max = entity.getMax();
        if (max != null) {
            stmt.bindLong(17, max);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(18, path);
        }
 
        Integer lineNum = entity.getLineNum();
        if (lineNum != null) {
            stmt.bindLong(19, lineNum);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            // The last parameter index is 20, because SQLite parameters count from 1: ordinal 19
            // plus one.
            stmt.bindString(20, extend);
        }
    }

    /**
     * The overload for a raw Android SQLiteStatement; it is kept the same, field by field, as the
     * Database version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInformation entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Integer course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(2, course_id);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(3, course_name);
        }
 
        String course_cover = entity.getCourse_cover();
        if (course_cover != null) {
            stmt.bindString(4, course_cover);
        }
 
        Integer course_type = entity.getCourse_type();
        if (course_type != null) {
            stmt.bindLong(5, course_type);
        }
 
        String period_name = entity.getPeriod_name();
        if (period_name != null) {
            stmt.bindString(6, period_name);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(7, account);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(8, vid);
        }
 
        Integer definition = entity.getDefinition();
        if (definition != null) {
            stmt.bindLong(9, definition);
        }
 
        Long file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindLong(10, file_size);
        }
 
        Integer period_id = entity.getPeriod_id();
        if (period_id != null) {
            stmt.bindLong(11, period_id);
        }
 
        Integer period_type = entity.getPeriod_type();
        if (period_type != null) {
            stmt.bindLong(12, period_type);
        }
 
        Integer class_id = entity.getClass_id();
        if (class_id != null) {
            stmt.bindLong(13, class_id);
        }
 
        String class_desc = entity.getClass_desc();
        if (class_desc != null) {
            stmt.bindString(14, class_desc);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(15, status);
        }
 
        Integer current = entity.getCurrent();
        if (current != null) {
            stmt.bindLong(16, current);
        }
 
        Integer max = entity.getMax();
        if (max != null) {
            stmt.bindLong(17, max);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(18, path);
        }
 
        Integer lineNum = entity.getLineNum();
        if (lineNum != null) {
            stmt.bindLong(19, lineNum);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(20, extend);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor, so the key sits at offset + 0; a
     * NULL key returns null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Every column is checked with isNull first, so a stored NULL becomes a null field instead of
     * a numeric default from getInt or getLong.
     */
    @Override
    public DownloadInformation readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 19, for example status at offset + 14, so the entity
        // constructor's parameter order must match the Properties list.
        DownloadInformation entity = new DownloadInformation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // course_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // course_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // course_cover
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // course_type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // period_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // account
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vid
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // definition
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // file_size
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // period_id
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // period_type
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // class_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // class_desc
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // current
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // max
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // path
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // lineNum
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // extend
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object in place, which keeps its identity when it is
     * refreshed from the database.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadInformation entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourse_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCourse_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourse_cover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourse_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPeriod_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDefinition(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFile_size(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPeriod_id(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPeriod_type(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setClass_id(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setClass_desc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setCurrent(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setMax(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLineNum(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setExtend(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * rowId is the id SQLite assigned. Storing it on the entity means a later update or delete of
     * the same object targets the right row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadInformation entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for one that is not yet inserted.
     */
    @Override
    public Long getKey(DownloadInformation entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity, since it calls get_id directly.
     */
    @Override
    public boolean hasKey(DownloadInformation entity) {
        return entity.get_id() != null;
    }

    /**
     * Tells the base DAO that these entities can be changed in place, as updateKeyAfterInsert and
     * the in-place readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
