/*
 * Declares the Retrofit endpoints for the messaging features. Every method posts its BusinessAo
 * body to the root path, and the remote operation is chosen by the appId, method and module
 * headers. Methods therefore differ only in header values and payload type. Each call yields a
 * Flowable of MiddleBaseDataWrapper around the response type, which does nothing until subscribed.
 */
package io.rong.imkit.api;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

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

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IMKitNetWorkService {

  /**
   * Takes a raw BusinessAo, so the compiler accepts any business payload; the proxy passes an
   * AppEventInformAo.
   */
  @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo ao);

  @Headers({"appId:v.video.message.MessageService.getOfficialList",
      "method:getOfficialList", "module:vivalive-message"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(
      @Body BusinessAo<IMUserAo> ao);

  @Headers({"appId: v.a.notifyAnchor", "method:notifyAnchor", "module: vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> notifyAnchor(@Body BusinessAo<NotifyAo> ao);

  @Headers({"appId:v.a.queryFansPermits", "method:queryFansPermits", "module:vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<QueryFansPermitBean>> queryFansPermits(
      @Body BusinessAo<QueryFansPermitsAo> ao);

  @Headers({"appId:v.u.queryUserVsid", "method:queryUserVsid", "module:user"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<VsUserAo> ao);

  /**
   * Sends no module header, unlike every other method here, and its method header names
   * queryUsersRoomState rather than the Java method name.
   */
  @Headers({"appId:v.v.r.queryUsersRoomState", "method:queryUsersRoomState"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<List<RoomBean>>> queryUsersRoomInfo(@Body BusinessAo<RoomAo> ao);

  @Headers({"appId:v.a.amateur.reply", "method:reply", "module:vivalive-anchor"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> reply(@Body BusinessAo<ReplyUserHostAo> ao);

  @Headers({"appId:v.acti.userReadAngleMessage", "method:userReadAngleMessage",
      "module:vivalive-activity"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> userReadAngleMessage(@Body BusinessAo<RobotMessageBean> ao);

  /**
   * Also a raw BusinessAo; the proxy wraps an IMMessageAddAo in it.
   */
  @Headers({"appId:v.video.message.MessageService.imMessageAdd", "method:imMessageAdd",
      "module:vivalive-message"})
  @POST("/")
  Flowable<MiddleBaseDataWrapper<Object>> imMessageAdd(@Body BusinessAo ao);
}
