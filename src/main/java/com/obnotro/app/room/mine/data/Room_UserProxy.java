/*
 * Static entry points for the user-service requests. Every method except register wraps the
 * caller's request object in a new BusinessAo as its business field. It then takes the UserService
 * proxy from ServiceCache and passes the resulting Flowable, with the caller's RetrofitCallback,
 * to CallProxy's Builder. Calling subscribe starts the request, and results come back only through
 * the callback, typed as the data inside MiddleBaseDataWrapper. sendMessageCode is the only method
 * that sets userAuth to null, and register sends nothing at all.
 */
package com.obnotro.app.room.mine.data;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

public class Room_UserProxy extends CallProxy {
    public static final String TAG = "Room_UserProxy";

    /**
     * Fetches the service from ServiceCache on each call instead of keeping it in a field, so this
     * class holds no state of its own.
     */
    private static UserService getServiceInstance() {
        return ServiceCache.getDefaultService(UserService.class);
    }


    /**
     * 内容审核
     */
    public static void contentReview(Room_UserAo ao, final RetrofitCallback<Object> callback) {

        BusinessAo<Room_UserAo> entity = new BusinessAo<>();
        entity.business = ao;

        // The Flowable that Retrofit returns is cold, so the request is sent only when subscribe
        // runs. Leaving that call out would silently drop the request.
        Builder.of(getServiceInstance().contentReview(entity), callback).subscribe();
    }


    /**
     * 拉取国家数据
     */
    public static void getCountry(Room_UserAo ao, final RetrofitCallback<Map<String, String>> callback) {

        BusinessAo<Room_UserAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().getCountry(entity), callback).subscribe();
    }

    /**
     * 文件服务，获取，accessKey，accessSecret,securityToken --> 用来获取OSS上传临时凭证
     */
    public static void getOssToken(Room_OssTokenAo ao, final RetrofitCallback<Room_AppOssToken> callback) {

        BusinessAo<Room_OssTokenAo> entity = new BusinessAo<>();
        entity.business = ao;

        // Goes to the file-service endpoint, getFileToken. getHayyaUOssToken takes the same
        // request and response types but goes to the upload service instead.
        Builder.of(getServiceInstance().getOssToken(entity), callback).subscribe();
    }

    /**
     * 上传服务，获取，accessKey，accessSecret,securityToken --> 用来获取OSS上传临时凭证
     */
    public static void getHayyaUOssToken(Room_OssTokenAo ao, final RetrofitCallback<Room_AppOssToken> callback) {

        BusinessAo<Room_OssTokenAo> entity = new BusinessAo<>();
        entity.business = ao;

        // Calls the service method getDateUOssToken, even though this method has a different name.
        Builder.of(getServiceInstance().getDateUOssToken(entity), callback).subscribe();
    }

    /**
     * 空实现，不发起请求
     */
    public static void register(Room_UserAo ao, final RetrofitCallback<RegisterBean> callback) {
    }


    /**
     * 获取验证码
     */
    public static void sendMessageCode(Room_MessageCodeAo messageCodeAo, final RetrofitCallback<Object> callback) {
        // The wrapper is built as in the other methods, but the userAuth that BusinessAo carries
        // by default is overwritten below, so this request goes out without user authentication.
        BusinessAo<Room_MessageCodeAo> entity = new BusinessAo<>();
        entity.business = messageCodeAo;

        //此处与其他请求不同，userAuth 置为 null
        entity.userAuth = null;
        Builder.of(getServiceInstance().sendMessageCode(entity), callback).subscribe();
    }



    /**
     * 用户等级信息
     */
    public static void queryUserLevelDetail(Room_UserAo ao, final RetrofitCallback<Room_UserLevelDetailBean> callback) {
        BusinessAo<Room_UserAo> entity = new BusinessAo<>();
        entity.business = ao;
        Builder.of(getServiceInstance().queryUserLevelDetail(entity), callback).subscribe();
    }

    /**
     * 刷新token
     */
    public static void refreshToken(Room_UserAo ao, final RetrofitCallback<RegisterBean> callback) {

        BusinessAo<Room_UserAo> entity = new BusinessAo<>();
        entity.business = ao;

        // Shares the RegisterBean result type with the register endpoint declared in UserService.
        Builder.of(getServiceInstance().refreshToken(entity), callback).subscribe();
    }

    /**
     * The response data is typed Object, so a caller learns little more than whether the call
     * succeeded or failed.
     */
    public static void incrExp(Room_UserAo ao, final RetrofitCallback<Object> callback) {

        BusinessAo<Room_UserAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().incrExp(entity), callback).subscribe();
    }

    /**
     * queryUser, queryAnchorInfo, queryUserOthers and queryUserVsid share the Room_UserEditAo
     * request and the UserInfoBean result. They differ only in the service method, and so in the
     * headers that pick the operation.
     */
    public static void queryUser(Room_UserEditAo ao, final RetrofitCallback<UserInfoBean> callback) {

        BusinessAo<Room_UserEditAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().queryUser(entity), callback).subscribe();
    }

    /**
     * Goes to the anchor module rather than the user module.
     */
    public static void queryAnchorInfo(Room_UserEditAo ao, final RetrofitCallback<UserInfoBean> callback) {

        BusinessAo<Room_UserEditAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().queryAnchorInfo(entity), callback).subscribe();
    }

    public static void queryUserOthers(Room_UserEditAo ao, final RetrofitCallback<UserInfoBean> callback) {

        BusinessAo<Room_UserEditAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().queryUserOthers(entity), callback).subscribe();
    }

    public static void queryUserVsid(Room_UserEditAo ao, final RetrofitCallback<UserInfoBean> callback) {

        BusinessAo<Room_UserEditAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().queryUserVsid(entity), callback).subscribe();
    }

    /**
     * Takes a PelvobexEditAo, not a Room_ object, and returns PelvobexGoddessDetail from the
     * anchor module.
     */
    public static void getAngleInfoByUserId(PelvobexEditAo ao, final RetrofitCallback<PelvobexGoddessDetail> callback) {

        BusinessAo<PelvobexEditAo> entity = new BusinessAo<>();
        entity.business = ao;

        Builder.of(getServiceInstance().getAngleInfoByUserId(entity), callback).subscribe();
    }
}
