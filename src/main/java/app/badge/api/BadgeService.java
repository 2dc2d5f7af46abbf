/*
 * Declares four badge calls that all POST to the root path of whatever base URL the service is
 * built with. The server tells them apart only by the appId, method and module headers, so a new
 * call needs its own header set rather than a new path. Each call sends a BusinessAo as the
 * request body and returns a Flowable of the response wrapper, typed by what that call carries.
 */
package app.badge.api;

import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Objects;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import waka.badge.call.impl.BadgeDetailBean;
import waka.badge.call.impl.BadgeListBean;
import waka.badge.call.impl.UserBadgeWallBean;

/** Badge endpoints, routed by headers like the app's other activity services. */
public interface BadgeService {
    @POST("/")
    @Headers({"appId:v.acti.getBadgeDetail", "method:getBadgeDetail", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<BadgeDetailBean>> getBadgeDetail(@Body BusinessAo ao);

    @POST("/")
    @Headers({"appId:v.acti.getBadgeList", "method:getBadgeList", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<List<BadgeListBean>>> getBadgeList(@Body BusinessAo ao);

    @POST("/")
    @Headers({"appId:v.acti.getUserBadgeWall", "method:getUserBadgeWall", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<UserBadgeWallBean>> getUserBadgeWall(@Body BusinessAo ao);

    @POST("/")
    @Headers({"appId:v.acti.submitBadge", "method:submitBadge", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<Objects>> submitBadge(@Body BusinessAo ao);
}
