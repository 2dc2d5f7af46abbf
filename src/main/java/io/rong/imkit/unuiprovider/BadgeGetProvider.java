/*
 * Passes a badge-reward payload from an incoming message to the badge service. A null message or
 * an empty extra is dropped. Otherwise the extra string is handed over from a runnable queued
 * through ThreadUtils.runOnUiThread.
 */
package io.rong.imkit.unuiprovider;

import android.text.TextUtils;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.service.badge.IBadgeService;

import io.rong.imkit.custommessage.BadgeGetMessage;

public class BadgeGetProvider extends UnUIProvider<BadgeGetMessage> {

    @Override
    public void getData(final BadgeGetMessage messageContent) {
        if (messageContent == null || TextUtils.isEmpty(messageContent.getExtra())){
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.get(IBadgeService.class).showBadgeReward(messageContent.getExtra());
            }
        });
    }
}
