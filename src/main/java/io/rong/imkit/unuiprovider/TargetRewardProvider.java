/*
 * Turns a target-reward message into an EventBus event: when the content carries a non-empty
 * extra, it posts an EventBusBaseData keyed getTargetReward whose map holds that string under
 * "extra".
 */
package io.rong.imkit.unuiprovider;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnotro.service.data.EventBusBaseData;

import io.rong.imkit.custommessage.TargetRewardMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 *     自定义消息提供处理消息通知，通过 EventBus 分发目标奖励数据
 * </p>
 */
public class TargetRewardProvider extends UnUIProvider<TargetRewardMessage> {
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void getData(TargetRewardMessage messageContent) {
        // Null content or an empty extra posts nothing, so subscribers never receive an empty
        // payload.
        if (messageContent != null && !TextUtils.isEmpty(messageContent.getExtra())){
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.getTargetReward;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("extra", messageContent.getExtra());
            EventBus.getDefault().post(eventBusBaseData);
        }
    }
}
