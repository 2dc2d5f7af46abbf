/*
 * A static holder for the Application object, where all four getters return the same instance.
 */
package app.context;

import android.app.Application;
import android.content.Context;

/** Holds the process's Application; set once by the Application in onCreate. */
public class AppContextHolder {

    /**
     * This holds whatever init last stored and is null before init. KeyValueStore reads it and
     * falls back to the caller's context while it is null.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context get() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
