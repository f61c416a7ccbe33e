/*
 * Maps ContactsModel objects to the CONTACTS_MODEL SQLite table for greenDAO's AbstractDao, with a
 * Long id in "_id" as the key and six columns without NOT NULL constraints. Each Properties
 * ordinal is the column's position in createTable, its bind index minus one in bindValues, and its
 * cursor offset in the read methods. On insert, updateKeyAfterInsert writes the rowid SQLite
 * assigns back into the entity, and readKey and readEntity rebuild objects from cursor rows with
 * nulls passed through.
 */
package com.garravex.store.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garravex.store.entity.ContactsModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACTS_MODEL".
*/
public class ContactsModelDao extends AbstractDao<ContactsModel, Long> {

    /**
     * Unquoted table name; createTable and dropTable wrap it in double quotes.
     */
    public static final String TABLENAME = "CONTACTS_MODEL";

    /**
     * Properties of entity ContactsModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Uid here is an Integer in an INTEGER column, bound with bindLong and read with getInt,
         * whereas the CONTACT_PERSON_MODEL table maps its uid as Long.
         */
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Roles = new Property(4, String.class, "roles", false, "ROLES");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        /**
         * "FROM" is an SQL keyword and works as a column name only because every statement here
         * double-quotes identifiers; a hand-written query on this column must quote it too.
         */
        public final static Property From = new Property(6, Integer.class, "from", false, "FROM");
    }


    public ContactsModelDao(DaoConfig config) {
        super(config);
    }
    
    public ContactsModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds "IF NOT EXISTS ", so creating an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quoted "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so a NULL id on insert
        // receives a new key; column order must match the Properties ordinals 0 to 6.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"ROLES\" TEXT," + // 4: roles
                "\"TYPE\" TEXT," + // 5: type
                "\"FROM\" INTEGER);"); // 6: from
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactsModel entity) {
        // Clears earlier bindings so a field skipped as null becomes NULL rather than keeping the
        // previous entity's value on a reused statement.
        stmt.clearBindings();
 
        // Bind indexes run from 1 to 7, each the Properties ordinal plus one; e.g. from is ordinal
        // 6 and binds at 7. Null fields stay unbound and are stored as NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String roles = entity.getRoles();
        if (roles != null) {
            stmt.bindString(5, roles);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        Integer from = entity.getFrom();
        if (from != null) {
            stmt.bindLong(7, from);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactsModel entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must use the
        // same indexes and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String roles = entity.getRoles();
        if (roles != null) {
            stmt.bindString(5, roles);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        Integer from = entity.getFrom();
        if (from != null) {
            stmt.bindLong(7, from);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first cursor column, offset+0, and NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContactsModel readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset through offset+6; with offset 0 "FROM" is column 6, with
        // offset 2 it is column 8. A NULL column becomes a null field, not 0.
        ContactsModel entity = new ContactsModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // roles
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // from
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContactsModel entity, int offset) {
        // Replaces every field of the existing entity in place, writing null where the column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoles(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFrom(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContactsModel entity, long rowId) {
        // Stores the rowid SQLite assigned, so after insert getKey returns it and hasKey is true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContactsModel entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactsModel entity) {
        // A null entity throws NullPointerException here, unlike in getKey; otherwise true only
        // once the id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks this entity type as updatable for AbstractDao.
        return true;
    }
    
}
