/*
 * Static request helpers for room creation and related calls. Each one puts its argument in the
 * business field of a BusinessAo, calls the matching RoomService2 method, and passes the resulting
 * call with the caller's callback to CallProxy's Builder. No method returns a value; results and
 * errors arrive only through the callback, so callers react inside its methods.
 */
package com.obnotro.app.room.room.create;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.TagAo;
import com.obnotro.freecall.common.config.ConfigBean;
import com.obnotro.app.room.room.data.RoomService2;
import com.obnotro.freecall.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

public class RoomCreateProxy extends CallProxy {

    /**
     * 创建房间
     */
    public static void createRoom(RoomAo roomAo, RetrofitCallback<Map> callback) {
        // The room details travel as the business payload of the envelope.
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;

        // The request is sent by subscribe, and its results reach the supplied callback.
        Builder.of(getServiceInstance().createRoom(businessAo), callback)
                .subscribe();
    }

    /**
     * 校验是否可创建房间
     */
    public static void checkCreateRoom(MemberAo memberAo, RetrofitCallback<Map> callback) {
        // Same envelope, with a MemberAo; the reply comes back as a raw Map.
        BusinessAo<MemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;

        Builder.of(getServiceInstance().checkCreateRoom(businessAo), callback)
                .subscribe();
    }
    /**
     * 获取房間標籤
     */
    public static void getTags(TagAo tagAo, RetrofitCallback<List<ConfigBean>> callback) {
        // The tag list comes back typed as ConfigBean items.
        BusinessAo<TagAo> businessAo = new BusinessAo<>();
        businessAo.business = tagAo;
        Builder.of(getServiceInstance().getTags(businessAo), callback)
                .subscribe();
    }
    /**
     * 私聊接入回调
     */
    public static void privateChatCallback(RoomAo roomAo, RetrofitCallback<Object> callback) {
        // The reply body is typed as Object, so callers get it untyped.
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;

        Builder.of(getServiceInstance().privateChatCallback(businessAo), callback)
                .subscribe();
    }
    /**
     * 接入回调
     */
    public static  void accessRoomCallBack(RoomAo roomAo, RetrofitCallback<Object> callback){
        // Same pattern as privateChatCallback, with the access endpoint of RoomService2.
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;

        Builder.of(getServiceInstance().accessRoomCallBack(businessAo), callback)
                .subscribe();
    }
    /**
     * The service is fetched from ServiceCache on every call instead of being kept in a field.
     */
    private static RoomService2 getServiceInstance() {
        return ServiceCache.getDefaultService(RoomService2.class);
    }

}
