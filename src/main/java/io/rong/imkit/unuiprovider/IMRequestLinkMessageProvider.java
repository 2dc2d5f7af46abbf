/*
 * Decides whether an incoming link request starts a session. It parses the JSON extra into a
 * RequestForLianM, then applies filters in order: own-device echo, a 2000 ms throttle, a 20000 ms
 * age limit, the current screen, and the room seat rules. Each request ends in one of three ways:
 * it is dropped, refused through the link service, or started. DataHandler.message2007Time is the
 * shared throttle clock.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.RequestForLianM;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.room.RoomService;

import io.rong.imkit.custommessage.IMRequestLinkMessage;

import java.util.HashMap;

public class IMRequestLinkMessageProvider extends UnUIProvider<IMRequestLinkMessage> {
    public long mlastTime;
    @Override
    public void getData(IMRequestLinkMessage messageContent) {
        // A null, empty or malformed extra yields no request and is ignored.
        RequestForLianM message = JsonUtil.parseDataC(messageContent.getExtra(), RequestForLianM.class);
        if (message == null){
            return;
        }
        // 忽略本机发出的请求
        if (TextUtils.equals(message.androidId, Settings.System.getString(AppContextHolder.getContext().getContentResolver(), Settings.System.ANDROID_ID))){
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cname", message.cname);
        map.put("liveId", message.liveId);
        // Logged before the throttle and age checks, so this event also counts requests that are
        // dropped later.
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007FromIM", map);

        long timeControlFor2007 = System.currentTimeMillis() - DataHandler.message2007Time;
        // A request within 2000 ms of the last accepted one is logged and dropped. The clock is
        // not reset here, so a burst of requests cannot stretch the window. Example: last at
        // 10000, now 11999 is dropped.
        if (timeControlFor2007 < 2000){
            HashMap<String, String> mapBehavior = new HashMap<>();
            mapBehavior.put("cname", message.cname);
            mapBehavior.put("liveId", message.liveId);
            mapBehavior.put("from", "IM");
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007TimeLessThan2s", mapBehavior);
            return;
        }

        // eventTime comes from the message and is compared with this device's clock; a gap of
        // 20000 ms or more is rejected. Example: eventTime 100000, now 120000 gives 20000, so the
        // request is dropped.
        long timeMoreThanEventTime = System.currentTimeMillis() - message.eventTime;

        if (timeMoreThanEventTime >= 20000){
            HashMap<String, String> mapBehavior = new HashMap<>();
            mapBehavior.put("cname", message.cname);
            mapBehavior.put("liveId", message.liveId);
            mapBehavior.put("from", "IM");
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007TimeMoreThan20s", mapBehavior);
            return;
        }

        // The clock is set only after both checks pass but before the screen and seat checks. A
        // request refused below therefore still opens a new 2000 ms window.
        DataHandler.message2007Time = System.currentTimeMillis();

        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()){
            if (activity.getClass().getSimpleName().equals("LiveActivity")){
                HashMap<String,String> mapUserBehavior = new HashMap<>();
                mapUserBehavior.put("lastLiveUId",DataHandler.lastLiveUid);
                mapUserBehavior.put("nowUId",message.uid);
                mapUserBehavior.put("lianmaiType",message.lianmaiType);
                mapUserBehavior.put("cname",message.cname);
                mapUserBehavior.put("liveId",message.liveId);
                mapUserBehavior.put("from","IM");
                PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_Get2007IsLiveActivity", mapUserBehavior);
                ServiceLocator.get(IArgoraService.class).refuseLink(message.userId,message.appId);
                return;
            }
        }

        // When this user holds the boss seat, a request from a uid the room service does not
        // report as an anchor-seat user is refused.
        if (ServiceLocator.get(RoomService.class).selfIsBossSeat()
                && !ServiceLocator.get(RoomService.class).isAnchorSeatUser(message.uid)){
            ServiceLocator.get(IArgoraService.class).refuseLink(message.userId,message.appId);
            return;
        }

        // The raw extra is stored before the start call. The request itself is passed on
        // re-serialized with Gson, not as the original string.
        DataHandler.getDataFrom2007 = messageContent.getExtra();
        ServiceLocator.get(IArgoraService.class).startLiveFromLianMai(AppContextHolder.getContext(), message.uid, message.lianmaiType, new Gson().toJson(message), "fromIM", message.cname, message.liveId);
    }
}
