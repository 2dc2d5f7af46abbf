/*
 * Handles a rejected-link message. It parses the JSON extra into a RejectedForLianM, logs receipt,
 * and posts linkUserId, reason, cname and liveId on the default EventBus under
 * RejectedForLianM2006. The throttle clock is the shared static DataHandler.message2006Time.
 */
package io.rong.imkit.unuiprovider;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.data.EventBusBaseData;

import com.obnotro.freecall.message.pojo.RejectedForLianM;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 收到拒绝连麦信令
 */
public class IMRejectedLinkMessageProvider extends UnUIProvider<IMRejectedLinkMessage> {

    @Override
    public void getData(IMRejectedLinkMessage messageContent) {
        // A null result means the extra was null, empty or malformed; the raw data is logged and
        // nothing is posted.
        RejectedForLianM message = JsonUtil.parseDataC(messageContent.getExtra(), RejectedForLianM.class);
        if (message == null) {
            HashMap<String, String> map = new HashMap<>();
            if (messageContent.getExtra() == null) {
                map.put("data", "data is null");
            } else {
                map.put("data", messageContent.getExtra());
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent("IMRejectedLinkMessageError", map);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("data", messageContent.getExtra());
        // This event is logged for every parsed message, including ones the throttle then drops.
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2006FromIM", map);

        // A message closer than 3000 ms to the last posted one is dropped without updating the
        // time. Example: last at 1000, now 3500 is dropped; now 4000 is posted and 4000 is stored.
        if (System.currentTimeMillis() - DataHandler.message2006Time < 3000) {
            return;
        } else {
            DataHandler.message2006Time = System.currentTimeMillis();
        }
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.RejectedForLianM2006;
        eventBusBaseData.map = new HashMap<>();
        eventBusBaseData.map.put("linkUserId", message.getLinkUserId());
        // Subscribers receive reason as its String.valueOf text, while cname and liveId are read
        // directly from public fields.
        eventBusBaseData.map.put("reason", String.valueOf(message.getReason()));
        eventBusBaseData.map.put("cname", message.cname);
        eventBusBaseData.map.put("liveId", message.liveId);
        EventBus.getDefault().post(eventBusBaseData);
    }
}
