/*
 * A generic greenDAO DAO that maps entities by reflection. Its constructor ties each Property to
 * the entity field of the same name, and the bind, read and key methods all go through that field
 * array by ordinal. A subclass supplies the entity class and its Property list, with the Long key
 * at ordinal 0 and String or int columns after it, and uses createTable to build a matching table.
 * Column positions, ordinals and field names must stay in step, since both binding and reading
 * index by ordinal.
 */
package com.obnotro.db.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * The DAO shape greenDAO generates, shared by the app's tables: a Long "id" key (property 0) and
 * String / int columns, read and written through the entity's fields of the properties' names.
 */
abstract class BeanDao<T> extends AbstractDao<T, Long> {

    private final Class<T> entityClass;
    private final Property[] properties;
    private final Field[] fields;

    BeanDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        this.properties = config.properties;
        fields = new Field[properties.length];
        try {
            for (Property p : properties) {
                // A property whose name matches no declared field of the entity fails here, so the
                // DAO cannot be built at all instead of failing on a later query.
                fields[p.ordinal] = entityClass.getDeclaredField(p.name);
                fields[p.ordinal].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    static void createTable(Database db, boolean ifNotExists, String table, Property... properties) {
        // For the robot table this yields CREATE TABLE IF NOT EXISTS "ROBOT_ABBEAN" ("_id" INTEGER
        // PRIMARY KEY AUTOINCREMENT,"UID" TEXT); any other non-String column becomes INTEGER NOT
        // NULL.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + table + "\" (");
        for (int i = 0; i < properties.length; i++) {
            Property p = properties[i];
            sql.append(i > 0 ? "," : "").append('"').append(p.columnName).append("\" ")
                    .append(p.primaryKey ? "INTEGER PRIMARY KEY AUTOINCREMENT" : p.type == String.class ? "TEXT" : "INTEGER NOT NULL");
        }
        db.execSQL(sql.append(");").toString());
    }

    private Object get(T entity, Property p) {
        try {
            return fields[p.ordinal].get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(T entity, Property p, Object value) {
        try {
            fields[p.ordinal].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Bindings are cleared first, so null fields, which match neither branch below, stay NULL;
        // a null key thus lets SQLite choose the row id.
        stmt.clearBindings();
        for (Property p : properties) {
            Object v = get(entity, p);
            if (v instanceof String) {
                // SQLite parameters count from 1, so ordinal 0 binds to parameter 1.
                stmt.bindString(p.ordinal + 1, (String) v);
            } else if (v instanceof Number) {
                // Number covers the Long key and the int columns alike.
                stmt.bindLong(p.ordinal + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            // Needs an accessible no-argument constructor on the entity class.
            T entity = entityClass.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        for (Property p : properties) {
            // The cursor's columns must follow the property ordinals, starting at the given
            // offset.
            int i = offset + p.ordinal;
            // The key is read as a Long and other non-String columns as int, so those fields must
            // take an Integer; nulls are kept only for the key and String columns.
            if (p.primaryKey) {
                set(entity, p, cursor.isNull(i) ? null : cursor.getLong(i));
            } else if (p.type == String.class) {
                set(entity, p, cursor.isNull(i) ? null : cursor.getString(i));
            } else {
                set(entity, p, cursor.getInt(i));
            }
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        set(entity, properties[0], rowId);
        // greenDAO receives the new row id after it has been written into the entity's key field.
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        // The key field is cast to Long, which matches the type the key property declares.
        return entity == null ? null : (Long) get(entity, properties[0]);
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
