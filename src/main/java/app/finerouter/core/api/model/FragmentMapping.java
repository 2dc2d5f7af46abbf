/*
 * Binds a route pattern to a Fragment class and matches incoming paths through RoutePath.
 * queryExtras, which RouteMapping also uses, copies every query parameter into a Bundle as
 * strings.
 */
package app.finerouter.core.api.model;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** A route pattern bound to a fragment page. */
public class FragmentMapping {
    private final String pattern;
    private final RoutePath path;
    private final Class<? extends Fragment> targetClass;
    private final RouteOptions options;

    public FragmentMapping(String pattern, Class<? extends Fragment> targetClass, RouteOptions options) {
        this.pattern = pattern;
        this.path = RoutePath.create(pattern.contains("://") ? pattern : "http://" + pattern);
        this.targetClass = targetClass;
        this.options = options;
    }

    public boolean matches(RoutePath other) {
        return path.sameAs(other);
    }

    public String getPattern() {
        return pattern;
    }

    public Class<? extends Fragment> getTargetClass() {
        return targetClass;
    }

    public Bundle getExtras(Uri uri) {
        return queryExtras(uri);
    }

    static Bundle queryExtras(Uri uri) {
        Bundle b = new Bundle();
        // Opaque URIs such as mailto: give an empty Bundle. For a repeated parameter name, only
        // the first value is kept.
        if (uri.isHierarchical()) for (String name : uri.getQueryParameterNames()) b.putString(name, uri.getQueryParameter(name));
        return b;
    }
}
