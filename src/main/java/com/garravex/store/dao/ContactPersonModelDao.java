/*
 * Maps ContactPersonModel objects to rows of the CONTACT_PERSON_MODEL SQLite table for greenDAO's
 * AbstractDao, keyed by a Long id in the "_id" column. The position in Properties is used
 * everywhere: it is the column's place in createTable, its bind index minus one in bindValues, and
 * its cursor offset in the read methods, so all of these must change together. On insert the
 * entity's fields are bound, and the rowid SQLite assigns is written back by updateKeyAfterInsert.
 * On load, readKey and readEntity turn cursor rows back into objects. No column carries a NOT NULL
 * constraint, and nulls pass through unchanged in both directions.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.ContactPersonModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT_PERSON_MODEL".
*/
public class ContactPersonModelDao extends AbstractDao<ContactPersonModel, Long> {

    /**
     * Unquoted table name; the SQL in createTable and dropTable spells it inside double quotes.
     */
    public static final String TABLENAME = "CONTACT_PERSON_MODEL";

    /**
     * Properties of entity ContactPersonModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag and column "_id"; the ordinal is the zero-based
         * column position, so bindValues uses index 1 for it and the read methods use offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * GroupId, like Online below, is an Integer field in an INTEGER column: it is widened with
         * bindLong when written and read back with getInt.
         */
        public final static Property GroupId = new Property(2, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Nick = new Property(5, String.class, "nick", false, "NICK");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property Role = new Property(7, String.class, "role", false, "ROLE");
        public final static Property RemarkNick = new Property(8, String.class, "remarkNick", false, "REMARK_NICK");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        public final static Property Online = new Property(10, Integer.class, "online", false, "ONLINE");
        public final static Property InviterId = new Property(11, Long.class, "inviterId", false, "INVITER_ID");
        public final static Property Signature = new Property(12, String.class, "signature", false, "SIGNATURE");
        /**
         * Uid is last at ordinal 13, so it binds at index 14 and is read from offset+13; a new
         * field would take ordinal 14 and must be added at the same place in createTable, both
         * bindValues overloads and both readEntity methods.
         */
        public final static Property Uid = new Property(13, Long.class, "uid", false, "UID");
    }


    /**
     * Constructor for using this DAO without an owning DaoSession.
     */
    public ContactPersonModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config.
     */
    public ContactPersonModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing on an existing table; with false, SQLite raises an error if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting with no id bound lets
        // SQLite choose the key; the column order here must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_PERSON_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"GROUP_ID\" INTEGER," + // 2: groupId
                "\"USERNAME\" TEXT," + // 3: username
                "\"NAME\" TEXT," + // 4: name
                "\"NICK\" TEXT," + // 5: nick
                "\"GENDER\" TEXT," + // 6: gender
                "\"ROLE\" TEXT," + // 7: role
                "\"REMARK_NICK\" TEXT," + // 8: remarkNick
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"ONLINE\" INTEGER," + // 10: online
                "\"INVITER_ID\" INTEGER," + // 11: inviterId
                "\"SIGNATURE\" TEXT," + // 12: signature
                "\"UID\" INTEGER);"); // 13: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_PERSON_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactPersonModel entity) {
        // A parameter skipped below for a null field would otherwise keep the value bound for the
        // previous entity when the statement is reused, instead of being NULL.
        stmt.clearBindings();
 
        // Each field binds at its Properties ordinal plus one, and null fields are skipped and
        // stay NULL. For an entity with only name "x" set, index 5 gets "x", indices 1–4 and 6–14
        // stay NULL, and the NULL id leaves SQLite to assign the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        // The Integer unboxes and widens to long for bindLong; SQLite stores it as INTEGER either
        // way.
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(8, role);
        }
 
        String remarkNick = entity.getRemarkNick();
        if (remarkNick != null) {
            stmt.bindString(9, remarkNick);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        Integer online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(11, online);
        }
 
        Long inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindLong(12, inviterId);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(13, signature);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(14, uid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement; both must
     * keep identical indexes, or a row would be written differently depending on which overload
     * runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactPersonModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(8, role);
        }
 
        String remarkNick = entity.getRemarkNick();
        if (remarkNick != null) {
            stmt.bindString(9, remarkNick);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        Integer online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(11, online);
        }
 
        Long inviterId = entity.getInviterId();
        if (inviterId != null) {
            stmt.bindLong(12, inviterId);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(13, signature);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(14, uid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is at
        // offset+0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContactPersonModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from fourteen consecutive columns starting at offset, in Properties
        // order. With offset 0 the id is column 0 and uid column 13; with offset 5, when five
        // columns of another table come first, they are columns 5 and 18. Each NULL column becomes
        // a null field, not 0 or an empty string.
        ContactPersonModel entity = new ContactPersonModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nick
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // role
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remarkNick
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // online
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // inviterId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // signature
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // uid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactPersonModel entity, int offset) {
        // Overwrites every field of an existing entity in place, setting a field to null where its
        // column is NULL, so no value from before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRole(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemarkNick(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOnline(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInviterId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSignature(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUid(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContactPersonModel entity, long rowId) {
        // rowId is the row SQLite created for the insert; storing it makes getKey and hasKey see
        // the new key, e.g. an entity inserted with a null id and given rowid 42 afterwards
        // returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContactPersonModel entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactPersonModel entity) {
        // Unlike getKey, a null entity throws NullPointerException here; a non-null entity has a
        // key only once its id is set, for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type are not read-only, so update
        // operations on them are allowed.
        return true;
    }
    
}
