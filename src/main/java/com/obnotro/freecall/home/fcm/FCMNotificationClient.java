/*
 * Implements INotificationClient on top of Firebase. init sets up the default FirebaseApp, token
 * reads and token deletion go through FirebaseInstanceId, and push tags map to FCM topics.
 * Failures are printed or turned into an empty string instead of being thrown to the caller.
 */
package com.obnotro.freecall.home.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obnotro.freecall.common.util.Logger;

import java.io.IOException;

public class FCMNotificationClient implements INotificationClient {
    private static final String TAG="FCMNotificationClient";
    /**
     * A tag "news" becomes the topic "/topics/news".
     */
    private static final String TOPIC_PREFIX = "/topics/";
    @Override
    public void init(Context context) {
        try {
            long time = System.currentTimeMillis();
            FirebaseApp.initializeApp(context);
            // Logs how many milliseconds initialization took.
            Logger.d(TAG,"FirebaseApp.initializeApp timestamp:" + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deletePushToken() {
        // deleteInstanceId blocks on network I/O, so it runs on its own thread; an IOException is
        // only printed, and nothing reports it to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public String getPushToken() {
        try {
            // getToken can return null before a token exists; null, empty and any exception all
            // map to "", so callers get a non-null string.
            String pushToken = FirebaseInstanceId.getInstance().getToken();
            if (TextUtils.isEmpty(pushToken)) {
                return "";
            }else {
                return pushToken;
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setPushTag(String tag) {
        try {
            String prefixedTag = TOPIC_PREFIX + tag;
            // subscribeToTopic returns a Task that is not awaited here; the catch only sees
            // exceptions thrown synchronously by the call.
            FirebaseMessaging.getInstance().subscribeToTopic(prefixedTag);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unsetPushTag(String tag) {
        try {
            String prefixedTag = TOPIC_PREFIX + tag;
            FirebaseMessaging.getInstance().unsubscribeFromTopic(prefixedTag);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
}
