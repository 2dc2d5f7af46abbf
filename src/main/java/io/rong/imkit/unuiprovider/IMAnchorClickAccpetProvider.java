/*
 * Logs analytics for an anchor click-accept message and does nothing else. It reads anchorId from
 * the JSON extra and records it together with DataHandler.lastLiveUid. When the top screen is not
 * LiveActivity, it records a second event with the same fields.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

import io.rong.imkit.custommessage.IMAnchorClickAcceptMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到其它已经主播同意
 */
public class IMAnchorClickAccpetProvider extends UnUIProvider<IMAnchorClickAcceptMessage> {

    @Override
    public void getData(IMAnchorClickAcceptMessage messageContent) {
        // Returns early unless a live top activity exists, so neither event is logged while no
        // usable screen is showing.
        if (AppManager.getAppManager().getTopActivity() == null
                || AppManager.getAppManager().getTopActivity().isDestroyed()
                || AppManager.getAppManager().getTopActivity().isFinishing()){
            return;
        }
        Activity activity = AppManager.getAppManager().getTopActivity();
        JSONObject jsonObject = null;
        try {
            HashMap<String,String> map = new HashMap<>();
            String strJson = messageContent.getExtra();
            // A malformed extra makes JSONObject throw JSONException, which is printed and
            // swallowed. A missing anchorId key just skips the event without any error.
            jsonObject = new JSONObject(strJson);
            if (jsonObject.has("anchorId")){
                String anchorId = jsonObject.getString("anchorId");
                map.put("lastLiveUId",DataHandler.lastLiveUid);
                map.put("nowUId",String.valueOf(anchorId));
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_GetClickAcceptIMFromAnchorApk",map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activity != null){
            // The extra is parsed again here, separately from the first block. The activity
            // checked is the one captured before the first block, and its simple class name is
            // compared as plain text.
            if (!TextUtils.equals(activity.getClass().getSimpleName(), "LiveActivity")) {
                try {
                    HashMap<String,String> map = new HashMap<>();
                    String strJson = messageContent.getExtra();
                    jsonObject = new JSONObject(strJson);
                    if (jsonObject.has("anchorId")){
                        String anchorId = jsonObject.getString("anchorId");
                        map.put("lastLiveUId",DataHandler.lastLiveUid);
                        map.put("nowUId",String.valueOf(anchorId));
                        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_GetClickAcceptIMFromAnchorApkNotLiveActivity",map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
