/*
 * Handles an accept-link message in four steps: throttle repeats, parse the JSON extra into an
 * AcceptedForLianM, log analytics events, then post the parsed fields on the default EventBus
 * under the LINKEVENT2008 key. DataHandler.message2008Time is shared static state that serves as
 * the throttle clock. A failed parse logs an error event, and nothing is posted.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.data.EventBusBaseData;

import com.obnotro.freecall.message.pojo.AcceptedForLianM;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMAcceptLinkProvider extends UnUIProvider<IMAcceptLinkMessage> {

    @Override
    public void getData(IMAcceptLinkMessage messageContent) {
        // A message that arrives within 3000 ms of the last one is dropped; any other message
        // resets the clock. Example: last at 10000, now 12500 gives 2500 < 3000, so it is ignored;
        // now 13000 gives 3000, which is not below 3000, so it is handled and 13000 is stored. The
        // clock is updated before parsing, so a malformed message still restarts the 3-second
        // window.
        if (System.currentTimeMillis() - DataHandler.message2008Time < 3000){
            return;
        }else {
            DataHandler.message2008Time = System.currentTimeMillis();
        }
        // parseDataC returns null for a null, empty or malformed extra, so the error event below
        // covers missing, empty and bad data.
        AcceptedForLianM message = JsonUtil.parseDataC(messageContent.getExtra(), AcceptedForLianM.class);
        if (message == null){
            HashMap<String,String> map = new HashMap<>();
            if (messageContent.getExtra() == null){
                map.put("data","data is null");
            }else {
                map.put("data",messageContent.getExtra());
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent("IMAcceptLinkMessageError", map);
            return;
        }
        // This event is logged only after a successful parse, so it counts usable messages only.
        HashMap<String,String> map = new HashMap<>();
        map.put("data",messageContent.getExtra());
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(),"message2008FromIM",map);
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.LINKEVENT2008;
        eventBusBaseData.map = new HashMap<>();
        // If the top screen is alive but is not LiveActivity, an extra event records the previous
        // and new user ids, the channel, the liveId and the screen's class name. It only logs and
        // does not stop the post below.
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity != null
                && !topActivity.isFinishing()
                && !topActivity.isDestroyed()){
            if (!TextUtils.equals(topActivity.getClass().getSimpleName(), "LiveActivity")) {
                HashMap<String,String> mapUserBehavior = new HashMap<>();
                mapUserBehavior.put("lastLiveUId",DataHandler.lastLiveUid);
                mapUserBehavior.put("nowUId",String.valueOf(message.getUid()));
                mapUserBehavior.put("cname",message.getCname());
                mapUserBehavior.put("liveId",message.liveId);
                mapUserBehavior.put("from","IM");
                mapUserBehavior.put("nowActivity",topActivity.getClass().getSimpleName());
                PelvobexUserBehaviorManager.getInstance().onKVEvent("get2008IsNotAtLiveActivity", mapUserBehavior);
            }
        }
        // Subscribers read these string keys from the event map. Numeric fields such as uid and
        // age are turned into text with String.valueOf before they are stored.
        eventBusBaseData.map.put("channel", message.getCname());
        eventBusBaseData.map.put("token", message.getToken());
        eventBusBaseData.map.put("uid", String.valueOf(message.getUid()));
        eventBusBaseData.map.put("appId", message.getAppId());
        eventBusBaseData.map.put("headImg", message.getHeadImg());
        eventBusBaseData.map.put("nickname", message.getNickname());
        eventBusBaseData.map.put("uid", String.valueOf(message.getUid()));
        eventBusBaseData.map.put("userId", message.getUserId());
        eventBusBaseData.map.put("age", String.valueOf(message.getAge()));
        eventBusBaseData.map.put("otherUid",message.otherUid);
        eventBusBaseData.map.put("liveId",message.liveId);
        eventBusBaseData.map.put("linkFreeTimeMills",message.linkFreeTimeMills);
        EventBus.getDefault().post(eventBusBaseData);
    }
}
