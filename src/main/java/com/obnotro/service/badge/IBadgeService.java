/*
 * Service contract for badges, bound through @ServiceName to the implementation class named there.
 * Callers open the badge screen for a user and app, or show a reward described by an extra string.
 */
package com.obnotro.service.badge;

import android.content.Context;

import app.core.service.ServiceName;

import java.io.Serializable;

@ServiceName("waka.badge.call.impl.BadgeServiceImpl")
public interface IBadgeService extends Serializable {
    void openBadgeActivity(Context context, String userId, String appId);

    void showBadgeReward(String extra);
}
