/*
 * Maps VideoMsg objects to the VIDEO_MSG table for greenDAO: it creates and drops the table, binds
 * an entity's twenty fields to a statement, and rebuilds or refreshes entities from cursor rows.
 * Four things must line up on one column order, id first and updateDate last: the Properties
 * ordinals, the CREATE TABLE list, the 1-based bind indices and the 0-based cursor offsets. If one
 * is changed without the others, values land in the wrong columns. Flags are stored as 0 or 1,
 * dates as epoch milliseconds, and the rest with no conversion.
 */
package com.garravex.db.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_MSG".
*/
public class VideoMsgDao extends AbstractDao<VideoMsg, Long> {

    public static final String TABLENAME = "VIDEO_MSG";

    /**
     * Properties of entity VideoMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as the cursor offset, and the last is the
         * SQL column name. Only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Uid = new Property(2, Integer.class, "uid", false, "UID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property SubjectTitle = new Property(4, String.class, "subjectTitle", false, "SUBJECT_TITLE");
        public final static Property IsVip = new Property(5, Boolean.class, "isVip", false, "IS_VIP");
        /**
         * The column is named INDEX, an SQL keyword. Queries that build SQL from this property
         * depend on the name being quoted, as it is in createTable.
         */
        public final static Property Index = new Property(6, Integer.class, "index", false, "INDEX");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property Downlength = new Property(8, Integer.class, "downlength", false, "DOWNLENGTH");
        public final static Property Definition = new Property(9, Integer.class, "definition", false, "DEFINITION");
        public final static Property Key_course_id = new Property(10, Integer.class, "key_course_id", false, "KEY_COURSE_ID");
        public final static Property Key_cover_image = new Property(11, String.class, "key_cover_image", false, "KEY_COVER_IMAGE");
        public final static Property Key_cover_name = new Property(12, String.class, "key_cover_name", false, "KEY_COVER_NAME");
        public final static Property Key_request_type = new Property(13, Integer.class, "key_request_type", false, "KEY_REQUEST_TYPE");
        public final static Property Duration = new Property(14, String.class, "duration", false, "DURATION");
        public final static Property Filesize1 = new Property(15, Long.class, "filesize1", false, "FILESIZE1");
        public final static Property Filesize2 = new Property(16, Long.class, "filesize2", false, "FILESIZE2");
        public final static Property Filesize3 = new Property(17, Long.class, "filesize3", false, "FILESIZE3");
        public final static Property Date = new Property(18, java.util.Date.class, "date", false, "DATE");
        /**
         * Ordinal 19 is the last column, so it binds at statement index 20 and is read from offset
         * + 19.
         */
        public final static Property UpdateDate = new Property(19, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }


    public VideoMsgDao(DaoConfig config) {
        super(config);
    }
    
    public VideoMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column name is wrapped in double quotes, which is what allows the keyword INDEX to
        // be used as a column name. _id is INTEGER PRIMARY KEY and so aliases the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VID\" TEXT," + // 1: vid
                "\"UID\" INTEGER," + // 2: uid
                "\"NAME\" TEXT," + // 3: name
                "\"SUBJECT_TITLE\" TEXT," + // 4: subjectTitle
                "\"IS_VIP\" INTEGER," + // 5: isVip
                "\"INDEX\" INTEGER," + // 6: index
                "\"STATUS\" INTEGER," + // 7: status
                "\"DOWNLENGTH\" INTEGER," + // 8: downlength
                "\"DEFINITION\" INTEGER," + // 9: definition
                "\"KEY_COURSE_ID\" INTEGER," + // 10: key_course_id
                "\"KEY_COVER_IMAGE\" TEXT," + // 11: key_cover_image
                "\"KEY_COVER_NAME\" TEXT," + // 12: key_cover_name
                "\"KEY_REQUEST_TYPE\" INTEGER," + // 13: key_request_type
                "\"DURATION\" TEXT," + // 14: duration
                "\"FILESIZE1\" INTEGER," + // 15: filesize1
                "\"FILESIZE2\" INTEGER," + // 16: filesize2
                "\"FILESIZE3\" INTEGER," + // 17: filesize3
                "\"DATE\" INTEGER," + // 18: date
                "\"UPDATE_DATE\" INTEGER);"); // 19: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoMsg entity) {
        // Clearing first matters because the statement can be reused. Each null field below is
        // then bound as SQL NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indices start at 1, so each field binds at its Properties ordinal plus
            // one: id at ordinal 0 goes to index 1, and vid at ordinal 1 goes to index 2.
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            // The Integer is widened to long for bindLong. A uid of 7 is stored as 7.
            stmt.bindLong(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String subjectTitle = entity.getSubjectTitle();
        if (subjectTitle != null) {
            stmt.bindString(5, subjectTitle);
        }
 
        Boolean isVip = entity.getIsVip();
        if (isVip != null) {
            // true is written as 1 and false as 0, matching the readers' check of nonzero means
            // true.
            stmt.bindLong(6, isVip ? 1L: 0L);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            // index is ordinal 6, so it binds at index 7.
            stmt.bindLong(7, index);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        Integer downlength = entity.getDownlength();
        if (downlength != null) {
            // Binds at index 9 for ordinal 8; the value is stored unchanged.
            stmt.bindLong(9, downlength);
        }
 
        Integer definition = entity.getDefinition();
        if (definition != null) {
            stmt.bindLong(10, definition);
        }
 
        Integer key_course_id = entity.getKey_course_id();
        if (key_course_id != null) {
            // key_course_id is ordinal 10 and binds at index 11. Every later field keeps the same
            // offset of one.
            stmt.bindLong(11, key_course_id);
        }
 
        String key_cover_image = entity.getKey_cover_image();
        if (key_cover_image != null) {
            // Both cover strings bind as text at indices 12 and 13. Swapping these two blocks
            // would still compile but would exchange the stored values.
            stmt.bindString(12, key_cover_image);
        }
 
        String key_cover_name = entity.getKey_cover_name();
        if (key_cover_name != null) {
            stmt.bindString(13, key_cover_name);
        }
 
        Integer key_request_type = entity.getKey_request_type();
        if (key_request_type != null) {
            stmt.bindLong(14, key_request_type);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            // duration binds as a string, matching its TEXT column.
            stmt.bindString(15, duration);
        }
 
        Long filesize1 = entity.getFilesize1();
        if (filesize1 != null) {
            // Each file size binds its Long unchanged, at indices 16, 17 and 18 for ordinals 15 to
            // 17.
            stmt.bindLong(16, filesize1);
        }
 
        Long filesize2 = entity.getFilesize2();
        if (filesize2 != null) {
            stmt.bindLong(17, filesize2);
        }
 
        Long filesize3 = entity.getFilesize3();
        if (filesize3 != null) {
            stmt.bindLong(18, filesize3);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch, the value Date.getTime returns.
            stmt.bindLong(19, date.getTime());
        }
 
        java.util.Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            // Bound at index 20, the last parameter, for ordinal 19.
            stmt.bindLong(20, updateDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row, so the key is read
        // from offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoMsg readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read, so NULL gives a null field. Integer
        // fields use getInt and Long fields use getLong. For example, a row with IS_VIP 1, INDEX 3
        // and DATE NULL gives isVip true, index 3 and date null.
        VideoMsg entity = new VideoMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subjectTitle
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isVip
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // index
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // downlength
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // definition
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // key_course_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // key_cover_image
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // key_cover_name
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // key_request_type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // duration
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // filesize1
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // filesize2
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // filesize3
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // date
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)) // updateDate
        );
        // The entity is new, so it carries no state from any earlier read.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoMsg entity, int offset) {
        // Refreshes an existing instance in place, column by column, with the same offsets and
        // conversions as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubjectTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored flag reads back as true.
        entity.setIsVip(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIndex(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDownlength(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDefinition(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setKey_course_id(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setKey_cover_image(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setKey_cover_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setKey_request_type(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setDuration(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFilesize1(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setFilesize2(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setFilesize3(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        // Rebuilds both dates from their stored milliseconds; a stored 1500 becomes new
        // Date(1500).
        entity.setDate(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setUpdateDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoMsg entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so the object carries its key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoMsg entity) {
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
