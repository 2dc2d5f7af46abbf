/*
 * Operations a push provider supplies: setup, reading and deleting the token, and topic
 * subscription by tag.
 */
package com.obnotro.freecall.home.fcm;

import android.content.Context;

public interface INotificationClient {
    void init(Context context);
    void deletePushToken();
    String  getPushToken();
    void setPushTag(String tag);
    void unsetPushTag(String tag);
}
