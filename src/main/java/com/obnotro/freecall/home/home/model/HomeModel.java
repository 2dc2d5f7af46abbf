/*
 * Static request methods that each turn one typed payload into a single call on the HomeService
 * obtained from ServiceCache and start it through CallProxy with the caller's callback. The class
 * has no fields, so calls share no state and may come in any order. The payload types and their
 * reply types must match the HomeService signatures, because each service call is handed straight
 * to the builder with the given callback. Four methods build their payload from plain arguments:
 * query4ServerMock, queryAbTestVersion, queryTabStyle and searchRoom. sendMessageCode is the only
 * one that changes an envelope field other than business.
 */
package com.obnotro.freecall.home.home.model;

import app.net.ServiceCache;
import app.net.CallProxy;

import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.SearchRoomAo;
import com.obnotro.app.room.room.data.Ao.SearchUserAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.app.room.room.data.SystemMessageBean;
import com.obnotro.freecall.common.bean.CommonAo;
import com.obnotro.freecall.common.config.ConfigBean;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.home.home.data.ABBean;
import com.obnotro.freecall.home.home.data.AnchorNotifyOnOrOffLineAo;
import com.obnotro.freecall.home.home.data.ChangeSilenceStateBean;
import com.obnotro.freecall.home.home.data.FeedbackAo;
import com.obnotro.freecall.home.home.data.FindFriendsAo;
import com.obnotro.freecall.home.home.data.FindSweetiesBean;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckAo;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckBean;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckExtAo;
import com.obnotro.freecall.home.home.data.FirstRechargeCheckExtBean;
import com.obnotro.freecall.home.home.data.GetSecretAo;
import com.obnotro.freecall.home.home.data.GetSecretBean;
import com.obnotro.freecall.home.home.data.GetUserAo;
import com.obnotro.freecall.home.home.data.GetUserOnlineStatusAo;
import com.obnotro.freecall.home.home.data.JoinActivityCardBeanExtra;
import com.obnotro.freecall.home.home.data.PelvobexBannerAo;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;
import com.obnotro.freecall.home.home.data.PelvobexImageBean;
import com.obnotro.freecall.home.home.data.PelvobexMemberAo;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.PelvobexRoomDataWrapper;
import com.obnotro.freecall.home.home.data.QueryDiscoverListBean;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.data.QueryLikeRelationBean;
import com.obnotro.freecall.home.home.data.QueryMatchCardNumBean;
import com.obnotro.freecall.home.home.data.QueryOnlineCPBean;
import com.obnotro.freecall.home.home.data.QueryOnlineFriendBean;
import com.obnotro.freecall.home.home.data.QueryProfileBean;
import com.obnotro.freecall.home.home.data.QueryRandomInfoBean;
import com.obnotro.freecall.home.home.data.QueryRechargeAo;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.freecall.home.home.data.ReplyUserHostAo;
import com.obnotro.freecall.home.home.data.UserCheckBean;
import com.obnotro.freecall.home.mine.data.MessageCodeAo;
import com.obnotro.freecall.home.mine.data.QueryFansRecordAo;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.network.data.AnchorAppraisalAo;
import io.rong.imkit.bean.IMUserAo;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.freecall.home.purchase.data.ConfigAo;
import com.obnotro.freecall.home.purchase.data.TabBean;
import com.obnotro.service.data.QueryFansRecordBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

/**
 * 首页模块的网络请求model
 *
 */
public class HomeModel {

    /**
     * Every request method in this class follows the same pattern. It puts the payload into
     * BusinessAo.business, leaves the other BusinessAo fields as the constructor set them, and
     * hands the call and callback to CallProxy with subscribe(). The method returns nothing, and
     * results or errors arrive only through the callback. The payload is passed through unchanged,
     * so a null payload is sent as a null business field, not rejected here.
     */
    public static void anchorAppraisal(AnchorAppraisalAo anchorAppraisalAo, final RetrofitCallback<Object> callback) {
        // A new BusinessAo is built for each request, so no envelope is shared between calls.
        // Because the callback is typed Object, no reply shape is fixed here and the caller must
        // interpret whatever arrives.
        BusinessAo<AnchorAppraisalAo> businessAo = new BusinessAo<>();
        businessAo.business = anchorAppraisalAo;
        CallProxy.Builder.of(getServiceInstance().anchorAppraisal(businessAo), callback).subscribe();
    }

    /**
     * 返回最佳角度
     *
     * @param memberAo
     * @param callback
     */
    public static void bestMatchAngle(PelvobexMemberAo memberAo, RetrofitCallback<PelvobexRoomBean> callback) {
        // bestMatchAngle, recommendAngle and getAngleListNew all send a PelvobexMemberAo. They
        // return a single room, a list of images and a wrapped room list respectively.
        BusinessAo<PelvobexMemberAo> businessAo = new BusinessAo<>();
        // Unlike most callbacks in this class, this one is not declared final. That has no effect,
        // since it is only passed on once and is never captured by an inner class.
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().bestMatchAngle(businessAo), callback).subscribe();
    }

    /**
     * The payload is an AnchorNotifyOnOrOffLineAo, but the reply is read as a
     * ChangeSilenceStateBean. To change either type, the matching HomeService method must change
     * with it, or the builder call no longer compiles.
     */
    public static void changeSilenceState(AnchorNotifyOnOrOffLineAo anchorNotifyOnOrOffLineAo, final RetrofitCallback<ChangeSilenceStateBean> callback) {
        BusinessAo<AnchorNotifyOnOrOffLineAo> businessAo = new BusinessAo<>();
        businessAo.business = anchorNotifyOnOrOffLineAo;
        CallProxy.Builder.of(getServiceInstance().changeSilenceState(businessAo), callback).subscribe();
    }

    /**
     * checkFollowRelation, followAnchor and unFollowAnchor all send a QueryLikeRelationAo. Only
     * this one returns a typed QueryLikeRelationBean, so a caller that needs the relation after
     * following or unfollowing has to issue this query itself.
     */
    public static void checkFollowRelation(QueryLikeRelationAo queryLikeRelationAo, final RetrofitCallback<QueryLikeRelationBean> callback) {
        BusinessAo<QueryLikeRelationAo> businessAo = new BusinessAo<>();
        businessAo.business = queryLikeRelationAo;
        CallProxy.Builder.of(getServiceInstance().checkFollowRelation(businessAo), callback).subscribe();
    }

    /**
     * countAssignConfigOrder and queryUserPayInfo send the same FirstRechargeCheckAo and expect
     * the same FirstRechargeCheckBean. They differ only in which HomeService method is called, so
     * one callback implementation can serve both.
     */
    public static void countAssignConfigOrder(FirstRechargeCheckAo firstRechargeCheckAo, final RetrofitCallback<FirstRechargeCheckBean> callback) {
        BusinessAo<FirstRechargeCheckAo> businessAo = new BusinessAo<>();
        businessAo.business = firstRechargeCheckAo;
        CallProxy.Builder.of(getServiceInstance().countAssignConfigOrder(businessAo), callback).subscribe();
    }

    /**
     * The reply is typed Object, so a success callback here confirms only that the request
     * completed and carries no typed card data.
     */
    public static void exchangeCpCard(UserBaseAo userBaseAo, final RetrofitCallback<Object> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().exchangeCpCard(businessAo), callback).subscribe();
    }

    /**
     * The callback expects one RoomBean. queryUsersRoomInfo, by contrast, returns a List of
     * RoomBean, so the two callback types are not interchangeable.
     */
    public static void findFriends(FindFriendsAo findFriendsAo, final RetrofitCallback<RoomBean> callback) {
        BusinessAo<FindFriendsAo> businessAo = new BusinessAo<>();
        businessAo.business = findFriendsAo;
        CallProxy.Builder.of(getServiceInstance().findFriends(businessAo), callback).subscribe();
    }

    /**
     * This request uses its own Ext payload and Ext reply types rather than FirstRechargeCheckAo
     * and FirstRechargeCheckBean. A callback written for countAssignConfigOrder cannot be reused
     * here.
     */
    public static void firstRechargeCheckExt(FirstRechargeCheckExtAo extAo, final RetrofitCallback<FirstRechargeCheckExtBean> callback) {
        BusinessAo<FirstRechargeCheckExtAo> businessAo = new BusinessAo<>();
        businessAo.business = extAo;
        CallProxy.Builder.of(getServiceInstance().firstRechargeCheckExt(businessAo), callback).subscribe();
    }

    /**
     * The reply is typed Object, so no new follow state comes back through this callback.
     */
    public static void followAnchor(QueryLikeRelationAo queryLikeRelationAo, final RetrofitCallback<Object> callback) {
        BusinessAo<QueryLikeRelationAo> businessAo = new BusinessAo<>();
        businessAo.business = queryLikeRelationAo;
        CallProxy.Builder.of(getServiceInstance().followAnchor(businessAo), callback).subscribe();
    }

    /**
     * The callback receives the list inside a PelvobexRoomDataWrapper, not a bare list as in
     * queryFollowList or queryNewList. Callers must unwrap it before use.
     */
    public static void getAngleListNew(PelvobexMemberAo ao, final RetrofitCallback<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>> callback) {
        // The payload type is the same as for bestMatchAngle and recommendAngle, so a single
        // PelvobexMemberAo instance can be passed to all three.
        BusinessAo<PelvobexMemberAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        CallProxy.Builder.of(getServiceInstance().getAngleListNew(businessAo), callback).subscribe();
    }

    /**
     * The reply is a List of PelvobexBannerInfo. What the PelvobexBannerAo must contain for a
     * non-empty list is not checked here.
     */
    public static void getBanner(PelvobexBannerAo pelvobexBannerAo, RetrofitCallback<List<PelvobexBannerInfo>> callback) {
        BusinessAo<PelvobexBannerAo> businessAo = new BusinessAo<>();
        businessAo.business = pelvobexBannerAo;
        CallProxy.Builder.of(getServiceInstance().getBanner(businessAo), callback).subscribe();
    }

    /**
     * 消息列表获取活动消息
     *
     * @param iMUserAo
     * @param callback
     */
    public static void getOfficialList(IMUserAo iMUserAo, final RetrofitCallback<List<SystemMessageBean>> callback) {
        // The local is spelled bussinessAo, unlike the businessAo used elsewhere, which matters
        // when searching the class for envelope construction.
        BusinessAo<IMUserAo> bussinessAo = new BusinessAo<>();
        bussinessAo.business = iMUserAo;
        CallProxy.Builder.of(getServiceInstance().getOfficialList(bussinessAo), callback).subscribe();
    }

    /**
     * Each request method calls this once per request rather than keeping the service in a field.
     * Whatever ServiceCache.getDefaultService returns for HomeService.class is therefore what
     * every request in this class uses.
     */
    private static HomeService getServiceInstance() {
        return ServiceCache.getDefaultService(HomeService.class);
    }

    /**
     * The reply is a boxed Integer, so a callback that unboxes it to int throws
     * NullPointerException if the value arrives as null.
     */
    public static void getUserChargeTimes(QueryRechargeAo queryRechargeAo, final RetrofitCallback<Integer> callback) {
        BusinessAo<QueryRechargeAo> businessAo = new BusinessAo<>();
        businessAo.business = queryRechargeAo;
        CallProxy.Builder.of(getServiceInstance().getUserChargeTimes(businessAo), callback).subscribe();
    }

    /**
     * Despite the parameter name accountAo, the payload is a GetUserOnlineStatusAo, and the reply
     * is a List of GetUserAo.
     */
    public static void getUserOnlineStatus(GetUserOnlineStatusAo accountAo, final RetrofitCallback<List<GetUserAo>> callback) {
        BusinessAo<GetUserOnlineStatusAo> businessAo = new BusinessAo<>();
        businessAo.business = accountAo;
        CallProxy.Builder.of(getServiceInstance().getUserOnlineStatus(businessAo), callback).subscribe();
    }

    /**
     * The GetSecretAo is forwarded as is, and the GetSecretBean reply reaches only the callback.
     */
    public static void hitSecretVideo(GetSecretAo getSecretAo, final RetrofitCallback<GetSecretBean> callback) {
        BusinessAo<GetSecretAo> businessAo = new BusinessAo<>();
        businessAo.business = getSecretAo;
        CallProxy.Builder.of(getServiceInstance().hitSecretVideo(businessAo), callback).subscribe();
    }

    /**
     * The payload type is QueryDailySignInAo from the network data package, while the reply is a
     * JoinActivityCardBeanExtra.
     */
    public static void joinActivity(QueryDailySignInAo queryDailySignInAo, final RetrofitCallback<JoinActivityCardBeanExtra> callback) {
        BusinessAo<QueryDailySignInAo> businessAo = new BusinessAo<>();
        businessAo.business = queryDailySignInAo;
        CallProxy.Builder.of(getServiceInstance().joinActivity(businessAo), callback).subscribe();
    }

    /**
     * The payload is built here rather than taken from the caller, so every call sends the same
     * request apart from the app id.
     */
    public static void query4ServerMock(final RetrofitCallback<List<ConfigBean<String>>> callback) {
        ConfigAo configAo = new ConfigAo();
        // biz is fixed at 0 for this request. Any other value requires changing this method,
        // because callers cannot set it.
        configAo.biz = 0;
        // The app id is read from AppInfo at call time, and the remaining ConfigAo fields keep
        // their constructor defaults.
        configAo.appId = AppInfo.getPackageAppId();
        BusinessAo<ConfigAo> businessAo = new BusinessAo<>();
        businessAo.business = configAo;
        CallProxy.Builder.of(getServiceInstance().query4ServerMock(businessAo), callback).subscribe();
    }

    /**
     * Only uId is set on the ConfigAo, so biz and appId keep their defaults here, unlike in
     * query4ServerMock. A null uid is sent as a null uId.
     */
    public static void queryAbTestVersion(String uid, final RetrofitCallback<ABBean> callback) {
        ConfigAo configAo = new ConfigAo();
        configAo.uId = uid;
        BusinessAo<ConfigAo> businessAo = new BusinessAo<>();
        businessAo.business = configAo;
        CallProxy.Builder.of(getServiceInstance().queryAbTestVersion(businessAo), callback).subscribe();
    }

    /**
     * Many methods below send a UserBaseAo and differ only in the service method and reply type.
     * Which UserBaseAo fields a given request needs is not decided in this class.
     */
    public static void queryCpList(UserBaseAo userBaseAo, final RetrofitCallback<List<FindSweetiesBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryCpList(businessAo), callback).subscribe();
    }

    /**
     * queryDiscoverList and queryLinkRecList both yield a List of QueryDiscoverListBean, although
     * the latter sends a CommonAo instead of a UserBaseAo.
     */
    public static void queryDiscoverList(UserBaseAo userBaseAo, final RetrofitCallback<List<QueryDiscoverListBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryDiscoverList(businessAo), callback).subscribe();
    }

    public static void queryFansRecord(QueryFansRecordAo queryFansRecordAo, final RetrofitCallback<QueryFansRecordBean> callback) {
        BusinessAo<QueryFansRecordAo> businessAo = new BusinessAo<>();
        businessAo.business = queryFansRecordAo;
        CallProxy.Builder.of(getServiceInstance().queryFansRecord(businessAo), callback).subscribe();
    }

    /**
     * queryFollowList, queryNewList and queryStarList share the reply type List of
     * PelvobexRoomBean, so one list callback can handle any of them.
     */
    public static void queryFollowList(UserBaseAo userBaseAo, final RetrofitCallback<List<PelvobexRoomBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryFollowList(businessAo), callback).subscribe();
    }

    public static void queryLinkRecList(CommonAo commonAo, final RetrofitCallback<List<QueryDiscoverListBean>> callback) {
        BusinessAo<CommonAo> businessAo = new BusinessAo<>();
        businessAo.business = commonAo;
        CallProxy.Builder.of(getServiceInstance().queryLinkRecList(businessAo), callback).subscribe();
    }

    /**
     * The reply is a single QueryMatchCardNumBean, not a bare number.
     */
    public static void queryMatchCardNum(UserBaseAo userBaseAo, final RetrofitCallback<QueryMatchCardNumBean> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryMatchCardNum(businessAo), callback).subscribe();
    }

    public static void queryNewList(UserBaseAo userBaseAo, final RetrofitCallback<List<PelvobexRoomBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryNewList(businessAo), callback).subscribe();
    }

    /**
     * queryOnlineCpList and queryOnlineFriends take the same payload but return different bean
     * lists, QueryOnlineCPBean and QueryOnlineFriendBean.
     */
    public static void queryOnlineCpList(UserBaseAo userBaseAo, final RetrofitCallback<List<QueryOnlineCPBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryOnlineCpList(businessAo), callback).subscribe();
    }

    public static void queryOnlineFriends(UserBaseAo userBaseAo, final RetrofitCallback<List<QueryOnlineFriendBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryOnlineFriends(businessAo), callback).subscribe();
    }

    /**
     * queryProfile and queryRandomInfo each return one bean rather than a list.
     */
    public static void queryProfile(UserBaseAo userBaseAo, final RetrofitCallback<QueryProfileBean> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryProfile(businessAo), callback).subscribe();
    }

    public static void queryRandomInfo(UserBaseAo userBaseAo, final RetrofitCallback<QueryRandomInfoBean> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryRandomInfo(businessAo), callback).subscribe();
    }

    public static void queryStarList(UserBaseAo userBaseAo, final RetrofitCallback<List<PelvobexRoomBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryStarList(businessAo), callback).subscribe();
    }

    /**
     * The reply is a List of QueryStatusListBean.
     */
    public static void queryStatusList(UserBaseAo userBaseAo, final RetrofitCallback<List<QueryStatusListBean>> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryStatusList(businessAo), callback).subscribe();
    }

    /**
     * The caller passes only a user id string, and this method wraps it in a fresh AccountAo.
     */
    public static void queryTabStyle(String user_id, final RetrofitCallback<List<TabBean>> callback) {
        AccountAo ao = new AccountAo();
        // userId is the only AccountAo field set, and a null user_id is sent as a null userId.
        ao.userId = user_id;
        BusinessAo<AccountAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        CallProxy.Builder.of(getServiceInstance().queryTabStyle(businessAo), callback).subscribe();
    }

    /**
     * Despite the parameter name configAo, the payload is a FirstRechargeCheckAo and not a
     * ConfigAo.
     */
    public static void queryUserPayInfo(FirstRechargeCheckAo configAo, final RetrofitCallback<FirstRechargeCheckBean> callback) {
        BusinessAo<FirstRechargeCheckAo> businessAo = new BusinessAo<>();
        businessAo.business = configAo;
        CallProxy.Builder.of(getServiceInstance().queryUserPayInfo(businessAo), callback).subscribe();
    }

    /**
     * The reply is typed Object, so any rights information must be read by the caller from an
     * untyped result.
     */
    public static void queryUserRandomRight(UserBaseAo userBaseAo, RetrofitCallback<Object> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().queryUserRandomRight(businessAo), callback).subscribe();
    }

    /**
     * Despite the plural parameter name roomBeans, a single RoomAo is sent. The reply, however, is
     * a List of RoomBean.
     */
    public static void queryUsersRoomInfo(RoomAo roomBeans, final RetrofitCallback<List<RoomBean>> callback) {
        BusinessAo<RoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomBeans;
        CallProxy.Builder.of(getServiceInstance().queryUsersRoomInfo(businessAo), callback).subscribe();
    }

    /**
     * recommendAngle returns image beans, while bestMatchAngle returns room beans for the same
     * kind of payload.
     */
    public static void recommendAngle(PelvobexMemberAo memberAo, RetrofitCallback<List<PelvobexImageBean>> callback) {
        BusinessAo<PelvobexMemberAo> businessAo = new BusinessAo<>();
        businessAo.business = memberAo;
        CallProxy.Builder.of(getServiceInstance().recommendAngle(businessAo), callback).subscribe();
    }

    /**
     * refreshToken and svipDeviceAuth both send a UserAo and return a RegisterBean. Only the
     * service method differs, so one callback can handle both.
     */
    public static void refreshToken(UserAo userAo, final RetrofitCallback<RegisterBean> callback) {
        BusinessAo<UserAo> businessAo = new BusinessAo<>();
        businessAo.business = userAo;
        CallProxy.Builder.of(getServiceInstance().refreshToken(businessAo), callback).subscribe();
    }

    /**
     * The ReplyUserHostAo is forwarded unchanged, and the reply is typed Object.
     */
    public static void reply(ReplyUserHostAo replyUserHostAo, RetrofitCallback<Object> callback) {
        BusinessAo<ReplyUserHostAo> businessAo = new BusinessAo<>();
        businessAo.business = replyUserHostAo;
        CallProxy.Builder.of(getServiceInstance().reply(businessAo), callback).subscribe();
    }

    /**
     * Like queryTabStyle, this method builds its own payload, here a SearchRoomAo holding only
     * roomId.
     */
    public static void searchRoom(String room_id, RetrofitCallback<RoomBean> callback) {
        SearchRoomAo roomAo = new SearchRoomAo();
        // A null room_id is sent as a null roomId; no check is made here.
        roomAo.roomId = room_id;
        BusinessAo<SearchRoomAo> businessAo = new BusinessAo<>();
        businessAo.business = roomAo;
        CallProxy.Builder.of(getServiceInstance().searchRoom(businessAo), callback).subscribe();
    }

    /**
     * The service method is named searchUser, not searchUsersInfo, which matters when tracing this
     * request into HomeService.
     */
    public static void searchUsersInfo(SearchUserAo searchUser, final RetrofitCallback<SearchUserBean> callback) {
        BusinessAo<SearchUserAo> businessAo = new BusinessAo<>();
        businessAo.business = searchUser;
        CallProxy.Builder.of(getServiceInstance().searchUser(businessAo), callback).subscribe();
    }

    /**
     * The payload is a MessageCodeAo from the mine data package, and the reply is typed Object.
     */
    public static void sendMessageCode(MessageCodeAo messageCodeAo, final RetrofitCallback<Object> callback) {
        BusinessAo<MessageCodeAo> businessAo = new BusinessAo<>();
        businessAo.business = messageCodeAo;
        // Unlike every other request in this class, userAuth is cleared here. Whatever the
        // BusinessAo constructor put there is not sent with this request.
        businessAo.userAuth = null;
        CallProxy.Builder.of(getServiceInstance().sendMessageCode(businessAo), callback).subscribe();
    }

    /**
     * svip设备登录
     *
     * @param userAo
     * @param callback
     */
    public static void svipDeviceAuth(UserAo userAo, final RetrofitCallback<RegisterBean> callback) {
        // This request sends the same payload type and expects the same reply type as
        // refreshToken, but it goes to svipDeviceAuth.
        BusinessAo<UserAo> businessAo = new BusinessAo<>();
        businessAo.business = userAo;
        CallProxy.Builder.of(getServiceInstance().svipDeviceAuth(businessAo), callback).subscribe();
    }

    /**
     * This mirrors followAnchor with the same payload type and an Object reply. As with follow,
     * the new relation state is not returned.
     */
    public static void unFollowAnchor(QueryLikeRelationAo queryLikeRelationAo, final RetrofitCallback<Object> callback) {
        BusinessAo<QueryLikeRelationAo> businessAo = new BusinessAo<>();
        businessAo.business = queryLikeRelationAo;
        CallProxy.Builder.of(getServiceInstance().unFollowAnchor(businessAo), callback).subscribe();
    }

    /**
     * The FeedbackAo is sent unchanged, and the reply is typed Object, so success carries no typed
     * data.
     */
    public static void uploadFeedback(FeedbackAo feedbackAo, RetrofitCallback<Object> callback) {
        BusinessAo<FeedbackAo> businessAo = new BusinessAo<>();
        businessAo.business = feedbackAo;
        CallProxy.Builder.of(getServiceInstance().uploadFeedback(businessAo), callback).subscribe();
    }

    /**
     * The reply is a UserCheckBean, and the UserBaseAo is passed through unchanged like the other
     * UserBaseAo requests above.
     */
    public static void userCheck(UserBaseAo userBaseAo, final RetrofitCallback<UserCheckBean> callback) {
        BusinessAo<UserBaseAo> businessAo = new BusinessAo<>();
        businessAo.business = userBaseAo;
        CallProxy.Builder.of(getServiceInstance().userCheck(businessAo), callback).subscribe();
    }
}
