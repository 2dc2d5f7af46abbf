/*
 * Keeps one process-wide greenDAO session, opened lazily on the first getDaoSession call with the
 * context that setContext stored last. setContext must run before that first call. Once the
 * session exists, later contexts do not change it.
 */
package app.db.session;

import android.content.Context;

import com.obnotro.db.manager.DaoMaster;
import com.obnotro.db.manager.DaoSession;

/**
 * Holds the app's one greenDAO session, opened on first use with the context last given.
 */
public class DbManager {

    private static final String DB_NAME = "freecall.db";
    private static final DbManager INSTANCE = new DbManager();
    private Context context;
    private DaoSession daoSession;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            // Because the method is synchronized, the database is opened only once even when
            // threads race to the first call.
            daoSession = new DaoMaster(new DaoMaster.OpenHelper(context, DB_NAME).getWritableDb()).newSession();
        }
        return daoSession;
    }
}
