package com.obnotro.service.badge;

import android.content.Context;

/** The badge module: a user's badge page and a badge reward shown from an IM message. */
public interface IBadgeService {
    void openBadgeActivity(Context context, String userId, String appId);

    void showBadgeReward(String extra);
}
