/*
 * Maps PlayRecord objects to the PLAY_RECORD table for greenDAO: it creates and drops the table,
 * binds an entity's fields to a statement, and rebuilds entities from cursor rows. Four things
 * must agree on the five column positions id, video_url, played, vip and date: the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indices and the 0-based cursor offsets.
 * Flags are stored as 0 or 1 and dates as epoch milliseconds.
 */
package com.garravex.db.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PLAY_RECORD".
*/
public class PlayRecordDao extends AbstractDao<PlayRecord, Long> {

    public static final String TABLENAME = "PLAY_RECORD";

    /**
     * Properties of entity PlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which matches the cursor offset used in
         * readEntity. The last argument is the SQL column name. Only Id is marked as the primary
         * key, and its column is _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Video_url = new Property(1, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Played = new Property(2, Boolean.class, "played", false, "PLAYED");
        public final static Property Vip = new Property(3, Boolean.class, "vip", false, "VIP");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
    }


    public PlayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public PlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias for the SQLite row id, so an
        // insert without an id is given one.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VIDEO_URL\" TEXT," + // 1: video_url
                "\"PLAYED\" INTEGER," + // 2: played
                "\"VIP\" INTEGER," + // 3: vip
                "\"DATE\" INTEGER);"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        // Clearing first matters because the statement can be reused. A field left null below is
        // then bound as SQL NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indices start at 1, so each field binds at its column ordinal plus one; id
            // at ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(2, video_url);
        }
 
        Boolean played = entity.getPlayed();
        if (played != null) {
            // true is written as 1 and false as 0.
            stmt.bindLong(3, played ? 1L: 0L);
        }
 
        Boolean vip = entity.getVip();
        if (vip != null) {
            stmt.bindLong(4, vip ? 1L: 0L);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch, the value Date.getTime returns.
            stmt.bindLong(5, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row, so the key comes from
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PlayRecord readEntity(Cursor cursor, int offset) {
        // A NULL column gives a null field. Any nonzero flag reads back as true, and a DATE value
        // of 1500 reads back as new Date(1500).
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // video_url
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // played
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // vip
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideo_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayed(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setVip(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PlayRecord entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so the object carries its key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PlayRecord entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
