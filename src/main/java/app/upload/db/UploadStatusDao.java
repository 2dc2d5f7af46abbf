/*
 * Maps UploadTaskHistory rows to the upload_status table through BaseDao. It adds lookups by key
 * and cloud type, plus pruning of stale rows, used to resume interrupted transfers.
 */
package app.upload.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.upload.task.UploadTaskHistory;

/** Upload rows (task key, transfer id, start time, cloud type) kept to resume transfers. */
public class UploadStatusDao extends BaseDao<UploadTaskHistory> {
    private static final String TABLE = "upload_status";
    private static final long EXPIRY_MS = 7L * 24 * 3600 * 1000;

    public static String getCreateTableSql() {
        return "CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, unique_key TEXT, upload_id INTEGER, create_time INTEGER, cloud_type INTEGER)";
    }

    public static String getCreateTableSqlCompat() {
        // Same statement with IF NOT EXISTS, so running it against an existing table does nothing.
        return getCreateTableSql().replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS ");
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public ContentValues toContentValues(UploadTaskHistory h) {
        ContentValues v = new ContentValues();
        // id is written only when positive, so a new row gets its id from AUTOINCREMENT.
        if (h.getId() > 0) v.put("id", h.getId());
        v.put("unique_key", h.getUniqueKey());
        v.put("upload_id", h.getUploadId());
        v.put("create_time", h.getCreateTime());
        v.put("cloud_type", h.getCloudType());
        return v;
    }

    @Override
    public UploadTaskHistory fromCursor(Cursor c) {
        UploadTaskHistory h = new UploadTaskHistory();
        // getColumnIndexOrThrow throws if the cursor lacks a column, so the query must select all
        // five.
        h.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        h.setUniqueKey(c.getString(c.getColumnIndexOrThrow("unique_key")));
        h.setUploadId(c.getInt(c.getColumnIndexOrThrow("upload_id")));
        h.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
        h.setCloudType(c.getInt(c.getColumnIndexOrThrow("cloud_type")));
        return h;
    }

    @Override
    public void delete(UploadTaskHistory h) {
        deleteWhere("id", String.valueOf(h.getId()));
    }

    @Override
    public void update(UploadTaskHistory h) {
        insert(h);
    }

    public UploadTaskHistory find(String key, int cloudType) {
        // Returns the first row of the key with the given cloud type, or null when none matches.
        for (UploadTaskHistory h : findWhere("unique_key", key)) if (h.getCloudType() == cloudType) return h;
        return null;
    }

    public void deleteStatus(String key) {
        // Removes the key's rows for every cloud type.
        deleteWhere("unique_key", key);
    }

    /** Drops the rows of a cloud type whose transfer is too old to resume. */
    public void updateStatus(int cloudType) {
        // The cutoff is now minus 604,800,000 ms (seven days): a row of that cloud type started
        // eight days ago goes, and one from six days ago stays.
        db.delete(TABLE, "cloud_type=? AND create_time<?", new String[]{String.valueOf(cloudType), String.valueOf(System.currentTimeMillis() - EXPIRY_MS)});
    }

    public void clearStatus(int cloudType) {
        deleteWhere("cloud_type", String.valueOf(cloudType));
    }
}
