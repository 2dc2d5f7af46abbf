/*
 * Handles an exit-channel message. It parses the JSON extra into an ExitChannelMessage, logs
 * receipt, and posts cname and liveId on the default EventBus under the ExitChannelMessage2005
 * key. Throttling relies on the shared static DataHandler.message2005Time.
 */
package io.rong.imkit.unuiprovider;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.data.EventBusBaseData;

import com.obnotro.freecall.message.pojo.ExitChannelMessage;
import io.rong.imkit.custommessage.IMExitRoomMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 收到退出频道信令
 */
public class IMExitRoomMessageProvider extends UnUIProvider<IMExitRoomMessage> {

    @Override
    public void getData(IMExitRoomMessage messageContent) {
        // A null result covers a null, empty or malformed extra; the raw data is logged for diagnosis.
        ExitChannelMessage message = JsonUtil.parseDataC(messageContent.getExtra(), ExitChannelMessage.class);
        if (message == null){
            HashMap<String,String> map = new HashMap<>();
            if (messageContent.getExtra() == null){
                map.put("data","data is null");
            }else {
                map.put("data",messageContent.getExtra());
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent("IMExitRoomMessageError", map);
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        // The receipt event is logged before the throttle check, so duplicates that are dropped
        // later still show up in analytics.
        map.put("data",messageContent.getExtra());
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(),"message2005FromIM",map);

        // The post is skipped if it comes within 3000 ms of the last posted exit message. Example:
        // last at 50000, now 52999 is dropped; now 53000 is posted and stored as the new time.
        // Only parsed messages reach this point, so a malformed one never moves the timestamp.
        if (System.currentTimeMillis() - DataHandler.message2005Time < 3000){
            return;
        }else {
            DataHandler.message2005Time = System.currentTimeMillis();
        }
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.ExitChannelMessage2005;
        eventBusBaseData.map = new HashMap<>();
        eventBusBaseData.map.put("cname",message.getCname());
        eventBusBaseData.map.put("liveId",message.liveId);
        EventBus.getDefault().post(eventBusBaseData);
    }
}
