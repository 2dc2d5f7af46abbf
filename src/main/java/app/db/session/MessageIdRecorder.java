/*
 * Points the shared DbManager at this context's application context; each new instance replaces
 * the stored context.
 */
package app.db.session;

import android.content.Context;

/**
 * The message-id table's helper; it opens the app's database.
 */
public class MessageIdRecorder {

    private final DbManager dbHelper;

    public MessageIdRecorder(Context context) {
        dbHelper = DbManager.getInstance();
        dbHelper.setContext(context);
    }
}
