/*
 * Retrofit interface for the call and matching endpoints. Every method POSTs to the root path "/",
 * and the appId, method and module headers alone decide which backend operation runs. Each request
 * body is a BusinessAo that wraps a request object. Each response is an RxJava Flowable of a
 * MiddleBaseDataWrapper that holds the result type. LinkApiClient builds the wrappers and
 * subscribes.
 */
package app.link.api;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserAuthAo;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.CheckBeforeLianMaiResult;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.GetUserFreeVideoStatus;
import io.agora.openlive.data.HuntCallRechargeRemindAo;
import io.agora.openlive.data.LinkPriceResult;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.LinkSuccessBean;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.QueryLevelAo;
import io.agora.openlive.data.QueryLevelBean;
import io.agora.openlive.data.RefuseRobotAo;
import io.agora.openlive.data.RequestLinkBean;
import io.agora.openlive.data.VsUserAo;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, so a changed header string
 * changes the server operation called.
 */
public interface LinkApi {

  // 随机匹配主播
  @Headers({"appId:v.a.randomMatchAnchor", "method:randomMatchAnchor", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<MatchAnchorBean>> randomMatchAnchor(
      @Body BusinessAo<UserBaseAo> userAo);

  /**
   * Takes a raw BusinessAo, so any business object fits; LinkApiClient passes a
   * PelvobexAppEventInformAo. The response payload is untyped.
   */
  @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> appEventInform(
      @Body BusinessAo userAo);

  // 匹配主播
  @Headers({"appId:v.r.matchAnchor", "method:matchAnchor", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<MatchAnchorBean>> matchAnchor(
      @Body BusinessAo<UserBaseAo> userAo);

  //拒绝视频请求
  @Headers({"appId:v.r.refuseLink", "method:refuseLink", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> refuseLink(
      @Body BusinessAo<LinkRequestAo> userAo);

  //同意视频
  @Headers({"appId:v.r.acceptLink", "method:acceptLink", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<LinkSuccessBean>> acceptLink(
      @Body BusinessAo<LinkRequestAo> userAo);

  //一对一回调上报
  @Headers({"appId:v.r.appCallBackOneToOne", "method:appCallBackOneToOne", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> appCallBackOneToOne(
      @Body BusinessAo<AppCallBackAo> userAo);

  /**
   * Sends a QueryLevelAo to the vivalive-anchor module and decodes the reply as a QueryLevelBean.
   */
  @Headers({"appId:v.a.queryAnchorOrUserLevel", "method:queryAnchorOrUserLevel", "module:vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<QueryLevelBean>> queryAnchorOrUserLevel(
      @Body BusinessAo<QueryLevelAo> userAo);

  /**
   * Returns an untyped payload; callers rely on success or failure of the wrapper rather than on
   * any content.
   */
  @Headers({"appId:v.a.huntCallRechargeRemind", "method:huntCallRechargeRemind", "module:vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> huntCallRechargeRemind(
      @Body BusinessAo<HuntCallRechargeRemindAo> userAo);

  //一对一计费
  @Headers({"appId:v.a.getLinkPrice", "method:getLinkPrice", "module:vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<LinkPriceResult>> getLinkPrice(
      @Body BusinessAo<LinkRequestAo> userAo);

  /**
   * Takes a UserAuthAo with userId and appId; LinkApiClient fills these from a user lookup by vsId
   * before it calls this endpoint.
   */
  @Headers({"appId:v.a.checkBeforeLianMai", "method:checkBeforeLianMai", "module:vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<CheckBeforeLianMaiResult>> checkBeforeLianMai(
      @Body BusinessAo<UserAuthAo> userAo);

  /**
   * Shares the LinkRequestAo body type with refuseLink, acceptLink, cancelLink and getLinkPrice,
   * but decodes its reply as a RequestLinkBean.
   */
  @Headers({"appId:v.r.requestLink", "method:requestLink", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<RequestLinkBean>> requestLink(
      @Body BusinessAo<LinkRequestAo> userAo);

  //查询用户免费视频状态
  @Headers({"appId:v.o.getUserFreeVideoStatus", "method:getUserFreeVideoStatus", "module:vivalive-order"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<GetUserFreeVideoStatus>> getUserFreeVideoStatus(
      @Body BusinessAo<UserBaseAo> userAo);

  //取消连麦
  @Headers({"appId:v.r.cancelLink", "method:cancelLink", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> cancelLink(
      @Body BusinessAo<LinkRequestAo> userAo);

  //拒绝机器人视频
  @Headers({"appId:v.acti.userRefuseVideoWithRobot", "method:userRefuseVideoWithRobot", "module:vivalive-activity"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> userRefuseVideoWithRobot(
      @Body BusinessAo<RefuseRobotAo> ao);

  /**
   * Sends a FainLinkAo to the vivalive-room module with an untyped reply.
   */
  @Headers({"appId:v.r.fainLink", "method:fainLink", "module:vivalive-room"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> fainLink(@Body BusinessAo<FainLinkAo> ao);

  /**
   * The only endpoint here on the user module rather than a vivalive one; it decodes the reply as
   * a full UserInfoBean.
   */
  @Headers({"appId:v.u.queryUserVsid", "method:queryUserVsid", "module:user"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(
      @Body BusinessAo<VsUserAo> userAo);
}
