/*
 * Builds the login frame: the credentials and the package app id become a JSON body sent under the
 * auth type code, which AbsMessage leaves unencrypted.
 */
package com.obnotro.freecall.message.protocol;

import com.obnotro.freecall.common.user.AppInfo;
import com.viva.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接成功权限校验的json消息
 */
public class AuthMessage extends AbsMessage {

    public String appId;
    public String userId;
    public String token;
    public String appKey;
    /**
     * Filled from AppInfo when the object is created, before the constructor body runs.
     */
    public String packageAppId = AppInfo.getPackageAppId();
    public AuthMessage(String appId, String userId, String token, String appKey) {
        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public byte[] parseBody() {
        byte[] byteBody;
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so a null credential is left out of the JSON rather than
            // sent as null.
            jsonObject.putOpt("appId", this.appId);
            jsonObject.putOpt("userId", this.userId);
            jsonObject.putOpt("token", this.token);
            jsonObject.putOpt("appKey", this.appKey);
            jsonObject.putOpt("packageAppId", this.packageAppId);
            // The body bytes use the platform default charset.
            byteBody = jsonObject.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            byteBody = null;
            SLog.e("error when parseBody ------ ");
        }
        return byteBody;
    }

    @Override
    public String toString() {
        // Joins the three values with no separator between them.
        return appId + userId + token;
    }

    @Override
    public int getCode() {
        return Constants.HEADER_BIT_CODE_AUTH;
    }
}
