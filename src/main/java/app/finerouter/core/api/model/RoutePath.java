/*
 * Reduces a URI to scheme, host and path, storing null parts as empty text and removing trailing
 * slashes. Query and fragment are ignored.
 */
package app.finerouter.core.api.model;

import android.net.Uri;

/** The part of a route URI that selects a page: scheme, host and path. */
public class RoutePath {
    public final String scheme;
    public final String host;
    public final String path;

    private RoutePath(String scheme, String host, String path) {
        this.scheme = scheme == null ? "" : scheme;
        this.host = host == null ? "" : host;
        String p = path == null ? "" : path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        this.path = p;
    }

    public static RoutePath create(Uri uri) {
        return new RoutePath(uri.getScheme(), uri.getHost(), uri.getPath());
    }

    public static RoutePath create(String url) {
        return create(Uri.parse(url));
    }

    public boolean sameAs(RoutePath other) {
        return scheme.equalsIgnoreCase(other.scheme) && host.equalsIgnoreCase(other.host) && path.equals(other.path);
    }
}
