// Stand-in for the RongCloud push SDK (not served): the FCM service that hands tokens to PushManager.
package io.rong.push.platform.google;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;

public class RongFirebaseMessagingService extends FirebaseMessagingService {
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override public void onNewToken(String token) {
        PushManager.getInstance().onReceiveToken(this, PushType.GOOGLE_FCM, token);
    }
}
