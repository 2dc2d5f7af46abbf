/*
 * Static helpers that build Intents for the app's screens and launch them, either from a caller's
 * Activity or Context or from the top activity tracked by AppManager. The login path runs in two
 * steps: startHomeByLogin with a RegisterBean stores the user, fetches a remote config list,
 * caches chosen values in KeyValueStore and static fields, then always hands off to the
 * one-argument startHomeByLogin, which picks the home route for a first install. getRealUrl adds
 * app and user query parameters to web URLs and is used by startNormalWebviewAndParam. The class
 * keeps no state of its own; everything it reads or writes lives in PelvobexUserModel,
 * KeyValueStore, PelvobexAppConfigHelper and DataHandler.
 */
package com.obnotro.freecall.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import app.config.RemoteConfig;
import app.context.AppContextHolder;
import lib.tracking.SlsTracker;
import app.fileutil.KeyValueStore;
import lib.common.data.constant.GlobeConst;

import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.config.ConfigBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.home.home.FeedbackActivity;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.mine.PersonalActivity;
import com.obnotro.freecall.home.mine.PhoneBindingActivity;
import com.obnotro.freecall.home.mine.PlayerActivity;
import com.obnotro.freecall.home.mine.edit.EditAlbumActivity;
import com.obnotro.freecall.home.purchase.PurchaseActivity;
import com.obnotro.freecall.home.store.StoreActivity;
import com.obnotro.freecall.home.vip.PhotoListActivity;
import com.obnotro.freecall.home.vip.SecretPicturePagerActivity;
import com.obnotro.freecall.home.vip.VipActivity;
import com.obnotro.freecall.home.vip.VipCenterActivity;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityMgr {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and ARGB_8888 keeps alpha when the
        // drawable is not opaque while RGB_565 is used otherwise; a drawable with no intrinsic
        // size reports -1, and createBitmap throws because width and height must be positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set because a drawable paints only inside its bounds; with empty bounds
        // nothing would reach the bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    public static String getRealUrl(String url) {
        String and = "?";
        // The separator is chosen by a "?" anywhere in the string, so an existing query is
        // extended rather than started again.
        if (url.contains("?")) {
            and = "&";
        }
        StringBuilder uri = new StringBuilder();
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        uri.append(url);
        uri.append(and);
        uri.append("appId=");
        uri.append(AppInfo.getAppId());

        // With no stored user only appId is added.
        if (user != null) {
            uri.append("&userId=");
            uri.append(user.userInfo.userId);

            uri.append("&token=");
            uri.append(user.token);

            uri.append("&uid=");
            uri.append(PelvobexUserModel.getUId());

        }
        return uri.toString();
    }


    /**
     * Nothing is launched when AppManager has no top activity or that activity is destroyed or
     * finishing; each check calls getTopActivity again, so every check reads the current top.
     */
    public static void startBindindNumActivity() {
        if (AppManager.getAppManager().getTopActivity() == null ||
                AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), PhoneBindingActivity.class);
        AppManager.getAppManager().getTopActivity().startActivity(intent);
    }


    public static void startEditAnchorActivity(Activity activity) {
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The caller's int goes into the "from" extra.
     */
    public static void startFeedbackActivity(int from) {
        if (AppManager.getAppManager().getTopActivity() == null ||
                AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), FeedbackActivity.class);
        intent.putExtra("from", from);
        AppManager.getAppManager().getTopActivity().startActivity(intent);
    }


    public static void startHome(Activity activity) {
        // Only a caller whose simple class name is exactly "WelcomeActivity" is finished; finish()
        // only marks the activity, so the launch below still starts from it.
        if (TextUtils.equals("WelcomeActivity", activity.getClass().getSimpleName())) {
            activity.finish();
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }


    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER and NEW_TASK plus RESET_TASK_IF_NEEDED matches a launcher
     * start, so an existing task for HomeActivity is brought forward, and NEW_TASK also allows a
     * non-Activity context.
     */
    public static void startHomeActivity(Context context, int from) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from", from);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * The user is inserted first, before anything else runs; when registerBean or its userInfo is
     * null, nothing follows the insert and no screen is launched.
     */
    public static void startHomeByLogin(final Activity activity, RegisterBean registerBean) {
        PelvobexUserModel.insertUser(activity, registerBean);
        if (registerBean != null && registerBean.userInfo != null) {
            // Error, exception, no network and success all end in startHomeByLogin(activity), so
            // navigation never waits on the config fetch succeeding; the final activity is
            // captured for whenever the callback fires.
            HomeModel.query4ServerMock(new RetrofitCallback<List<ConfigBean<String>>>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    startHomeByLogin(activity);
                }

                @Override
                public void onException(Throwable ex) {
                    super.onException(ex);
                    startHomeByLogin(activity);
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    startHomeByLogin(activity);
                }

                @Override
                public void onSuccess(List<ConfigBean<String>> app) {
                    // A null or empty list skips all caching, including the open counter, but
                    // navigation at the end still happens.
                    if (app != null && app.size() > 0) {
                        // Read-then-write counter: a missing value reads as 0, so the first
                        // successful fetch stores 1.
                        int startTimes = KeyValueStore.getInt(activity, MMKVConfigKey.OpenAppTimes, 0);
                        KeyValueStore.putInt(activity, MMKVConfigKey.OpenAppTimes, startTimes + 1);
                        // The whole list is stored as JSON under "AppConfig" and also kept in
                        // memory; both happen before the key lookups below.
                        KeyValueStore.putString(activity, "AppConfig", new Gson().toJson(app));
                        PelvobexAppConfigHelper.configBeans = app;
                        // The "z_robot_trigger" value is stored under a different key,
                        // "first_login_success_config"; the next two keep their config names.
                        KeyValueStore.putString(activity, "first_login_success_config", PelvobexAppConfigHelper.getVaueByKey("z_robot_trigger"));
                        KeyValueStore.putString(activity, "send_branch_purchase", PelvobexAppConfigHelper.getVaueByKey("send_branch_purchase"));
                        KeyValueStore.putString(activity, "num_of_fequency_and_position", PelvobexAppConfigHelper.getVaueByKey("num_of_fequency_and_position"));


                        String use_aliyun_tracking = PelvobexAppConfigHelper.getVaueByKey("use_aliyun_tracking");
                        // The raw string is passed on unparsed.
                        SlsTracker.getInstance().updateEnabled(use_aliyun_tracking);


                        // parseInt throws on a null or non-numeric value, and the empty catch then
                        // leaves DataHandler.num_of_discoverList unchanged; "12" sets it to 12.
                        try {
                            String num_of_discover = PelvobexAppConfigHelper.getVaueByKey("num_of_discoverList");
                            DataHandler.num_of_discoverList = Integer.parseInt(num_of_discover);

                        } catch (Exception e) {

                        }
                        // A separate try block, so a failure here does not undo the discover count
                        // set above and still reaches startHomeByLogin.
                        try {
                            String new_home_tab_choose_before_recharge = PelvobexAppConfigHelper.getVaueByKey("new_home_tab_choose_before_recharge");
                            KeyValueStore.putString(activity, "new_home_tab_choose_before_recharge", new_home_tab_choose_before_recharge);

                            String new_home_tab_choose = PelvobexAppConfigHelper.getVaueByKey("new_home_tab_choose");
                            KeyValueStore.putString(activity, "new_home_tab_choose", new_home_tab_choose);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    startHomeByLogin(activity);
                }
            });

        }


    }

    /**
     * Chooses the home route: only a first install reads "user_intro", and every other launch goes
     * through startHome.
     */
    public static void startHomeByLogin(Activity activity) {
        if (PelvobexUserModel.isFirstInstall(activity)) {

            try {
                // "yes" opens HomeActivity with the boolean extra user_intro=true; "no", null or
                // any other value, or any exception, falls back to startHome.
                String user_intro = RemoteConfig.getInstance().getString("user_intro");
                Logger.i("dev", "startHomeByLogin: " + user_intro);
                if ("yes".equals(user_intro)) {
                    // This route skips startHome, so the caller is not finished here; the finish
                    // call after the try covers it.
                    activity.startActivity(new Intent(activity, HomeActivity.class).putExtra("user_intro", true));
                } else if ("no".equals(user_intro)) {
                    startHome(activity);
                } else {
                    startHome(activity);
                }
                PelvobexUserModel.changeFirstInstall(activity);
            } catch (Exception e) {
                // On an exception the flag change inside the try may not have run, so it is
                // repeated after the try.
                startHome(activity);
            }
            PelvobexUserModel.changeFirstInstall(activity);
            // In the first-install branch the caller is always finished, whichever route ran; in
            // the other branch only a WelcomeActivity caller is finished, inside startHome.
            activity.finish();
        } else {
            startHome(activity);
        }
    }

    /**
     * A null context does nothing, and the stored user is then kept.
     */
    public static void startLogin(Context context) {
        if (null != context) {
            // The stored user is deleted and SP_GOOGLE_AID is set to an empty string through the
            // application context, not the passed one, before the launch.
            PelvobexUserModel.deleteUser(AppContextHolder.getContext());
            KeyValueStore.putString(AppContextHolder.getContext(), GlobeConst.SP_GOOGLE_AID, "");
            Intent intent = new Intent(context, LoginActivity.class);
            // CLEAR_TASK only works together with NEW_TASK; the pair empties the task so
            // LoginActivity becomes its root and Back cannot return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    public static void startNormalWebview(Context context, String webviewUrl, String tile) {
        LogUtil.loge("H5URL", "url  " + webviewUrl);
        // The literal text "null" and empty input are both dropped without a message.
        if ("null".equals(webviewUrl)) {
            return;
        }
        if (TextUtils.isEmpty(webviewUrl)) {
            return;
        }
        // Only URLs starting with "http", which includes https, are opened; any other scheme or a
        // relative path is ignored silently.
        if (webviewUrl.startsWith("http") || webviewUrl.startsWith("https")) {
            Intent intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("webview_title", tile);
            intent.putExtra("webview_url", webviewUrl);
            context.startActivity(intent);
        }

    }

    /**
     * Unlike the three-argument version this one makes no checks and passes the URL unchanged,
     * without getRealUrl.
     */
    public static void startNormalWebview(Context context, String webviewUrl, String tile, String postdata) {
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("webview_title", tile);
        intent.putExtra("webview_url", webviewUrl);
        intent.putExtra("webview_postdata", postdata);
        context.startActivity(intent);

    }

    /**
     * Delegates with a null postdata extra.
     */
    public static void startNormalWebviewAndParam(Context context, String url, String tile) {
        startNormalWebviewAndParam(context, url, tile, null);
    }

    public static void startNormalWebviewAndParam(Context context, String url, String tile, String webviewPostdata) {

        // Empty input or the text "null" returns before anything is built; there is no http prefix
        // check here.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, "null")) return;
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("webview_title", tile);
        // The URL is extended by getRealUrl, so the page receives appId and, when a user is
        // stored, userId, token and uid.
        intent.putExtra("webview_url", getRealUrl(url));
        intent.putExtra("webview_postdata", webviewPostdata);

        context.startActivity(intent);

    }


    public static void startPersonalPage(Context activity, String userId, boolean canEdit, String targetAppId, String from) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("canEdit", canEdit);
        intent.putExtra("targetAppId", targetAppId);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }


    public static void startPhotoListActivity(Activity activity, ArrayList<PelvobexSecretPicBean> data,
                                              String title, String anchorAppId, String anchorUserId, String toUserImg, String anchorname, String from, String vsId) {
        Intent intent = new Intent(activity, PhotoListActivity.class);
        // An ArrayList goes through the Serializable overload, so its elements must be
        // serializable when the intent is marshalled.
        intent.putExtra("secrets", data);
        intent.putExtra("title", title);
        intent.putExtra("anchorAppId", anchorAppId);
        intent.putExtra("anchorUserId", anchorUserId);

        intent.putExtra("anchorname", anchorname);
        // toUserImg is carried under the key "user_category".
        intent.putExtra("user_category", toUserImg);
        intent.putExtra("from", from);
        intent.putExtra("vsId", vsId);
        activity.startActivity(intent);
    }


    /**
     * Defaults coverUrl to an empty string; the next overload then defaults isUnLcok to false.
     */
    public static void startPlayerActivity(Activity activity, String videoUrl) {
        startPlayerActivity(activity, videoUrl, "");
    }

    public static void startPlayerActivity(Activity activity, String videoUrl, String coverUrl) {
        startPlayerActivity(activity, videoUrl, coverUrl, false);
    }

    public static void startPlayerActivity(Activity activity, String videoUrl, String coverUrl, boolean isUnLcok) {
        // A null or empty videoUrl shows a short "please wait" toast and launches nothing.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showToast(activity, "please wait", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("isUnLcok", isUnLcok);
        activity.startActivity(intent);
    }


    public static void startPurchaseActivity(Activity activity, String anchorUserId, int from) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("anchorUserId", anchorUserId);
        // anchorname is always sent as an empty string.
        intent.putExtra("anchorname", "");
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    public static void startSecretPicturePagerActivity(Activity activity, PelvobexGoddessDetail mDetail, ArrayList<PelvobexSecretPicBean> data, int position,
                                                       String title, String anchorAppId, String anchorUserId, String toUserImg, String anchorname, String from, String vsId) {
        Intent intent = new Intent(activity, SecretPicturePagerActivity.class);
        // mDetail travels as a Gson JSON string rather than as an object; a null mDetail becomes
        // the text "null".
        intent.putExtra("mDetail", new Gson().toJson(mDetail));
        intent.putExtra("secrets", data);
        intent.putExtra("position", position);
        intent.putExtra("anchorAppId", anchorAppId);
        intent.putExtra("anchorUserId", anchorUserId);
        intent.putExtra("user_category", toUserImg);
        intent.putExtra("anchorname", anchorname);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        intent.putExtra("vsId", vsId);
        activity.startActivity(intent);
    }

    /**
     * Uses the same top-activity guard as startBindindNumActivity; startVipActivity and
     * startVipClub below repeat it.
     */
    public static void startStoreActivity() {
        if (AppManager.getAppManager().getTopActivity() == null ||
                AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), StoreActivity.class);
        AppManager.getAppManager().getTopActivity().startActivity(intent);
    }

    public static void startVipActivity() {
        if (AppManager.getAppManager().getTopActivity() == null ||
                AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VipActivity.class);
        AppManager.getAppManager().getTopActivity().startActivity(intent);
    }

    public static void startVipClub() {
        if (AppManager.getAppManager().getTopActivity() == null ||
                AppManager.getAppManager().getTopActivity().isDestroyed() || AppManager.getAppManager().getTopActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VipCenterActivity.class);
        AppManager.getAppManager().getTopActivity().startActivity(intent);
    }
}
