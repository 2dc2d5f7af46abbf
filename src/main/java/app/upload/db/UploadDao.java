/*
 * Contract for a table DAO: create, read, update and delete by object or by one column's value,
 * plus toContentValues and fromCursor to map an object to and from a row.
 */
package app.upload.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface UploadDao<T> {
    long insert(T obj);
    void insertList(List<T> objList);
    void delete(T obj);
    void deleteList(List<T> objList);
    void deleteWhere(String column, String value);
    void deleteWhereIn(String column, List<String> valueList);
    void update(T obj);
    List<T> findAll();
    List<T> findWhere(String column, String value);
    ContentValues toContentValues(T obj);
    T fromCursor(Cursor cursor);
}
