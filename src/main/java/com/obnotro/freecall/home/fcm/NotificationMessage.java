package com.obnotro.freecall.home.fcm;

import android.text.TextUtils;

import com.obnotro.freecall.common.util.LogUtil;

import org.json.JSONObject;

public class NotificationMessage {
    private static String TAG = "NotificationMessage";

    // 厂商透传消息相关
    private int mStrEventTodoCodo;
    private int mMsgStyle;
    private String mStrEventTodoContent;
    /**
     * Unparsed payload given to a parsing constructor, kept so the original JSON stays available
     * after parsing.
     */
    private String rawData;
    private String mStrPushType;
    private String mStrMsgId;
    private String mStrMsgType;
    private String mStrMsgTitle;
    private String mStrMsgContent;
    private String mStrMsgEvent;
    private String mStrMsgTag;
    private String mXYMsgId;

    private String mStrImageUrl;
    private String mStrThumbUrl ;

    /**
     * Set to FCM or MIPUSH by the parsing constructors. It stays null for objects built through
     * the no-argument constructor, since no setter writes it.
     */
    private String mPushChannel;
    private int mIMSendId;

    public NotificationMessage() {

    }


    public String getContent() {
        return mStrMsgContent;
    }

    public String getEvent() {
        return mStrMsgEvent;
    }

    public int getEventTodoCodo() {
        return mStrEventTodoCodo;
    }

    public String getEventTodoContent() {
        return mStrEventTodoContent;
    }

    public String getId() {
        return mStrMsgId;
    }

    public int getMsgStyle() {
        return mMsgStyle;
    }

    public String getPushChannel() {
        return mPushChannel;
    }

    public String getPushType() {
        return mStrPushType;
    }

    public String getRawData() {
        return rawData;
    }

    public String getStrImageUrl() {
        return mStrImageUrl;
    }

    public String getStrThumbUrl() {
        return mStrThumbUrl;
    }

    public String getTitle() {
        return mStrMsgTitle;
    }

    public String getType() {
        return mStrMsgType;
    }

    public String getXYMsgId() {
        return mXYMsgId;
    }

    public int getmIMSendId() {
        return mIMSendId;
    }

    public String getmStrMsgTag() {
        return mStrMsgTag;
    }

    /**
     * Compares the stored message type with message_type_im, ignoring case; equalsIgnoreCase is
     * called on the stored type, so the type must have been set first.
     */
    public boolean isIMMsg() {
        return mStrMsgType.equalsIgnoreCase("message_type_im");
    }

    /**
     * Writes the same field as setmMsgStyle, and setStrImageUrl and setStrThumbUrl likewise match
     * their setm counterparts.
     */
    public void setMsgStyle(int style){
        this.mMsgStyle = style;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setStrImageUrl(String mStrImageUrl) {
        this.mStrImageUrl = mStrImageUrl;
    }

    public void setStrThumbUrl(String mStrThumbUrl) {
        this.mStrThumbUrl = mStrThumbUrl;
    }

    public void setmIMSendId(int mIMSendId) {
        this.mIMSendId = mIMSendId;
    }

    public void setmMsgStyle(int mMsgStyle) {
        this.mMsgStyle = mMsgStyle;
    }

    public void setmStrEventTodoCodo(int mStrEventTodoCodo) {
        this.mStrEventTodoCodo = mStrEventTodoCodo;
    }

    public void setmStrEventTodoContent(String mStrEventTodoContent) {
        this.mStrEventTodoContent = mStrEventTodoContent;
    }

    public void setmStrImageUrl(String mStrImageUrl) {
        this.mStrImageUrl = mStrImageUrl;
    }

    public void setmStrMsgContent(String mStrMsgContent) {
        this.mStrMsgContent = mStrMsgContent;
    }

    public void setmStrMsgEvent(String mStrMsgEvent) {
        this.mStrMsgEvent = mStrMsgEvent;
    }

    public void setmStrMsgId(String mStrMsgId) {
        this.mStrMsgId = mStrMsgId;
    }

    public void setmStrMsgTag(String mStrMsgTag) {
        this.mStrMsgTag = mStrMsgTag;
    }

    public void setmStrMsgTitle(String mStrMsgTitle) {
        this.mStrMsgTitle = mStrMsgTitle;
    }

    public void setmStrMsgType(String mStrMsgType) {
        this.mStrMsgType = mStrMsgType;
    }

    public void setmStrPushType(String mStrPushType) {
        this.mStrPushType = mStrPushType;
    }

    public void setmStrThumbUrl(String mStrThumbUrl) {
        this.mStrThumbUrl = mStrThumbUrl;
    }

    public void setmXYMsgId(String mXYMsgId) {
        this.mXYMsgId = mXYMsgId;
    }

    @Override
    public String toString() {
        // Builds a log string of most fields; the push channel, tag and IM sender id are not
        // included.
        return "NotificationMessage{" +
                "rawData='" + rawData + '\'' +
                ", mStrPushType='" + mStrPushType + '\'' +
                ", mStrMsgId='" + mStrMsgId + '\'' +
                ", mStrMsgType='" + mStrMsgType + '\'' +
                ", mStrMsgTitle='" + mStrMsgTitle + '\'' +
                ", mStrMsgContent='" + mStrMsgContent + '\'' +
                ", mStrMsgEvent='" + mStrMsgEvent + '\'' +
                ", mStrEventTodoCodo=" + mStrEventTodoCodo +
                ", mStrEventTodoContent='" + mStrEventTodoContent + '\'' +
                ", mXYMsgId='" + mXYMsgId + '\'' +
                ", mMsgStyle=" + mMsgStyle +
                ", mStrImageUrl='" + mStrImageUrl + '\'' +
                ", mStrThumbUrl='" + mStrThumbUrl + '\'' +
                '}';
    }

    /**
     * 此方法的数据格式对应的是FCM
     */
    public NotificationMessage(String msgId, String strMsg) {
        // Logs the whole payload before parsing, then reads each key with optString or optInt, so
        // a missing key yields an empty string or 0 instead of throwing.
        rawData = strMsg;
        LogUtil.loge(TAG, strMsg);
        try {
            JSONObject object = new JSONObject(rawData);
            mStrPushType = object.optString("PUSH_TYPE");
            mStrMsgId = object.optString("messageId");
            mStrMsgType = object.optString("message_type");
            mStrMsgTitle = object.optString("title");
            mStrMsgContent = object.optString("content");
            mStrMsgEvent = object.optString("event");
            mStrMsgTag = object.optString("tag");
            mXYMsgId = object.optString("unique_messageid");
            mIMSendId = object.optInt("im_sender_id");

            mPushChannel = "FCM";

            // The messageId read from the JSON is replaced by the msgId argument, so the caller's
            // id wins whenever parsing reaches this line.
            mStrMsgId = msgId;

            if (!TextUtils.isEmpty(mStrMsgEvent)) {
                JSONObject eventObj = new JSONObject(mStrMsgEvent);
                mStrEventTodoCodo = eventObj.getInt("a");
                mStrEventTodoContent = eventObj.optString("b");
            }
        } catch (Exception e) {
            // Malformed outer or nested JSON lands here; fields parsed before the failure keep
            // their values.
            LogUtil.loge(TAG, "Unexpected: extras is not a valid json");
        }
    }

    /**
     * 此方法的数据格式对应的是小米
     */
    public NotificationMessage(String strMsg) {
        // Unlike the FCM form, nothing is logged before parsing, and the message id is fixed at
        // -1.
        rawData = strMsg;
        try {
            JSONObject object = new JSONObject(rawData);

            mStrMsgId = "-1";
            mStrMsgType = object.optString("message_type");

            // Numeric types are mapped to names: 0 becomes notification_msg and 1 becomes
            // data_msg. Any other value, including the empty string from a missing key, is kept as
            // read.
            if("0".equals(mStrMsgType))
            {
                mStrMsgType = "notification_msg";
            }
            else if("1".equals(mStrMsgType))
            {
                mStrMsgType = "data_msg";
            }

            mStrMsgTitle = object.optString("title");
            mStrMsgContent = object.optString("content");
            mStrEventTodoCodo = object.getInt("todoCode");
            mStrEventTodoContent = object.optString("todoEvent");
            mPushChannel = "MIPUSH";

        } catch (Exception e) {
            LogUtil.loge(TAG, "Unexpected: extras is not a valid json");
        }
    }
}
