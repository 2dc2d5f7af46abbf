/*
 * Adds nothing of its own: the listener passes straight to
 * PelvobexAccountDetailHelper.getAccountGold.
 */
package com.obnotro.freecall.home.utils;

import com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper;

public class UserInfoUtils {
    /** Reloads the account (gold, VIP) into the stored user; the listener may be null. */
    public static void refreshUserAccount(PelvobexAccountDetailHelper.OnSuccessListener listener) {
        PelvobexAccountDetailHelper.getAccountGold(listener);
    }
}
