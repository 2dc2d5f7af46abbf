/*
 * Gives callers one static entry point per endpoint of IMKitNetWorkService and hides the Retrofit
 * service and the request envelope. Every call starts at once and returns nothing, so callers
 * learn the outcome only from the listener. appEventInform is the one method gated by the pay
 * service switch; the others always send.
 */
package io.rong.imkit.api;

import app.service.ServiceLocator;
import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.NotifyAo;
import io.rong.imkit.bean.QueryFansPermitBean;
import io.rong.imkit.bean.QueryFansPermitsAo;
import io.rong.imkit.bean.ReplyUserHostAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.RoomAo;
import io.rong.imkit.bean.RoomBean;
import io.rong.imkit.bean.SystemMessageBean;
import io.rong.imkit.bean.VsUserAo;

import java.util.List;

/**
 * Each method wraps its request object in a BusinessAo's business field, issues the call and hands
 * the result to the listener through subscribe.
 */
public class IMKitNetworkProxy extends CallProxy {

  public static void appEventInform(AppEventInformAo userAo,
      final RetrofitCallback<Object> listener) {
    // With the switch off, the method returns before any request and the listener is never called,
    // so callers must not wait on it.
    if(!ServiceLocator.get(IPayService.class).isPaySwitch()){
      return;
    }
    BusinessAo<AppEventInformAo> ao = new BusinessAo();
    ao.business = userAo;
    // The Retrofit Flowable is cold, so without subscribe no request would be sent.
    Builder.of(getServiceInstance().appEventInform(ao), listener).subscribe();
  }

  public static void getOfficialList(IMUserAo userAo,
      final RetrofitCallback<List<SystemMessageBean>> listener) {
    BusinessAo<IMUserAo> ao = new BusinessAo();
    ao.business = userAo;
    Builder.of(getServiceInstance().getOfficialList(ao), listener).subscribe();
  }

  public static void notifyAnchor(NotifyAo notifyAo,
      final RetrofitCallback<Object> listener) {
    BusinessAo<NotifyAo> ao = new BusinessAo();
    ao.business = notifyAo;
    Builder.of(getServiceInstance().notifyAnchor(ao), listener).subscribe();
  }

  public static void queryFansPermits(QueryFansPermitsAo userAo,
      final RetrofitCallback<QueryFansPermitBean> listener) {
    BusinessAo<QueryFansPermitsAo> ao = new BusinessAo();
    ao.business = userAo;
    Builder.of(getServiceInstance().queryFansPermits(ao), listener).subscribe();
  }

  public static void queryUserVsid(VsUserAo vsUserAo,
      final RetrofitCallback<UserInfoBean> listener) {
    BusinessAo<VsUserAo> ao = new BusinessAo();
    ao.business = vsUserAo;
    Builder.of(getServiceInstance().queryUserVsid(ao), listener).subscribe();
  }

  public static void queryUsersRoomInfo(RoomAo roomAo,
      final RetrofitCallback<List<RoomBean>> listener) {
    BusinessAo<RoomAo> ao = new BusinessAo();
    ao.business = roomAo;
    Builder.of(getServiceInstance().queryUsersRoomInfo(ao), listener).subscribe();
  }

  public static void reply(ReplyUserHostAo ao, RetrofitCallback<Object> listener) {
    BusinessAo<ReplyUserHostAo> businessAo = new BusinessAo<ReplyUserHostAo>();
    businessAo.business = ao;
    Builder.of(getServiceInstance().reply(businessAo), listener).subscribe();
  }

  public static void userReadAngleMessage(RobotMessageBean userAo,
      final RetrofitCallback<Object> listener) {
    BusinessAo<RobotMessageBean> ao = new BusinessAo<>();
    ao.business = userAo;
    Builder.of(getServiceInstance().userReadAngleMessage(ao), listener).subscribe();
  }

  private static IMKitNetWorkService getServiceInstance() {
    // The service is looked up from the cache on every call rather than held in a field, so each
    // request uses whatever service the cache returns at that moment.
    return ServiceCache.getDefaultService(IMKitNetWorkService.class);
  }

  /**
   * Follows the same pattern as the others; the typed envelope goes into the interface's raw
   * BusinessAo parameter.
   */
  public static void imMessageAdd(IMMessageAddAo ao, final RetrofitCallback<Object> listener) {
    BusinessAo<IMMessageAddAo> businessAo = new BusinessAo<>();
    businessAo.business = ao;
    Builder.of(getServiceInstance().imMessageAdd(businessAo), listener).subscribe();

  }
}
