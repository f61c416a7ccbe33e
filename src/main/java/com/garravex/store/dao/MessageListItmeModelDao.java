/*
 * Maps MessageListItmeModel objects to the thirteen-column MESSAGE_LIST_ITME_MODEL table. The
 * column order set by the Properties ordinals is repeated in createTable, in both bindValues
 * overloads as ordinal plus one, and in both readEntity methods as offset plus ordinal. The base
 * DAO calls bindValues for inserts and updates and readEntity for loading or refreshing, then
 * stores the SQLite row id via updateKeyAfterInsert. Every field is a nullable wrapper, and a null
 * is carried as SQL NULL in both directions.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.MessageListItmeModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_LIST_ITME_MODEL".
*/
public class MessageListItmeModelDao extends AbstractDao<MessageListItmeModel, Long> {

    public static final String TABLENAME = "MESSAGE_LIST_ITME_MODEL";

    /**
     * Properties of entity MessageListItmeModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id at ordinal 0 is the only primary key; its column is named _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * rid, userTag and receivedate are Long in this entity, written with bindLong and read
         * with getLong. groupId and unread, at ordinals 11 and 12, are Integer.
         */
        public final static Property Rid = new Property(1, Long.class, "rid", false, "RID");
        public final static Property UserTag = new Property(2, Long.class, "userTag", false, "USER_TAG");
        public final static Property Receivedate = new Property(3, Long.class, "receivedate", false, "RECEIVEDATE");
        /**
         * Ordinals 4 to 10 are all String fields in TEXT columns, read with getString.
         */
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Nick = new Property(6, String.class, "nick", false, "NICK");
        public final static Property RemarkNick = new Property(7, String.class, "remarkNick", false, "REMARK_NICK");
        public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public final static Property Msgtype = new Property(9, String.class, "msgtype", false, "MSGTYPE");
        public final static Property Lastmsg = new Property(10, String.class, "lastmsg", false, "LASTMSG");
        public final static Property GroupId = new Property(11, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property Unread = new Property(12, Integer.class, "unread", false, "UNREAD");
    }


    public MessageListItmeModelDao(DaoConfig config) {
        super(config);
    }
    
    public MessageListItmeModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Thirteen columns in ordinal order. A new field must go at the end here and get the next
        // ordinal, bind index and offset, or every later column shifts.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_LIST_ITME_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER," + // 1: rid
                "\"USER_TAG\" INTEGER," + // 2: userTag
                "\"RECEIVEDATE\" INTEGER," + // 3: receivedate
                "\"USERNAME\" TEXT," + // 4: username
                "\"NAME\" TEXT," + // 5: name
                "\"NICK\" TEXT," + // 6: nick
                "\"REMARK_NICK\" TEXT," + // 7: remarkNick
                "\"AVATAR\" TEXT," + // 8: avatar
                "\"MSGTYPE\" TEXT," + // 9: msgtype
                "\"LASTMSG\" TEXT," + // 10: lastmsg
                "\"GROUP_ID\" INTEGER," + // 11: groupId
                "\"UNREAD\" INTEGER);"); // 12: unread
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_LIST_ITME_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageListItmeModel entity) {
        // Resetting every parameter to NULL first lets each null field be skipped below. Without
        // it, a reused statement would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index equals ordinal plus one: id binds at 1, lastmsg, ordinal 10, at 11, and
            // unread, ordinal 12, at 13.
            stmt.bindLong(1, id);
        }
 
        Long rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(2, rid);
        }
 
        Long userTag = entity.getUserTag();
        if (userTag != null) {
            stmt.bindLong(3, userTag);
        }
 
        Long receivedate = entity.getReceivedate();
        if (receivedate != null) {
            // receivedate is bound as a plain long with no conversion, and is read back the same
            // way.
            stmt.bindLong(4, receivedate);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            // Each String field goes through bindString into the TEXT column of the same position.
            stmt.bindString(5, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(7, nick);
        }
 
        String remarkNick = entity.getRemarkNick();
        if (remarkNick != null) {
            stmt.bindString(8, remarkNick);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(10, msgtype);
        }
 
        String lastmsg = entity.getLastmsg();
        if (lastmsg != null) {
            stmt.bindString(11, lastmsg);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            // groupId is an Integer widened to long for binding; readEntity reads it back with
            // getInt.
            stmt.bindLong(12, groupId);
        }
 
        Integer unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(13, unread);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageListItmeModel entity) {
        // Same thirteen bindings for a platform statement. Any change to indices or types must be
        // made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(2, rid);
        }
 
        Long userTag = entity.getUserTag();
        if (userTag != null) {
            stmt.bindLong(3, userTag);
        }
 
        Long receivedate = entity.getReceivedate();
        if (receivedate != null) {
            stmt.bindLong(4, receivedate);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(7, nick);
        }
 
        String remarkNick = entity.getRemarkNick();
        if (remarkNick != null) {
            stmt.bindString(8, remarkNick);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(10, msgtype);
        }
 
        String lastmsg = entity.getLastmsg();
        if (lastmsg != null) {
            stmt.bindString(11, lastmsg);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(12, groupId);
        }
 
        Integer unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(13, unread);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at offset plus 0 and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageListItmeModel readEntity(Cursor cursor, int offset) {
        // Arguments pass positionally to the entity constructor, so their order must match both
        // its parameters and the columns. Seven adjacent String columns, ordinals 4 to 10, make a
        // misordering compile silently. With offset 13, unread is read from column 25.
        MessageListItmeModel entity = new MessageListItmeModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userTag
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // receivedate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nick
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remarkNick
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatar
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msgtype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastmsg
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // groupId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // unread
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageListItmeModel entity, int offset) {
        // Refreshes an existing object from the same offsets, setting null for each NULL column so
        // no stale value remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserTag(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceivedate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNick(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemarkNick(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMsgtype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastmsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUnread(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageListItmeModel entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageListItmeModel entity) {
        // Gives a null key for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageListItmeModel entity) {
        // Requires a non-null entity. A null id marks it as not yet stored, so the base DAO
        // inserts it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True permits refreshing loaded objects through the three-argument readEntity.
        return true;
    }
    
}
