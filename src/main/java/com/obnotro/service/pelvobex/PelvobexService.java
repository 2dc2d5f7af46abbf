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

/**
 * Bound to its implementation by the class name string; overloads below differ only in their
 * optional arguments.
 */
@ServiceName(
        value = "com.obnotro.freecall.home.api.PelvobexServiceImp"
)
public interface PelvobexService extends Serializable {

    /**
     * The overload without arguments leaves the toast choice to the implementation.
     */
    void getAccountDetial(boolean needToast);

    void getAccountDetial();

    Dialog getVipDialog(Activity activity, int fromType, DialogInterface.OnDismissListener dismissListener);

    void startOfflineGuideView(List<String[]> guideViewData, DialogInterface.OnDismissListener dismissListener);

    void startFeedbackActivity(int from);

    void showAnchorEvaluateDialog(String mRoomId, String userId, String nickName, String avatar, String userRoomType, String price, String from, DialogInterface.OnDismissListener onDismissListener);

    void startGoRandomFinishActivity(String token, String goodsNo, Activity startActivity, HashMap<String, String> extrs, boolean random_male, FinishDoneCallback listener);

    void startPersonalPage(Context context, String nObtain, String userId, boolean isAnchor, String from, String userRoomType);

    /**
     * The first argument is typed Context despite its name.
     */
    void startPurchaseActivity(Context fragmentManager, String who, int fromType);

    void showTurnOffCallDialog();

    void startNormalWebview(Context context, String title, String url);

    void startWebView(Context context, String title, String url);

    void getAngleInfo(String from, String channel, String userId, Context context);

    void startNormalWebviewAndParam(Context context, String title, String url);

    void queryFansRecord(String targetUserId, String targetAppId, String uId, String appId, int seatFansLevel, FansRecordBeanListener fansRecordBeanListener);

    int getFreecardlinkPrice();

    boolean needShowRandomTopPopularDialog();

    void dismissGreedy();

    void goRandomRoomOpenGreedy();

    /**
     * fromInScreenId is the only extra value over the two-argument overload.
     */
    void showGreedy(FragmentActivity fragmentActivity, String from, String fromInScreenId);

    void showGreedy(FragmentActivity fragmentActivity, String from);

    void showFriendPopWindow(View anchor, String message, String sub);

    void showReportPopWindow(View view, String userId, String lineUuid, String fromActivityName);

    void startStoreActivity();

    void startVipActivity();

    void goSearchActivity(Activity activity);

    void showUserHostDialog(String followType, String userId, String fromUUID, String from, String source);

    void goPlayerActivity(Activity activity, String position);

    void showPurchaseSuccessDialog(int fromType);

    void startHomeActivity(Context context, int position);

    void clickLike(String roomId, String userId);

    void clickNotFollow(String roomId, String userId);

    String getAppConfigByKey(String key);

    void fansLevelCompare(String anchorUserId, String userId, AnchorLinkResultListener anchorLinkResultListener);

    void anchorAppraisal(int score, String userId, String toUserId, String screenId, String from, String fromType, int orderType);

    Dialog getDiamondDialog(Context context, DialogInterface.OnDismissListener onDismiss);

    /**
     * Separate listeners for dismiss and cancel, while the two-argument overload takes one dismiss
     * listener.
     */
    Dialog getDiamondDialog(Context context, DialogInterface.OnDismissListener dismissed, DialogInterface.OnDismissListener canceled);

    Dialog getRandomToPopularDialog(Activity activity);

    Dialog getBeVipAndFreeCardDialog(int nowVip);

    /**
     * Returns Object, so callers must cast to the player type they expect.
     */
    Object getIjkPlayer();

    String getMatchPrice();

    void queryMatchCardNum(MatchCardNumListener listener);

    Dialog getFansLevelSendGiftDialog(Context context, String who, String mCurrentDialog, String mFromite, SendSucceededCallback sendSucceededCallback);

    void setUserFreeCard(String userId);

    void robotACallFromStatusAndSelfCall(String userId);

    void queryLikeRelation(String userId, String targetUserId);

    void showUnFollowDialog(FragmentManager fragmentManager, String screenId, String userId);

    void showInviteRoomDialog();

    void robotAEvent(String who, String from);

    void robotAEvent(String who);

    void joinUserAnchorSuccess(String userId);

    void goApplyHostWeb();

    void handlerCAMERA_AND_AUDIOTask(Activity startActivity);

    /**
     * Check with this method before calling handlerCAMERA_AND_AUDIOTask, which takes the same
     * Activity.
     */
    boolean hasCAMERA_AND_AUDIOPermission(Activity startActivity);

    boolean showCallNotifyPop(Activity activity, int requestCode, FinishDoneCallback finishDoneCallback);

    /**
     * The requestCode is passed with the Activity so the result can be tied back to this request.
     */
    boolean showCallNotifyPop(Activity activity, int type, int requestCode, String userId, String from, FinishDoneCallback finishDoneCallback1);

    void goReportActivity(String targetId, String from);

    void goThemeSelect(Activity activity);

    void showMissCallDialog();

    /**
     * Takes a count, not a flag; the meaning of each value is set by the implementation.
     */
    void changeSilenceState(int num);

    void showMysteryGiftWeb(String from);
}
