/*
 * Static helpers that build seat-application request bodies and send them through the RoomService2
 * instance from ServiceCache, reporting results to the caller's RetrofitCallback. The query
 * carries room id, page number and page size. Updates carry the target app and user ids, a numeric
 * room id and an action type, and one overload also carries a seat type.
 */
package com.obnotro.app.room.room.applyer;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.room.data.Ao.QueryApplyerAo;
import com.obnotro.app.room.room.data.Ao.UpdateApplyerAo;
import com.obnotro.app.room.room.data.RoomService2;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class ApplyerProxy extends CallProxy {

    /**
     * Looked up from ServiceCache on each call, not stored in this class.
     */
    private static RoomService2 getServiceInstance() {
        return ServiceCache.getDefaultService(RoomService2.class);
    }

    /**
     * 查询申请上麦人员
     *
     * @param roomId
     * @param page
     * @param size
     * @param callback
     */
    public static void queryApplySeatQueue(String roomId, int page, int size,
                                           RetrofitCallback<ApplyerBean> callback) {
        // Requests are wrapped in BusinessAo with the payload under business; the current user id
        // is always attached from PelvobexUserModel.
        BusinessAo businessAo = new BusinessAo<>();
        QueryApplyerAo queryApplyerAo = new QueryApplyerAo();
        queryApplyerAo.roomId = roomId;
        queryApplyerAo.userId = PelvobexUserModel.getUserId();
        queryApplyerAo.pageNo = page;
        queryApplyerAo.pageSize = size;

        businessAo.business = queryApplyerAo;
        // Builder.of wraps the service call with the callback, and subscribe starts the request.
        CallProxy.Builder.of(getServiceInstance().queryApplySeatQueue(businessAo), callback).subscribe();
    }

    /**
     * 上麦/拒绝
     *
     * @param targetAppId
     * @param targetUserId
     * @param roomId
     * @param action       1:同意,2:拒绝
     * @param callback
     */
    public static void updateApplySeatQueue(String targetAppId, String targetUserId, int roomId,
                                            int action,
                                            RetrofitCallback<Object> callback) {
        // This overload never assigns seatType, so the request keeps whatever default
        // UpdateApplyerAo gives that field.
        BusinessAo businessAo = new BusinessAo<>();
        UpdateApplyerAo updateApplyerAo = new UpdateApplyerAo();
        updateApplyerAo.roomId = roomId;
        updateApplyerAo.targetAppId = targetAppId;
        updateApplyerAo.targetUserId = targetUserId;
        updateApplyerAo.type = action;
        updateApplyerAo.userId = PelvobexUserModel.getUserId();
        businessAo.business = updateApplyerAo;
        CallProxy.Builder.of(getServiceInstance().updateApplySeatQueue(businessAo), callback).subscribe();
    }

    /**
     * 上麦/拒绝
     *
     * @param targetAppId
     * @param targetUserId
     * @param roomId
     * @param action       1:同意,2:拒绝
     * @param callback
     */
    public static void updateApplySeatQueue(String targetAppId, String targetUserId, int roomId,
                                            int action, int seatType,
                                            RetrofitCallback<Object> callback) {
        BusinessAo businessAo = new BusinessAo<>();
        UpdateApplyerAo updateApplyerAo = new UpdateApplyerAo();
        updateApplyerAo.roomId = roomId;
        updateApplyerAo.targetAppId = targetAppId;
        updateApplyerAo.targetUserId = targetUserId;
        updateApplyerAo.type = action;
        updateApplyerAo.userId = PelvobexUserModel.getUserId();
        // The only difference from the other overload is that the caller's seat type is added to
        // the same update body.
        updateApplyerAo.seatType = seatType;
        businessAo.business = updateApplyerAo;
        CallProxy.Builder.of(getServiceInstance().updateApplySeatQueue(businessAo), callback).subscribe();
    }


}
