// Stand-in for the RongCloud push SDK (not served): base of the app's push receiver; dispatches the
// "arrived" and "clicked" broadcasts.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.CLICKED";

    @Override public void onReceive(Context context, Intent intent) {
        String t = intent.getStringExtra("pushType");
        PushType type = t == null ? PushType.GOOGLE_FCM : PushType.valueOf(t);
        PushNotificationMessage m = new PushNotificationMessage(intent.getStringExtra("message"));
        if (ACTION_ARRIVED.equals(intent.getAction())) onNotificationMessageArrived(context, type, m);
        else if (ACTION_CLICKED.equals(intent.getAction())) onNotificationMessageClicked(context, type, m);
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType type, PushNotificationMessage message);
}
