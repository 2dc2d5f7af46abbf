/*
 * Retrofit interface whose every method POSTs to the same path "/" and picks the backend operation
 * through three headers: appId, method and module. Each body is a BusinessAo and each result is an
 * RxJava Flowable, mostly of MiddleBaseDataWrapper; albumList and albumPrivateList use
 * PelvobexRoomDataWrapper instead. UserProxy obtains it from ServiceCache and subscribes to each
 * Flowable. Adding an endpoint means a new method with its own header trio while the path stays
 * "/".
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.home.data.PelvobexRoomDataWrapper;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Java method names need not match the headers: register sends method thirdAuth, sendMessageCode
 * sends sendMessage, and getOssToken sends method init under a getFileToken appId. delDevice,
 * appEventInform and reportMatchWatch take a raw BusinessAo, so any body type compiles.
 * getRobotCommentList nests PelvobexRoomDataWrapper inside MiddleBaseDataWrapper, and getOssToken
 * and getDateUOssToken reach different modules but both yield PelvobexOssToken.
 */
public interface UserService {

    /**
     * 第三方登录
     */
    @POST("/")
    @Headers({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    Flowable<MiddleBaseDataWrapper<RegisterBean>> register(@Body BusinessAo<UserAo> userParamAo);

    /**
     * 修改用户信息
     */
    @POST("/")
    @Headers({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    Flowable<MiddleBaseDataWrapper<Object>> updateUserinfo(@Body BusinessAo<UserEditAo> userEditAo);

    /**
     * 删除设备ID
     */
    @POST("/")
    @Headers({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    Flowable<MiddleBaseDataWrapper<Object>> delDevice(@Body BusinessAo editAo);

    /**
     * 获取国家码
     */
    @POST("/")
    @Headers({"appId:v.video.vcm.vcmService.getCountry", "method:getCountry", "module:vivalive-vcm"})
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> getCountry(@Body BusinessAo<UserAo> ao);

    /**
     * 增加第三方事件通知
     */
    @POST("/")
    @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo ao);

    /**
     * 绑定手机号
     */
    @POST("/")
    @Headers({"appId:v.u.bindingPhone", "method:bindingPhone", "module:user"})
    Flowable<MiddleBaseDataWrapper<Object>> bindingPhone(@Body BusinessAo<MessageCodeAo> vo);

    /**
     * 发送短信验证码
     */
    @POST("/")
    @Headers({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    Flowable<MiddleBaseDataWrapper<Object>> sendMessageCode(@Body BusinessAo<MessageCodeAo> vo);


    /**
     * 我的相册页面-查看公开图片list
     */
    @POST("/")
    @Headers({"appId:v.u.albumList", "method:albumList", "module:user"})
    Flowable<PelvobexRoomDataWrapper<List<PelvobexSecretPicBean>>> albumList(@Body BusinessAo<PelvobexEditAo> vo);

    /**
     * 我的相册页面-查看私密图片list
     */
    @POST("/")
    @Headers({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    Flowable<PelvobexRoomDataWrapper<List<PelvobexSecretPicBean>>> albumPrivateList(@Body BusinessAo<PelvobexEditAo> vo);

    /**
     * 我的相册页面-修改普通图片list
     */
    @POST("/")
    @Headers({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> albumUpdate(@Body BusinessAo<PelvobexEditAo> vo);

    /**
     * 我的相册页面-修改私密图片list
     */
    @POST("/")
    @Headers({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> albumPrivateUpdate(@Body BusinessAo<PelvobexEditAo> vo);

    /**
     * 获取上传图片视频token
     */
    @POST("/")
    @Headers({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    Flowable<MiddleBaseDataWrapper<PelvobexOssToken>> getOssToken(@Body BusinessAo<PelvobexOssTokenAo> token);

    /**
     * 获取上传图片视频token date项目
     */
    @POST("/")
    @Headers({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    Flowable<MiddleBaseDataWrapper<PelvobexOssToken>> getDateUOssToken(@Body BusinessAo<PelvobexDateUOssTokenAo> token);

    /**
     * 更新用户个人主页的截图以及描述
     */
    @POST("/")
    @Headers({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<PelvobexGoddessDetail>> updateAngleInfo(@Body BusinessAo<UpAnchorInfoAo> token);

    /**
     * 获取用户个人主页的截图以及描述
     */
    @POST("/")
    @Headers({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<PelvobexGoddessDetail>> getAngleInfoByUserId(@Body BusinessAo<PelvobexEditAo> token);

    /**
     * 获取机器人评论接口
     */
    @POST("/")
    @Headers({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<PelvobexRoomDataWrapper<ArrayList<PelvobexCommentBean>>>> getRobotCommentList(@Body BusinessAo<PelvobexEditAo> token);

    /**
     * 发送相遇页埋点
     */
    @POST("/")
    @Headers({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    Flowable<MiddleBaseDataWrapper<Object>> reportMatchWatch(@Body BusinessAo ao);

    /**
     * 查询礼物墙
     */
    @POST("/")
    @Headers({"appId:v.o.queryGiftWall", "method:queryGiftWall", "module:vivalive-order"})
    Flowable<MiddleBaseDataWrapper<List<GiftBean>>> queryGiftWall(@Body BusinessAo<GiftAo> vo);
}
