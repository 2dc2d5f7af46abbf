/*
 * Parses an incoming message's JSON extra into a Msg2020Bean and converts that bean to a map with
 * JsonUtil. The map is then posted on the default EventBus under the message2020 key, so any
 * subscribed component receives it.
 */
package io.rong.imkit.unuiprovider;

import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.data.EventBusBaseData;

import io.rong.imkit.bean.Msg2020Bean;
import io.rong.imkit.custommessage.IM2020Message;

import org.greenrobot.eventbus.EventBus;

/**
 * 收到2020信令
 */
public class IM2020Provider extends UnUIProvider<IM2020Message> {

    @Override
    public void getData(IM2020Message messageContent) {
        Msg2020Bean bean = JsonUtil.parseDataC(messageContent.getExtra(), Msg2020Bean.class);
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.message2020;
        eventBusBaseData.map = JsonUtil.getObjectToMap(bean);
        EventBus.getDefault().post(eventBusBaseData);
    }
}
