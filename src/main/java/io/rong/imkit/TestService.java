/*
 * Receives Firebase push callbacks and forwards them to the push manager under the GOOGLE_FCM
 * type. For a message, the data map is turned into JSON and its "message" entry alone is passed on
 * as raw push data. For a token refresh, it runs the base handling, logs, then reports the token.
 */
package io.rong.imkit;

import com.google.firebase.messaging.RemoteMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.common.RLog;
import io.rong.push.platform.google.RongFirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

public class TestService extends RongFirebaseMessagingService{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage != null){
            try {
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                // getString throws if the entry is absent, so such a push is only printed and
                // dropped.
                String data = jsonObject.getString("message");
                PushManager.getInstance().onPushRawData(this, PushType.GOOGLE_FCM,data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        RLog.d("RongFirebaseMessagingService","on NewToken");

        PushManager.getInstance().onReceiveToken(this, PushType.GOOGLE_FCM, token);
    }
}
