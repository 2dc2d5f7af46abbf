/*
 * Logs analytics for an anchor pull message. It records anchorId from the JSON extra alongside
 * DataHandler.lastLiveUid, then logs a second event when the top screen is alive and is not
 * LiveActivity. The first event is logged even when there is no top activity at all.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

import io.rong.imkit.custommessage.IMAnchorGet2008Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到其它已经主播拉取
 */
public class IMAnchorGet2008Provider extends UnUIProvider<IMAnchorGet2008Message> {

    @Override
    public void getData(IMAnchorGet2008Message messageContent) {
        // The top activity is captured once, before parsing, and reused for the screen check
        // below.
        Activity activity = AppManager.getAppManager().getTopActivity();
        JSONObject jsonObject = null;
        try {
            HashMap<String,String> map = new HashMap<>();
            String strJson = messageContent.getExtra();
            // A malformed extra throws JSONException, which is printed and swallowed. An absent
            // anchorId key simply skips the event.
            jsonObject = new JSONObject(strJson);
            if (jsonObject.has("anchorId")){
                String anchorId = jsonObject.getString("anchorId");
                map.put("lastLiveUId",DataHandler.lastLiveUid);
                map.put("nowUId",String.valueOf(anchorId));
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_Get2008IMFromAnchorApk",map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a live top activity whose simple class name differs from LiveActivity leads to the
        // second parse and event. The extra is parsed again here; jsonObject is not reused.
        if (activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()){
            if (!TextUtils.equals(activity.getClass().getSimpleName(), "LiveActivity")) {
                try {
                    HashMap<String,String> map = new HashMap<>();
                    String strJson = messageContent.getExtra();
                    jsonObject = new JSONObject(strJson);
                    if (jsonObject.has("anchorId")){
                        String anchorId = jsonObject.getString("anchorId");
                        map.put("lastLiveUId",DataHandler.lastLiveUid);
                        map.put("nowUId",String.valueOf(anchorId));
                        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_Get2008IMFromAnchorApkNotLiveActivity",map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
