/*
 * Static entry point to NetWorkService. Each method wraps its request object in a new BusinessAo,
 * gets the service from ServiceCache and builds the matching Flowable. It passes that Flowable and
 * the caller's RetrofitCallback to Builder, then subscribes at once so the request goes out
 * immediately. Results and errors reach the caller only through the callback, since every method
 * returns void. queryWalletInfo is the exception that builds its own request, using the stored
 * user id and a wallet type.
 */
package com.obnotro.freecall.home.network;

import app.net.ServiceCache;
import app.net.CallProxy;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.UserLevelBean;
import com.obnotro.freecall.home.home.data.JionActivityBean;
import com.obnotro.freecall.home.home.data.QueryLuckWheelBean;
import com.obnotro.freecall.home.network.data.FansFollowBean;
import com.obnotro.freecall.home.network.data.FansFollowCountBean;
import io.rong.imkit.bean.IMUserAo;
import com.obnotro.freecall.home.network.data.IMUserTokenBean;
import com.obnotro.freecall.home.network.data.LinkPriceAo;
import com.obnotro.freecall.home.network.data.LinkPriceBean;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.freecall.home.network.data.QueryDailySignInBean;
import io.agora.openlive.data.QueryLevelAo;
import com.obnotro.freecall.home.network.data.QueryWalletInfoAo;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.freecall.home.network.data.WalletInfoBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class NetworkProxy extends CallProxy {


    /**
     * Looks up the service through ServiceCache on every call rather than keeping it in a field.
     */
    private static NetWorkService getServiceInstance() {
        return ServiceCache.getDefaultService(NetWorkService.class);
    }

    public static void queryUserFollowing(UserBaseAo baseAo, final RetrofitCallback<List<FansFollowBean>> actual) {
        // The caller's object is stored in the envelope by reference, not copied.
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = baseAo;
        // Building the call does not send it; the request only starts at subscribe.
        Builder.of(getServiceInstance().queryUserFollowing(businessAo), actual).subscribe();
    }

    /**
     * Same pattern as queryUserFollowing, against the fan records endpoint; both deliver the same
     * List<FansFollowBean> result type.
     */
    public static void queryFansJoinedRecord(UserBaseAo baseAo, final RetrofitCallback<List<FansFollowBean>> actual) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = baseAo;
        Builder.of(getServiceInstance().queryFansJoinedRecord(businessAo), actual).subscribe();
    }

    /**
     * None of these methods check their arguments, so a null request object goes into the envelope
     * as is.
     */
    public static void queryFansFollowCount(UserBaseAo userBaseAo, final RetrofitCallback<FansFollowCountBean> actual) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        Builder.of(getServiceInstance().queryFansFollowCount(businessAo), actual).subscribe();
    }

    public static void getLinkPrice(LinkPriceAo baseAo, final RetrofitCallback<LinkPriceBean> actual) {
        BusinessAo<LinkPriceAo> businessAo = new BusinessAo<>();
        businessAo.business = baseAo;
        Builder.of(getServiceInstance().getLinkPrice(businessAo), actual).subscribe();
    }

    public static void addImUser(IMUserAo baseAo, final RetrofitCallback<IMUserTokenBean> actual) {
        BusinessAo<IMUserAo> businessAo = new BusinessAo<>();
        businessAo.business = baseAo;
        Builder.of(getServiceInstance().addImUser(businessAo), actual).subscribe();
    }

    /**
     * Takes only a wallet type; the user id is read from PelvobexUserModel at call time, so the
     * stored user's wallet is queried.
     */
    public static void queryWalletInfo(int walletType, final RetrofitCallback<WalletInfoBean> actual) {
        BusinessAo<QueryWalletInfoAo> businessAo = new BusinessAo<>();
        QueryWalletInfoAo ao = new QueryWalletInfoAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.walletType = walletType;
        businessAo.business = ao;
        Builder.of(getServiceInstance().walletInfo(businessAo), actual).subscribe();
    }

    /**
     * QueryDailySignInAo also feeds joinActivity and queryLuckyWheel, so one request shape serves
     * all three activity calls.
     */
    public static void queryDailyLucky(QueryDailySignInAo queryDailySignInAo, final RetrofitCallback<QueryDailySignInBean> actual) {
        BusinessAo<QueryDailySignInAo> businessAo = new BusinessAo<>();
        businessAo.business = queryDailySignInAo;
        Builder.of(getServiceInstance().queryDailyLucky(businessAo), actual).subscribe();
    }


    public static void joinActivity(QueryDailySignInAo userAo, final RetrofitCallback<JionActivityBean> actual) {
        BusinessAo<QueryDailySignInAo> businessAo = new BusinessAo<>();
        businessAo.business = userAo;
        Builder.of(getServiceInstance().joinActivity(businessAo), actual).subscribe();
    }

    public static void queryUserVsid(VsUserAo userAo, final RetrofitCallback<UserInfoBean> actual) {
        BusinessAo<VsUserAo> businessAo = new BusinessAo<>();
        businessAo.business = userAo;
        Builder.of(getServiceInstance().queryUserVsid(businessAo), actual).subscribe();
    }

    public static void queryUserLevel(QueryLevelAo queryLevelAo, final RetrofitCallback<UserLevelBean> actual) {
        BusinessAo<QueryLevelAo> businessAo = new BusinessAo<>();
        businessAo.business = queryLevelAo;
        Builder.of(getServiceInstance().queryUserLevel(businessAo), actual).subscribe();
    }

    /**
     * The lucky wheel endpoint returns QueryLuckWheelBean through the same subscribe-immediately
     * path.
     */
    public static void queryLuckyWheel(QueryDailySignInAo ao, final RetrofitCallback<QueryLuckWheelBean> actual) {
        BusinessAo<QueryDailySignInAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        Builder.of(getServiceInstance().queryLuckyWheel(businessAo), actual).subscribe();
    }
}
