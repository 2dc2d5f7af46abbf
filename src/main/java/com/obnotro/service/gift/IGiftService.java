/*
 * Declares two gift calls: open a gift panel for a receiver identified by nickname, user id and
 * app id, and play a gift effect model on a View.
 */
package com.obnotro.service.gift;

import android.view.View;

import app.core.service.ServiceName;
import app.gift.effect.model.GiftEffectModel;

import java.io.Serializable;

@ServiceName(
        value = "whh.gift.api.GiftServiceImp"
)
public interface IGiftService extends Serializable {

    void showGiftView(String receiverNickName, String receiverUserId, String receiverAppId, String id, String from, String cname);

    void showEffectGift(View view, GiftEffectModel model);
}
