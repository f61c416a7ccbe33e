/*
 * Maps FriendRequestMessage objects to the fifteen-column FRIEND_REQUEST_MESSAGE table. Every
 * column appears in the same position in five places: the Properties ordinals, the CREATE
 * statement, both bindValues overloads and both readEntity methods. The base DAO binds entities
 * into its insert and update statements, builds or refreshes entities from query cursors starting
 * at a given offset, and stores the SQLite row id into the entity after an insert. Every non-key
 * column is nullable and every field is a wrapper type, so a null travels both ways as SQL NULL.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.FriendRequestMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_REQUEST_MESSAGE".
*/
public class FriendRequestMessageDao extends AbstractDao<FriendRequestMessage, Long> {

    public static final String TABLENAME = "FRIEND_REQUEST_MESSAGE";

    /**
     * Properties of entity FriendRequestMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only id carries the primary-key flag. Its column name _id differs from the field name,
         * so queries must use Properties.Id rather than a hand-written name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Nick = new Property(2, String.class, "nick", false, "NICK");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property Remark_nick = new Property(5, String.class, "remark_nick", false, "REMARK_NICK");
        /**
         * userId and inviterId are Long fields stored in INTEGER columns, bound with bindLong and
         * read with getLong, so any long value round-trips unchanged.
         */
        public final static Property UserId = new Property(6, Long.class, "userId", false, "USER_ID");
        public final static Property InviterId = new Property(7, Long.class, "inviterId", false, "INVITER_ID");
        public final static Property Action = new Property(8, String.class, "action", false, "ACTION");
        public final static Property Gender = new Property(9, String.class, "gender", false, "GENDER");
        /**
         * online is the only Integer field here. It is widened with bindLong on write and read
         * back with getInt.
         */
        public final static Property Online = new Property(10, Integer.class, "online", false, "ONLINE");
        public final static Property ApplyTime = new Property(11, Long.class, "applyTime", false, "APPLY_TIME");
        public final static Property ResponseTime = new Property(12, Long.class, "responseTime", false, "RESPONSE_TIME");
        public final static Property RequestType = new Property(13, String.class, "requestType", false, "REQUEST_TYPE");
        /**
         * uid is its own column, ordinal 14, separate from userId at ordinal 6.
         */
        public final static Property Uid = new Property(14, Long.class, "uid", false, "UID");
    }


    public FriendRequestMessageDao(DaoConfig config) {
        super(config);
    }
    
    public FriendRequestMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must equal the Properties ordinals. A field added only here, or inserted
        // mid-list, would make the bind indices and cursor offsets below point at the wrong
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_REQUEST_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"NICK\" TEXT," + // 2: nick
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"REMARK\" TEXT," + // 4: remark
                "\"REMARK_NICK\" TEXT," + // 5: remark_nick
                "\"USER_ID\" INTEGER," + // 6: userId
                "\"INVITER_ID\" INTEGER," + // 7: inviterId
                "\"ACTION\" TEXT," + // 8: action
                "\"GENDER\" TEXT," + // 9: gender
                "\"ONLINE\" INTEGER," + // 10: online
                "\"APPLY_TIME\" INTEGER," + // 11: applyTime
                "\"RESPONSE_TIME\" INTEGER," + // 12: responseTime
                "\"REQUEST_TYPE\" TEXT," + // 13: requestType
                "\"UID\" INTEGER);"); // 14: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_REQUEST_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendRequestMessage entity) {
        // Resetting all fifteen parameters to NULL first is what lets the null checks below simply
        // skip a field. Without it, a reused statement would keep the previous entity's value for
        // that parameter.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index is ordinal plus one: id 0 binds at 1, remark_nick 5 at 6, and uid 14 at
            // 15.
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            // Each String field uses bindString and each numeric field uses bindLong, matching the
            // TEXT or INTEGER type declared for its column.
            stmt.bindString(2, username);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(3, nick);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        String remark_nick = entity.getRemark_nick();
        if (remark_nick != null) {
            stmt.bindString(6, remark_nick);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(7, userId);
        }
 
        Long inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindLong(8, inviterId);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(9, action);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }
 
        Integer online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(11, online);
        }
 
        Long applyTime = entity.getApplyTime();
        if (applyTime != null) {
            // applyTime and responseTime are stored as raw long values; no conversion is made on
            // write or on read.
            stmt.bindLong(12, applyTime);
        }
 
        Long responseTime = entity.getResponseTime();
        if (responseTime != null) {
            stmt.bindLong(13, responseTime);
        }
 
        String requestType = entity.getRequestType();
        if (requestType != null) {
            stmt.bindString(14, requestType);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(15, uid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendRequestMessage entity) {
        // Mirror of the DatabaseStatement overload for a platform statement, with identical
        // indices. Both must be edited together or the two insert paths will store different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(3, nick);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        String remark_nick = entity.getRemark_nick();
        if (remark_nick != null) {
            stmt.bindString(6, remark_nick);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(7, userId);
        }
 
        Long inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindLong(8, inviterId);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(9, action);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }
 
        Integer online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(11, online);
        }
 
        Long applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindLong(12, applyTime);
        }
 
        Long responseTime = entity.getResponseTime();
        if (responseTime != null) {
            stmt.bindLong(13, responseTime);
        }
 
        String requestType = entity.getRequestType();
        if (requestType != null) {
            stmt.bindString(14, requestType);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(15, uid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset plus 0, returning null for a NULL key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendRequestMessage readEntity(Cursor cursor, int offset) {
        // Arguments go to the entity constructor by position, so their order must match its
        // parameter order as well as the column order. Swapping two String columns such as nick
        // and avatar would still compile but silently exchange the values. With offset 15, for
        // example when these columns follow 15 others in the cursor, uid comes from column 29.
        FriendRequestMessage entity = new FriendRequestMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nick
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark_nick
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // inviterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // action
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gender
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // online
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // applyTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // responseTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // requestType
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // uid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendRequestMessage entity, int offset) {
        // Refreshes an existing object field by field, using the same offsets as the constructor
        // path. A NULL column sets the field to null, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNick(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark_nick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setInviterId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGender(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // online is read with getInt, matching its Integer type in Properties and the bindLong
        // widening on write.
        entity.setOnline(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setApplyTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setResponseTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRequestType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUid(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendRequestMessage entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity and returns it as the key, so the
        // object can then be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendRequestMessage entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendRequestMessage entity) {
        // Dereferences entity, so it must not be null. A null id tells the base DAO the object is
        // new and needs an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the three-argument readEntity to be used to refresh objects already loaded.
        return true;
    }
    
}
