/*
 * Gives each table DAO shared SQLite operations on the writable database from UploadDbHelper,
 * while subclasses supply the table name and the row mapping. Writes go through replace, so
 * inserting an object whose unique key already exists overwrites that row. Reads turn a cursor
 * into objects with fromCursor. Callers can group their own writes with beginTransaction,
 * setTransactionSuccessful and endTransaction, in that order.
 */
package app.upload.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> implements UploadDao<T> {
    /**
     * Read when the subclass is constructed, so UploadDbHelper.init must already have run;
     * otherwise getInstance returns null and this initializer throws NullPointerException.
     */
    public SQLiteDatabase db = UploadDbHelper.getInstance().getWritableDatabase();

    @Override
    public void deleteList(List<T> objList) {
        for (T obj : objList) {
            delete(obj);
        }
    }

    @Override
    public long insert(T obj) {
        // Returns the new row id, or -1 if SQLite reports an error.
        return db.replace(getTableName(), null, toContentValues(obj));
    }

    @Override
    public void insertList(List<T> objList) {
        for (T item : objList) {
            insert(item);
        }
    }

    @Override
    public void deleteWhere(String column, String value) {
        // Only the value is bound as an argument; the column is pasted into the SQL text, so it
        // must be a real column name.
        String whereClause = column + "=?";
        String[] whereArgs = new String[]{value};
        db.delete(getTableName(), whereClause, whereArgs);
    }

    @Override
    public void deleteWhereIn(String column, List<String> valueList) {
        // If any delete throws, the exception is printed and the transaction is never marked
        // successful, so endTransaction rolls back every delete made by this call.
        db.beginTransaction();
        try {
            for (String value : valueList) {
                deleteWhere(column, value);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public List<T> findWhere(String column, String value) {
        String whereClause = column + "=?";
        String[] whereArgs = new String[]{value};
        Cursor cursor = db.query(getTableName(), null, whereClause, whereArgs, null, null, null);
        return cursorToList(cursor);
    }

    @Override
    public List<T> findAll() {
        Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
        return cursorToList(cursor);
    }

    public abstract String getTableName();

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public List<T> cursorToList(Cursor cursor) {
        List<T> objList = new ArrayList<>();
        while (cursor.moveToNext()) {
            objList.add(fromCursor(cursor));
        }
        // The cursor is closed here, so callers must not read it afterwards; an empty cursor gives
        // an empty list.
        cursor.close();
        return objList;
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void updateWhere(String column, String value, ContentValues values) {
        String whereClause = column + "=?";
        String[] whereArgs = new String[]{value};
        db.update(getTableName(), values, whereClause, whereArgs);
    }
}
