/*
 * Logs a Branch standard LOGIN event that carries the stored user's id, source channel, device id
 * and VIP status. standPurchase has an empty body.
 */
package com.obnotro.freecall.home.helper;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.user.PelvobexUserModel;

import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;

public class PelvobexBranchStandardEventHelper {
    public static void standPurchase(Double price,String currency){

    }

    public static void standLogin(){
        // Each property is read from the stored user at call time; the device id comes from the
        // "device_id" key and is an empty string when missing.
        new BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
                .addCustomDataProperty("UserId",""+ PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id)
                .addCustomDataProperty("Channel",PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.source)
                .addCustomDataProperty("device",String.valueOf(KeyValueStore.getString(AppContextHolder.getContext(),"device_id","")))
                .addCustomDataProperty("vipStatus",String.valueOf(PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.vipStatus))
        .logEvent(AppContextHolder.getContext());
    }
}
