/*
 * Retrofit interface in which every method POSTs a BusinessAo body to the same path, and the
 * backend operation is chosen only by the fixed appId, method and module headers. Each method
 * returns an RxJava Flowable of MiddleBaseDataWrapper around the response type, so nothing is sent
 * until Room_UserProxy subscribes through Builder. Changing a header string moves a call to a
 * different operation, because the path never distinguishes endpoints.
 */
package com.obnotro.app.room.mine.data;

import io.reactivex.Flowable;

import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserService {

    //获取国家
    @POST("/")
    @Headers({
            "appId:v.video.vcm.vcmService.getCountry",
            "method:getCountry",
            "module:vivalive-vcm"
    })
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> getCountry(@Body BusinessAo<Room_UserAo> body);

    //获取OSS token
    @POST("/")
    @Headers({
            "appId:v.video.vcm.vcmService.getFileToken",
            "method:init",
            "module:vivalive-vcm"
    })
    Flowable<MiddleBaseDataWrapper<Room_AppOssToken>> getOssToken(@Body BusinessAo<Room_OssTokenAo> body);

    //通过上传服务获取OSS token
    @POST("/")
    @Headers({
            "appId:v.ms.upload",
            "method:upload",
            "module:vivalive-ms"
    })
    Flowable<MiddleBaseDataWrapper<Room_AppOssToken>> getDateUOssToken(@Body BusinessAo<Room_OssTokenAo> body);

    /**
     * Mapped to the thirdAuth operation in the user module, with RegisterBean as the result type.
     */
    @POST("/")
    @Headers({
            "appId:v.u.thirdAuth",
            "method:thirdAuth",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<RegisterBean>> register(@Body BusinessAo<Room_UserAo> body);

    /**
     * Room_UserProxy clears userAuth in the body before sending it to this operation.
     */
    @POST("/")
    @Headers({
            "appId:v.u.sendMessage",
            "method:sendMessage",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<Object>> sendMessageCode(@Body BusinessAo<Room_MessageCodeAo> body);



    //---------- 用户信息相关
    @POST("/")
    @Headers({
            "appId:v.u.queryUserLevelDetail",
            "method:queryUserLevelDetail",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<Room_UserLevelDetailBean>> queryUserLevelDetail(@Body BusinessAo<Room_UserAo> body);

    /**
     * Returns RegisterBean, the same result type as register, but targets the refreshToken
     * operation.
     */
    @POST("/")
    @Headers({
            "appId:v.u.refreshToken",
            "method:refreshToken",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<RegisterBean>> refreshToken(@Body BusinessAo<Room_UserAo> body);

    /**
     * The data is typed Object, so the response payload is not mapped to any model.
     */
    @POST("/")
    @Headers({
            "appId:v.u.incrExp",
            "method:incrExp",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<Object>> incrExp(@Body BusinessAo<Room_UserAo> body);

    /**
     * Takes the same Room_UserAo body as the account calls, and its data is also untyped Object.
     */
    @POST("/")
    @Headers({
            "appId:v.u.contentReview",
            "method:contentReview",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<Object>> contentReview(@Body BusinessAo<Room_UserAo> body);

    /**
     * This method and the next three all take Room_UserEditAo and return UserInfoBean, so only
     * their header values tell them apart.
     */
    @POST("/")
    @Headers({
            "appId:v.u.queryUser",
            "method:queryUser",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUser(@Body BusinessAo<Room_UserEditAo> body);

    /**
     * Uses the v.a appId prefix and the anchor module, unlike the v.u and user pairs around it.
     */
    @POST("/")
    @Headers({
            "appId:v.a.queryAnchorInfo",
            "method:queryAnchorInfo",
            "module:vivalive-anchor"
    })
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryAnchorInfo(@Body BusinessAo<Room_UserEditAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.queryUserOthers",
            "method:queryUserOthers",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserOthers(@Body BusinessAo<Room_UserEditAo> body);

    @POST("/")
    @Headers({
            "appId:v.u.queryUserVsid",
            "method:queryUserVsid",
            "module:user"
    })
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<Room_UserEditAo> body);

    /**
     * Also in the anchor module, but its body and result types are PelvobexEditAo and
     * PelvobexGoddessDetail rather than classes from this package.
     */
    @POST("/")
    @Headers({
            "appId:v.a.getAngleInfoByUserId",
            "method:getAngleInfoByUserId",
            "module:vivalive-anchor"
    })
    Flowable<MiddleBaseDataWrapper<PelvobexGoddessDetail>> getAngleInfoByUserId(@Body BusinessAo<PelvobexEditAo> body);
}
