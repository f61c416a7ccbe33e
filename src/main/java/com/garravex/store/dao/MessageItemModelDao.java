/*
 * Maps MessageItemModel objects to the seven-column MESSAGE_ITEM_MODEL table. The Properties
 * ordinals, the column list in createTable, the 1-based bind indices and the cursor offsets share
 * one order that every change must preserve. The base DAO uses bindValues when writing, readEntity
 * when loading or refreshing, and updateKeyAfterInsert to store the row id SQLite assigns.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.MessageItemModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_ITEM_MODEL".
*/
public class MessageItemModelDao extends AbstractDao<MessageItemModel, Long> {

    public static final String TABLENAME = "MESSAGE_ITEM_MODEL";

    /**
     * Properties of entity MessageItemModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary key. _id is the real column name behind the id field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * rid, userTag and unread are Integer fields here, bound through bindLong and read with
         * getInt.
         */
        public final static Property Rid = new Property(1, Integer.class, "rid", false, "RID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property UserTag = new Property(3, Integer.class, "userTag", false, "USER_TAG");
        public final static Property Unread = new Property(4, Integer.class, "unread", false, "UNREAD");
        public final static Property Lastmsg = new Property(5, String.class, "lastmsg", false, "LASTMSG");
        /**
         * date is a Long stored in an INTEGER column and read with getLong, so its full long range
         * is kept.
         */
        public final static Property Date = new Property(6, Long.class, "date", false, "DATE");
    }


    public MessageItemModelDao(DaoConfig config) {
        super(config);
    }
    
    public MessageItemModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id INTEGER PRIMARY KEY makes it the rowid, so inserting an entity whose id is
        // null lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER," + // 1: rid
                "\"TYPE\" TEXT," + // 2: type
                "\"USER_TAG\" INTEGER," + // 3: userTag
                "\"UNREAD\" INTEGER," + // 4: unread
                "\"LASTMSG\" TEXT," + // 5: lastmsg
                "\"DATE\" INTEGER);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageItemModel entity) {
        // Resets all seven parameters to NULL, so a skipped null field stores NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each bind index is ordinal plus one. For example, date, ordinal 6, binds at 7.
            stmt.bindLong(1, id);
        }
 
        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(2, rid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer userTag = entity.getUserTag();
        if (userTag != null) {
            stmt.bindLong(4, userTag);
        }
 
        Integer unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(5, unread);
        }
 
        String lastmsg = entity.getLastmsg();
        if (lastmsg != null) {
            stmt.bindString(6, lastmsg);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageItemModel entity) {
        // Same bindings as the DatabaseStatement overload, taking the platform statement. Keep the
        // two in sync.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(2, rid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Integer userTag = entity.getUserTag();
        if (userTag != null) {
            stmt.bindLong(4, userTag);
        }
 
        Integer unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(5, unread);
        }
 
        String lastmsg = entity.getLastmsg();
        if (lastmsg != null) {
            stmt.bindString(6, lastmsg);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first of this entity's columns, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageItemModel readEntity(Cursor cursor, int offset) {
        // Values pass positionally to the entity constructor, so argument order must match both
        // its parameters and the columns. With offset 0, lastmsg is column 5 and date column 6.
        MessageItemModel entity = new MessageItemModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userTag
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // unread
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastmsg
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageItemModel entity, int offset) {
        // Sets every field from the cursor, with null for NULL columns, for refreshing an object
        // already in memory.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserTag(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUnread(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastmsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageItemModel entity, long rowId) {
        // Stores the assigned row id in the entity so it is keyed for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageItemModel entity) {
        // Returns null rather than throwing when given a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItemModel entity) {
        // A null id tells the base DAO to insert rather than update; the entity itself must not be
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Enables in-place refresh through the three-argument readEntity.
        return true;
    }
    
}
