/*
 * Opens the upload-status SQLite database as a process-wide singleton. init stores the application
 * context once, and getInstance lazily builds the helper from it. closeInstance closes the
 * database and clears the singleton, so the next getInstance opens a fresh one. onCreate builds
 * the table from UploadStatusDao's SQL the first time the file is created.
 */
package app.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDbHelper extends SQLiteOpenHelper {

    private static UploadDbHelper instance;

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "qv_oss_upload.db";
    /**
     * Stays null until init is called, and getInstance returns null while it is null.
     */
    public static Context appContext;

    private UploadDbHelper(Context context) {
        //创建数据库
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            try {
                instance.getWritableDatabase().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }

    }

    public static void deleteDb(Context context) {
        try {
            // Removes the database file by name without closing the singleton; failures are only
            // printed.
            context.deleteDatabase(DB_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createTables(SQLiteDatabase db) {
        try {
            db.execSQL(UploadStatusDao.getCreateTableSqlCompat());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static UploadDbHelper getInstance() {
        if (instance == null) {
            synchronized (UploadDbHelper.class) {
                if (instance == null && appContext != null) {
                    instance = new UploadDbHelper(appContext);
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        if (appContext == null) {
            synchronized (UploadDbHelper.class) {
                if (appContext == null && context != null) {
                    // Only the first non-null context is kept, so later init calls change nothing.
                    appContext = context.getApplicationContext();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        db.execSQL(UploadStatusDao.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
