/*
 * Retrofit declarations for the room PK backend calls. Every method POSTs its BusinessAo<RoomPkAo>
 * as the body to the same path "/". The operation is therefore chosen only by the appId, method
 * and module headers, never by the URL. Each response comes back as a Flowable of
 * MiddleBaseDataWrapper around the payload type, which RoomPkProxy hands to its callbacks. The
 * Java method names do not always match the header values (initPkMatch sends method initMatch,
 * invitePk sends invite). Renaming a Java method leaves the endpoint unchanged, while editing a
 * header retargets it.
 */
package com.obnotro.app.room.rook_pk.api;

import com.obnotro.app.room.rook_pk.bean.InvitePkBean;
import com.obnotro.app.room.rook_pk.bean.RoomPeddingBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkMatchBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkTimeBean;
import com.obnotro.app.room.rook_pk.bean.SupporterDetailsBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Instances come from ServiceCache.getDefaultService in RoomPkProxy. Every declaration uses the
 * vivalive-voice-room module except queryBattleSupporters.
 */
public interface RoomPkService {

    /**
     * 匹配PK
     */
    @Headers({
            "appId:v.v.r.initPkMatch",
            "method:initMatch",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RoomPkMatchBean>> initPkMatch(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * 取消匹配PK
     */
    @Headers({
            "appId:v.v.r.cancelPkMatch",
            "method:cancelPkMatch",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> cancelMatch(@Body BusinessAo<RoomPkAo> accBussinessAo);
    /*寻找空闲房间*/
    @Headers({
            "appId:v.v.r.queryFreeRooms",
            "method:queryFreeRooms",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<RoomPkListBean>>> queryFreeRooms(@Body BusinessAo<RoomPkAo> accBussinessAo);
    /**
     * 邀请PK--入口
     */
    @Headers({
            "appId:v.v.r.invitePk",
            "method:invite",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<InvitePkBean>> invitePk(@Body BusinessAo<RoomPkAo> accBussinessAo);
    /* 获取待处理中的信息 */
    @Headers({
            "appId:v.v.r.queryPendingInfo",
            "method:queryPendingInfo",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RoomPeddingBean>> queryPendingInfo(@Body BusinessAo<RoomPkAo> accBussinessAo);
    /* 获取被邀请PK的信息 */
    @Headers({
            "appId:v.v.r.queryInviteMsg",
            "method:queryInviteMsg",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<RoomPkListBean>>> queryInviteMsg(@Body BusinessAo<RoomPkAo> accBussinessAo);
    /* 处理被邀请PK */
    @Headers({
            "appId:v.v.r.invitePkHandle",
            "method:inviteHandle",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RoomPkInfoMsg>> inviteHandle(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * The appId says invitePkCancel while the method header says inviteCancel. Both are sent
     * together, so changing one without the other produces a different pairing.
     */
    @Headers({
            "appId:v.v.r.invitePkCancel",
            "method:inviteCancel",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> inviteCancel(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * Same RoomPkInfoMsg payload as inviteHandle, reached through its own appId.
     */
    @Headers({
            "appId:v.v.r.queryPkInfo",
            "method:queryPkInfo",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RoomPkInfoMsg>> queryPkInfo(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * Shares the method header queryPkSupporters with queryBattleSupporters below; only appId and
     * module tell the two apart.
     */
    @Headers({
            "appId:v.v.r.queryPkSupporters",
            "method:queryPkSupporters",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SupporterDetailsBean>> queryPkSupporters(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * The one declaration outside vivalive-voice-room. Its appId and module point at
     * vivalive-activity, with the same body and SupporterDetailsBean payload.
     */
    @Headers({
            "appId:v.acti.queryPkSupporters",
            "method:queryPkSupporters",
            "module:vivalive-activity"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SupporterDetailsBean>> queryBattleSupporters(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * As with muteRoom, inviteCancel, cancelMatch and the confluence calls, the payload is Object,
     * so the wrapper's data has no declared shape.
     */
    @Headers({
            "appId:v.v.r.closePk",
            "method:closePk",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> closePk(@Body BusinessAo<RoomPkAo> accBussinessAo);

    @Headers({
            "appId:v.v.r.muteRoom",
            "method:muteRoom",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> muteRoom(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * 运营活动确认
     */
    @Headers({
            "appId:v.v.r.applyConfluence",
            "method:applyConfluence",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> applyConfluence(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * 运营活动操作设置
     */
    @Headers({
            "appId:v.v.r.opeConfluence",
            "method:opeConfluence",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> opeConfluence(@Body BusinessAo<RoomPkAo> accBussinessAo);

    /**
     * The payload is a list of RoomPkTimeBean entries, each holding a timeOption with an isCheck
     * flag.
     */
    @Headers({
            "appId:v.v.r.queryRoomPkTimeOption",
            "method:queryRoomPkTimeOption",
            "module:vivalive-voice-room"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<RoomPkTimeBean>>> queryRoomPkTimeOption(@Body BusinessAo<RoomPkAo> accBussinessAo);

}
