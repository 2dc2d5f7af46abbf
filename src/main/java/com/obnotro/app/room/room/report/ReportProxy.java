/*
 * Sends a report request: the ReportUserAo becomes the business field of a BusinessAo, which is
 * passed to RoomService2.reportUser. The resulting call is subscribed, so the request starts at
 * once and its result reaches the caller's callback.
 */
package com.obnotro.app.room.room.report;

import app.net.ServiceCache;
import app.net.CallProxy;

import com.obnotro.app.room.room.data.Ao.ReportUserAo;
import com.obnotro.app.room.room.data.RoomService2;
import com.obnotro.freecall.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

public class ReportProxy extends CallProxy {
    private static RoomService2 getServiceInstance() {
        return ServiceCache.getDefaultService(RoomService2.class);
    }

    public static void reportUser(ReportUserAo ao, RetrofitCallback<Map> callback) {
        BusinessAo bao = new BusinessAo<>();
        bao.business = ao;
        CallProxy.Builder.of(getServiceInstance().reportUser(bao), callback).subscribe();
    }

}
