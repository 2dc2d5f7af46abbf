/*
 * Lets the user bind a mobile number with a one-time code, or shows the bound number and support
 * contacts once a number is stored. afterInject wires the views and, if the stored user already
 * has a mobile, switches straight to the bound view through changeUI. Tapping the get-code view
 * checks for a 10-digit number, requests a code and starts a 60-second resend countdown on the
 * shared handler. The two text watchers enable the bind button only for a 10-digit number plus a
 * 6-digit code. A successful bind saves the number into the stored user, switches the UI, stops
 * the countdown and posts a bindPhone event on EventBus.
 */
package com.obnotro.freecall.home.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.service.ServiceLocator;

import app.fileutil.ClickGuard;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.MD5;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.SendEmailUtil;
import com.obnotro.freecall.common.widget.CountriesDialog;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.mine.data.MessageCodeAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.mine.helper.TopUIHelper;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/***
 *      Function: 绑定手机号
 */
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    public View mViewGetopt;
    public TextView mTVPhoneNum;
    public TextView mTvReset, mTvBindAccount;
    public TextView tv_our_phone_number, tv_send_email;
    public TextView tv_91;
    private EditText mETPhoneNum;

    private EditText mETotp;
    /**
     * Runs the resend countdown; its pending callbacks are cleared in finish and after a
     * successful bind.
     */
    private Handler handler = new Handler();
    private ImageView mIVBanner;
    /**
     * Dialling prefix sent as the request zone; starts as "+91" and is replaced by the first
     * element the country dialog returns.
     */
    public String phoneNum, contryNum = "+91";


    @Override
    public int getLayoutId() {
        return R.layout.activity_phonebinding;
    }

    @Override
    public void afterInject() {
        TopUIHelper topUIHelper = new TopUIHelper(this);
        topUIHelper.setCenterText(getResources().getString(R.string.str_vip_email_service));
        topUIHelper.setRightTextViewGone();
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        mViewGetopt = findViewById(R.id.tv_getopt);
        mTvReset = findViewById(R.id.tv_reset);
        mTvBindAccount = findViewById(R.id.tv_bindtoaccount);
        mETPhoneNum = findViewById(R.id.et_phone_number);
        mTVPhoneNum = findViewById(R.id.tv_phone_number);
        mETotp = findViewById(R.id.et_otp);
        tv_91 = findViewById(R.id.tv_91);
        tv_send_email = findViewById(R.id.tv_send_email);
        tv_our_phone_number = findViewById(R.id.tv_our_phone_number);
        // The country picker updates both the shown prefix and contryNum, so later requests use
        // the picked zone.
        tv_91.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountriesDialog countriesDialog = new CountriesDialog(PhoneBindingActivity.this, new CountriesDialog.DataBackListener() {
                    @Override
                    public void getData(String[] data) {
                        tv_91.setText(data[0]);
                        contryNum = data[0];

                    }
                });
                countriesDialog.show();
            }
        });


        addEitListener();
        tv_send_email.setOnClickListener(this);
        mViewGetopt.setOnClickListener(this);
        mTvBindAccount.setOnClickListener(this);
        tv_our_phone_number.setOnClickListener(this);

        // A stored mobile means binding already happened, so the input form is skipped; for
        // example "+919876543210" is shown as "+91 9876543210".
        String mobile = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.mobile;

        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.contains("+91")){
                mTVPhoneNum.setText("+91 " + mobile.substring(3));
            }else {
                mTVPhoneNum.setText(mobile);
            }
            changeUI();

        }


    }

    @Override
    public void finish() {
        // Drops the pending countdown tick so it stops updating views after the screen closes.
        super.finish();
        handler.removeCallbacksAndMessages(null);
    }


    private void addEitListener() {
        mETPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is gated only while no number is bound; once bound, the inputs are
                // hidden by changeUI.
                String mobile = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.mobile;
                if (TextUtils.isEmpty(mobile)) {
                    textChange();
                }
            }
        });
        mETotp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.mobile;
                if (TextUtils.isEmpty(mobile)) {
                    textChange();
                }

            }
        });
    }

    /**
     * Seconds left before a new code can be requested; shared with the countdown runnable and
     * reset to 60 when it reaches zero.
     */
    private int time = 60;

    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps on every clickable view here.
        if (ClickGuard.isFastClick()) return;

        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_getopt) {


            phoneNum = mETPhoneNum.getText().toString().trim();
            // Only the length is checked: exactly 10 characters after trimming, with no digit or
            // country check.
            if (phoneNum.length() != 10) {
                ToastUtils.show(R.string.str_enter_correct_num);
                return;
            }
            // The countdown starts right after the request is sent, whatever the request's
            // outcome.
            sendMessageCode();
            mViewGetopt.setVisibility(View.GONE);
            mTvReset.setVisibility(View.VISIBLE);
            mTvReset.setText(getResources().getString(R.string.str_resend, String.valueOf(time)));
            // Reschedules itself every second: the label shows 60, then 59 after one second, and
            // so on; at 0 the get-code view returns, the bind button is disabled again and time
            // goes back to 60. While counting, the get-code view is GONE, so only one chain runs
            // at a time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    time--;
                    mTvReset.setText(getResources().getString(R.string.str_resend, String.valueOf(time)));
                    if (time <= 0) {
                        mTvReset.setVisibility(View.GONE);
                        mViewGetopt.setVisibility(View.VISIBLE);
                        mTvBindAccount.setClickable(false);
                        mTvBindAccount.setAlpha(0.5f);
                        time = 60;
                    } else {
                        handler.postDelayed(this, 1000);
                    }


                }
            }, 1000);


        } else if (v.getId() == R.id.tv_bindtoaccount) {
            // Once the phone label shows the bind-success text, this button opens feedback instead
            // of binding again.
            if (TextUtils.equals(mTVPhoneNum.getText().toString(), this.getResources().getString(R.string.str_phone_bind_success))) {
                ActivityMgr.startFeedbackActivity(2);

            } else {
                bindPhoneNum();
            }

        } else if (v.getId() == R.id.tv_our_phone_number) {
            // Copies the shown support number to the clipboard.
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", tv_our_phone_number.getText());
            manager.setPrimaryClip(clipData);
            ToastUtils.show("copy success");
        } else if (v.getId() == R.id.tv_send_email) {
            SendEmailUtil.SendEmail(this);
        }
    }


    /**
     * Builds the code request from the zone, a signature, the trimmed number and the device
     * language, and reports the result only through toasts.
     */
    private void sendMessageCode() {
        MessageCodeAo messageCodeAo = new MessageCodeAo();
        String appId = AppInfo.getAppId();
        messageCodeAo.zone = contryNum;
        // The signature is the upper-case MD5 hex of the app id followed by the app secret;
        // bindPhoneNum computes it the same way.
        messageCodeAo.sign = MD5.md5(appId + AppInfo.getAppSecret()).toUpperCase();
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNum = phoneNum.trim();
        }
        messageCodeAo.phone = phoneNum;
        // API 24 and later read the first locale of the configuration's locale list; older
        // versions use the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0) : AppContextHolder.getContext().getResources().getConfiguration().locale;
        messageCodeAo.lang = locale.getLanguage();
        UserProxy.sendMessageCode(messageCodeAo, new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object o) {
                ToastUtils.show(R.string.str_message_code_send_success);
            }
        });
    }

    /**
     * Sends the code, number, zone and the stored user's id to bind the number, then persists it
     * locally on success.
     */
    private void bindPhoneNum() {
        MessageCodeAo messageCodeAo = new MessageCodeAo();
        String appId = AppInfo.getAppId();
        messageCodeAo.zone = contryNum;
        messageCodeAo.sign = MD5.md5(appId + AppInfo.getAppSecret()).toUpperCase();
        messageCodeAo.code = mETotp.getText().toString().trim();

        // Reads the field again, so it sends whatever number is typed now, not necessarily the one
        // the code was requested for.
        phoneNum = mETPhoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNum = phoneNum.trim();
        } else {
            ToastUtils.show("PhoneNum is Error");
            return;
        }
        messageCodeAo.phone = phoneNum;

        // The stored user object is kept so the same instance can be updated and written back on
        // success.
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        messageCodeAo.userId = userInfoBean.userId;
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0) : AppContextHolder.getContext().getResources().getConfiguration().locale;
        messageCodeAo.lang = locale.getLanguage();
        UserProxy.bindingPhone(messageCodeAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object stringResultBean) {
                // Stored in "zone number" form, for example "+91 9876543210".
                userInfoBean.mobile = messageCodeAo.zone + " " + mETPhoneNum.getText().toString().trim();
                PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
                changeUI();
                mTVPhoneNum.setText(userInfoBean.mobile);
                // Without this, the countdown could reach zero and make the get-code view visible
                // again on the bound screen.
                handler.removeCallbacksAndMessages(null);
                EventBusBaseData startRefrshLocationDate = new EventBusBaseData();
                startRefrshLocationDate.KEY = EventBusBaseData.bindPhone;
                EventBus.getDefault().post(startRefrshLocationDate);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                ToastUtils.show(errorMsg);

            }
        });

    }

    /**
     * Shows the bound-number view and support contacts and hides every input and button of the
     * binding form. If app config has no our_phone_number value, the layout's own text stays.
     */
    private void changeUI() {
        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_title_bottom).setVisibility(View.VISIBLE);
        tv_our_phone_number.setVisibility(View.VISIBLE);
        tv_send_email.setVisibility(View.VISIBLE);
        mTVPhoneNum.setVisibility(View.VISIBLE);
        mViewGetopt.setVisibility(View.GONE);
        mETPhoneNum.setVisibility(View.GONE);
        mTvBindAccount.setVisibility(View.GONE);
        mETotp.setVisibility(View.GONE);
        tv_91.setVisibility(View.GONE);
        findViewById(R.id.view).setVisibility(View.GONE);
        mTvReset.setVisibility(View.GONE);

        String ourPhoneNumber = ServiceLocator.getService(PelvobexService.class).getAppConfigByKey("our_phone_number");
        if (!TextUtils.isEmpty(ourPhoneNumber)) {
            tv_our_phone_number.setText(ourPhoneNumber);
        }


    }


    /**
     * The bind button becomes clickable and fully opaque only when the code is exactly 6
     * characters and the number exactly 10, both after trimming; otherwise it is disabled at half
     * opacity.
     */
    private void textChange() {
        if (mETotp.getText().toString().trim().length() == 6 && mETPhoneNum.getText().toString().trim().length() == 10) {
            mTvBindAccount.setClickable(true);
            mTvBindAccount.setAlpha(1f);

        } else {
            mTvBindAccount.setClickable(false);
            mTvBindAccount.setAlpha(0.5f);
        }
    }
}
