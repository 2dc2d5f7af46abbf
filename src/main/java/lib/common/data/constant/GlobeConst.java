/*
 * Only the key name is defined here; the value stored under it is not.
 */
package lib.common.data.constant;

/** Store keys shared across the app. */
public class GlobeConst {
    public static final String SP_GOOGLE_AID = "sp_google_aid";
}
