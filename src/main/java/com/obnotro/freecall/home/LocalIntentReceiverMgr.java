/*
 * Wraps LocalBroadcastManager so screens inside the app process can be told to finish through two
 * broadcast actions. A receiver registered by regesterLocalIntentReceiver gets the broadcast sent
 * by sendFinishActSelf. One registered by regesterLoginIntentReceiver gets the broadcast sent by
 * sendFinishLoginActSelf. The methods write the action strings out literally, so they must stay
 * equal to the two constants. A null receiver is ignored when registering.
 */
package com.obnotro.freecall.home;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LocalIntentReceiverMgr {
    public static final String INTENT_ACTION_FINISH_ACTIVITY_SELF = "intent.action.finish.activity.self";
    public static final String INTENT_ACTION_FINISH_LOGIN_ACTIVITY = "intent.action.finish.login.activity";

    public static void regesterLocalIntentReceiver(Activity context,
                                                   BroadcastReceiver receiver) {
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent.action.finish.activity.self");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    public static void regesterLoginIntentReceiver(Activity activity,
                                                   BroadcastReceiver receiver) {
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent.action.finish.login.activity");
            LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(receiver, filter);
        }
    }

    public static void sendFinishActSelf(Context context) {
        Intent intent = new Intent("intent.action.finish.activity.self");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendFinishLoginActSelf(Context context) {
        Intent intent = new Intent("intent.action.finish.login.activity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * unregisterReceiver removes the receiver from every filter it was registered with, so this
     * one call undoes either register method. A null receiver or activity makes it do nothing.
     */
    public static void unRegesterLocalIntentReceiver(Activity activity,
                                                     BroadcastReceiver receiver) {
        if ((receiver != null) && (activity != null)) {
            LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(receiver);
        }
    }
}
