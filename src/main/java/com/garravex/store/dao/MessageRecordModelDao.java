/*
 * Maps MessageRecordModel objects to rows of the MESSAGE_RECORD_MODEL SQLite table through
 * greenDAO's AbstractDao, keyed by a Long in the _id column. createTable and dropTable manage the
 * schema. The base class calls bindValues to write the fifteen fields into an insert or update
 * statement, and calls readKey or readEntity to turn a cursor row back into an object. One column
 * order ties all of these together: the Properties ordinals, the CREATE TABLE column list, the
 * 1-based bind indexes and the cursor offsets must agree, so adding or moving a column means
 * changing every one of them. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.MessageRecordModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_RECORD_MODEL".
*/
public class MessageRecordModelDao extends AbstractDao<MessageRecordModel, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not use
     * this constant.
     */
    public static final String TABLENAME = "MESSAGE_RECORD_MODEL";

    /**
     * Properties of entity MessageRecordModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key (fourth argument true) in column _id. Ordinal 0 is its position in
         * the column list, so it binds at index 1 and is read at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every later ordinal n binds at index n + 1 and is read at offset + n; for example, MsgId
         * with ordinal 1 binds at 2 and is read at offset + 1.
         */
        public final static Property MsgId = new Property(1, Integer.class, "msgId", false, "MSG_ID");
        public final static Property MsgType = new Property(2, String.class, "msgType", false, "MSG_TYPE");
        public final static Property SessionType = new Property(3, String.class, "sessionType", false, "SESSION_TYPE");
        public final static Property Sid = new Property(4, Integer.class, "sid", false, "SID");
        public final static Property Rid = new Property(5, Integer.class, "rid", false, "RID");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Duration = new Property(7, Integer.class, "duration", false, "DURATION");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Size = new Property(9, Integer.class, "size", false, "SIZE");
        public final static Property Width = new Property(10, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(11, Integer.class, "height", false, "HEIGHT");
        public final static Property SendState = new Property(12, Integer.class, "sendState", false, "SEND_STATE");
        /**
         * SendData is the only property besides Id typed Long, so it is read back with getLong,
         * while the Integer properties use getInt.
         */
        public final static Property SendData = new Property(13, Long.class, "sendData", false, "SEND_DATA");
        /**
         * Uid, ordinal 14, is the last column, so the row has fifteen values in all.
         */
        public final static Property Uid = new Property(14, Integer.class, "uid", false, "UID");
    }


    public MessageRecordModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao together with the config; the one-argument constructor
     * above gives no session.
     */
    public MessageRecordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's row id, so a row inserted
        // with a NULL id gets a fresh number from the database.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_RECORD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" INTEGER," + // 1: msgId
                "\"MSG_TYPE\" TEXT," + // 2: msgType
                "\"SESSION_TYPE\" TEXT," + // 3: sessionType
                "\"SID\" INTEGER," + // 4: sid
                "\"RID\" INTEGER," + // 5: rid
                "\"TEXT\" TEXT," + // 6: text
                "\"DURATION\" INTEGER," + // 7: duration
                "\"URL\" TEXT," + // 8: url
                "\"SIZE\" INTEGER," + // 9: size
                "\"WIDTH\" INTEGER," + // 10: width
                "\"HEIGHT\" INTEGER," + // 11: height
                "\"SEND_STATE\" INTEGER," + // 12: sendState
                "\"SEND_DATA\" INTEGER," + // 13: sendData
                "\"UID\" INTEGER);"); // 14: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail; when it
        // is true, that case is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_RECORD_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement through greenDAO's Database wrapper. The
     * SQLiteStatement overload below repeats the same steps and must be changed together with this
     * one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageRecordModel entity) {
        // Statements are reused, so clearing first stops a value bound for the previous entity
        // from being written for a field that is now null. Null fields are skipped, so their
        // parameters stay NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert the database assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer values go through bindLong, widening to long; the column is INTEGER either way.
        Integer msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        // An empty string is bound as is and stays distinct from null, which is never bound.
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(3, msgType);
        }
 
        String sessionType = entity.getSessionType();
        if (sessionType != null) {
            stmt.bindString(4, sessionType);
        }
 
        Integer sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(5, sid);
        }
 
        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(6, rid);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(8, duration);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(10, size);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(11, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(12, height);
        }
 
        Integer sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindLong(13, sendState);
        }
 
        // sendData is bound at 14 because its ordinal is 13.
        Long sendData = entity.getSendData();
        if (sendData != null) {
            stmt.bindLong(14, sendData);
        }
 
        // Parameter 15 is the last one and matches the fifteenth column in createTable.
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(15, uid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for callers that pass a platform
     * SQLiteStatement; keep the indexes identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageRecordModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(3, msgType);
        }
 
        String sessionType = entity.getSessionType();
        if (sessionType != null) {
            stmt.bindString(4, sessionType);
        }
 
        Integer sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(5, sid);
        }
 
        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(6, rid);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(8, duration);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(10, size);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(11, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(12, height);
        }
 
        Integer sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindLong(13, sendState);
        }
 
        Long sendData = entity.getSendData();
        if (sendData != null) {
            stmt.bindLong(14, sendData);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(15, uid);
        }
    }

    /**
     * Reads only the key column at offset and returns null when it holds NULL. The offset lets the
     * entity's columns start after columns that come earlier in the row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Each of the fifteen columns is tested with isNull first because getInt, getLong and
     * getString on a primitive path cannot yield a null object, and a NULL column must come back
     * as a null field.
     */
    @Override
    public MessageRecordModel readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which is the column order. With
        // offset 3, for instance, msgId comes from column 4 and uid from column 17.
        MessageRecordModel entity = new MessageRecordModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sessionType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sid
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // rid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // size
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // width
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // height
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sendState
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // sendData
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // uid
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place using the same offsets as the constructor path; every
     * field is overwritten, and a NULL column sets its field to null.
     */
    @Override
    public void readEntity(Cursor cursor, MessageRecordModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSessionType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRid(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSize(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setWidth(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHeight(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSendState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSendData(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setUid(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }
    
    /**
     * Receives the row id SQLite assigned on insert and stores it in the entity so later updates
     * and deletes can find the row. Because _id is the row id, the value returned is also the
     * primary key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MessageRecordModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id has not been set or assigned.
     */
    @Override
    public Long getKey(MessageRecordModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId on the argument directly, so it expects a non-null entity.
     * It returns false while no id is present.
     */
    @Override
    public boolean hasKey(MessageRecordModel entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that these entities may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
