/*
 * Static, process-wide fields set before a purchase and read when its events are reported.
 */
package app.common.anchor;

/** The anchor the current purchase is made for, reported with the pay events. */
public class AnchorInfo {
    public static String anchorId;
    public static String anchorName;
    public static String from;
}
