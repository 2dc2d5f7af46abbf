// Stand-in for the RongCloud push SDK (not served): keeps the push token and hands raw pushes to the
// app's PushMessageReceiver as an "arrived" broadcast.
package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.push.notification.PushMessageReceiver;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String token;
    private PushType tokenType;

    public static PushManager getInstance() { return INSTANCE; }

    public void onReceiveToken(Context context, PushType type, String token) {
        this.token = token;
        this.tokenType = type;
    }

    public String getToken() { return token; }

    public PushType getTokenType() { return tokenType; }

    public void onPushRawData(Context context, PushType type, String data) {
        Intent i = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName());
        i.putExtra("pushType", type.name());
        i.putExtra("message", data);
        context.sendBroadcast(i);
    }
}
