package com.obnotro.app.room.mine.data;

import app.call.ApiCall;

import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.Map;

import app.annotation.Body;
import app.annotation.Headers;
import app.annotation.POST;

/**
 * Every method posts to the same path "/". The appId, method and module headers alone pick the
 * backend operation, so those three strings must match the server exactly. Each reply is wrapped
 * in MiddleBaseDataWrapper.
 */
public interface UserService {

    //获取国家
    @POST("/")
    @Headers({
            "appId:v.video.vcm.vcmService.getCountry",
            "method:getCountry",
            "module:vivalive-vcm"
    })
    ApiCall<MiddleBaseDataWrapper<Map<String, String>>> getCountry(@Body BusinessAo<Room_UserAo> body);

    //获取OSS token
    @POST("/")
    @Headers({
            "appId:v.video.vcm.vcmService.getFileToken",
            "method:init",
            "module:vivalive-vcm"
    })
    ApiCall<MiddleBaseDataWrapper<Room_AppOssToken>> getOssToken(@Body BusinessAo<Room_OssTokenAo> body);

    //通过上传服务获取OSS token
    @POST("/")
    @Headers({
            "appId:v.ms.upload",
            "method:upload",
            "module:vivalive-ms"
    })
    ApiCall<MiddleBaseDataWrapper<Room_AppOssToken>> getDateUOssToken(@Body BusinessAo<Room_OssTokenAo> body);

    /**
     * Declared for thirdAuth, but Room_UserProxy.register does not call it.
     */
    @POST("/")
    @Headers({
            "appId:v.u.thirdAuth",
            "method:thirdAuth",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<RegisterBean>> register(@Body BusinessAo<Room_UserAo> body);

    /**
     * Posted by Room_UserProxy.sendMessageCode with userAuth set to null.
     */
    @POST("/")
    @Headers({
            "appId:v.u.sendMessage",
            "method:sendMessage",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<Object>> sendMessageCode(@Body BusinessAo<Room_MessageCodeAo> body);



    //---------- 用户信息相关
    @POST("/")
    @Headers({
            "appId:v.u.queryUserLevelDetail",
            "method:queryUserLevelDetail",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<Room_UserLevelDetailBean>> queryUserLevelDetail(@Body BusinessAo<Room_UserAo> body);

    /**
     * Returns a RegisterBean, the same type as register.
     */
    @POST("/")
    @Headers({
            "appId:v.u.refreshToken",
            "method:refreshToken",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<RegisterBean>> refreshToken(@Body BusinessAo<Room_UserAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.incrExp",
            "method:incrExp",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<Object>> incrExp(@Body BusinessAo<Room_UserAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.contentReview",
            "method:contentReview",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<Object>> contentReview(@Body BusinessAo<Room_UserAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.queryUser",
            "method:queryUser",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<UserInfoBean>> queryUser(@Body BusinessAo<Room_UserEditAo> body);

    @POST("/")
    @Headers({
            "appId:v.a.queryAnchorInfo",
            "method:queryAnchorInfo",
            "module:vivalive-anchor"
    })
    ApiCall<MiddleBaseDataWrapper<UserInfoBean>> queryAnchorInfo(@Body BusinessAo<Room_UserEditAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.queryUserOthers",
            "method:queryUserOthers",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<UserInfoBean>> queryUserOthers(@Body BusinessAo<Room_UserEditAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.queryUserVsid",
            "method:queryUserVsid",
            "module:user"
    })
    ApiCall<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<Room_UserEditAo> body);

    @POST("/")
    @Headers({
            "appId:v.a.getAngleInfoByUserId",
            "method:getAngleInfoByUserId",
            "module:vivalive-anchor"
    })
    ApiCall<MiddleBaseDataWrapper<PelvobexGoddessDetail>> getAngleInfoByUserId(@Body BusinessAo<PelvobexEditAo> body);
}
