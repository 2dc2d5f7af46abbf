/*
 * Sends and listens for two in-process broadcasts through LocalBroadcastManager: one asks
 * activities to finish themselves, and one is aimed at the login screen. All calls use the
 * application context from AppContextHolder, so the Context and Activity parameters don't choose
 * the manager. A receiver registered with either register method is removed by
 * unRegesterLocalIntentReceiver, because LocalBroadcastManager drops every filter of that
 * receiver.
 */
package com.obnotro.app.room;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.context.AppContextHolder;

public class LocalIntentReceiverMgr  {
    public static final String INTENT_ACTION_FINISH_ACTIVITY_SELF = "intent.action.finish.activity.self";

    public static void sendFinishActSelf(Context context) {
        // The broadcast reaches every receiver registered for this action in the process, not just
        // the caller's activity.
        Intent intent = new Intent(INTENT_ACTION_FINISH_ACTIVITY_SELF);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }
    public static void regesterLocalIntentReceiver(Activity activity,BroadcastReceiver localIntentReceiver) {
        // A null receiver is ignored rather than registered.
        if(localIntentReceiver!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(INTENT_ACTION_FINISH_ACTIVITY_SELF);
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(localIntentReceiver, intentFilter);
        }
    }
    public static void unRegesterLocalIntentReceiver(Activity activity,BroadcastReceiver localIntentReceiver) {
        // Both arguments must be non-null; the activity is only checked and is not used for the
        // call.
        if(localIntentReceiver!=null&&activity!=null){
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(localIntentReceiver);
        }
    }

    public static final String INTENT_ACTION_FINISH_LOGIN_ACTIVITY = "intent.action.finish.login.activity";

    public static void sendFinishLoginActSelf(Context context) {
        Intent intent = new Intent(INTENT_ACTION_FINISH_LOGIN_ACTIVITY);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }
    public static void regesterLoginIntentReceiver(Activity activity,BroadcastReceiver localIntentReceiver) {
        if(localIntentReceiver!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(INTENT_ACTION_FINISH_LOGIN_ACTIVITY);
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(localIntentReceiver, intentFilter);
        }
    }
}
