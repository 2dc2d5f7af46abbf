package app.util;

/**
 * Static holder with a private constructor, so it is never instantiated.
 */
public final class AppUtils {

    private AppUtils() {}
}
