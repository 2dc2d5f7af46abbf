/*
 * Constant key string under which the IM token is stored.
 */
package app.service.keys;

/** Store keys of the IM connection. */
public class RongKeys {
    public static final String IM_TOKEN = "rong_im_token";
}
