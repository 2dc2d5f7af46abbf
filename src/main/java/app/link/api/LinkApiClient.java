/*
 * Static entry points for the LinkApi endpoints. Each method wraps its request object in a new
 * BusinessAo and calls the matching LinkApi method. It then gives the Flowable and callback to
 * CallProxy's Builder, whose subscribe() starts the request. Every method returns at once, and
 * results reach the caller only through the RetrofitCallback. appEventInform2 first checks the
 * payment switch and may return without sending anything. checkAnchorLianMai first resolves a vsId
 * to a userId and appId through IArgoraService, then posts. getApi asks ServiceCache for the
 * LinkApi on every call.
 */
package app.link.api;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserAuthAo;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.net.CallProxy;
import app.net.ServiceCache;

import app.core.callback.user.UserInfoCallback;
import app.service.ServiceLocator;

import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.CheckBeforeLianMaiResult;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.GetUserFreeVideoStatus;
import io.agora.openlive.data.HuntCallRechargeRemindAo;
import io.agora.openlive.data.LinkPriceResult;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.LinkSuccessBean;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.PelvobexAppEventInformAo;
import io.agora.openlive.data.QueryLevelAo;
import io.agora.openlive.data.QueryLevelBean;
import io.agora.openlive.data.RefuseRobotAo;
import io.agora.openlive.data.RequestLinkBean;
import io.agora.openlive.data.VsUserAo;

public class LinkApiClient extends CallProxy {

  // 审核 是否开通支付功能
  public static void appEventInform2(PelvobexAppEventInformAo userAo,
      final RetrofitCallback<Object> callback) {
    // When the pay switch is off, the method returns without a request and without calling the
    // callback, so a caller must not wait for a result here.
    IPayService sService = ServiceLocator.getService(IPayService.class);
    if (!sService.isPaySwitch()) {
      return;
    }
    // A raw BusinessAo matches the raw parameter of LinkApi.appEventInform.
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    // Nothing is sent until subscribe() runs; Builder then delivers the outcome to the callback.
    Builder.of(getApi().appEventInform(businessAo), callback).subscribe();
  }

  public static void queryUserVsid(VsUserAo userAo, final RetrofitCallback<UserInfoBean> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().queryUserVsid(businessAo), callback).subscribe();
  }

  public static void userRefuseVideoWithRobot(RefuseRobotAo userAo, final RetrofitCallback<Object> callback){
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;

    Builder.of(getApi().userRefuseVideoWithRobot(businessAo), callback)
        .subscribe();
  }

  /**
   * Runs in two asynchronous steps: first the user lookup, then, inside its callback, the check
   * request. If the lookup never calls back, no request is made, and the callback is never
   * invoked.
   */
  public static void checkAnchorLianMai(String vsId, final RetrofitCallback<CheckBeforeLianMaiResult> callback) {
    IArgoraService argoraService = ServiceLocator.getService(IArgoraService.class);
    argoraService.getUserInfo(vsId, new UserInfoCallback() {
      @Override
      public void getUserInfo(String nickname, String userId, String appId, String id, String headImg) {
        UserAuthAo userAo = new UserAuthAo();
        // Only userId and appId from the lookup are sent; the nickname, id and head image it also
        // supplies go unused.
        userAo.userId = userId;
        userAo.appId = appId;

        BusinessAo businessAo = new BusinessAo();
        businessAo.business = userAo;

        Builder.of(getApi().checkBeforeLianMai(businessAo), callback).subscribe();
      }
    });
  }

  public static void fainLink(FainLinkAo userAo, final RetrofitCallback<Object> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().fainLink(businessAo), callback).subscribe();
  }

  public static void huntCallRechargeRemind(HuntCallRechargeRemindAo userAo, final RetrofitCallback<Object> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().huntCallRechargeRemind(businessAo), callback).subscribe();
  }

  /**
   * requestLink, refuseLink, cancelLink, acceptLink and getLinkPrice2 all take a LinkRequestAo;
   * they differ only in the endpoint called and in the result type.
   */
  public static void requestLink(LinkRequestAo userAo, final RetrofitCallback<RequestLinkBean> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().requestLink(businessAo), callback).subscribe();
  }

  public static void refuseLink(LinkRequestAo userAo, final RetrofitCallback<Object> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().refuseLink(businessAo), callback).subscribe();
  }

  public static void cancelLink(LinkRequestAo userAo, final RetrofitCallback<Object> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().cancelLink(businessAo), callback).subscribe();
  }

  public static void acceptLink(LinkRequestAo userAo, final RetrofitCallback<LinkSuccessBean> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().acceptLink(businessAo), callback).subscribe();
  }

  public static void getUserFreeVideoStatus(UserBaseAo userAo,
      final RetrofitCallback<GetUserFreeVideoStatus> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;

    Builder.of(getApi().getUserFreeVideoStatus(businessAo), callback)
        .subscribe();
  }

  public static void appCallBackOneToOne(AppCallBackAo userAo, final RetrofitCallback<Object> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().appCallBackOneToOne(businessAo), callback).subscribe();
  }

  /**
   * matchAnchor and randomMatchAnchor take the same UserBaseAo and return a MatchAnchorBean; only
   * the LinkApi method, and so its headers, differs.
   */
  public static void matchAnchor(UserBaseAo userAo, final RetrofitCallback<MatchAnchorBean> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().matchAnchor(businessAo), callback).subscribe();
  }

  public static void randomMatchAnchor(UserBaseAo userAo, final RetrofitCallback<MatchAnchorBean> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().randomMatchAnchor(businessAo), callback).subscribe();
  }

  /**
   * Calls the getLinkPrice endpoint despite the 2 in this method's name.
   */
  public static void getLinkPrice2(LinkRequestAo userAo, final RetrofitCallback<LinkPriceResult> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = userAo;
    Builder.of(getApi().getLinkPrice(businessAo), callback).subscribe();
  }

  public static void queryAnchorOrUserLevel(QueryLevelAo queryLevelAo, final RetrofitCallback<QueryLevelBean> callback) {
    BusinessAo businessAo = new BusinessAo();
    businessAo.business = queryLevelAo;
    Builder.of(getApi().queryAnchorOrUserLevel(businessAo), callback)
        .subscribe();
  }

  /**
   * Public, so other code can get the raw Flowable and subscribe to it without the callback
   * wrappers.
   */
  public static LinkApi getApi() {
    return createApi();
  }

  private static LinkApi createApi() {
    // Called on each getApi, so whether one LinkApi instance is reused is decided inside
    // ServiceCache.getDefaultService.
    return ServiceCache.getDefaultService(LinkApi.class);
  }
}
