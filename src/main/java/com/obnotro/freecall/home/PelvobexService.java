/*
 * Keeps the app running as a foreground service that shows an ongoing notification asking the user
 * not to close it so that messages can arrive. onCreate chooses the path by platform level. From
 * API 26 it registers a notification channel and posts through it in createChannel. Below that
 * level it builds a plain notification directly. Binding is refused, and start commands get the
 * default handling.
 */
package com.obnotro.freecall.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.obnotro.freecall.common.util.LogUtil;

public class PelvobexService extends Service {
    @Override
    public void onCreate() {
        LogUtil.loge("PelvobexService", "PelvobexService");
        super.onCreate();
        // Notification channels exist only from API 26, so createChannel carries @RequiresApi and
        // is reached only through this branch. The two branches post under different notification
        // IDs, 10000 and 1.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel();
        } else {
            //否者用之前的方式设置为前台服务
            startForeground(1,
                    new Notification.Builder(getApplicationContext())
                            .setContentText("To receive a message, do not close it")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setWhen(System.currentTimeMillis()).build());
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);


    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // The channel is built with no importance and raised to high before it is registered. The
        // system reads the importance at createNotificationChannel, so setImportance must stay
        // ahead of that call.
        NotificationChannel notificationChannel = new NotificationChannel("com.obnotro.freecall.Nokaliteservice", "PelvobexService", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.enableLights(true);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(notificationChannel);

        // The channel ID string must match the one registered above, or the notification would
        // point at a channel that does not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.obnotro.freecall.Nokaliteservice")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Tami")
                .setContentText("To receive a message, do not close it")
                .setPriority(2)
                .setOngoing(false)
                .setContentIntent(null)
                .setColor(-1);

        Notification notification = builder.build();
        startForeground(10000, notification);
    }
}
