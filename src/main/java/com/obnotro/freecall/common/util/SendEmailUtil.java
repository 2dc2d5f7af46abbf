/*
 * Starts a mailto: intent with no address, so only mail apps are offered; with none installed, the
 * exception is logged and nothing opens.
 */
package com.obnotro.freecall.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class SendEmailUtil {
    /** Opens the user's mail app on a new message. */
    public static void SendEmail(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
