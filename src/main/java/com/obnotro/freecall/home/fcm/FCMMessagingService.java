/*
 * Receives Firebase Cloud Messaging callbacks, turns each incoming message into a
 * NotificationMessage, and hands it to the listener held by the GrowNotificaitonMgr singleton.
 * onMessageReceived picks a path by payload shape: a data "message" field is parsed as an IM chat,
 * a data "extras" field is forwarded as a data_msg, a data payload with neither but a notification
 * part is rebuilt from push_json, and a notification-only message with a title becomes a
 * notification_msg. Every hand-off, token refreshes included, is posted to the main looper, and
 * the listener is looked up only when the post runs; with no listener set, the item is dropped.
 */
package com.obnotro.freecall.home.fcm;

import androidx.core.app.NotificationCompat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCMMessagingService";

    /**
     * Only writes a debug log line; it does no other work.
     */
    private void handleNow() {
        Logger.d(TAG, "Short lived task is done.");
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // The token reaches the listener later, through a main-thread post, so the log line below
        // runs before the listener sees it.
        sendRegistrationToServer(refreshedToken);
        Logger.d(TAG, "New Refreshed token: " + refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "From: " + remoteMessage.getFrom());
        Logger.d(TAG, "=== remoteMessage.getFrom() " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.getData());
            Logger.d(TAG, "=== remoteMessage.getData() " + remoteMessage.getData());
            // Both keys are read up front, but "message" wins: when both are present, extras is
            // ignored.
            String strExtras = remoteMessage.getData().get("extras");
            String message = remoteMessage.getData().get("message");
            //发送im消息是走的这里
            if(!TextUtils.isEmpty(message)){
                Logger.d(TAG, "message:" + message);
                // If message is not valid JSON, transformToNotificationMessage returns null and
                // that null is still posted to the listener.
                NotificationMessage notificationMessage =  transformToNotificationMessage(message);
                notifyMessage(notificationMessage);
            }else{
                //发送推送消息的时候走下面的逻辑
                if (!TextUtils.isEmpty(strExtras)) {
                    try {
                        JSONObject jsonObject = new JSONObject(strExtras);
                        // The literal "message_type" is the same key as EVENT_XY_MESSAGE_TYPE, and
                        // put overwrites any value already in extras; for example, {"a":1} is
                        // forwarded as {"a":1,"message_type":"data_msg"}.
                        jsonObject.put("message_type", INotificationService.MESSAGE_TYPE_DATA);
                        notifyMessage(remoteMessage.getMessageId(), jsonObject.toString());
                    } catch (JSONException jsonException) {
                        // Malformed extras are only logged, and nothing is delivered for this
                        // message.
                        LogUtil.loge(TAG, "=== Message data JSONException: " + jsonException.getMessage());
                        jsonException.printStackTrace();
                    }
                } else {
                    // A data payload with neither message nor extras and no notification part
                    // falls through here and delivers nothing.
                    if(remoteMessage.getNotification() != null){
                        // If push_json is absent, parsing "" throws and the whole message is
                        // dropped in the catch below.
                        String push_json = remoteMessage.getData().get(INotificationService.EVENT_PUSH_JSON);
                        // Title and content are read here in the same order as in the no-data
                        // branch below.
                        String title = remoteMessage.getNotification().getTitle();
                        String content = remoteMessage.getNotification().getBody();
                        Logger.d(TAG, "=== Message Notification Title: " + content);
                        Logger.d(TAG, "=== Message Notification Body: " + title);
                        Logger.d(TAG, "=== Message Notification Icon: " + remoteMessage.getNotification().getIcon());
                        Logger.d(TAG, "=== Message Notification pushJson: " + push_json);
                        Logger.d(TAG, "=== Message Notification pushJson: " +push_json);
                        try {
                            JSONObject jsonObject = new JSONObject(push_json == null ? "" : push_json);
                            String todoCode = jsonObject.getString("todoCode");
                            String todoEvent = jsonObject.getString("todoEvent");
                            JSONObject newJsonObject = new JSONObject();
                            newJsonObject.put("messageId", remoteMessage.getMessageId());
                            newJsonObject.put("event", "{'a': "+Integer.parseInt(todoCode)+", 'b': "+todoEvent+"}");
                            newJsonObject.put("title", title);
                            newJsonObject.put("content", content);
                            newJsonObject.put(INotificationService.EVENT_XY_MESSAGE_TYPE,INotificationService.MESSAGE_TYPE_NOTIFICATION);
                            notifyMessage(remoteMessage.getMessageId(), newJsonObject.toString());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // This branch covers messages with no data payload at all.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                String title = notification.getTitle();
                String content = notification.getBody();
                // A title is required, but the body may be null; org.json's put with a null value
                // removes the key, so "content" is then absent from the JSON.
                if (!TextUtils.isEmpty(title)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", title);
                        jsonObject.put("content", content);
                        jsonObject.put("messageId", remoteMessage.getMessageId());
                        jsonObject.put(INotificationService.EVENT_XY_MESSAGE_TYPE,INotificationService.MESSAGE_TYPE_NOTIFICATION);
                        notifyMessage(remoteMessage.getMessageId(), jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Passes the refreshed token to the notification listener on the main thread.
     */
    private void sendRegistrationToServer(final String token) {
        // The listener is fetched when the Runnable runs, not when it is posted, and a null
        // listener means the token is discarded with no retry.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                NotificationListener notificationListener = GrowNotificaitonMgr.getInstance().getNotificationListener();
                if (notificationListener != null) {
                    notificationListener.onTokenRefresh(token);
                }
            }

        });
    }

    /**
     * Wraps the message id and the JSON string into a NotificationMessage on the main thread, so
     * the listener always receives it there.
     */
    private void notifyMessage(final String messageId, final  String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                NotificationListener notificationListener = GrowNotificaitonMgr.getInstance().getNotificationListener();
                if (notificationListener != null) {
                    notificationListener.onMessageReceived(new NotificationMessage(messageId,data));
                }
            }

        });
    }

    /**
     * Posts a ready-built message unchanged, including a null from transformToNotificationMessage.
     */
    private void notifyMessage( final NotificationMessage notificationMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                NotificationListener notificationListener = GrowNotificaitonMgr.getInstance().getNotificationListener();
                if (notificationListener != null) {
                    notificationListener.onMessageReceived(notificationMessage);
                }
            }

        });
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT mean the pending intent can be used only once, and a
        // later call with the same request code targets the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channelId")
                .setContentTitle("Title")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each call replaces the notification shown by the
        // previous call rather than adding a new one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Maps the IM JSON into a NotificationMessage: fromUserId becomes the message id and the IM
     * sender id, fromUserName the title, content the body, and fromUserPo the thumbnail. For
     * example, {"fromUserId":"42","fromUserName":"N","content":"hi"} yields id "42", sender 42,
     * title "N", and event {"userId":"42","name":"N"}.
     */
    private NotificationMessage transformToNotificationMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            NotificationMessage messageEntity = new NotificationMessage();
            messageEntity.setmStrPushType("GROUP");
            messageEntity.setmStrMsgId(jsonObject.optString("fromUserId"));//提示的消息id
            messageEntity.setmMsgStyle(0);
            messageEntity.setmStrMsgType(INotificationService.MESSAGE_TYPE_IM);//im消息展示样式
            messageEntity.setmStrMsgTitle(jsonObject.optString("fromUserName"));//标题
            messageEntity.setmStrMsgContent(jsonObject.optString("content"));//消息内容
            // optString returns "" for a missing key; an empty fromUserPo is stored as null, so
            // the portraitUri and thumbUrl keys are dropped from the event JSON built below.
            messageEntity.setmStrThumbUrl(TextUtils.isEmpty(jsonObject.optString("fromUserPo")) ? null : jsonObject.optString("fromUserPo"));//图片地址
            messageEntity.setmStrMsgTag("IM");//im消息
            // fromUserId must parse as an int at this point.
            messageEntity.setmIMSendId (Integer.valueOf(jsonObject.optString("fromUserId")));
            messageEntity.setmStrEventTodoCodo(TodoCode.TODO_CODE_PRIVATE_CHAT);
            JSONObject eventBuilder = new JSONObject();
            try {
                eventBuilder.put("userId",jsonObject.optString("fromUserId"));
                eventBuilder.put("name",jsonObject.optString("fromUserName"));
                eventBuilder.put("portraitUri",TextUtils.isEmpty(jsonObject.optString("fromUserPo")) ? null : jsonObject.optString("fromUserPo"));
                eventBuilder.put("thumbUrl",TextUtils.isEmpty(jsonObject.optString("fromUserPo")) ? null : jsonObject.optString("fromUserPo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            messageEntity.setmStrEventTodoContent(eventBuilder.toString());
            messageEntity.setmStrMsgEvent(eventBuilder.toString());
            return messageEntity;
        } catch (JSONException e) {
            LogUtil.loge("PushUtils", e.getMessage());
            return null;
        }
    }
}
