/*
 * One object receives all four router events for a URI: the intercept check, a successful open, no
 * matching route, or a failure.
 */
package app.finerouter.core.api.model;

import android.content.Context;
import android.net.Uri;

/** Told around each routed open; shouldIntercept returning true stops it. */
public interface RouterCallback {
    boolean shouldIntercept(Context context, Uri uri);

    void onError(Context context, Uri uri, Throwable e);

    void onOpened(Context context, Uri uri);

    void onNotFound(Context context, Uri uri);
}
