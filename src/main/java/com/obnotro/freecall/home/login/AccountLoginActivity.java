/*
 * Signs a user in with an account name and password and then opens the home screen. Both text
 * fields drive the login button's alpha, and that alpha also serves as its enabled flag. A tap
 * calls register, which first needs a country code looked up by IP, then posts the credentials
 * through UserProxy. On success it stores the user, loads the account's balance and VIP status
 * from PurchaseProxy and starts home. Home is also started when that second call fails.
 */
package com.obnotro.freecall.home.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import core.platform.utils.android.common.IpUtils;
import app.fileutil.KeyValueStore;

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
import com.obnotro.freecall.common.util.PhoneInfoUtils;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PelvobexBranchStandardEventHelper;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.pay.IPayService;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.Map;

public class AccountLoginActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_login_account;
    }

    @Override
    public void afterInject() {
        super.afterInject();

        // Alpha 1.0 marks the login button as active and 0.5 as inactive; the click handler checks
        // this value, not isEnabled.
        View loginView = findViewById(R.id.ll_login);
        EditText et_account = findViewById(R.id.et_account);
        EditText et_pwd = findViewById(R.id.et_pwd);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Both fields must be non-blank after trimming, so whitespace alone keeps the button
              // dimmed.
              if (et_account.getText().toString().trim().length() > 0 && et_pwd.getText().toString().trim().length() > 0){
                  loginView.setAlpha(1.0F);
              }else {
                  loginView.setAlpha(0.5F);
              }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the account watcher, so typing in either field updates the button.
                if (et_account.getText().toString().trim().length() > 0 && et_pwd.getText().toString().trim().length() > 0){
                    loginView.setAlpha(1.0F);
                }else {
                    loginView.setAlpha(0.5F);
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the button is dimmed (alpha not exactly 1) do nothing.
                if (loginView.getAlpha()!=1) return;
                String  account = et_account.getText().toString().trim();
                String  pwd = et_pwd.getText().toString().trim();
                register(account,pwd);
            }
        });

    }

    /**
     * Sends the device IP and saves the "isoCode" value of the reply as the country code. A null
     * reply saves nothing, so register will ask again on the next tap.
     */
    private void getIsoCodeByIP() {
        UserAo ao = new UserAo();
        ao.ip = IpUtils.getIpAddress();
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

    /**
     * A login needs a country code from the IP lookup. Without one, a lookup starts and this
     * attempt ends; the user must tap again once the code is saved, because the lookup is not
     * waited for.
     */
    private void register(String account,String pwd) {
        if (TextUtils.isEmpty(PhoneInfoUtils.getCountryCodeByIp())) {
            getIsoCodeByIP();
            Toast.makeText(mContext, "pelease try again later!", Toast.LENGTH_SHORT).show();
            return;
        }

        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);

        UserAo ao = new UserAo();
        // Request signature: MD5 of app id followed by app secret, in upper case.
        ao.sign = MD5.md5(appInfoService.getAppId() + appInfoService.getAppSecret()).toUpperCase();
        ao.accountType = 10;
        // The password travels in accessToken and the account name in accountId.
        ao.accessToken = pwd;
        ao.accountId = account;
        // Device id read from the key-value store; an empty string is sent if none was saved.
        ao.device = String.valueOf(KeyValueStore.getValue(getApplicationContext(), "device_id", ""));

        // Every failure path shows a message and hides the loading view. onFinish hides it as
        // well, so hiding is repeated without harm.
        UserProxy.register(ao, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                Toast.makeText(mContext, R.string.str_login_failed, Toast.LENGTH_SHORT).show();
                PelvobexLoadingView.getInstance(mContext).hide();
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                ToastUtils.show(R.string.str_network_error);
                PelvobexLoadingView.getInstance(mContext).hide();
            }

            @Override
            public void onFinish() {
                PelvobexLoadingView.getInstance(mContext).hide();
                super.onFinish();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.show(R.string.str_network_error);
                PelvobexLoadingView.getInstance(mContext).hide();
            }

            @Override
            public void onSuccess(final RegisterBean registerBean) {
                // A null body ends the login with no message and no navigation.
                if (registerBean == null) {
                    return;
                }

                //登录成功了 标记一下
                KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.isGPAccount, true);

                PelvobexUserModel.insertUser(mContext, registerBean);

                AppInfo.saveUserAppId(PelvobexUserModel.getUserAppId());

                AccountAo mAo = new AccountAo();
                // registerBean.userInfo is read here without a null check, so the server must
                // always return it with a successful login.
                mAo.userId = registerBean.userInfo.userId;

                IPayService iPayService = ServiceLocator.getService(IPayService.class);
                // The payment config query is started without waiting for it.
                iPayService.queryConifig();

                // Each failure callback still sends the user home with the unmerged registerBean,
                // so a missing balance never blocks login.
                PurchaseProxy.getAccountDetail(mAo, new RetrofitCallback<AccountDetail>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        PelvobexLoadingView.getInstance(mContext).hide();
                        ActivityMgr.startHomeByLogin(AccountLoginActivity.this, registerBean);
                    }

                    @Override
                    public void onException(Throwable e) {
                        super.onException(e);
                        PelvobexLoadingView.getInstance(mContext).hide();
                        ActivityMgr.startHomeByLogin(AccountLoginActivity.this, registerBean);
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        PelvobexLoadingView.getInstance(mContext).hide();
                        ActivityMgr.startHomeByLogin(AccountLoginActivity.this, registerBean);
                    }

                    @Override
                    public void onSuccess(AccountDetail accountDetail) {
                        // Gold and VIP status are merged into the stored user before home opens. A
                        // null detail only hides the loading view, and no navigation happens in
                        // that case.
                        if (accountDetail != null) {
                            UserInfoBean userInfo = registerBean.userInfo;
                            userInfo.gold =  accountDetail.gold ;
                            userInfo.vipStatus =  accountDetail.vipStatus;
                            PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
                            PelvobexUserModel.insertAccountDetail(mContext,accountDetail);
                            ActivityMgr.startHomeByLogin(AccountLoginActivity.this, registerBean);
                        }
                        PelvobexLoadingView.getInstance(mContext).hide();
                    }
                });
                // These run right after the account request is sent, not after it returns.
                KeyValueStore.putLong(mContext, "first_login_success_timsamp", System.currentTimeMillis());

                UserBehaviorManager.get().setUserUniqueID(mContext, String.valueOf(registerBean.userInfo.id));
                PelvobexBranchStandardEventHelper.standLogin();

            }
        });
    }
}
