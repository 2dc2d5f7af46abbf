/*
 * Process-wide holder that forwards push operations to an FCMNotificationClient and keeps the
 * NotificationListener that FCMMessagingService reads when it delivers tokens and messages. Each
 * tag add or remove call starts its own background thread, skips null tags and tags that fail
 * topicPattern, and reports add failures to the listener. Set the listener before messages arrive,
 * because deliveries made while it is null are dropped.
 */
package com.obnotro.freecall.home.fcm;

import android.content.Context;

import com.obnotro.freecall.common.util.Logger;

import java.util.Set;
import java.util.regex.Pattern;

public class GrowNotificaitonMgr {
    private static final String TAG = "ContentValues";
    /**
     * Tags must be 1 to 900 characters drawn from letters, digits and a few punctuation
     * characters; "sports" passes, while "a b" or "" is skipped with no callback.
     */
    private static final Pattern topicPattern = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    /**
     * Created lazily on the first getInstance call.
     */
    private static GrowNotificaitonMgr INSTANCE;

    private INotificationClient mNotificationClient = new FCMNotificationClient();
    /**
     * Public, and also set through setNotificationListener; FCMMessagingService reads it on the
     * main thread.
     */
    public NotificationListener mNotificationListener;
    private GrowNotificaitonMgr() {}

    public static GrowNotificaitonMgr getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GrowNotificaitonMgr();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        if (mNotificationClient != null) {
            mNotificationClient.init(context);
        }
    }

    public void deletePushToken() {
        if(mNotificationClient != null) {
            mNotificationClient.deletePushToken();
        }
    }

    public String getPushToken() {
        if (mNotificationClient != null) {
            return mNotificationClient.getPushToken();
        }
        // Falls back to the same "" the client returns on failure.
        return "";
    }

    public void setPushTags(final Set<String> pushTags) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The set is iterated on the worker thread, after setPushTags has already
                // returned.
                for (String tag : pushTags) {
                    if (tag != null) {
                        try {
                            if (topicPattern.matcher(tag).matches()) {
                                Logger.i(TAG, "set push tag : " + (mNotificationClient != null));
                                if (mNotificationClient != null) {
                                    mNotificationClient.setPushTag(tag);
                                }
                                Logger.i(TAG, "set push tag : " + tag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.i(TAG, "set push tag error : " + e.getMessage());
                            // onErrorSetPush runs on this worker thread, unlike token and message
                            // callbacks, which arrive on the main thread.
                            if (mNotificationListener != null)
                                mNotificationListener.onErrorSetPush(tag);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Same filtering as setPushTags, but failures are only printed and the listener is not told.
     */
    public void removePushTags(final Set<String> pushTags) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String tag : pushTags) {
                    if (tag != null) {
                        try {
                            if (topicPattern.matcher(tag).matches()) {
                                if (mNotificationClient != null) {
                                    mNotificationClient.unsetPushTag(tag);
                                }
                                Logger.i(TAG, "remove push tag : " + tag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
    public NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

    /**
     * Replaces any previous listener; passing null makes later deliveries be dropped.
     */
    public void setNotificationListener(NotificationListener mNotificationListener) {
        this.mNotificationListener = mNotificationListener;
    }
}
