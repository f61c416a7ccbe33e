/*
 * Maps ReceiveMessageModel objects to the RECEIVE_MESSAGE_MODEL table through greenDAO's
 * AbstractDao, keyed by a Long stored in a column named ID rather than _id. createTable and
 * dropTable handle the schema. bindValues writes nine fields into insert or update statements, and
 * readKey and readEntity rebuild objects from cursor rows starting at a given offset. The
 * Properties ordinals, the CREATE TABLE columns, the 1-based bind indexes and the cursor offsets
 * must all follow one order. The Boolean read flag is kept in an INTEGER column and converted to 0
 * or 1 and back.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.ReceiveMessageModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECEIVE_MESSAGE_MODEL".
*/
public class ReceiveMessageModelDao extends AbstractDao<ReceiveMessageModel, Long> {

    /**
     * Must stay equal to the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "RECEIVE_MESSAGE_MODEL";

    /**
     * Properties of entity ReceiveMessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key in column ID. An ordinal n binds at index n + 1 and is read at offset + n,
         * so Read, with ordinal 8, binds at 9 and is read at offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property F = new Property(1, String.class, "f", false, "F");
        public final static Property Sid = new Property(2, Integer.class, "sid", false, "SID");
        public final static Property Rid = new Property(3, Integer.class, "rid", false, "RID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(6, Long.class, "date", false, "DATE");
        public final static Property UserTag = new Property(7, Long.class, "userTag", false, "USER_TAG");
        /**
         * Read is the only Boolean property, so it is the only one converted on every write and
         * read.
         */
        public final static Property Read = new Property(8, Boolean.class, "read", false, "READ");
    }


    public ReceiveMessageModelDao(DaoConfig config) {
        super(config);
    }
    
    public ReceiveMessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID declared INTEGER PRIMARY KEY aliases SQLite's row id, so an insert with a NULL id
        // lets the database choose one, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"RECEIVE_MESSAGE_MODEL\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"F\" TEXT," + // 1: f
                "\"SID\" INTEGER," + // 2: sid
                "\"RID\" INTEGER," + // 3: rid
                "\"NAME\" TEXT," + // 4: name
                "\"CONTENT\" TEXT," + // 5: content
                "\"DATE\" INTEGER," + // 6: date
                "\"USER_TAG\" INTEGER," + // 7: userTag
                "\"READ\" INTEGER);"); // 8: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, a missing table makes execSQL fail; when it is true, nothing
        // happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECEIVE_MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Binds through the greenDAO statement wrapper; the SQLiteStatement overload below must mirror
     * it. After clearBindings, any null field is skipped and its column gets NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReceiveMessageModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String f = entity.getF();
        if (f != null) {
            stmt.bindString(2, f);
        }
 
        Integer sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(3, sid);
        }
 
        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(4, rid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        // date and userTag are Long, so they bind without widening; sid and rid are Integer and
        // widen to long.
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
 
        Long userTag = entity.getUserTag();
        if (userTag != null) {
            stmt.bindLong(8, userTag);
        }
 
        // true is written as 1 and false as 0. A null Boolean is skipped and stays NULL, so the
        // column can hold three states.
        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(9, read ? 1L: 0L);
        }
    }

    /**
     * Same steps as the DatabaseStatement version, for a platform SQLiteStatement; change both
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReceiveMessageModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String f = entity.getF();
        if (f != null) {
            stmt.bindString(2, f);
        }
 
        Integer sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(3, sid);
        }
 
        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(4, rid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
 
        Long userTag = entity.getUserTag();
        if (userTag != null) {
            stmt.bindLong(8, userTag);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(9, read ? 1L: 0L);
        }
    }

    /**
     * Reads only the ID column at offset, giving null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads nine columns from offset. The read flag comes back through getShort and a != 0 test,
     * so a stored 1 gives true, 0 gives false, any other nonzero value also gives true, and NULL
     * gives null.
     */
    @Override
    public ReceiveMessageModel readEntity(Cursor cursor, int offset) {
        ReceiveMessageModel entity = new ReceiveMessageModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // f
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // rid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // userTag
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // read
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given object with the same conversions as the constructor
     * path, so NULL columns reset fields to null.
     */
    @Override
    public void readEntity(Cursor cursor, ReceiveMessageModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setF(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUserTag(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /**
     * Copies the row id from the insert into the entity; since ID is the row id, that is also the
     * key returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(ReceiveMessageModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Gives null both for a null entity and for an unsaved one without an id.
     */
    @Override
    public Long getKey(ReceiveMessageModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId directly, so it expects a non-null entity; false means no id yet.
     */
    @Override
    public boolean hasKey(ReceiveMessageModel entity) {
        return entity.getId() != null;
    }

    /**
     * true lets AbstractDao run in-place updates for this type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
