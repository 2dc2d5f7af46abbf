/*
 * Receives push notifications from the push library. Arrival only logs the push type name. Both
 * callbacks return false, so neither an arrival nor a click is reported as handled by this class.
 */
package io.rong.imkit.receiver;

import android.content.Context;

import com.obnotro.freecall.common.util.LogUtil;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        LogUtil.loge("PushType", "pushType " + " " + pushType.getName());
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

}
