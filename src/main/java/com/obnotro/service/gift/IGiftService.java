package com.obnotro.service.gift;

import android.view.View;

import app.core.service.ServiceName;
import app.gift.effect.model.GiftEffectModel;

import java.io.Serializable;

/**
 * Bound to its implementation by the class name string.
 */
@ServiceName(
        value = "whh.gift.api.GiftServiceImp"
)
public interface IGiftService extends Serializable {

    /**
     * Both an RTM and an RTC token are passed; they are separate values and must not be swapped.
     */
    void showGiftView(String mGoddessId, String mGoddessNickName, String mRoomId, String rtmToken, String mRtcToken, String dateDialog);

    void showEffectGift(View view, GiftEffectModel model);
}
