/*
 * Static entry points for the room PK backend calls. Each takes a RoomPkAo request and a typed
 * RetrofitCallback, obtains RoomPkService from ServiceCache, and passes the service's Flowable
 * together with the callback to Builder.of(...).subscribe(). The methods return nothing, so
 * results reach the caller only through the callback. Each callback is typed to match the payload
 * inside the service method's MiddleBaseDataWrapper. No state is kept between calls, and a fresh
 * BusinessAo envelope is built for every request.
 */
package com.obnotro.app.room.rook_pk.api;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.app.room.rook_pk.bean.RoomPeddingBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkTimeBean;
import com.obnotro.app.room.rook_pk.bean.SupporterDetailsBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

/**
 * Every method here wraps the request in a BusinessAo, sending it as the business field, then
 * hands the service call and callback to Builder.of(...).subscribe(); keep new methods in that
 * shape.
 */
public class RoomPkProxy extends CallProxy {

    /**
     * Fetched from ServiceCache on every call rather than stored in a field, so the class holds no
     * service reference of its own.
     */
    private static RoomPkService getServiceInstance() {
        return ServiceCache.getDefaultService(RoomPkService.class);
    }

    /**
     * Starts matching. The RoomPkMatchBean result carries the match ID, expiry and PK duration,
     * the same shape that queryPendingInfo later reports as matchInfo.
     */
    public static void initPkMatch(RoomPkAo ao, RetrofitCallback<RoomPkMatchBean> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().initPkMatch(accBusinessAo), cb).subscribe();
    }

    /**
     * Like inviteCancel, closePk, muteRoom and the two confluence calls, the callback is typed
     * Object, so it receives no typed payload.
     */
    public static void cancelMatch(RoomPkAo ao, RetrofitCallback<Object> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().cancelMatch(accBusinessAo), cb).subscribe();
    }

    /**
     * Delivers List<RoomPkListBean>, the same element type that queryInviteMsg returns, so one
     * list handler can serve both callbacks.
     */
    public static void queryFreeRooms(RoomPkAo ao, RetrofitCallback<List<RoomPkListBean>> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryFreeRooms(accBusinessAo), cb).subscribe();
    }

    /**
     * Delivers an InvitePkBean. Pending outgoing invites come back later in the same shape, inside
     * RoomPeddingBean.inviteInfos.
     */
    public static void invitePk(RoomPkAo ao, RetrofitCallback<InvitePkBean> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().invitePk(accBusinessAo), cb).subscribe();
    }

    public static void queryPendingInfo(RoomPkAo ao, RetrofitCallback<RoomPeddingBean> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryPendingInfo(accBusinessAo), cb).subscribe();
    }
    public static void queryInviteMsg(RoomPkAo ao, RetrofitCallback<List<RoomPkListBean>> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryInviteMsg(accBusinessAo), cb).subscribe();
    }

    /**
     * Delivers RoomPkInfoMsg, the same type that queryPkInfo returns.
     */
    public static void inviteHandle(RoomPkAo ao, RetrofitCallback<RoomPkInfoMsg> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().inviteHandle(accBusinessAo), cb).subscribe();
    }

    public static void inviteCancel(RoomPkAo ao, RetrofitCallback<Object> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().inviteCancel(accBusinessAo), cb).subscribe();
    }
    public static void queryPkInfo(RoomPkAo ao, RetrofitCallback<RoomPkInfoMsg> cb) {
        // The only method in this class that logs before building its request.
        LogUtil.logMethodLastLvel("queryPkInfo");
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryPkInfo(accBusinessAo), cb).subscribe();
    }

    public static void queryPkSupporters(RoomPkAo ao, RetrofitCallback<SupporterDetailsBean> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryPkSupporters(accBusinessAo), cb).subscribe();
    }

    /**
     * Same request and SupporterDetailsBean result as queryPkSupporters, but the service routes it
     * to a different appId and module, so the two are not interchangeable.
     */
    public static void queryBattleSupporters(RoomPkAo ao, RetrofitCallback<SupporterDetailsBean> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryBattleSupporters(accBusinessAo), cb).subscribe();
    }

    public static void closePk(RoomPkAo ao, RetrofitCallback<Object> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().closePk(accBusinessAo), cb).subscribe();
    }

    public static void muteRoom(RoomPkAo ao, RetrofitCallback<Object> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().muteRoom(accBusinessAo), cb).subscribe();
    }

    /**
     * 运营活动确认
     */
    public static void applyConfluence(RoomPkAo ao, RetrofitCallback<Object> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().applyConfluence(accBusinessAo), cb).subscribe();
    }

    /**
     * 运营活动操作设置
     */
    public static void opeConfluence(RoomPkAo ao, RetrofitCallback<Object> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().opeConfluence(accBusinessAo), cb).subscribe();
    }

    /**
     * Delivers List<RoomPkTimeBean>, in which each entry pairs a timeOption value with an isCheck
     * flag.
     */
    public static void queryRoomPkTimeOption(RoomPkAo ao, RetrofitCallback<List<RoomPkTimeBean>> cb) {
        BusinessAo<RoomPkAo> accBusinessAo = new BusinessAo<>();
        accBusinessAo.business = ao;
        Builder.of(getServiceInstance().queryRoomPkTimeOption(accBusinessAo), cb).subscribe();
    }
}
