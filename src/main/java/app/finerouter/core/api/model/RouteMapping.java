/*
 * Binds a route URL to an activity class or, when that is null, to a RouteHandler. Paths are
 * matched by scheme, host and path only. Query values come from FragmentMapping.queryExtras.
 */
package app.finerouter.core.api.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/** A route pattern bound to an activity (or to a handler when the activity is null). */
public class RouteMapping implements Comparable<RouteMapping> {
    private final String url;
    private final RoutePath pattern;
    private final Class<? extends Activity> activityClass;
    private final RouteHandler handler;
    private final RouteOptions options;

    public RouteMapping(String url, Class<? extends Activity> activityClass, RouteHandler handler, RouteOptions options) {
        this.url = url;
        this.pattern = RoutePath.create(url.contains("://") ? url : "http://" + url);
        this.activityClass = activityClass;
        this.handler = handler;
        this.options = options;
    }

    public boolean match(RoutePath path) {
        return pattern.sameAs(path);
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public RouteHandler getHandler() {
        return handler;
    }

    public RouteOptions getOptions() {
        return options;
    }

    public Bundle parseExtras(Uri uri) {
        return FragmentMapping.queryExtras(uri);
    }

    @Override
    public int compareTo(RouteMapping o) {
        // The order is reversed, so sorting puts larger URLs first. For example, a/b sorts before
        // a, so longer routes that share a prefix come earlier.
        return o.url.compareTo(url);
    }

    @Override
    public String toString() {
        return "RouteMapping{" + url + " -> " + (activityClass == null ? handler : activityClass.getName()) + "}";
    }
}
