/*
 * Maps FriendGroupsModel objects to rows of the FRIEND_GROUPS_MODEL table. Its six columns have an
 * order fixed at once by the Properties ordinals, the CREATE statement, the bind indices and the
 * cursor offsets, and all four must stay in step. The base DAO calls bindValues to fill insert and
 * update statements, readEntity to build or refresh objects from query cursors, and
 * updateKeyAfterInsert to copy the SQLite row id back into the entity.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.FriendGroupsModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_GROUPS_MODEL".
*/
public class FriendGroupsModelDao extends AbstractDao<FriendGroupsModel, Long> {

    public static final String TABLENAME = "FRIEND_GROUPS_MODEL";

    /**
     * Properties of entity FriendGroupsModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make id the row key that readKey, getKey and hasKey
         * work with. The last argument is the actual column name, _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, Integer.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Online = new Property(4, Integer.class, "online", false, "ONLINE");
        public final static Property Headcount = new Property(5, Integer.class, "headcount", false, "HEADCOUNT");
    }


    public FriendGroupsModelDao(DaoConfig config) {
        super(config);
    }
    
    public FriendGroupsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert with no id
        // bound gets a fresh row id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_GROUPS_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUP_ID\" INTEGER," + // 1: groupId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"ONLINE\" INTEGER," + // 4: online
                "\"HEADCOUNT\" INTEGER);"); // 5: headcount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_GROUPS_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendGroupsModel entity) {
        // Clearing first resets every parameter to NULL. A null field, which is skipped below, is
        // then stored as SQL NULL rather than keeping the value of the previous entity bound to
        // this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so the property with ordinal n binds at index n+1.
            // Here id, ordinal 0, binds at 1, and headcount, ordinal 5, binds at 6.
            stmt.bindLong(1, id);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            // Integer fields are widened to long for binding; readEntity reads them back with
            // getInt.
            stmt.bindLong(2, groupId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(5, online);
        }
 
        Integer headcount = entity.getHeadcount();
        if (headcount != null) {
            stmt.bindLong(6, headcount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendGroupsModel entity) {
        // Binds exactly as the DatabaseStatement overload does, for callers that pass the platform
        // statement directly. Any column change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(5, online);
        }
 
        Integer headcount = entity.getHeadcount();
        if (headcount != null) {
            stmt.bindLong(6, headcount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0 the key is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendGroupsModel readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so SQL NULL becomes a null wrapper instead of
        // the 0 that getLong and getInt return for NULL.
        FriendGroupsModel entity = new FriendGroupsModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // online
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // headcount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendGroupsModel entity, int offset) {
        // Overwrites every field of an existing object, setting null where the column is NULL, so
        // a refreshed object keeps no stale values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOnline(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHeadcount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendGroupsModel entity, long rowId) {
        // rowId is the id SQLite assigned. Writing it back means a later update or delete on this
        // object targets that row. For example, inserting with id null into a table whose largest
        // _id is 7 normally yields rowId 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendGroupsModel entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey, which dereferences
        // its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendGroupsModel entity) {
        // A null id marks an object that has not been stored, so the base DAO inserts it rather
        // than updating it when saving.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base DAO refresh an existing object in place through the three-argument
        // readEntity.
        return true;
    }
    
}
