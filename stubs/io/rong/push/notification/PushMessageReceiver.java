// Stand-in for the RongCloud push SDK (not served): base of the app's push receiver; dispatches the
// "arrived" and "clicked" broadcasts. Where the app's receiver leaves a push to the SDK (returns
// false), it does the SDK's default: an arrived push is shown as a notification whose tap sends the
// "clicked" broadcast; a clicked one opens the app.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.CLICKED";
    private static final String CHANNEL = "rc_notification_id";

    @Override public void onReceive(Context context, Intent intent) {
        String t = intent.getStringExtra("pushType");
        PushType type = t == null ? PushType.GOOGLE_FCM : PushType.valueOf(t);
        PushNotificationMessage m = new PushNotificationMessage(intent.getStringExtra("message"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, type, m)) notify(context, intent, m);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, type, m)) {
                Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (open != null) context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private static void notify(Context context, Intent arrived, PushNotificationMessage m) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(arrived).setAction(ACTION_CLICKED);
        int id = (int) (System.nanoTime() & 0x7fffffff);
        Notification n = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(m.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        nm.notify(id, n);
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType type, PushNotificationMessage message);
}
