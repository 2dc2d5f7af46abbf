/*
 * A callback for routes that have no activity; it receives the caller's context and the query
 * values.
 */
package app.finerouter.core.api.model;

import android.content.Context;
import android.os.Bundle;

/** Runs a route that opens no activity, with the route's query values. */
public interface RouteHandler {
    void invoke(Context context, Bundle extras);
}
