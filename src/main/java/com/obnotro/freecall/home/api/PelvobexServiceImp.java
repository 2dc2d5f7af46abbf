/*
 * Implements PelvobexService as a facade that other modules reach through ServiceLocator. Each
 * call becomes a screen launch, a dialog or popup on AppManager's current top activity, or a
 * network request whose result goes into DataHandler statics, KeyValueStore or the default
 * EventBus. Many UI entry points first check that the top activity exists and is not finishing or
 * destroyed, and some retry later on the UI thread when it is not ready. Instance state is limited
 * to the open GameWebPage, a reused video player and the last block flag read for the report
 * popup. Robot calls pass three gates in order: a per-target database count, a random percentage
 * from config and a per-day counter in KeyValueStore. The firstRecharge key is shared between the
 * purchase-success dialog and the room invite, and both clear it.
 */
package com.obnotro.freecall.home.api;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import lib.video.player.core.base.VideoPlayer;
import app.core.config.MatchCardNumListener;
import app.core.config.SendSucceededCallback;
import app.core.common.listener.AnchorLinkResultListener;
import app.core.common.listener.FansRecordBeanListener;
import app.core.common.listener.FinishDoneCallback;
import app.service.ServiceLocator;
import app.core.callback.user.UserInfoCallback;

import com.google.gson.Gson;
import com.ixdenex.live.player.api.DefaultVideoPlayerFactory;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.app.room.home.data.JoinRoomAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.widget.ReceiveRoomInviteDialog;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelAo;
import com.obnotro.freecall.common.bean.AnchorLimitFansLevelBean;
import com.obnotro.freecall.common.bean.EnterRoomWithAction;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.bean.UriMysteryGift;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.StringUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.CommonWebDialogFragment;
import com.obnotro.freecall.home.GameWebPage;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.BeVipAndGetFreeCardDialog;
import com.obnotro.freecall.home.dialog.CallNotifyPopView;
import com.obnotro.freecall.home.dialog.MissOffDialog;
import com.obnotro.freecall.home.dialog.PelvobexLiveDiamondsDialog;
import com.obnotro.freecall.home.dialog.PelvobexVipDialog;
import com.obnotro.freecall.home.dialog.PurchaseSuccessDialog;
import com.obnotro.freecall.home.dialog.RandomToPopularDialog;
import com.obnotro.freecall.home.dialog.TurnOffCallDialog;
import com.obnotro.freecall.home.dialog.UserHostInviteDialog;
import com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper;
import com.obnotro.freecall.home.helper.PelvobexPopWindowHelper;
import com.obnotro.freecall.home.home.AnchorEvaluateDialog;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.freecall.home.home.RandomFinishActivity;
import com.obnotro.freecall.home.home.ReportAllActivity;
import com.obnotro.freecall.home.home.UnFollowDialog;
import com.obnotro.freecall.home.home.data.AnchorNotifyOnOrOffLineAo;
import io.agora.openlive.data.AnchorShowItem;
import com.obnotro.freecall.home.home.data.ChangeSilenceStateBean;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.data.QueryLikeRelationBean;
import com.obnotro.freecall.home.home.data.QueryMatchCardNumBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.home.search.SearchRoomUserResultActivity;
import com.obnotro.freecall.home.mine.data.PelvobexAppEventInformAo;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.QueryFansRecordAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.network.NetworkProxy;
import com.obnotro.freecall.home.network.data.AnchorAppraisalAo;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.home.store.StoreActivity;
import com.obnotro.freecall.home.widget.FansLevelSendGiftDialog;
import com.obnotro.freecall.home.widget.OfflineGuideView;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PelvobexServiceImp implements PelvobexService, Serializable {

    /**
     * Holds the GameWebPage that showGreedy most recently found by tag or created; dismissGreedy
     * closes it and sets this back to null. It is public, so other code can also read or replace
     * it.
     */
    public GameWebPage gameWebPage;
    /**
     * Shared player handed out by getIjkPlayer; it is created on first use and created again once
     * it reports itself released.
     */
    private VideoPlayer mVideoPlayer;
    /**
     * Block state read by the latest showReportPopWindow query; the popup's block item sends its
     * negation as the new state. It is not updated after a toggle, so each opening of the popup
     * queries it again.
     */
    private boolean mBlock;


    /**
     * Starts a robot call for vsId unless today's counter has already reached 4. It fetches the
     * profile, checks the cached anchor state, starts the call through IArgoraService, records a
     * link row in DBService and bumps the daily counter. Counter trace: with no entry for today
     * the first call writes today_1, later calls write _2, _3 and _4, and once _4 is stored this
     * first check returns before any request is made.
     */
    private void goLiveActivityByARobot(String vsId) {
        LogUtil.loge("robotACallFromStatusAndSelfCall", "goLiveActivityByARobot  ");
        // The daily counter is stored as "<today>_<count>"
        String value = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.robotHuiCallDay, "");
        // A value from an earlier day does not contain today's string, so the limit check is
        // skipped and the success path below restarts the count at 1.
        if (value.contains(StringUtils.getTodayString())) {
            String[] parts = value.split("_");
            // Only a value that splits into exactly two parts is read; any other shape, like a
            // non-numeric count caught below, is treated as under the limit.
            if (parts.length == 2) {
                String countText = parts[1];
                try {
                    int callCount = Integer.parseInt(countText);
                    if (callCount >= 4) {
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }


        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = vsId;
        // The profile request runs only after the daily check passes; no failure handler is
        // overridden here, so a failed request starts nothing and changes no counter.
        NetworkProxy.queryUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // The call proceeds only when DataHandler already caches a state for this vsId and
                // it equals the string "0"; otherwise the fetched profile is dropped without a
                // call or counter change.
                if (DataHandler.anchorStateMap.containsKey(vsId)) {
                    String state = DataHandler.anchorStateMap.get(vsId);
                    if (TextUtils.equals("0", state)) {
                        // Inserting the link row here is what raises queryRobotLinkBeanNum for
                        // this vsId, the count robotACallFromStatusAndSelfCall compares against
                        // its configured maximum.
                        ServiceLocator.get(DBService.class).insertRobotLinkBean(vsId);
                        LogUtil.loge("robotACallFromStatusAndSelfCall", "startLiveFromRobot  ");
                        // The profile's private video URL, head image, uid, appId and userId are
                        // handed to the call screen; the fixed flags and empty strings are passed
                        // as they stand.
                        ServiceLocator.get(IArgoraService.class).startLiveFromRobot(AppContextHolder.getContext(), vsId, userInfoBean.privateVideoUrl, userInfoBean.headImg, false, "", "", "", true, userInfoBean.uid,userInfoBean.appId,userInfoBean.userId);
                        // The counter is read again because it may have changed while the profile
                        // request was in flight.
                        String value = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.robotHuiCallDay, "");
                        if (value.contains(StringUtils.getTodayString())) {
                            String[] parts = value.split("_");
                            if (parts.length == 2) {
                                String countText = parts[1];
                                try {
                                    int callCount = Integer.parseInt(countText);
                                    // Stored counts 1 to 3 become 2 to 4; a stored 4 or higher is
                                    // left unchanged, matching the limit checked before the
                                    // request.
                                    if (callCount <= 3) {
                                        KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.robotHuiCallDay, StringUtils.getTodayString() + "_" + (++callCount));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // First call of the day, or a value from an earlier day: the counter
                            // restarts at "<today>_1".
                            KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.robotHuiCallDay, StringUtils.getTodayString() + "_" + 1);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void goReportActivity(String vsId, String publicId) {
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReportAllActivity.class);
            intent.putExtra("vsId", vsId);
            intent.putExtra("userId", publicId);
            activity.startActivity(intent);
        }
    }

    /**
     * Checks the combined storage, camera and audio permission set through EasyPermissions.
     */
    private boolean hasStoragePermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, XYPermissionConstant.STRORAGE_CAMERA_AND_AUDIO);
    }

    /**
     * Requests the storage, camera and audio set by adding an XYPermissionProxyFragment over the
     * activity's content view. The activity must be a FragmentActivity or the cast below throws,
     * and both result callbacks here are empty, so nothing in this class reacts to the outcome.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask(Activity activity) {
        // Request code 123 matches the @AfterPermissionGranted(123) annotation on this method.
        PermissionDialogConfig dialogConfig = new PermissionDialogConfig(XYPermissionConstant.STRORAGE_CAMERA_AND_AUDIO, 123, "FillUserInfo", 1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(dialogConfig, new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Checks only the camera and audio set, the same constant that handlerCAMERA_AND_AUDIOTask
     * below requests.
     */
    @Override
    public boolean hasCAMERA_AND_AUDIOPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, XYPermissionConstant.CAMERA_AND_AUDIO);
    }

    /**
     * Same flow as storagePermissionTask but for the camera and audio set;
     * commitNowAllowingStateLoss attaches the fragment synchronously and does not throw if the
     * activity has already saved its state.
     */
    @Override
    @AfterPermissionGranted(123)
    public void handlerCAMERA_AND_AUDIOTask(Activity activity) {
        PermissionDialogConfig dialogConfig = new PermissionDialogConfig(XYPermissionConstant.CAMERA_AND_AUDIO, 123, "FillUserInfo", 1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(dialogConfig, new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNowAllowingStateLoss();
    }


    @Override
    public void dismissGreedy() {
        // dismissAllowingStateLoss lets the close go through even after the host saved its state;
        // clearing the field makes the next showGreedy look the fragment up again or build a new
        // one.
        if (gameWebPage != null) {
            gameWebPage.dismissAllowingStateLoss();
            gameWebPage = null;
        }
    }

    /**
     * Plain config lookup by key; numeric callers such as getFreecardlinkPrice parse the returned
     * string themselves and fall back to a default.
     */
    @Override
    public String getAppConfigByKey(String key) {
        return PelvobexAppConfigHelper.getVaueByKey(key);
    }

    /**
     * Builds the dialog without showing it; it is bound to the current top activity and type is
     * passed through unchanged.
     */
    @Override
    public Dialog getBeVipAndFreeCardDialog(int type) {
        return new BeVipAndGetFreeCardDialog(AppManager.getAppManager().getTopActivity(), type);
    }


    /**
     * Refreshes the account balance, passing null in place of the VIP flag that the overload below
     * passes.
     */
    @Override
    public void getAccountDetial() {
        PelvobexAccountDetailHelper.getAccountGold(null);
    }

    @Override
    public void getAccountDetial(boolean isVip) {
        PelvobexAccountDetailHelper.getAccountGold(isVip);
    }


    /**
     * Opens the host application page in a webview on the top activity, with the signed-in user's
     * identity, token, a rich-level config value and whether the user has a room appended as query
     * parameters.
     */
    @Override
    public void goApplyHostWeb() {
        if (AppManager.getAppManager().topActivityIsNotOk()) {
            return;
        }
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());

        // URL trace: the "waka_host_apply" config value, then "?userId=" and the user id, "&uid="
        // and the internal id, then nickname, head image, token, appId and the
        // "richlevel_useranchor" config value; roomExist is 1 when PelvobexUserModel.hadRoom() is
        // true and 0 otherwise.
        String url = PelvobexAppConfigHelper
                .getVaueByKey("waka_host_apply")
                + "?"
                + "userId=" + registerBean.userInfo.userId
                + "&uid=" + registerBean.userInfo.id
                + "&nickname=" + registerBean.userInfo.nickname
                + "&headImg=" + registerBean.userInfo.headImg
                + "&token=" + registerBean.token
                + "&appId=" + registerBean.userInfo.appId
                + "&totalRichLevel=" + PelvobexAppConfigHelper.getVaueByKey("richlevel_useranchor")
                + "&roomExist=" + (PelvobexUserModel.hadRoom() ? 1 : 0);
        ActivityMgr.startNormalWebview(AppManager.getAppManager().getTopActivity(), url, "NO_TITLE");

    }

    @Override
    public void startNormalWebviewAndParam(Context context, String url, String title) {
        ActivityMgr.startNormalWebviewAndParam(context, url, title);
    }

    @Override
    public void goPlayerActivity(Activity activity, String playUrl) {
        ActivityMgr.startPlayerActivity(activity, playUrl);
    }

    @Override
    public void goSearchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchRoomUserResultActivity.class));
    }

    /**
     * Converts raw string rows into AnchorShowItem objects and adds an OfflineGuideView with the
     * given dismiss listener on the top activity.
     */
    @Override
    public void startOfflineGuideView(List<String[]> realList, DialogInterface.OnDismissListener listener) {
        List<AnchorShowItem> items = new ArrayList<>();
        // Each row needs at least six entries in this order: vsid, appId, head image, nickname,
        // age, price. Example: {"v1","a1","img","nick","23","60"} gives age 23 and price 60. This
        // loop runs outside the try, so a short row or a non-numeric age or price throws to the
        // caller.
        for (String[] item : realList) {
            AnchorShowItem anchorShowItem = new AnchorShowItem();
            anchorShowItem.setVsid(item[0]);
            anchorShowItem.setAppId(item[1]);
            anchorShowItem.setHeadImg(item[2]);
            anchorShowItem.setNickName(item[3]);
            anchorShowItem.setAge(Integer.parseInt(item[4]));
            anchorShowItem.setPrice(Integer.parseInt(item[5]));
            items.add(anchorShowItem);
        }
        // Problems while building or attaching the guide are swallowed, so the caller gets no
        // signal of them.
        try {
            OfflineGuideView offlineGuideView = new OfflineGuideView(items);
            offlineGuideView.setOnDismissListener(listener);
            // The top activity must exist and be neither destroyed nor finishing; otherwise the
            // guide is built but never attached.
            if (AppManager.getAppManager().getTopActivity() == null) {
                return;
            }

            if (AppManager.getAppManager().getTopActivity().isDestroyed()) {
                return;
            }

            if (AppManager.getAppManager().getTopActivity().isFinishing()) {
                return;
            }
            Activity topActivity = AppManager.getAppManager().getTopActivity();
            // Only an AppCompatActivity host can add it; with any other top activity nothing is
            // shown. commitAllowingStateLoss keeps a commit after state saving from throwing.
            if (topActivity instanceof AppCompatActivity) {
                ((AppCompatActivity) topActivity).getSupportFragmentManager().beginTransaction().add(offlineGuideView, OfflineGuideView.class.getSimpleName()).commitAllowingStateLoss();
            }


        } catch (Exception E) {

        }
    }

    @Override
    public void startStoreActivity() {
        ActivityMgr.startStoreActivity();
    }

    @Override
    public void startPurchaseActivity(Context mActivity, String userId, int from) {
        // Launches from the current top activity, and only when it exists and is neither destroyed
        // nor finishing; otherwise the request is dropped.
        if (AppManager.getAppManager().getTopActivity() != null
                && !AppManager.getAppManager().getTopActivity().isDestroyed()
                && !AppManager.getAppManager().getTopActivity().isFinishing()) {
            ActivityMgr.startPurchaseActivity(AppManager.getAppManager().getTopActivity(), userId, from);
        }
    }

    @Override
    public void startVipActivity() {
        ActivityMgr.startVipActivity();
    }

    /**
     * Fetches an anchor's detail and posts the result on the default EventBus instead of returning
     * it.
     */
    @Override
    public void getAngleInfo(String userId, String appId, String vsId, Context context) {
        PelvobexEditAo data = new PelvobexEditAo();
        // With no userId the target is identified by vsId sent as uid; otherwise by userId plus
        // appId. The consumer fields identify the signed-in user and carry their token.
        if (TextUtils.isEmpty(userId)) {
            data.uid = vsId;
        } else {
            data.userId = userId;
            data.appId = appId;
        }
        data.consumerAppId = AppInfo.getAppId();
        data.consumerUserId = PelvobexUserModel.getUser(context).userInfo.userId;
        data.token = PelvobexUserModel.getUser(context).token;
        UserProxy.getAngleInfoByUserId(data, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(final PelvobexGoddessDetail item) {
                org.greenrobot.eventbus.EventBus.getDefault().post(item);
            }

            // Error and exception both post an empty PelvobexGoddessDetail, so subscribers waiting
            // for this event still receive one in those cases.
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                org.greenrobot.eventbus.EventBus.getDefault().post(new PelvobexGoddessDetail());
            }


            @Override
            public void onException(Throwable e) {
                super.onException(e);
                org.greenrobot.eventbus.EventBus.getDefault().post(new PelvobexGoddessDetail());
            }
        });
    }

    @Override
    public void setUserFreeCard(String sourceFrom) {
        // Both flags are cleared first so at most one ends up true; the mix-card check runs first,
        // so a source matching both sets only userMixCard.
        DataHandler.userMixCard = false;
        DataHandler.userLinkCard = false;
        if (CallStrategy.Companion.isMixCardFree(sourceFrom)) {
            DataHandler.userMixCard = true;
        } else if (CallStrategy.Companion.isLinkCardFree(sourceFrom)) {
            DataHandler.userLinkCard = true;
        }
    }

    @Override
    public void joinUserAnchorSuccess(String uid) {

        // Re-reads the signed-in user's own profile by their uid and copies only the returned role
        // into the stored RegisterBean, then saves it back.
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = String.valueOf(PelvobexUserModel.getUId());
        NetworkProxy.queryUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                registerBean.userInfo.role = userInfoBean.role;
                PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
            }
        });
        if (AppManager.getAppManager().topActivityIsNotOk()) {
            return;
        }

    }

    @Override
    public void startFeedbackActivity(int enterWhere) {
        ActivityMgr.startFeedbackActivity(enterWhere);
    }

    /**
     * Sends the new silence state to the server; the local state and the UI change only after the
     * server accepts it.
     */
    @Override
    public void changeSilenceState(int state) {
        AnchorNotifyOnOrOffLineAo data = new AnchorNotifyOnOrOffLineAo();
        data.state = state;
        data.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        HomeModel.changeSilenceState(data, new RetrofitCallback<ChangeSilenceStateBean>() {
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onSuccess(ChangeSilenceStateBean data) {
                // State 0 shows the str_you_will_receive_the_call toast; any other value shows
                // TurnOffCallDialog on the top activity.
                if (state == 0) {
                    ToastUtils.showToast(AppContextHolder.getContext().getString(R.string.str_you_will_receive_the_call));
                } else {
                    // If the top activity is unusable this returns from onSuccess, so for a
                    // non-zero state neither DataHandler.setSilenceState nor the silenceState
                    // event runs in that case.
                    if (AppManager.getAppManager().topActivityIsNotOk()) {
                        return;
                    }
                    TurnOffCallDialog turnOffCallDialog = new TurnOffCallDialog(AppManager.getAppManager().getTopActivity(), null);
                    turnOffCallDialog.show();
                }
                // Stored before the event is posted, so subscribers reading DataHandler on the
                // silenceState key see the new value.
                DataHandler.setSilenceState(state);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.silenceState;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    /**
     * Shows PurchaseSuccessDialog with the coin amount and the card count from the last recharge,
     * retrying on the UI thread every 2000 ms until a suitable activity is on top.
     */
    @Override
    public void showPurchaseSuccessDialog(final int addCoin) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                // Accepted hosts are any BaseActivity or an activity whose getLocalClassName
                // equals one of the two names below. A null or other top activity goes to the else
                // branch, which reschedules this same Runnable.
                if (topActivity != null
                        && (topActivity instanceof BaseActivity
                        || (topActivity.getLocalClassName()).equals("io.agora.openlive.activities.LiveActivity")
                        || (topActivity.getLocalClassName()).equals("io.rong.imkit.rongim.ConversationActivity")
                )) {
                    try {
                        // A destroyed or finishing top activity also reschedules; there is no
                        // retry limit, so the loop goes on until a usable host appears.
                        if (topActivity.isDestroyed()) {
                            ThreadUtils.runOnUiThread(this, 2000);
                            return;
                        }
                        if (topActivity.isFinishing()) {
                            ThreadUtils.runOnUiThread(this, 2000);
                            return;
                        }
                        // lastRechargeCardGet is consumed here and reset to 0 once the dialog is
                        // shown, so a later purchase dialog starts from zero cards unless the
                        // value is set again.
                        int addMixCard = DataHandler.lastRechargeCardGet;
                        PurchaseSuccessDialog rechargeSuccessDialog = new PurchaseSuccessDialog((AppCompatActivity) topActivity, addCoin, addMixCard);
                        rechargeSuccessDialog.show();
                        DataHandler.lastRechargeCardGet = 0;
                        // Clearing firstRecharge here means showInviteRoomDialog, which continues
                        // only while the flag is true, returns early afterwards.
                        KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstRecharge, false);
                    } catch (Exception I) {

                    }
                } else {
                    ThreadUtils.runOnUiThread(this, 2000);
                }

            }
        }, 2000);

    }

    @Override
    public void startWebView(Context context, String url, String paramConfig) {
        ActivityMgr.startNormalWebview(context, url, paramConfig);
    }


    /**
     * Asks the server whether the signed-in user follows the anchor and answers by posting
     * showUnlikeButton when following or showLikeButton when not; a null response posts nothing.
     */
    @Override
    public void queryLikeRelation(String appId, String userId) {
        QueryLikeRelationAo likeRelationAo = new QueryLikeRelationAo();
        likeRelationAo.userId = PelvobexUserModel.getUserId();
        likeRelationAo.anchorAppId = appId;
        likeRelationAo.anchorUserId = userId;
        HomeModel.checkFollowRelation(likeRelationAo, new RetrofitCallback<QueryLikeRelationBean>() {
            @Override
            public void onSuccess(QueryLikeRelationBean likeRelationBean) {
                if (likeRelationBean != null) {
                    if (likeRelationBean.followRelation) {
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.showUnlikeButton;
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
                    } else {
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.showLikeButton;
                        org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
                    }
                }
            }
        });
    }

    @Override
    public void showUnFollowDialog(FragmentManager fragmentManager, String appId, String userId) {
        UnFollowDialog unFollowDialog = UnFollowDialog.Companion.newInstance(appId, userId);
        unFollowDialog.show(fragmentManager, "UnFollowDialog");
    }

    /**
     * Follows the anchor; on success it posts showUnlikeButton so listening views switch to the
     * unfollow state. An error toasts the server message, and no network toasts the network-error
     * string.
     */
    @Override
    public void clickLike(String anchorAppId, String anchorUserId) {
        QueryLikeRelationAo likeRelationAo = new QueryLikeRelationAo();
        likeRelationAo.userId = PelvobexUserModel.getUserId();
        likeRelationAo.anchorAppId = anchorAppId;
        likeRelationAo.anchorUserId = anchorUserId;
        HomeModel.followAnchor(likeRelationAo, new RetrofitCallback<Object>() {
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                Toast.makeText(AppContextHolder.getContext(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                Toast.makeText(AppContextHolder.getContext(), R.string.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.showUnlikeButton;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
            }
        });
    }

    /**
     * Mirror of clickLike: unfollows the anchor and, on success, posts showLikeButton.
     */
    @Override
    public void clickNotFollow(String anchorAppId, String anchorUserId) {
        QueryLikeRelationAo likeRelationAo = new QueryLikeRelationAo();
        likeRelationAo.userId = PelvobexUserModel.getUserId();
        likeRelationAo.anchorAppId = anchorAppId;
        likeRelationAo.anchorUserId = anchorUserId;
        HomeModel.unFollowAnchor(likeRelationAo, new RetrofitCallback<Object>() {
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                Toast.makeText(AppContextHolder.getContext(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                Toast.makeText(AppContextHolder.getContext(), R.string.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.showLikeButton;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
            }
        });
    }

    /**
     * Queries the block relation between the signed-in user and the target, then shows a 150 x 90
     * dp popup below view with a report item and a block or unblock item chosen by that result.
     */
    @Override
    public void showReportPopWindow(final View view, final String vsIdTargetId, final String userIdTargetId, final String appIdTargetId) {
        ServiceLocator.get(RoomService.class).isBlockUser(AppInfo.getAppId(), PelvobexUserModel.getUserId(), appIdTargetId, userIdTargetId, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                // The response may arrive after the screen has gone, so the popup is built only
                // when the top activity is usable.
                if (AppManager.getAppManager().topActivityIsNotOk()) {
                    return;
                }
                // The response map must carry a Boolean under "isBlock"; the cast unboxes it.
                boolean block = (boolean) map.get("isBlock");
                mBlock = block;
                View reportPopupView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_room_reportperson_popwindow, null);
                reportPopupView.measure(0, 0);
                PopupWindow reportPopupWindow = new PopupWindow(reportPopupView, ScreenUtil.dp2px(AppContextHolder.getContext(), 150), ScreenUtil.dp2px(AppContextHolder.getContext(), 90), true);
                reportPopupWindow.setBackgroundDrawable(new ColorDrawable());
                ImageView mIv_block = reportPopupView.findViewById(R.id.iv_block);
                TextView mTv_block_content = reportPopupView.findViewById(R.id.tv_block_content);
                View viewtop = reportPopupView.findViewById(R.id.viewtop);
                viewtop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes through the service locator to goReportActivity with the target's
                        // vsId and userId, then closes the popup.
                        ServiceLocator.get(PelvobexService.class).goReportActivity(vsIdTargetId, userIdTargetId);
                        reportPopupWindow.dismiss();
                    }
                });
                if (block) {
                    mIv_block.setImageResource(R.drawable.iv_unblock);
                    mTv_block_content.setText(AppContextHolder.getContext().getString(R.string.str_unblock));
                } else {
                    mIv_block.setImageResource(R.drawable.iv_block);
                    mTv_block_content.setText(AppContextHolder.getContext().getString(R.string.str_block));
                }
                View viewbottom = reportPopupView.findViewById(R.id.viewbottom);
                viewbottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the queried state, so a blocked user is unblocked
                        // and an unblocked one is blocked.
                        ServiceLocator.get(RoomService.class).blockUser(
                                !mBlock,
                                AppInfo.getAppId(),
                                PelvobexUserModel.getUserId(),
                                appIdTargetId,
                                userIdTargetId, new RetrofitCallback<Map>() {
                                    @Override
                                    public void onSuccess(Map data) {
                                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                        eventBusBaseData.KEY = EventBusBaseData.BlockUserEvent;
                                        eventBusBaseData.map = new HashMap();
                                        // The event carries the new state as the string "true" or
                                        // "false".
                                        eventBusBaseData.map.put("block", String.valueOf(!mBlock));
                                        org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
                                        // mBlock still holds the state from before the toggle:
                                        // true means the user was just unblocked, so the vsId
                                        // leaves the IM blacklist; false means it is added.
                                        if (mBlock) {
                                            ServiceLocator.get(IRongIMService.class).removeFromBlacklist(vsIdTargetId);
                                        } else {
                                            ServiceLocator.get(IRongIMService.class).addToBlacklist(vsIdTargetId);
                                        }
                                        // The event and blacklist updates above run even when the
                                        // top activity is gone; only the toast and the dismiss are
                                        // skipped.
                                        if (AppManager.getAppManager().topActivityIsNotOk()) {
                                            return;
                                        }
                                        if (mBlock) {
                                            ToastUtils.showToast(com.obnotro.app.room.R.string.str_unblock_successfully);
                                        } else {
                                            ToastUtils.showToast(com.obnotro.app.room.R.string.str_block_successfully);
                                        }
                                        reportPopupWindow.dismiss();
                                    }
                                });
                    }
                });
                try {
                    // An x offset of view width minus 150 dp lines the popup's right edge up with
                    // the anchor's: for a 40 dp wide view the offset is -110 dp, and -110 + 150 =
                    // 40. The popup sits 15 dp below the anchor.
                    reportPopupWindow.showAsDropDown(view, -ScreenUtil.dp2px(AppContextHolder.getContext(), 150) + view.getWidth(), ScreenUtil.dp2px(AppContextHolder.getContext(), 15));
                } catch (Exception E) {

                }
            }
        });
    }


    /**
     * Overload that passes an empty status.
     */
    @Override
    public void showGreedy(FragmentActivity fragmentActivity, String url) {
        showGreedy(fragmentActivity, url, "");
    }

    @Override
    public void showGreedy(FragmentActivity fragmentActivity, String url, String status) {
        // Reuses a GameWebPage already tagged "gameWebPage" in this activity's fragment manager,
        // otherwise creates one; the url and status are used only when a new instance is created.
        // Any exception, such as showing after the activity saved its state, is swallowed.
        try {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            gameWebPage = (GameWebPage) fragmentManager.findFragmentByTag("gameWebPage");
            if (gameWebPage == null) {
                gameWebPage = new GameWebPage(url, status);
            }
            gameWebPage.show(fragmentManager, "gameWebPage");
        } catch (Exception e) {

        }
    }

    /**
     * Shows a MissOffDialog on the top activity; showMissCallDialog below shows the same dialog
     * type with the same arguments.
     */
    @Override
    public void showTurnOffCallDialog() {
        if (AppManager.getAppManager().topActivityIsNotOk()) {
            return;
        }
        MissOffDialog turnOffDialog = new MissOffDialog(AppManager.getAppManager().getTopActivity(), null);
        turnOffDialog.show();
    }

    @Override
    public void showMissCallDialog() {
        if (AppManager.getAppManager().topActivityIsNotOk()) {
            return;
        }
        MissOffDialog turnOffDialog = new MissOffDialog(AppManager.getAppManager().getTopActivity(), null);
        turnOffDialog.show();
    }

    @Override
    public void showFriendPopWindow(View view, String vsId, String other) {
        PelvobexPopWindowHelper.showFriendPopWindow(view, vsId, other);
    }

    @Override
    public void showAnchorEvaluateDialog(String userId, String appId, final String anchorVsId, final String otheLiveId, final String anchorHeaderImg, final String anchorNickName, final String anchorAge, final DialogInterface.OnDismissListener listener) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the dialog is built 1000 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The top activity is checked again after the delay because it may have changed or
                // closed in the meantime.
                if (AppManager.getAppManager().getTopActivity() == null) {
                    return;
                }

                if (AppManager.getAppManager().getTopActivity().isDestroyed()) {
                    return;
                }

                if (AppManager.getAppManager().getTopActivity().isFinishing()) {
                    return;
                }

                Activity activity = AppManager.getAppManager().getTopActivity();
                if (activity instanceof AppCompatActivity) {
                    try {
                        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                        PelvobexGoddessDetail item = new PelvobexGoddessDetail();
                        item.appId = appId;
                        item.vsId = anchorVsId;
                        item.setNickName(anchorNickName);
                        // anchorAge must be a decimal integer string; otherwise parseInt throws,
                        // the catch swallows it and no dialog is shown.
                        item.setAge(Integer.parseInt(anchorAge));
                        item.setUserId(userId);
                        item.setHeadImg(anchorHeaderImg);
                        AnchorEvaluateDialog anchorEvaluateDialog = new AnchorEvaluateDialog(appCompatActivity, item, otheLiveId);
                        anchorEvaluateDialog.setOnDismissListener(listener);
                        anchorEvaluateDialog.show();
                    } catch (Exception e) {

                    }
                }
            }
        }, 1000);
    }

    @Override
    public void anchorAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, String liveId, int score) {
        // Packs the rating with the live session id and both sides' app ids and uids; only success
        // gives feedback, a fixed English toast.
        AnchorAppraisalAo anchorAppraisalAo = new AnchorAppraisalAo();
        anchorAppraisalAo.type = type;
        anchorAppraisalAo.liveId = liveId;
        anchorAppraisalAo.userAppId = userAppId;
        anchorAppraisalAo.userUid = userUid;
        anchorAppraisalAo.anchorAppId = anchorAppId;
        anchorAppraisalAo.anchorUid = anchorUid;
        anchorAppraisalAo.score = score;
        HomeModel.anchorAppraisal(anchorAppraisalAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.showToast("Evaluation success!");
            }
        });
    }

    @Override
    public void startPersonalPage(Context mActivity, String targetId, String where, boolean shouldEdit, String anchorAppId, String fromWhere) {
        ActivityMgr.startPersonalPage(mActivity, targetId, shouldEdit, anchorAppId, fromWhere);
    }

    @Override
    public void fansLevelCompare(String userId, String anchorAppId, final AnchorLinkResultListener onGetAnchorLinkResult) {
        // Without a listener the threshold is not requested at all.
        if (onGetAnchorLinkResult == null) {
            return;
        }
        AnchorLimitFansLevelAo anchorLimitFansLevelAo = new AnchorLimitFansLevelAo();
        // userId here is the signed-in user; the userId argument is the anchor and goes to
        // anchorUserId.
        anchorLimitFansLevelAo.userId = PelvobexUserModel.getUserId();
        anchorLimitFansLevelAo.anchorUserId = userId;
        anchorLimitFansLevelAo.anchorAppId = anchorAppId;
        CommonProxy.queryAnchorLinkThreshold(anchorLimitFansLevelAo, new RetrofitCallback<AnchorLimitFansLevelBean>() {
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                // Error, no network and an empty body all report -1, -1; success reports the
                // anchor's minimum link minutes and required fans level in that order.
                onGetAnchorLinkResult.onAnchorLink(-1, -1);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                onGetAnchorLinkResult.onAnchorLink(-1, -1);
            }

            @Override
            public void onSuccess(AnchorLimitFansLevelBean o) {
                if (o == null) {
                    onGetAnchorLinkResult.onAnchorLink(-1, -1);
                } else {
                    onGetAnchorLinkResult.onAnchorLink(o.linkMinMinutes, o.linkFansLevel);
                }
            }
        });
    }

    /**
     * Loads the anchor detail, optionally replaces its secret media with a single random-video
     * entry, and opens RandomFinishActivity for result with the detail serialized as JSON.
     */
    @Override
    public void startGoRandomFinishActivity(String userId, String appId, final Activity mActivity, final HashMap<String, String> maps, final boolean show, final FinishDoneCallback listener) {
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        pelvobexEditAo.userId = userId;
        pelvobexEditAo.appId = appId;
        pelvobexEditAo.consumerAppId = AppInfo.getAppId();
        pelvobexEditAo.consumerUserId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        pelvobexEditAo.token = PelvobexUserModel.getUser(AppContextHolder.getContext()).token;
        UserProxy.getAngleInfoByUserId(pelvobexEditAo, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(final PelvobexGoddessDetail item) {
                // Nothing happens if the activity has gone or the detail is null; in that case
                // listener.finishDone() is not called either.
                if (mActivity != null
                        && !mActivity.isDestroyed()
                        && !mActivity.isFinishing()) {
                    if (item != null) {
                        // A non-empty "randomVideo" entry yields one PelvobexSecretPicBean whose
                        // image is the head image, or the cover when the head image is empty,
                        // paired with that video URL. A maps without that entry clears the
                        // secrets, while a null maps leaves the server's secrets as they are.
                        if (maps != null && !TextUtils.isEmpty(maps.get("randomVideo"))) {
                            ArrayList<PelvobexSecretPicBean> arraylist = new ArrayList();
                            PelvobexSecretPicBean pelvobexSecretBean = new PelvobexSecretPicBean();
                            if (!TextUtils.isEmpty(item.getHeadImg())) {
                                pelvobexSecretBean.url = item.getHeadImg();
                            } else {
                                pelvobexSecretBean.url = item.getCover();
                            }
                            pelvobexSecretBean.videoAddress = maps.get("randomVideo");
                            arraylist.add(pelvobexSecretBean);
                            item.setSecrets(arraylist);
                        } else {
                            if (maps != null) {
                                item.setSecrets(null);
                            }
                        }
                        // Set before the launch, so this shared static already holds the origin
                        // when RandomFinishActivity starts.
                        DataHandler.statusFrom = "RandomFinishActivity";
                        Intent intent = new Intent(mActivity, RandomFinishActivity.class);
                        intent.putExtra("myItem", new Gson().toJson(item));
                        intent.putExtra("needShowVipDialog", show);
                        // Request code 100 is what the activity's onActivityResult has to match;
                        // listener must be non-null because it is called right after the launch.
                        mActivity.startActivityForResult(intent, 100);
                        listener.finishDone();
                    }
                }
            }
        });
    }

    @Override
    public String getMatchPrice() {
        return PelvobexAppConfigHelper.getVaueByKey("matchPrice");
    }

    @Override
    public int getFreecardlinkPrice() {
        // Falls back to 300 when the config value is missing or not a number: "250" gives 250, ""
        // gives 300.
        String value = getAppConfigByKey("freecardlinkPrice");
        int price = 300;
        try {
            price = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return price;
    }

    @Override
    public Dialog getRandomToPopularDialog(Activity activity) {
        return new RandomToPopularDialog(activity);
    }

    @Override
    public Dialog getVipDialog(Activity context, int from, DialogInterface.OnDismissListener listener) {
        Dialog dialog = new PelvobexVipDialog(context, from);
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    @Override
    public boolean needShowRandomTopPopularDialog() {
        // Both the config limit and the stored count default to 1, and the result is count <=
        // limit. With a limit of 3, a stored 2 returns true and a stored 4 returns false; this
        // method only reads the counter.
        String randomToPopularTimes = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("random_to_popular_times");
        int randomToPopularTimeInt = 1;
        try {
            randomToPopularTimeInt = Integer.parseInt(randomToPopularTimes);
        } catch (Exception e) {
        }
        if (KeyValueStore.getInt(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowRandomPopularTime, 1) <= randomToPopularTimeInt) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public Object getIjkPlayer() {
        // Returns one shared player, creating and initializing it on first use or after
        // hasRealease() reports it released, so releasing it makes the next call build a new one.
        if (mVideoPlayer == null || mVideoPlayer.hasRealease()) {
            mVideoPlayer = new DefaultVideoPlayerFactory().create(0, 0);
            mVideoPlayer.init(AppContextHolder.getContext(), true);
        }
        return mVideoPlayer;
    }


    @Override
    public void queryFansRecord(String userId, String appId, String anchorId, String anchorAppId, int type, final FansRecordBeanListener fansRecordBeanListener) {
        // Only a non-null success response reaches the listener; errors give no callback, and
        // fansRecordBeanListener must be non-null.
        QueryFansRecordAo recordAo = new QueryFansRecordAo();
        recordAo.userId = userId;
        recordAo.appId = appId;
        recordAo.anchorAppId = anchorAppId;
        recordAo.anchorUserId = anchorId;
        recordAo.queryType = type;
        HomeModel.queryFansRecord(recordAo, new RetrofitCallback<QueryFansRecordBean>() {
            @Override
            public void onSuccess(QueryFansRecordBean queryFansRecordBean) {
                if (queryFansRecordBean != null) {
                    fansRecordBeanListener.getRecordBean(queryFansRecordBean);
                }
            }
        });
    }

    @Override
    public void queryMatchCardNum(final MatchCardNumListener listener) {
        // Asks RoomService to refresh account properties; this call is made before, and separately
        // from, the card query below.
        ServiceLocator.get(RoomService.class).getUserAccountProperties();
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.userId = PelvobexUserModel.getUserId();
        HomeModel.queryMatchCardNum(userBaseAo, new RetrofitCallback<QueryMatchCardNumBean>() {
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                // The listener is optional; error, exception and no network all map to onFailed.
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onSuccess(QueryMatchCardNumBean data) {
                // Caches each count in DataHandler statics before notifying the listener, so the
                // listener and later readers see the same values.
                DataHandler.matchCardNum = data.matchCardNum;
                DataHandler.wafaDownloaded = data.downloaded;
                int linkCardNum = data.linkCardNum;
                int mixCardNum = data.mixCardNum;
                // freeCardNum is the sum of link and mix cards: 2 link cards and 3 mix cards give
                // 5.
                DataHandler.freeCardNum = linkCardNum + mixCardNum;
                DataHandler.linkCardNum = linkCardNum;
                DataHandler.mixCardNum = mixCardNum;
                DataHandler.pickCardCount = data.pickCardNum;
                DataHandler.cpCardCount = data.cpCardNum;
                if (listener != null) {
                    listener.successListener(linkCardNum, mixCardNum, data.matchCardNum, data.downloaded);
                }
            }
        });
    }

    @Override
    public Dialog getFansLevelSendGiftDialog(Context context, String targetId, String anchorId, String anchorAppId, SendSucceededCallback sendFansGiftListener) {
        return new FansLevelSendGiftDialog(context, targetId, anchorId, anchorAppId, sendFansGiftListener);
    }

    @Override
    public void startNormalWebview(Context context, String url, String paramConfig) {
        ActivityMgr.startNormalWebview(context, url, paramConfig);
    }

    @Override
    public void startHomeActivity(Context context, int fromMainTag) {
        ActivityMgr.startHomeActivity(context, fromMainTag);
    }

    /**
     * Offers a one-time room invite after the first recharge: only while firstRecharge is true,
     * the user is not in a room, and the top activity is not LiveActivity.
     */
    @Override
    public void showInviteRoomDialog() {
        boolean first = KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstRecharge, false);
        LogUtil.loge("OkHttpResult", "firstRecharge=" + first);
        if (!first) {
            return;
        }
        if (RoomManager.getInstance().getRoomData().isInTheRoom()) {
            return;
        }
        // Compares only the simple class name, so any top activity named LiveActivity blocks the
        // invite.
        if (AppManager.getAppManager().getTopActivity().getClass().getSimpleName().equals("LiveActivity")) {
            return;
        }
        // The flag is cleared before the request, so even a failed request uses up the invite.
        KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.firstRecharge, false);

        JoinRoomAo data = new JoinRoomAo();
        data.userId = PelvobexUserModel.getUserId();
        data.uid = PelvobexUserModel.getUId();

        Room_GiftProxy.goToChatDatingRoom(data, new RetrofitCallback<InviteRoomMsg>() {
            @Override
            public void onSuccess(final InviteRoomMsg joinRoomBean) {
                // The invite dialog is shown 1000 ms later on the UI thread, on whichever activity
                // is on top at that moment.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = AppManager.getAppManager().getTopActivity();
                        ReceiveRoomInviteDialog dialog = new ReceiveRoomInviteDialog(activity, joinRoomBean);
                        dialog.show();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void goRandomRoomOpenGreedy() {
        // Requests a room with the same call as the invite; a response with a non-empty roomId
        // enters it, anything else shows the no-room toast.
        JoinRoomAo data = new JoinRoomAo();
        data.userId = PelvobexUserModel.getUserId();
        data.uid = PelvobexUserModel.getUId();

        Room_GiftProxy.goToChatDatingRoom(data, new RetrofitCallback<InviteRoomMsg>() {
            @Override
            public void onSuccess(InviteRoomMsg joinRoomBean) {
                if (joinRoomBean != null && !TextUtils.isEmpty(joinRoomBean.roomId)) {
                    // needPassword == 1 becomes the boolean the room service takes; the Runnable
                    // runs after the entry step.
                    ServiceLocator.get(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(), joinRoomBean.roomId, 1, joinRoomBean.needPassword == 1, new Runnable() {
                        @Override
                        public void run() {
                            // Poll until the live room is on top, then post the room action to it
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppManager.getAppManager().getTopActivity().getLocalClassName().equals("com.obnotro.app.room.room.main.LiveRoomActivity")) {
                                        // postSticky keeps EnterRoomWithAction(11) on the bus, so
                                        // a subscriber that registers after the post still
                                        // receives it.
                                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EnterRoomWithAction(11));
                                    } else {
                                        // Reschedules itself every 500 ms, with no upper bound,
                                        // until the expected room activity is on top.
                                        ThreadUtils.runOnUiThread(this, 500);
                                    }
                                }
                            }, 500);
                        }
                    });
                    return;
                }
                ToastUtils.showToast("There are currently no suitable rooms.");
            }
        });
    }

    @Override
    public void robotACallFromStatusAndSelfCall(String vsId) {
        // First two gates for a robot call: the number of stored link rows for vsId must be below
        // the "robotAcallNum" config (default 1), then a random draw must pass the
        // "robotACallFromStatusAndSelfCall" percentage before goLiveActivityByARobot applies its
        // daily limit.
        LogUtil.loge("robotACallFromStatusAndSelfCall", "enter  ");
        int robotLinkCount = ServiceLocator.get(DBService.class).queryRobotLinkBeanNum(vsId);
        int maxRobotCalls = 1;
        String value = PelvobexAppConfigHelper.getVaueByKey("robotAcallNum");
        try {
            maxRobotCalls = Integer.parseInt(value);
        } catch (Exception e) {
        }
        LogUtil.loge("robotACallFromStatusAndSelfCall", "enter  i1  " + robotLinkCount + "  robotAcallIsNum " + maxRobotCalls);
        if (robotLinkCount < maxRobotCalls) {
            String percentValue = PelvobexAppConfigHelper.getVaueByKey("robotACallFromStatusAndSelfCall");
            int random = 0;
            int callPercent = 100;
            try {
                // The draw is 0 to 99. If parsing the percentage fails, callPercent stays 100 and
                // every draw passes.
                random = new Random().nextInt(100);
                callPercent = Integer.parseInt(percentValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.loge("robotACallFromStatusAndSelfCall", "radom  radom  " + random + "  i " + callPercent);
            // With a percentage of 30, draws 0 through 30 pass, 31 of the 100 possible values.
            if (random <= callPercent) {
                goLiveActivityByARobot(vsId);
            }
        }

    }

    @Override
    public void showMysteryGiftWeb(String selectGiftId) {
        // The "uri_mystery_gift" config holds JSON for UriMysteryGift with url, width and height;
        // Gson yields null for an empty string, which returns here.
        String urlStr = PelvobexAppConfigHelper.getVaueByKey("uri_mystery_gift");
        UriMysteryGift mysteryGift = new Gson().fromJson(urlStr, UriMysteryGift.class);
        if (mysteryGift == null) {
            return;
        }
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity instanceof FragmentActivity) {
            // selectGiftId is appended as the only query parameter, and the URL goes through
            // ActivityMgr.getRealUrl before the dialog loads it at the configured size; this
            // happens only when the top activity is a FragmentActivity.
            String url1 = mysteryGift.getUrl() + "?selectGiftId=" + selectGiftId;
            CommonWebDialogFragment.Companion.newInstance(ActivityMgr.getRealUrl(url1), mysteryGift.getWidth(), mysteryGift.getHeight()).show(((FragmentActivity) activity).getSupportFragmentManager(), "CommonWebDialogFragment");
        }

    }

    @Override
    public void goThemeSelect(Activity context) {
        StoreActivity.createActivity(context, 1, 3);
    }

    @Override
    public Dialog getDiamondDialog(Context context, DialogInterface.OnDismissListener listener) {
        Dialog dialog = new PelvobexLiveDiamondsDialog(context);
        // A null listener is simply not set.
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        return dialog;
    }

    /**
     * secondListener goes to the dialog's constructor, while listener is set as the ordinary
     * dismiss listener when non-null.
     */
    @Override
    public Dialog getDiamondDialog(Context context, DialogInterface.OnDismissListener listener, DialogInterface.OnDismissListener secondListener) {
        Dialog dialog = new PelvobexLiveDiamondsDialog(context, secondListener);
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        return dialog;
    }


    @Override
    public void robotAEvent(String robotUid, String robotAppId) {
        // Reports a user_connect_anchor event once per robot, only for users who have not paid.
        // The robot is recorded in DBService before the request is sent, so a repeated call for
        // the same robot sends nothing even if the first request failed.
        if (!ServiceLocator.get(DBService.class).isRobotABBean(robotUid) && !PelvobexUserModel.hadPay()) {
            RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
            UserInfoBean data = registerBean.userInfo;
            PelvobexAppEventInformAo pelvobexAppEventInformAo = new PelvobexAppEventInformAo();
            pelvobexAppEventInformAo.appId = data.appId;
            pelvobexAppEventInformAo.userId = registerBean.userInfo.userId;
            pelvobexAppEventInformAo.event = "user_connect_anchor";
            HashMap map = new HashMap();
            map.put("robotAppId", robotAppId);
            map.put("robotUid", robotUid);
            // extra is a JSON object with "robotAppId" and "robotUid" keys.
            pelvobexAppEventInformAo.extra = new Gson().toJson(map);
            ServiceLocator.get(DBService.class).inserRobotABBean(robotUid);
            UserProxy.appEventInform(pelvobexAppEventInformAo, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object o) {

                }
            });
        }
    }

    @Override
    public void robotAEvent(final String robotUid) {
        // Same event as the two-argument overload, but the robot's appId and id come from
        // IArgoraService.getUserInfo; the stored record and the extra use the id from that
        // callback, while the check above uses robotUid.
        if (!ServiceLocator.get(DBService.class).isRobotABBean(robotUid) && !PelvobexUserModel.hadPay()) {
            ServiceLocator.get(IArgoraService.class).getUserInfo(robotUid, new UserInfoCallback() {
                @Override
                public void getUserInfo(String nickname, String userId, String appId, String id, String headImg) {
                    RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                    UserInfoBean data = registerBean.userInfo;
                    PelvobexAppEventInformAo pelvobexAppEventInformAo = new PelvobexAppEventInformAo();
                    pelvobexAppEventInformAo.appId = data.appId;
                    pelvobexAppEventInformAo.userId = registerBean.userInfo.userId;
                    pelvobexAppEventInformAo.event = "user_connect_anchor";
                    HashMap map = new HashMap();
                    map.put("robotAppId", appId);
                    map.put("robotUid", id);
                    pelvobexAppEventInformAo.extra = new Gson().toJson(map);
                    ServiceLocator.get(DBService.class).inserRobotABBean(id);
                    UserProxy.appEventInform(pelvobexAppEventInformAo, new RetrofitCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {

                        }
                    });
                }
            });
        }
    }


    @Override
    public boolean showCallNotifyPop(Activity activity, int price, int linkMinMinutes, String headImg, String nickName, FinishDoneCallback onDoneEvent) {
        // Shows the call price popup at the bottom of the window unless the user set
        // callNeverNotify or linkMinMinutes is 1. It returns true whenever the popup was set up,
        // even if showing it threw, and false when it was skipped.
        if ((!KeyValueStore.getBoolean(activity, MMKVConfigKey.callNeverNotify, false) && linkMinMinutes != 1)) {
            CallNotifyPopView callNotifyPopWindow = new CallNotifyPopView(activity);
            callNotifyPopWindow.setPrice(price, linkMinMinutes);
            callNotifyPopWindow.setCallPersonalInfo(headImg, nickName);
            callNotifyPopWindow.setOnCallListener(onDoneEvent);
            try {
                callNotifyPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean showCallNotifyPop(Activity activity, int price, FinishDoneCallback onDoneEvent) {
        // Same as above, but the minimum minutes come from
        // AppDataUtilInstance.getRealCallMinimumTimes() and no head image or nickname is set; a
        // value of 1 skips the popup and returns false.
        if (!KeyValueStore.getBoolean(activity, MMKVConfigKey.callNeverNotify, false)) {
            int realCallMinimumTimes = AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes();
            if (realCallMinimumTimes != 1) {
                CallNotifyPopView callNotifyPopWindow = new CallNotifyPopView(activity);
                callNotifyPopWindow.setPrice(price, realCallMinimumTimes);
                callNotifyPopWindow.setOnCallListener(onDoneEvent);
                try {
                    callNotifyPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {

                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void showUserHostDialog(final String userId, final String appId, final String id, final String nickname, final String headurl) {
        // The top activity is checked on the calling thread, then the dialog is built on the main
        // thread, where the top activity is read again and may already be a different one.
        if (AppManager.getAppManager().topActivityIsNotOk()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserHostInviteDialog inviteDialog = new UserHostInviteDialog(AppManager.getAppManager().getTopActivity(), userId, appId, id, nickname, headurl);
                inviteDialog.show();
            }
        });
    }

}
