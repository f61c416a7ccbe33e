/*
 * Maps SearchCourseRecord objects to the SEARCH_COURSE_RECORD table for greenDAO: it creates and
 * drops the table, binds an entity to a statement, and rebuilds entities from cursor rows. Four
 * things share the three positions id, keyword and time: the Properties ordinals, the CREATE TABLE
 * columns, the 1-based bind indices and the cursor offsets. A column that is added or moved must
 * change all four. time is stored as a plain integer with no conversion.
 */
package com.garravex.db.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_COURSE_RECORD".
*/
public class SearchCourseRecordDao extends AbstractDao<SearchCourseRecord, Long> {

    public static final String TABLENAME = "SEARCH_COURSE_RECORD";

    /**
     * Properties of entity SearchCourseRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key. Its SQL column is _id, which SQLite treats as the row id
         * because it is declared INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }


    public SearchCourseRecordDao(DaoConfig config) {
        super(config);
    }
    
    public SearchCourseRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_COURSE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEYWORD\" TEXT," + // 1: keyword
                "\"TIME\" INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_COURSE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchCourseRecord entity) {
        // Clearing first matters because the statement can be reused. A null keyword or time then
        // binds as SQL NULL instead of keeping an earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1, while Properties and cursor offsets count from 0,
            // so id at ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            // time binds unchanged, so the stored value is exactly the Long on the entity, for
            // example 42 stays 42.
            stmt.bindLong(3, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row, so the key is at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchCourseRecord readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter, so a NULL column gives a null field and not 0 or
        // an empty string.
        SearchCourseRecord entity = new SearchCourseRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchCourseRecord entity, int offset) {
        // Refreshes an existing instance in place with the same mapping as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchCourseRecord entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so the object carries its key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchCourseRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
