/*
 * Returns the app secret held by AppInfo; the context argument is not used.
 */
package app.util.security.secret;

import android.content.Context;

import com.obnotro.freecall.common.user.AppInfo;

/** The app secret the requests are signed with; a setting (AppInfo). */
public class SecretUtil {
    public static String getSecret(Context context) {
        return AppInfo.getAppSecret();
    }
}
