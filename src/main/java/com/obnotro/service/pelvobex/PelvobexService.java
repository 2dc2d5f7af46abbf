/*
 * Declares the app's broad UI and account service: opening screens and web views, building dialogs
 * for VIP, diamonds, fan levels and calls, fan and like actions, permission checks, and match and
 * price queries. Several calls come in overloads that differ only by extra arguments.
 */
package com.obnotro.service.pelvobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.core.config.MatchCardNumListener;
import app.core.config.SendSucceededCallback;
import app.core.service.ServiceName;
import app.core.common.listener.AnchorLinkResultListener;
import app.core.common.listener.FansRecordBeanListener;
import app.core.common.listener.FinishDoneCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@ServiceName(
        value = "com.obnotro.freecall.home.api.PelvobexServiceImp"
)
public interface PelvobexService extends Serializable {

    /**
     * Overload pair: the no-argument form passes no needToast value, so which toast behaviour it
     * uses is up to the implementation.
     */
    void getAccountDetial(boolean needToast);

    void getAccountDetial();

    /**
     * fromType is a plain int with no constants declared in this interface, so callers must pass
     * values the implementation recognises.
     */
    Dialog getVipDialog(Activity activity, int fromType, DialogInterface.OnDismissListener dismissListener);

    /**
     * Each guide entry is a String array; this signature does not fix the array's layout.
     */
    void startOfflineGuideView(List<String[]> guideViewData, DialogInterface.OnDismissListener dismissListener);

    void startFeedbackActivity(int from);

    void showAnchorEvaluateDialog(String userId, String appId, String anchorVsId, String otheLiveId, String anchorHeaderImg, String anchorNickName, String anchorAge, DialogInterface.OnDismissListener listener);

    /**
     * maps has the same HashMap<String, String> type as EventBusBaseData.map, so that map can be
     * passed straight in; completion is reported through the callback.
     */
    void startGoRandomFinishActivity(String userId, String appId, Activity activity, HashMap<String, String> maps, boolean show, FinishDoneCallback listener);

    void startPersonalPage(Context context, String targetId, String nickName, boolean shouldEdit, String anchorAppId, String fromWhere);

    void startPurchaseActivity(Context fragmentManager, String who, int fromType);

    void showTurnOffCallDialog();

    void startNormalWebview(Context context, String url, String paramConfig);

    void startWebView(Context context, String url, String paramConfig);

    void getAngleInfo(String userId, String appId, String vsId, Context context);

    void startNormalWebviewAndParam(Context context, String url, String title);

    /**
     * The result arrives through the listener, not a return value; type is an int whose accepted
     * values are not declared here.
     */
    void queryFansRecord(String userId, String appId, String anchorId, String anchorAppId, int type, FansRecordBeanListener fansRecordBeanListener);

    /**
     * Returns an int price synchronously, unlike queryFansRecord, which reports through a
     * listener.
     */
    int getFreecardlinkPrice();

    boolean needShowRandomTopPopularDialog();

    void dismissGreedy();

    void goRandomRoomOpenGreedy();

    /**
     * status is the only extra value over the two-argument overload.
     */
    void showGreedy(FragmentActivity fragmentActivity, String url, String status);

    void showGreedy(FragmentActivity fragmentActivity, String url);

    void showFriendPopWindow(View view, String vsId, String other);

    void showReportPopWindow(View view, String vsIdTargetId, String userIdTargetId, String appIdTargetId);

    void startStoreActivity();

    void startVipActivity();

    void goSearchActivity(Activity activity);

    void showUserHostDialog(String userId, String appId, String id, String nickname, String headurl);

    void goPlayerActivity(Activity activity, String playUrl);

    void showPurchaseSuccessDialog(int fromType);

    void startHomeActivity(Context context, int fromMainTag);

    void clickLike(String anchorAppId, String anchorUserId);

    void clickNotFollow(String anchorAppId, String anchorUserId);

    String getAppConfigByKey(String key);

    void fansLevelCompare(String anchorUserId, String anchorAppId, AnchorLinkResultListener anchorLinkResultListener);

    void anchorAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, String liveId, int score);

    /**
     * Two overloads: the three-argument form takes separate listeners for dismissal and
     * cancellation, while this form takes only one.
     */
    Dialog getDiamondDialog(Context context, DialogInterface.OnDismissListener onDismiss);

    Dialog getDiamondDialog(Context context, DialogInterface.OnDismissListener dismissed, DialogInterface.OnDismissListener canceled);

    Dialog getRandomToPopularDialog(Activity activity);

    Dialog getBeVipAndFreeCardDialog(int nowVip);

    /**
     * Declared as Object, so callers must cast to the player type they expect; a wrong cast fails
     * at runtime with ClassCastException.
     */
    Object getIjkPlayer();

    String getMatchPrice();

    /**
     * Returns nothing; the card count reaches the listener.
     */
    void queryMatchCardNum(MatchCardNumListener listener);

    Dialog getFansLevelSendGiftDialog(Context context, String targetId, String anchorId, String anchorAppId, SendSucceededCallback sendSucceededCallback);

    void setUserFreeCard(String userId);

    void robotACallFromStatusAndSelfCall(String vsId);

    void queryLikeRelation(String appId, String userId);

    void showUnFollowDialog(FragmentManager fragmentManager, String appId, String userId);

    void showInviteRoomDialog();

    /**
     * The one-argument overload leaves out robotAppId.
     */
    void robotAEvent(String robotUid, String robotAppId);

    void robotAEvent(String robotUid);

    void joinUserAnchorSuccess(String userId);

    void goApplyHostWeb();

    /**
     * Pairs with hasCAMERA_AND_AUDIOPermission, which answers synchronously with a boolean for the
     * same Activity.
     */
    void handlerCAMERA_AND_AUDIOTask(Activity activity);

    boolean hasCAMERA_AND_AUDIOPermission(Activity activity);

    /**
     * Returns a boolean and also takes a FinishDoneCallback; the longer overload adds
     * linkMinMinutes, headImg and nickName.
     */
    boolean showCallNotifyPop(Activity activity, int price, FinishDoneCallback onDoneEvent);

    boolean showCallNotifyPop(Activity activity, int price, int linkMinMinutes, String headImg, String nickName, FinishDoneCallback onDoneEvent);

    void goReportActivity(String vsId, String publicId);

    void goThemeSelect(Activity activity);

    void showMissCallDialog();

    void changeSilenceState(int state);

    void showMysteryGiftWeb(String selectGiftId);
}
