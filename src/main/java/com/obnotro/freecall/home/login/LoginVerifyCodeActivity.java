/*
 * Runs a phone-number login screen: the user picks a country prefix, requests a one-time code,
 * then submits the number and code to register or log in. Clicks go through onClick. "Get code"
 * checks the number and calls sendMessageCode, whose success starts the sendCode countdown. Login
 * calls UserProxy.register, and a non-null result goes to login(RegisterBean), which stores the
 * user, reports analytics, fetches the account detail and then opens home. The shared textWatcher
 * enables the login button only when both fields are filled, and contryNum is shared state that
 * both requests read.
 */
package com.obnotro.freecall.home.login;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.MD5;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PelvobexBranchStandardEventHelper;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.mine.data.MessageCodeAo;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.freecall.home.widget.InvalidAccountDialog;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;
import java.util.Locale;

public class LoginVerifyCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_reset, tv_getopt, tv_91, tv_error_tips;
    private EditText et_account, et_otp;
    private LinearLayout ll_login;
    private ImageView iv_back;
    /**
     * Dial prefix sent as the zone with both the code request and the login; it starts at "+91"
     * and is replaced only by the country picker result in onActivityResult.
     */
    private String contryNum = "+91";
    /**
     * Captured when the get-code click passes validation and sent by sendMessageCode, while login
     * reads the account field again, so the two values can differ if the field is edited in
     * between.
     */
    public String phoneNum;

    /**
     * Created with the activity on the main thread, so the countdown runnables it runs update
     * views on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the resend countdown; every sendCode call resets it to 60.
     */
    private int time = 60;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_verify_code;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        et_account = findViewById(R.id.et_account);
        et_otp = findViewById(R.id.et_otp);
        ll_login = findViewById(R.id.ll_login);
        iv_back = findViewById(R.id.iv_back);
        tv_91 = findViewById(R.id.tv_91);
        tv_getopt = findViewById(R.id.tv_getopt);
        tv_reset = findViewById(R.id.tv_reset);
        tv_error_tips = findViewById(R.id.tv_error_tips);

        // Both fields share one watcher, so an edit to either one re-evaluates the state of both
        // buttons.
        et_account.addTextChangedListener(textWatcher);
        et_otp.addTextChangedListener(textWatcher);
        ll_login.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_91.setOnClickListener(this);
        tv_getopt.setOnClickListener(this);
    }

    /**
     * Swaps the get-code button for the tv_reset label, then a runnable reposts itself every 1000
     * ms and decrements time. Example: the first tick shows 59 using str_resend (the initial 60
     * used str_get_otp_seconds); when time reaches 0 it hides tv_reset, shows tv_getopt again and
     * stops reposting.
     */
    private void sendCode(){
        time = 60;
        tv_getopt.setVisibility(View.GONE);
        tv_reset.setVisibility(View.VISIBLE);
        tv_reset.setText(getResources().getString(R.string.str_get_otp_seconds,String.valueOf(time)));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time--;
                tv_reset.setText(getResources().getString(R.string.str_resend,String.valueOf(time)));
                if (time <= 0) {
                    tv_reset.setVisibility(View.GONE);
                    tv_getopt.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * 发送验证码
     */
    private void sendMessageCode() {
        MessageCodeAo ao = new MessageCodeAo();
        // The signature is the uppercase MD5 hex of the app id concatenated with the app secret;
        // login builds the same value.
        ao.sign = MD5.md5((AppInfo.getAppId() + AppInfo.getAppSecret())).toUpperCase();
        ao.phone = phoneNum;
        ao.zone = contryNum;
        String lang = "";
        // LocaleList exists only from API 24, so older versions read the single
        // Configuration.locale; both give the primary language code, such as "en".
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = AppContextHolder.getContext().getResources().getConfiguration().getLocales();
            Locale locale = localeList.get(0);
            lang = locale.getLanguage();
        } else {
            lang = AppContextHolder.getContext().getResources().getConfiguration().locale.getLanguage();
        }

        ao.lang = lang;
        // The countdown starts only after a successful send, so after a failure the get-code
        // button stays visible. On error the server message is shown as a toast together with
        // InvalidAccountDialog.
        HomeModel.sendMessageCode(ao, new RetrofitCallback<Object>() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showText(msg);
                InvalidAccountDialog invalidAccountDialog =new InvalidAccountDialog(LoginVerifyCodeActivity.this);
                invalidAccountDialog.show();
            }

            @Override
            public void onSuccess(Object object) {
                ToastUtils.showTextRes(R.string.str_message_code_send_success);
                sendCode();
            }
        });
    }

    /**
     * Sends a key-value event whose only parameter is the registration method; reportLoginSuccess
     * calls it with "device".
     */
    public void logCompleteRegistrationEvent(String registationMethod) {
        HashMap<String, String> event = new HashMap<>();
        event.put("fb_registration_method", registationMethod);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "fb_mobile_complete_registration", event);
    }

    /**
     * Reads the code and number from the fields again and builds a UserAo with the code in
     * accessToken, the current zone, accountType 5, the shared signature and the stored device id.
     * It then submits it through UserProxy.register.
     */
    private void login() {
        final String code = et_otp.getText().toString().trim();
        final String num = et_account.getText().toString().trim();
        UserAo tempAo = new UserAo();
        tempAo.accessToken = code;
        tempAo.zone = contryNum;
        tempAo.phone = num;
        tempAo.accountType = 5;
        String appId = AppInfo.getAppId();
        String secret = AppInfo.getAppSecret();
        String sign = appId + secret;
        sign = MD5.md5((sign)).toUpperCase();
        tempAo.sign = sign;
        // If no device id is stored, the "" default is used, so the request still carries a
        // string.
        String device_id = String.valueOf(KeyValueStore.getValue(getApplicationContext(), MMKVConfigKey.device_id, ""));
        tempAo.device = device_id;
        UserProxy.register(tempAo, new RetrofitCallback<RegisterBean>() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The tip stays visible until the textWatcher hides it, which it does once either
                // field becomes empty.
                tv_error_tips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                PelvobexLoadingView.getInstance(mContext).hide();
            }

            @Override
            public void onSuccess(RegisterBean bean) {
                PelvobexLoadingView.getInstance(mContext).hide();
                // A null response is treated like a failure: the tip is shown and nothing is
                // stored.
                if (bean == null) {
                    tv_error_tips.setVisibility(View.VISIBLE);
                    return;
                }
                // svipBound is saved before login(bean), so it is already stored when the rest of
                // the login steps run.
                KeyValueStore.putValue(AppContextHolder.getContext(), MMKVConfigKey.svipBound,bean.svipBound);
                login(bean);
            }
        });
    }

    /**
     * The reason is formatted as code + "_" + msg; for example, 401 and "expired" give
     * "401_expired".
     */
    private void reportLoginFailuare(int code, String msg) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("device", String.valueOf(KeyValueStore.getValue(mContext, MMKVConfigKey.device_id, "")));
        hashMap.put("reason", code + "_" + msg);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_login_login_failure", hashMap);
    }

    /**
     * Reports only when both bean and userInfo are present. isRegister 0 maps to "first" and any
     * other value maps to "active".
     */
    private void reportLoginSuccess(RegisterBean bean) {
        if (bean != null && bean.userInfo != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            String behavior = "";
            if (bean.userInfo.isRegister == 0) {
                behavior = "first";
            } else {
                behavior = "active";
            }
            hashMap.put("behavior", behavior);
            hashMap.put("source", bean.userInfo.source);
            hashMap.put("device", String.valueOf(KeyValueStore.getValue(mContext, MMKVConfigKey.device_id, "")));

            PelvobexUserBehaviorManager.getInstance().onKVEvent(LoginVerifyCodeActivity.this, "Pelvobex_login_login_success", hashMap);
            logCompleteRegistrationEvent("device");
        }
    }

    /**
     * Stores the user, saves its app id, reports success and asks the pay service to query its
     * config, then fetches the account detail asynchronously. The steps after getAccountDetail run
     * at once and do not wait for its result.
     */
    private void login(RegisterBean bean) {
        if (bean != null) {
            PelvobexUserModel.insertUser(mContext, bean);
            AppInfo.saveUserAppId(bean.userInfo.appId);
            reportLoginSuccess(bean);

            AccountAo ao = new AccountAo();
            ao.userId = bean.userInfo.userId;

            IPayService payService = ServiceLocator.getService(IPayService.class);
            payService.queryConifig();

            // Error, exception and no-network all hide the loading view and still open home with
            // the registration bean, so login is never blocked by the detail fetch.
            PurchaseProxy.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    PelvobexLoadingView.getInstance(mContext).hide();
                    ActivityMgr.startHomeByLogin(LoginVerifyCodeActivity.this, bean);
                }

                @Override
                public void onException(Throwable e) {
                    super.onException(e);
                    PelvobexLoadingView.getInstance(mContext).hide();
                    ActivityMgr.startHomeByLogin(LoginVerifyCodeActivity.this, bean);

                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    PelvobexLoadingView.getInstance(mContext).hide();
                    ActivityMgr.startHomeByLogin(LoginVerifyCodeActivity.this, bean);
                }

                @Override
                public void onSuccess(AccountDetail detail) {
                    // Copies gold and vipStatus into the bean's userInfo and inserts the user
                    // again, so home opens with those values. The detail is also stored on its
                    // own. If the detail is null, the loading view is hidden but home is not
                    // opened.
                    if (detail != null) {
                        UserInfoBean userInfo = bean.userInfo;
                        userInfo.gold = detail.gold;
                        userInfo.vipStatus = detail.vipStatus;
                        PelvobexUserModel.insertUser(AppContextHolder.getContext(), bean);
                        PelvobexUserModel.insertAccountDetail(mContext, detail);
                        ActivityMgr.startHomeByLogin(LoginVerifyCodeActivity.this, bean);
                    }
                    PelvobexLoadingView.getInstance(mContext).hide();
                }
            });
            // Stores the current epoch time in milliseconds.
            KeyValueStore.putLong(mContext, "first_login_success_timsamp", System.currentTimeMillis());
            // The analytics user id comes from userInfo.id, not from the userId used for the
            // account query.
            UserBehaviorManager.get().setUserUniqueID(mContext, String.valueOf(bean.userInfo.id));
            PelvobexBranchStandardEventHelper.standLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 matches the request code that onClick passes when opening CountriesActivity; a
        // result code of 999 makes the "contryNum" extra replace the prefix and its label.
        if (requestCode == 666 && resultCode == 999) {
            contryNum = data.getStringExtra("contryNum");
            tv_91.setText(contryNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity to the four views registered in afterInject.
        if (v.equals(iv_back)) {
            finish();
        } else if (v.equals(tv_91)) {
            startActivityForResult(new Intent(this, CountriesActivity.class), 666);
        } else if (v.equals(tv_getopt)) {
            phoneNum = et_account.getText().toString().trim();
            // After trimming, numbers of five characters or fewer are rejected with a toast before
            // any request is sent; for example, "12345" is rejected and "123456" passes.
            if (phoneNum.length() <= 5) {
                ToastUtils.showTextRes(R.string.str_enter_correct_num);
                return;
            }
            sendMessageCode();
        } else if (v.equals(ll_login)) {
            login();
        }
    }

    /**
     * Its three callbacks run on every edit in either field, and only afterTextChanged acts.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp_name = et_account.getText().toString().trim();
            String temp_psw = et_otp.getText().toString().trim();
            // An empty account only dims the get-code button to 0.5; it stays clickable, and only
            // the length check in onClick guards it.
            if (TextUtils.isEmpty(temp_name)) {
                tv_getopt.setAlpha(0.5f);
            } else {
                tv_getopt.setAlpha(1.0f);
            }
            // Login is clickable only when both trimmed fields are non-empty. Otherwise it is
            // dimmed and disabled, and the error tip is hidden with INVISIBLE, which keeps its
            // layout space.
            if (temp_name.length() > 0 && temp_psw.length() > 0) {
                ll_login.setAlpha(1.0f);
                ll_login.setClickable(true);
            } else {
                ll_login.setAlpha(0.5f);
                ll_login.setClickable(false);
                tv_error_tips.setVisibility(View.INVISIBLE);
            }
        }
    };

}
