/*
 * Static fields for the current purchase's origin; the next purchase overwrites them.
 */
package app.core.module.pay;

/** Where the purchase now being made was started: source, page and code. */
public class PayRecord {
    public static String source;
    public static String page;
    public static String code;
}
