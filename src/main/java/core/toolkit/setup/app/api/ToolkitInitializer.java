/*
 * Sets up AppContextHolder only when it has no Application yet and the context's application
 * context is an Application; otherwise nothing changes. The config argument is not read.
 */
package core.toolkit.setup.app.api;

import android.app.Application;
import android.content.Context;

import app.context.AppContextHolder;

/** Makes the app context known to the toolkit helpers when no Application did it yet. */
public class ToolkitInitializer {
    public static void init(Context context, Object config) {
        if (AppContextHolder.getApplication() == null && context.getApplicationContext() instanceof Application)
            AppContextHolder.init((Application) context.getApplicationContext());
    }
}
