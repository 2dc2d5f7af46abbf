/*
 * Static entry points for the user, album, upload-token, profile, event and gift-wall calls. Each
 * method wraps its request object as the business field of a new BusinessAo, gets UserService from
 * ServiceCache, and passes the Flowable for the matching endpoint and the callback to
 * CallProxy.Builder; subscribe starts the request, and the result or failure comes back only
 * through the callback. No state is kept between calls, so calls may run in any order.
 * appEventInform alone checks a condition first and may return without a request.
 */
package com.obnotro.freecall.home.mine.data;

import app.service.ServiceLocator;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.home.data.PelvobexRoomDataWrapper;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no fields; every method is static, so callers never need an instance.
 */
public class UserProxy extends CallProxy {

    /**
     * Looked up from ServiceCache on every request rather than kept in a field.
     */
    private static UserService getServiceInstance() {
        return ServiceCache.getDefaultService(UserService.class);
    }


    /**
     * 注册
     *
     * @param userAo
     * @param callback
     */
    public static void register(UserAo userAo, final RetrofitCallback<RegisterBean> callback) {

        // Each call builds a fresh wrapper, so one request's body never leaks into another.
        BusinessAo<UserAo> vo = new BusinessAo<>();
        vo.business = userAo;
        // The result reaches callback through subscribe; this method returns right away.
        CallProxy.Builder.of(getServiceInstance().register(vo), callback).subscribe();
    }

    /**
     * 修改用户信息
     *
     * @param userEditAo
     * @param callback
     */
    public static void updateUserinfo(
            UserEditAo userEditAo, final RetrofitCallback<Object> callback) {

        // UserEditAo's constructor has already set productId and appKey to null.
        BusinessAo<UserEditAo> vo = new BusinessAo<>();
        vo.business = userEditAo;
        CallProxy.Builder.of(getServiceInstance().updateUserinfo(vo), callback).subscribe();
    }



    /**
     * 删除设备ID
     *
     * @param deviceInfoAo
     * @param callback
     */
    public static void delDevice(
            PelvobexEditAo deviceInfoAo, final RetrofitCallback<Object> callback) {

        // The service takes a raw BusinessAo here, so the compiler does not tie this body type to
        // the endpoint.
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = deviceInfoAo;
        CallProxy.Builder.of(getServiceInstance().delDevice(vo), callback).subscribe();
    }

    /**
     * 获取国家信息
     *
     * @param userAo
     * @param callback
     */
    public static void getCountry(
            UserAo userAo, final RetrofitCallback<Map<String, String>> callback) {

        // The country data comes back as a string-to-string map.
        BusinessAo<UserAo> vo = new BusinessAo<>();
        vo.business = userAo;
        CallProxy.Builder.of(getServiceInstance().getCountry(vo), callback).subscribe();
    }

    /**
     * 增加第三方事件通知
     *
     * @param appEventInformAo
     * @param callback
     */
    public static void appEventInform(
            PelvobexAppEventInformAo appEventInformAo, final RetrofitCallback<Object> callback) {
        // With the pay switch off, the method returns before any request and the callback is never
        // invoked, so callers must not wait on it.
        if (!ServiceLocator.getService(IPayService.class).isPaySwitch()) {
            return;
        }

        BusinessAo<PelvobexAppEventInformAo> vo = new BusinessAo<>();
        vo.business = appEventInformAo;
        CallProxy.Builder.of(getServiceInstance().appEventInform(vo), callback).subscribe();
    }

    /**
     * 绑定手机号
     *
     * @param smsCodeAo
     * @param callback
     */
    public static void bindingPhone(
            MessageCodeAo smsCodeAo, final RetrofitCallback<Object> callback) {

        // Same MessageCodeAo type as sendMessageCode, but sent to the binding endpoint.
        BusinessAo<MessageCodeAo> vo = new BusinessAo<>();
        vo.business = smsCodeAo;
        CallProxy.Builder.of(getServiceInstance().bindingPhone(vo), callback).subscribe();
    }

    /**
     * 发送短信验证码
     *
     * @param messageCodeAo
     * @param callback
     */
    public static void sendMessageCode(
            MessageCodeAo messageCodeAo, final RetrofitCallback<Object> callback) {

        BusinessAo<MessageCodeAo> vo = new BusinessAo<>();
        vo.business = messageCodeAo;
        CallProxy.Builder.of(getServiceInstance().sendMessageCode(vo), callback).subscribe();
    }

    /**
     * The service returns the list inside PelvobexRoomDataWrapper rather than
     * MiddleBaseDataWrapper, while the callback receives the bare list.
     */
    public static void albumList(
            PelvobexEditAo editAo, final RetrofitCallback<List<PelvobexSecretPicBean>> callback) {
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().albumList(vo), callback).subscribe();
    }

    /**
     * Same body and result types as albumList; only the endpoint differs.
     */
    public static void albumPrivateList(
            PelvobexEditAo editAo, final RetrofitCallback<List<PelvobexSecretPicBean>> callback) {
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().albumPrivateList(vo), callback).subscribe();
    }

    /**
     * Public album updates reply with a string map; albumPrivateUpdate uses the same body and
     * reply types.
     */
    public static void albumUpdate(
            PelvobexEditAo editAo, final RetrofitCallback<Map<String, String>> callback) {
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().albumUpdate(vo), callback).subscribe();
    }

    public static void albumPrivateUpdate(
            PelvobexEditAo editAo, final RetrofitCallback<Map<String, String>> callback) {
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().albumPrivateUpdate(vo), callback).subscribe();
    }

    /**
     * Returns the credentials needed for an upload, keyed by the file name, config id and country
     * code.
     */
    public static void getOssToken(
            PelvobexOssTokenAo editAo, final RetrofitCallback<PelvobexOssToken> callback) {
        BusinessAo<PelvobexOssTokenAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().getOssToken(vo), callback).subscribe();
    }

    public static void getDateUOssToken(
            PelvobexDateUOssTokenAo editAo, final RetrofitCallback<PelvobexOssToken> callback) {
        BusinessAo<PelvobexDateUOssTokenAo> vo = new BusinessAo<>();
        vo.business = editAo;
        // Goes to a different upload endpoint from getOssToken but gives the same PelvobexOssToken
        // type.
        CallProxy.Builder.of(getServiceInstance().getDateUOssToken(vo), callback).subscribe();
    }

    /**
     * Returns the same PelvobexGoddessDetail type that updateAngleInfo replies with.
     */
    public static void getAngleInfoByUserId(
            PelvobexEditAo editAo, final RetrofitCallback<PelvobexGoddessDetail> callback) {
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = editAo;
        // Reuses PelvobexEditAo as the body; only the fields the endpoint reads matter.
        CallProxy.Builder.of(getServiceInstance().getAngleInfoByUserId(vo), callback).subscribe();
    }

    /**
     * Sends the updated covers and description, and the reply is the resulting
     * PelvobexGoddessDetail.
     */
    public static void updateAngleInfo(
            UpAnchorInfoAo editAo, final RetrofitCallback<PelvobexGoddessDetail> callback) {

        BusinessAo<UpAnchorInfoAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().updateAngleInfo(vo), callback).subscribe();
    }

    public static void getRobotCommentList(
            PelvobexEditAo editAo,
            final RetrofitCallback<PelvobexRoomDataWrapper<ArrayList<PelvobexCommentBean>>> callback) {
        BusinessAo<PelvobexEditAo> vo = new BusinessAo<>();
        vo.business = editAo;
        // The callback type nests the list inside PelvobexRoomDataWrapper, matching the service
        // return type.
        CallProxy.Builder.of(getServiceInstance().getRobotCommentList(vo), callback).subscribe();
    }

    /**
     * Body typed as PelvobexReportMatchAo here, though the service declares a raw BusinessAo.
     */
    public static void reportMatchWatch(
            PelvobexReportMatchAo editAo,
            final RetrofitCallback<Object> callback) {
        BusinessAo<PelvobexReportMatchAo> vo = new BusinessAo<>();
        vo.business = editAo;
        CallProxy.Builder.of(getServiceInstance().reportMatchWatch(vo), callback).subscribe();
    }

    /**
     * Unlike the other methods, the body is a GiftAo from the common bean package; the reply is a
     * list of GiftBean.
     */
    public static void queryGiftWall(GiftAo giftAo,
            final RetrofitCallback<List<GiftBean>> callback) {
        BusinessAo<GiftAo> vo = new BusinessAo<>();
        vo.business = giftAo;
        CallProxy.Builder.of(getServiceInstance().queryGiftWall(vo), callback).subscribe();
    }
}
