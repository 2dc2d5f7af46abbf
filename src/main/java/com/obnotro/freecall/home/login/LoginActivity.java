/*
 * Runs the login screen, which signs users in through Google or Facebook via the auth service or
 * through a quick login that needs no external account. It also links to the account-login and
 * code-login screens and to the agreement and privacy pages. Taps go through onClick, which passes
 * a provider id to onViewClick; a successful auth hands its bundle to register, which calls the
 * server, stores the returned user and account detail, and opens home. The shared mCurSNSId field
 * carries the chosen provider from the click into register. Register refuses to run until an
 * IP-based country code is cached, so the screen requests that code at startup. Analytics events
 * are sent at each step and on success or failure.
 */
package com.obnotro.freecall.home.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.service.ServiceLocator;
import app.toolkit.info.version.VersionUtils;
import com.dordeno.auth.core.AuthServiceImpl;
import com.dordeno.auth.api.AuthListeners;
import app.fileutil.ClickGuard;
import core.platform.utils.android.common.IpUtils;
import app.fileutil.NetworkUtils;
import app.fileutil.KeyValueStore;

import io.branch.referral.util.BranchEvent;

import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.MD5;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.PhoneInfoUtils;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.LocalIntentReceiverMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PelvobexAdvertisingIdClient;
import com.obnotro.freecall.home.helper.PelvobexBranchStandardEventHelper;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.purchase.data.ConfigAo;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnFacebook;
    private ImageView btnGoogle;
    private TextView tvUserAgree;
    private SVGAImageView iv_match_card;
    private TextView tvPrivacy;
    /**
     * Holds the provider id of the current attempt: 25 from the Google button, 28 from Facebook
     * and 0 from quick login. It is passed to the auth service and read again by getAccountType
     * inside register.
     */
    private int mCurSNSId;
    /**
     * The finish-broadcast receiver currently registered, or null when there is none. It is kept
     * so it can be unregistered when replaced, when it fires and in onDestroy.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Dim layer shown together with the loading view while a registration is in progress. Every
     * outcome of register hides it again.
     */
    private View view_bg;
    private LinearLayout lin_quick_login;
    private ImageView iv_login_account;
    private View iv_login_code;

    @Override
    public void afterInject() {
        btnGoogle = findViewById(R.id.iv_login_google);
        btnFacebook = findViewById(R.id.iv_login_facebook);
        tvUserAgree = findViewById(R.id.tv_user_agree);
        tvPrivacy = findViewById(R.id.tv_privacy);
        view_bg = findViewById(R.id.view_bg);

        iv_match_card = findViewById(R.id.iv_match_card);
        lin_quick_login = findViewById(R.id.lin_quick_login);
        iv_login_code = findViewById(R.id.iv_login_code);
        iv_login_account = findViewById(R.id.iv_login_account);

        btnGoogle.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        tvUserAgree.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        // Giving view_bg a listener makes it clickable, so taps on it are consumed. onClick has no
        // branch for it and does nothing with them.
        view_bg.setOnClickListener(this);
        iv_login_code.setOnClickListener(this);
        iv_login_account.setOnClickListener(this);
        lin_quick_login.setOnClickListener(this);
        // Right-to-left locales get a mirrored variant of the same match-card animation asset.
        if (RTLUtil.isRTL(AppContextHolder.get())) {
            SVGUtils.loadAssetsImage(this, "login_match_card_ar.svga", iv_match_card);
        } else {
            SVGUtils.loadAssetsImage(this, "login_match_card.svga", iv_match_card);
        }
        PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_loginpage_visit", new HashMap<>());
        // Starts the country lookup as early as possible, so the country check in register can
        // pass by the time the user taps a login option.
        getIsoCodeByIP();
        // Runs after the views are bound, because it changes the visibility of the two alternative
        // login icons.
        versionAuditSwitch();

        // A view holds only one click listener, so this replaces the onClick listener set above.
        // Taps on the account and code icons therefore skip the double-click guard and the
        // emulator check.
        iv_login_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AccountLoginActivity.class));
            }
        });

        iv_login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginVerifyCodeActivity.class));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Maps the provider id to the server's account type. For example, a Facebook tap stores 28 and
     * gives 1, a Google tap stores 25 and gives 4, and any other id gives 7.
     */
    private int getAccountType() {
        if (mCurSNSId == 28) {
            return 1;
        } else if (mCurSNSId == 25) {
            return 4;
        } else {
            return 7;
        }
    }

    /**
     * Asks the server for the country of the device IP, but only when no code is cached yet. The
     * result is cached from the isoCode entry of the reply; a null reply leaves the cache as it
     * was.
     */
    private void getIsoCodeByIP() {
        if (TextUtils.isEmpty(PhoneInfoUtils.getCountryCodeByIp())) {
            UserAo ao = new UserAo();
            ao.ip = IpUtils.getIp();
            UserProxy.getCountry(ao, new RetrofitCallback<Map<String, String>>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        PhoneInfoUtils.saveCountryCodeByIp(map.get("isoCode"));
                    }
                }
            });
        }
    }

    /**
     * Stores the provider id first, because register reads it later through getAccountType once
     * the auth callback fires.
     */
    private void onViewClick(int snsId) {
        mCurSNSId = snsId;
        new AuthServiceImpl().auth(mCurSNSId, this, new AuthListeners.LoginListener() {
            @Override
            public void onLoginComplete(int authID, Bundle info) {
                // On success the loading view and dim layer are shown again, and the auth bundle
                // is passed on to register.
                PelvobexLoadingView.getInstance(mContext).show();
                view_bg.setVisibility(View.VISIBLE);
                register(info);
            }

            @Override
            public void onLoginFail(int authId, int errorCode, String errorMessage) {
                // Failure and cancel show the same toast and never reach register.
                Toast.makeText(mContext, R.string.str_authorization_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginCancel(int authID) {
                Toast.makeText(mContext, R.string.str_authorization_failed, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds the registration request from the auth bundle, then chains the calls on success:
     * store the user, report, request the account detail and, when it arrives, merge gold and VIP
     * status and open home. Each failure path hides the overlay, shows a toast and reports the
     * failure.
     */
    private void register(Bundle info) {
        // This runs before any network call. On this path the loading view and the dim background
        // shown by the caller are hidden again.
        if (TextUtils.isEmpty(PhoneInfoUtils.getCountryCodeByIp())) {
            PelvobexLoadingView.getInstance(mContext).hide();
            view_bg.setVisibility(View.GONE);
            getIsoCodeByIP();
            Toast.makeText(mContext, "pelease try again later!", Toast.LENGTH_SHORT).show();
            return;
        }
        IAppInfoService service = ServiceLocator.get(IAppInfoService.class);
        // Social logins read the token from the bundle the auth service returned; quick login
        // passes a bundle with the text "quick login" under the same key.
        String accessTokenStr = info.getString("accesstoken");
        UserAo userAo = new UserAo();
        // The request signature is the uppercase MD5 of the app id concatenated directly with the
        // app secret, both from the app-info service.
        userAo.sign = MD5.md5(service.getAppId() + service.getAppSecret()).toUpperCase();
        // This reads mCurSNSId, so onViewClick must set it before register runs. The quick login
        // path sets it to 0, which gives type 7.
        userAo.accountType = getAccountType();
        userAo.accessToken = accessTokenStr;
        // Falls back to an empty string when no device id is stored.
        userAo.device = String.valueOf(KeyValueStore.getString(getApplicationContext(), "device_id", ""));
        UserProxy.register(userAo, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onSuccess(final RegisterBean registerBean) {
                // A null bean skips everything, so the user is not stored and home is not opened.
                // The onFinish callback still hides the overlay.
                if (registerBean != null) {
                    PelvobexUserModel.insertUser(mContext, registerBean);
                    AppInfo.saveUserAppId(PelvobexUserModel.getUserAppId());
                    reportLoginSuccess(registerBean);
                    AccountAo accountAo = new AccountAo();
                    accountAo.userId = registerBean.userInfo.userId;
                    ServiceLocator.get(IPayService.class).queryConifig();
                    // Home opens on every outcome of this call. On success the bean is first
                    // enriched with gold and VIP status and stored again. On error, exception or
                    // no network it opens with the bean as registered. Only a null detail on
                    // success leaves the user on this screen with the overlay hidden.
                    PurchaseProxy.getAccountDetail(accountAo, new RetrofitCallback<AccountDetail>() {
                        @Override
                        public void onSuccess(AccountDetail accountDetail) {
                            if (accountDetail != null) {
                                registerBean.userInfo.gold = accountDetail.gold;
                                registerBean.userInfo.vipStatus = accountDetail.vipStatus;
                                PelvobexUserModel.insertUser(AppContextHolder.get(), registerBean);
                                PelvobexUserModel.insertAccountDetail(mContext, accountDetail);
                                ActivityMgr.startHomeByLogin(LoginActivity.this, registerBean);
                            }
                            PelvobexLoadingView.getInstance(mContext).hide();
                            view_bg.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            PelvobexLoadingView.getInstance(mContext).hide();
                            view_bg.setVisibility(View.GONE);
                            ActivityMgr.startHomeByLogin(LoginActivity.this, registerBean);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            super.onException(throwable);
                            PelvobexLoadingView.getInstance(mContext).hide();
                            view_bg.setVisibility(View.GONE);
                            ActivityMgr.startHomeByLogin(LoginActivity.this, registerBean);
                        }

                        @Override
                        public void onNoNetWork() {
                            super.onNoNetWork();
                            PelvobexLoadingView.getInstance(mContext).hide();
                            view_bg.setVisibility(View.GONE);
                            ActivityMgr.startHomeByLogin(LoginActivity.this, registerBean);
                        }
                    });
                    // These three steps run right after the account-detail request is sent,
                    // without waiting for its reply.
                    KeyValueStore.putLong(mContext, "first_login_success_timsamp", System.currentTimeMillis());
                    // The behavior tracker is keyed by userInfo.id, while the account-detail
                    // request uses userInfo.userId.
                    UserBehaviorManager.get().setUserUniqueID(mContext, String.valueOf(registerBean.userInfo.id));
                    PelvobexBranchStandardEventHelper.standLogin();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // 30010823 shows a fixed registration-limit string; every other code, 30010824
                // included, shows the server's message as given.
                if (errorCode == 30010823) {
                    ToastUtils.show(R.string.str_reach_regis_limit);
                } else if (errorCode == 30010824) {
                    ToastUtils.show(errorMsg);
                } else {
                    ToastUtils.show(errorMsg);
                }
                PelvobexLoadingView.getInstance(mContext).hide();
                view_bg.setVisibility(View.GONE);
                // Reported as code and message joined by an underscore; see reportLoginFailuare.
                reportLoginFailuare(errorCode, errorMsg);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                ToastUtils.show(R.string.str_network_error);
                PelvobexLoadingView.getInstance(mContext).hide();
                view_bg.setVisibility(View.GONE);
                // A throwable without a message yields the reason "0_null", because Java string
                // concatenation turns null into "null".
                reportLoginFailuare(0, throwable.getMessage());
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.show(R.string.str_network_error);
                PelvobexLoadingView.getInstance(mContext).hide();
                view_bg.setVisibility(View.GONE);
                reportLoginFailuare(0, "Network error");
            }

            // Hides the overlay once the request finishes, in addition to the hides done in each
            // outcome above.
            @Override
            public void onFinish() {
                PelvobexLoadingView.getInstance(mContext).hide();
                view_bg.setVisibility(View.GONE);
                super.onFinish();
            }
        });

    }

    /**
     * Drops any earlier receiver before registering a new one, so at most one is registered at a
     * time. The receiver closes this screen when the finish-login action is broadcast and
     * unregisters itself first, so it fires at most once.
     */
    private void registerActivityFinishSelfReceiver() {
        if (mReceiver != null) {
            LocalIntentReceiverMgr.unRegesterLocalIntentReceiver(this, mReceiver);
            mReceiver = null;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("intent.action.finish.login.activity".equals(intent.getAction())) {
                    if (mReceiver != null) {
                        LocalIntentReceiverMgr.unRegesterLocalIntentReceiver(LoginActivity.this, mReceiver);
                        mReceiver = null;
                    }
                    // Guards against calling finish on an activity that is already closing.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        };
        LocalIntentReceiverMgr.regesterLoginIntentReceiver(this, mReceiver);
    }

    @Override
    public void onClick(View v) {
        // 防抖动
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }

        // On an emulator, every login and link tap is blocked by a dialog that cannot be dismissed
        // with the back key. Its only button ends the app's process.
        if (PhoneInfoUtils.isEmulator(this)) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(getString(R.string.str_emulator))
                    .setTitle(getString(R.string.str_notice))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                }
                            }).show();
            return;
        }

        // The loading view is shown after the auth flow has been started. The auth callback shows
        // it again before registering.
        if (v.equals(btnGoogle)) {
            reportLogin(btnGoogle);
            onViewClick(25);
            PelvobexLoadingView.getInstance(mContext).show();
        } else if (v.equals(btnFacebook)) {
            reportLogin(btnFacebook);
            onViewClick(28);
            PelvobexLoadingView.getInstance(mContext).show();
        } else if (v.equals(tvUserAgree)) {
            // Both links open the same in-app web view, using URLs taken from the app-info service
            // and titles from string resources.
            ActivityMgr.startNormalWebview(this, ServiceLocator.get(IAppInfoService.class).getUrlProtocol(), getString(R.string.str_user_agreement));
        } else if (v.equals(tvPrivacy)) {
            ActivityMgr.startNormalWebview(this, ServiceLocator.get(IAppInfoService.class).getUrlPrivacy(), getString(R.string.str_privacy_policy));
        } else if (v.equals(lin_quick_login)) {
            // Quick login checks the network up front because, unlike the social buttons, it calls
            // register directly. It shows no loading view beforehand.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(R.string.str_network_error);
                return;
            }
            reportLogin(lin_quick_login);
            mCurSNSId = 0;
            Bundle info = new Bundle();
            info.putString("accesstoken", "quick login");
            register(info);
        }
    }


    /**
     * Maps one of the three login views to its click event name. onClick calls it only for the
     * Google, Facebook and quick-login views.
     */
    private void reportLogin(View view) {
        String event = "";
        if (view.equals(btnGoogle)) {
            event = "Pelvobex_login_login_google_click";
        } else if (view.equals(btnFacebook)) {
            event = "Pelvobex_login_login_facebook_click";
        } else if (view.equals(lin_quick_login)) {
            event = "Pelvobex_login_quicklogin_click";
        }
        PelvobexUserBehaviorManager.getInstance().onKVEvent(this, event, new HashMap<>());
    }

    private void reportLoginFailuare(int errorCode, String erroeMsg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device", String.valueOf(KeyValueStore.getString(mContext, "device_id", "")));
        // For example, error code 5 with message "bad" gives the reason "5_bad", and the
        // no-network path gives "0_Network error".
        map.put("reason", errorCode + "_" + erroeMsg);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_login_login_failure", map);
    }

    /**
     * This sends the same "Pelvobex_login_login_success" event as the generic branch of
     * reportLoginSuccess. It expects a non-null userInfo.
     */
    private void reportLoginFailure(RegisterBean registerBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");//first|active
        map.put("source", registerBean.userInfo.source);
        map.put("device", String.valueOf(KeyValueStore.getString(mContext, "device_id", "")));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_login_login_success", map);
    }

    /**
     * 用户注册成功上报
     */
    private void reportLoginSuccess(RegisterBean registerBean) {
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // isRegister equal to 0 is reported as "first"; any other value is reported as "active".
        map.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");//first|active
        map.put("source", registerBean.userInfo.source);
        map.put("device", String.valueOf(KeyValueStore.getString(mContext, "device_id", "")));
        // An empty source or a source other than GOOGLE or FACEBOOK sends the generic success
        // event with the full map. GOOGLE and FACEBOOK send their own events with an empty map.
        if (TextUtils.isEmpty(registerBean.userInfo.source)) {
            PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_login_login_success", map);
        } else {
            if (registerBean.userInfo.source.equals("GOOGLE")) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_login_login_google_success", new HashMap<>());
            } else if (registerBean.userInfo.source.equals("FACEBOOK")) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_login_login_facebook_success", new HashMap<>());
            } else {
                PelvobexUserBehaviorManager.getInstance().onKVEvent(this, "Pelvobex_login_login_success", map);
            }
        }
        // Sent once for every bean that passes the null checks, whichever success event was chosen
        // above.
        logCompleteRegistrationEvent("device");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading view is fetched through getInstance on each use, so it is hidden here in
        // case a registration was still pending when the screen closed.
        PelvobexLoadingView.getInstance(mContext).hide();
        if (mReceiver != null) {
            LocalIntentReceiverMgr.unRegesterLocalIntentReceiver(this, mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onPause() {
        // Any move away from this screen hides the loading view; the dim layer is left as it is.
        PelvobexLoadingView.getInstance(mContext).hide();
        super.onPause();
    }

    /**
     * Sends the complete-registration event with the given method under the key
     * fb_registration_method. reportLoginSuccess passes "device".
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        HashMap<String, String> eventParameters = new HashMap<>();
        eventParameters.put("fb_registration_method", registrationMethod);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "fb_mobile_complete_registration", eventParameters);
    }

    /**
     * Logs a custom Branch event with two fixed properties. It then reads the advertising id and
     * IP on a separate thread, only to write them to the error log.
     */
    private void testBranch() {
        new BranchEvent("Some_Custom_Event")
                .addCustomDataProperty("Custom_Event_Property_Key11", "Custom_Event_Property_val11")
                .addCustomDataProperty("Custom_Event_Property_Key22", "Custom_Event_Property_val22")
                .logEvent(this);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String aaid = PelvobexAdvertisingIdClient.getGoogleAdId(AppContextHolder.get());
                    IpUtils.init(mContext);
                    LogUtil.loge("Branch", "Branch aaid " + aaid + "  ip  " + IpUtils.getIpAddress(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    /**
     * Starts with the account icon hidden and the code icon visible. The server reply changes no
     * visibility; it only caches the pay switch for the current channel.
     */
    private void versionAuditSwitch() {
        iv_login_account.setVisibility(View.GONE);
        iv_login_code.setVisibility(View.VISIBLE);
        PurchaseProxy.versionAuditSwitch(new ConfigAo(), new RetrofitCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> result) {
                if (result != null) {
                    Integer paySwitch = result.get("paySwitch");
                    LogUtil.loge("tag", "paySwitch=" + paySwitch);
                    // For example, on channel "x" the value goes under the key "payversion_x". A
                    // missing paySwitch is stored as the text "null", because String.valueOf
                    // receives a null Integer.
                    KeyValueStore.putString(AppContextHolder.get(), "payversion_" + VersionUtils.getChannel(AppContextHolder.get()), String.valueOf(paySwitch));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
            }
        });
    }


}
