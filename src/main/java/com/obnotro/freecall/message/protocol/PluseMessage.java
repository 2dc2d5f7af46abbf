/*
 * Builds the heartbeat frame: app and user ids, appKey and an optional position become a JSON body
 * sent under the pulse type code. AbsMessage therefore encrypts it and gives each beat a new
 * sequence number.
 */
package com.obnotro.freecall.message.protocol;

import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.viva.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class PluseMessage extends AbsMessage implements IPulseSendable {
    /**
     * appId : 66
     * userId : 20006
     * appKey : YOUR_APP_KEY
     */

    public String appId;
    public String userId;
    public String appKey;
    /**
     * The constructor does not set lat and lng; assign them directly before parse(), or putOpt
     * leaves them out while they are null.
     */
    public String lat;
    public String lng;

    public PluseMessage(String appId, String userId, String appKey) {
        this.appId = appId;
        this.userId = userId;
        this.appKey = appKey;
    }

    @Override
    public byte[] parseBody() {
        byte[] byteBody;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("appId", this.appId);
            jsonObject.putOpt("userId", this.userId);
            jsonObject.putOpt("appKey", this.appKey);
            jsonObject.putOpt("lat", this.lat);
            jsonObject.putOpt("lng", this.lng);
            byteBody = jsonObject.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            byteBody = null;
            SLog.e("error when parse plus Body ------ ");
        }
        return byteBody;
    }

    @Override
    public int getCode() {
        // Code 2 differs from the auth code, so each beat's body goes through TEA.
        return Constants.HEADER_BIT_CODE_PLUSE;
    }
}
