/*
 * Puts itself in the foreground with a notification when it is created and again on every start
 * command. On API 26 and above it first creates a notification channel, which those versions
 * require, and uses notification id 10000. Older versions get a plain notification with id 1.
 * Binding is not supported.
 */
package com.obnotro.freecall.home;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.IBinder;

import com.obnotro.freecall.common.util.LogUtil;

public class MyService extends Service {
    @RequiresApi(api = VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.obnotro.freecall.Nokaliteservice";
        String channelName = "MyService";
        // The channel is built with IMPORTANCE_NONE and raised to IMPORTANCE_HIGH before
        // createNotificationChannel, so the registered importance is the high one.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.enableLights(true);
        chan.setImportance(NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not reset the settings the user has changed,
        // so calling this again from onStartCommand does not undo them.
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Tami")
                .setContentText("To receive a message, do not close it")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(false)
                .setContentIntent(null)
                .setColor(Color.WHITE)
                .build();
        // Calling startForeground again with the same id replaces the shown notification instead
        // of adding a second one.
        startForeground(10000, notification);
    }

    @Override
    public void onCreate() {
        LogUtil.loge("MyService","MyService");
        super.onCreate();
        // Below API 26 no channel is needed, so a plain Notification.Builder with only a text and
        // an icon is enough.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(1, new Notification.Builder(getApplicationContext())
                    .setContentText("To receive a message, do not close it")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeating the foreground call on each start covers services started with
        // startForegroundService on API 26 and above, which must call startForeground soon after
        // starting.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(1, new Notification.Builder(getApplicationContext())
                    .setContentText("To receive a message, do not close it")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .build());
        }
        // On current API levels the base implementation returns START_STICKY, so the system may
        // recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // With a null binder, clients can start this service but cannot bind to it.
        return null;
    }
}
