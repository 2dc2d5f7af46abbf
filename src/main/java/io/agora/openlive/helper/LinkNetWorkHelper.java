package io.agora.openlive.helper;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import lib.tracking.event.report.TrackingHelper;
import app.fileutil.KeyValueStore;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.RequestForLianM;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.ReqestBeanOnlineState;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.link.api.LinkApiClient;
import liveapp.link.core.listener.LinkListener;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.LinkSuccessBean;
import io.agora.openlive.data.RefuseRobotAo;
import io.agora.openlive.data.RequestLinkBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class LinkNetWorkHelper {
    public static void acceptLinkRequest(final String targetId, final String linkAppId, final LinkListener linkListener) {
        String getDataFrom2007 = DataHandler.getDataFrom2007;
        RequestForLianM requestForLianM = getDataFrom2007 != null
                ? JsonUtil.parseDataC(getDataFrom2007, RequestForLianM.class) : null;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("targetId", targetId);
        hashMap.put("linkAppId", linkAppId);
        if (requestForLianM != null) {
            hashMap.put("cname", requestForLianM.cname);
            hashMap.put("liveId", requestForLianM.liveId);
        }
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_RequestAcceptLink", hashMap);

        final LinkRequestAo linkRequestAo = new LinkRequestAo();
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        final UserInfoBean userInfo = user.userInfo;
        linkRequestAo.linkAppId = linkAppId;
        linkRequestAo.userId = userInfo.userId;
        linkRequestAo.appId = user.userInfo.appId;
        linkRequestAo.linkUserId = targetId;
        if (requestForLianM != null) {
            linkRequestAo.cname = requestForLianM.cname;
            linkRequestAo.liveId = requestForLianM.liveId;
        }
        linkRequestAo.linkVersion = 1;
        LinkApiClient.acceptLink(linkRequestAo, new RetrofitCallback<LinkSuccessBean>() {
            @Override
            public void onSuccess(LinkSuccessBean linkSuccessBean) {
                if (linkSuccessBean != null && !TextUtils.isEmpty(linkSuccessBean.cname)) {
                    if (linkListener != null) {
                        linkListener.onLinkSuccess(linkSuccessBean.token, linkSuccessBean.cname, linkSuccessBean.liveId);
                    }
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                if (requestForLianM != null) {
                    hashMap.put("cname", requestForLianM.cname);
                    hashMap.put("liveId", requestForLianM.liveId);
                }
                PelvobexUserBehaviorManager.getInstance().onKVEvent("AnchorRequestAcceptLinkSuccess", hashMap);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                if (requestForLianM != null) {
                    hashMap.put("cname", requestForLianM.cname);
                    hashMap.put("liveId", requestForLianM.liveId);
                }
                hashMap.put("errorCode",String.valueOf(errorCode));
                hashMap.put("errorMessage", String.valueOf(errorMessage));
                PelvobexUserBehaviorManager.getInstance().onKVEvent("AnchorRequestAcceptLinkError", hashMap);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                if (requestForLianM != null) {
                    hashMap.put("cname", requestForLianM.cname);
                    hashMap.put("liveId", requestForLianM.liveId);
                }
                hashMap.put("errorMessage_exception", String.valueOf(e.getMessage()));
                PelvobexUserBehaviorManager.getInstance().onKVEvent("AnchorRequestAcceptLinkError", hashMap);
            }
        });
    }

    public static void queryLinkThreshold(String targetId, String linkAppId, String uId) {
        fetchAnchorLinkThreshold(targetId, linkAppId, uId);
    }

    public static void reportAppCallBack(String cName, String uId, int eventType) {
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        final UserInfoBean userInfo = user.userInfo;
        AppCallBackAo appCallBackAo = new AppCallBackAo();
        appCallBackAo.userId = userInfo.userId;
        appCallBackAo.cname = cName;
        appCallBackAo.uid = uId;
        appCallBackAo.eventType = String.valueOf(eventType);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cname", cName);
        hashMap.put("uid", uId);
        hashMap.put("eventType", String.valueOf(eventType));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("appCallBackOneToOne", hashMap);
        LinkApiClient.appCallBackOneToOne(appCallBackAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    public static void cancelLinkRequest(final String targetId, final String linkAppId) {
        final LinkRequestAo linkRequestAo = new LinkRequestAo();
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        final UserInfoBean userInfo = user.userInfo;
        linkRequestAo.linkAppId = linkAppId;
        linkRequestAo.userId = userInfo.userId;
        linkRequestAo.linkUserId = targetId;
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(DataHandler.requestLinkCname) && !TextUtils.isEmpty(DataHandler.requestLinkLiveId)) {
            linkRequestAo.cname = DataHandler.requestLinkCname;
            linkRequestAo.liveId = DataHandler.requestLinkLiveId;
            hashMap.put("cname", DataHandler.requestLinkCname);
            hashMap.put("liveId", DataHandler.requestLinkLiveId);
        }
        hashMap.put("targetId", targetId);
        hashMap.put("linkAppId", linkAppId);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("cancelLinkRequest", hashMap);
        LinkApiClient.cancelLink(linkRequestAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                HashMap<String, String> hashMap = new HashMap<>();
                if (!TextUtils.isEmpty(DataHandler.requestLinkCname) && !TextUtils.isEmpty(DataHandler.requestLinkLiveId)) {
                    hashMap.put("cname", DataHandler.requestLinkCname);
                    hashMap.put("liveId", DataHandler.requestLinkLiveId);
                }
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("cancelLinkRequestSuccess", hashMap);
                DataHandler.requestLinkCname = null;
                DataHandler.requestLinkLiveId = null;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                HashMap<String, String> hashMap = new HashMap<>();
                if (!TextUtils.isEmpty(DataHandler.requestLinkCname) && !TextUtils.isEmpty(DataHandler.requestLinkLiveId)) {
                    hashMap.put("cname", DataHandler.requestLinkCname);
                    hashMap.put("liveId", DataHandler.requestLinkLiveId);
                }
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                hashMap.put("errorCode", String.valueOf(errorCode));
                hashMap.put("errorMessage", errorMessage);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("cancelLinkRequestError", hashMap);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                HashMap<String, String> hashMap = new HashMap<>();
                if (!TextUtils.isEmpty(DataHandler.requestLinkCname) && !TextUtils.isEmpty(DataHandler.requestLinkLiveId)) {
                    hashMap.put("cname", DataHandler.requestLinkCname);
                    hashMap.put("liveId", DataHandler.requestLinkLiveId);
                }
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                hashMap.put("errorMessageception", e.getMessage());
                PelvobexUserBehaviorManager.getInstance().onKVEvent("cancelLinkRequestError", hashMap);
            }
        });
    }

    private static void fetchAnchorLinkThreshold(String targetId, String linkAppId, String uId) {
        AnchorLimitFansLevelAo anchorLimitFansLevelAo = new AnchorLimitFansLevelAo();
        anchorLimitFansLevelAo.userId = PelvobexUserModel.getUserId();
        anchorLimitFansLevelAo.anchorUserId = targetId;
        anchorLimitFansLevelAo.anchorAppId = linkAppId;

        CommonProxy.queryAnchorLinkThreshold(anchorLimitFansLevelAo, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onSuccess(AnchorLimitFansLevelBean anchorLimitFansLevelBean) {
                if (anchorLimitFansLevelBean == null) {
                    return;
                }
                anchorLimitFansLevelBean.userId = targetId;
                anchorLimitFansLevelBean.vsId = uId;
                EventBus.getDefault().post(anchorLimitFansLevelBean);
            }
        });
    }

    public static void refuseLinkRequest(final String targetId, final String linkAppId, final String from) {
        String getDataFrom2007 = DataHandler.getDataFrom2007;
        RequestForLianM requestForLianM = null;
        if (getDataFrom2007 != null) {
            requestForLianM = JsonUtil.parseDataC(getDataFrom2007, RequestForLianM.class);
        }
        final LinkRequestAo linkRequestAo = new LinkRequestAo();
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        final UserInfoBean userInfo = user.userInfo;
        linkRequestAo.linkAppId = linkAppId;
        linkRequestAo.userId = userInfo.userId;
        linkRequestAo.linkUserId = targetId;
        if (requestForLianM != null) {
            linkRequestAo.cname = requestForLianM.cname;
            linkRequestAo.liveId = requestForLianM.liveId;
        }
        linkRequestAo.linkAppId = linkAppId;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("targetId", targetId);
        hashMap.put("linkAppId", linkAppId);
        if (requestForLianM != null) {
            hashMap.put("cname", requestForLianM.cname);
            hashMap.put("liveId", requestForLianM.liveId);
        }
        hashMap.put("from", from);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("refuseLinkRequest", hashMap);
        RequestForLianM finalRequestForLianM = requestForLianM;
        LinkApiClient.refuseLink(linkRequestAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                if (finalRequestForLianM != null) {
                    hashMap.put("cname", finalRequestForLianM.cname);
                    hashMap.put("liveId", finalRequestForLianM.liveId);
                }
                hashMap.put("from", from);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("refuseLinkRequestSuccess", hashMap);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                if (finalRequestForLianM != null) {
                    hashMap.put("cname", finalRequestForLianM.cname);
                    hashMap.put("liveId", finalRequestForLianM.liveId);
                }
                hashMap.put("from", from);
                hashMap.put("errorCode", String.valueOf(errorCode));
                hashMap.put("errorMessage", errorMessage);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("refuseLinkRequestError", hashMap);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("targetId", targetId);
                hashMap.put("linkAppId", linkAppId);
                if (finalRequestForLianM != null) {
                    hashMap.put("cname", finalRequestForLianM.cname);
                    hashMap.put("liveId", finalRequestForLianM.liveId);
                }
                hashMap.put("from", from);
                hashMap.put("errorMessage", e.getMessage());
                PelvobexUserBehaviorManager.getInstance().onKVEvent("refuseLinkRequestException", hashMap);
            }
        });
    }

    public static void refuseRobotRequest(String targetId, String linkAppId) {
        final RefuseRobotAo refuseRobotAo = new RefuseRobotAo();
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        final UserInfoBean userInfo = user.userInfo;
        refuseRobotAo.appId = userInfo.appId;
        refuseRobotAo.userId = userInfo.userId;
        refuseRobotAo.robotAppId = refuseRobotAo.appId;
        refuseRobotAo.robotUserId = targetId;
        LinkApiClient.userRefuseVideoWithRobot(refuseRobotAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    public static void requestLink(final String targetId, String linkAppId, String uid, boolean cpRoom, final LinkListener linkListener) {
        LogUtil.loge("taggs", "cpRoom=" + cpRoom);
        final LinkRequestAo linkRequestAo = new LinkRequestAo();
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        final UserInfoBean userInfo = user.userInfo;
        linkRequestAo.linkAppId = linkAppId;
        linkRequestAo.userId = userInfo.userId;
        linkRequestAo.linkUserId = targetId;
        linkRequestAo.tracking = DataHandler.goLiveActivityFrom;
        linkRequestAo.linkCardUsable = DataHandler.userLinkCard;
        linkRequestAo.mixCardUsable = DataHandler.userMixCard;
        if (DataHandler.anchorStateMap.containsKey(uid)) {
            linkRequestAo.stateView = DataHandler.anchorStateMap.get(uid);
        } else {
            linkRequestAo.stateView = "-1";
        }
        if (TextUtils.equals("PrivateCall", DataHandler.goLiveActivityFrom)) {
            linkRequestAo.taskSign = 12;
        }

        if (KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.noLimitCall, false)) {
            linkRequestAo.linkVersion = 0;
        } else {
            linkRequestAo.linkVersion = 1;
        }
        linkRequestAo.androidId = Settings.System.getString(AppContextHolder.getContext().getContentResolver(), Settings.System.ANDROID_ID);
        LinkApiClient.requestLink(linkRequestAo, new RetrofitCallback<RequestLinkBean>() {
            @Override
            public void onSuccess(RequestLinkBean requestLinkBean) {
                TrackingHelper.report();
                if (requestLinkBean != null && !TextUtils.isEmpty(requestLinkBean.cname)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("cname", requestLinkBean.cname);
                    hashMap.put("liveId", requestLinkBean.liveId);
                    hashMap.put("targetId", targetId);
                    DataHandler.requestLinkCname = requestLinkBean.cname;
                    DataHandler.requestLinkLiveId = requestLinkBean.liveId;
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivityRequestLinkSuccess", hashMap);
                    if (linkListener != null) {
                        linkListener.onLinkSuccess(requestLinkBean.token, requestLinkBean.cname, requestLinkBean.liveId);
                    }
                }
            }

            @Override
            public void onError(final int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                final Activity topActivity = AppManager.getAppManager().getTopActivity();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("reaseon", "NormalError");
                hashMap.put("errorCode", "code|" + errorCode);
                hashMap.put("errorMessage", errorMessage);
                hashMap.put("targetId", targetId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivityRequestLinkFail", hashMap);
                switch (errorCode) {
                    case 3002009://余额不足
                        if (PelvobexUserModel.isVip()) {
                            ToastUtils.show(errorMessage);
                            ServiceLocator.get(PelvobexService.class).getDiamondDialog(topActivity, null).show();
                        }
                        break;
                    case 3002079:
                    case 3002106:
                    case 30090002:
                    case 30090006:
                    case 30090015:
                    case 30090016:
                    case 30090023:
                        if (errorCode == 30090023) {
                            ReqestBeanOnlineState reqestBeanOnlineState = new ReqestBeanOnlineState();
                            reqestBeanOnlineState.userId = targetId;
                            reqestBeanOnlineState.status = 2;
                            DataHandler.reqestBeanOnlineState = reqestBeanOnlineState;
                        } else if (errorCode == 30090006) {
                            ReqestBeanOnlineState reqestBeanOnlineState = new ReqestBeanOnlineState();
                            reqestBeanOnlineState.userId = targetId;
                            reqestBeanOnlineState.status = 1;
                            DataHandler.reqestBeanOnlineState = reqestBeanOnlineState;
                        } else if (errorCode == 3002106) {
                            LinkNetWorkHelper.queryLinkThreshold(targetId, linkAppId, uid);
                        }
                        if (topActivity instanceof LiveActivity) {
                            topActivity.finish();
                        }
                        ToastUtils.show(errorMessage);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("reaseon", "onNoNetWork");
                hashMap.put("targetId", targetId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivityRequestLinkFail", hashMap);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("reaseon", "throwable " + e.getMessage());
                hashMap.put("targetId", targetId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent("LiveActivityRequestLinkFail", hashMap);
            }
        });
    }
}
