/*
 * Lets the user pick one of four app languages, or submits Arabic without asking when the device
 * locale is Arabic, and sends the choice to the server through UserProxy. afterInject wires the
 * four rows to onClick. onClick calls setChoiceItem, which restyles the rows, records the language
 * code in the language field, then calls updateUserInfo. On success the stored user is updated, a
 * user-info event is posted, and LanguageUtil.setLocale receives an intent for HomeActivity that
 * clears the task. On error or finish the activity closes, and back presses are ignored, so
 * leaving goes through these callbacks.
 */
package com.obnotro.freecall.home.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LanguageUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.event.PelvobexUserInfoUpdateEvent;
import com.obnotro.freecall.home.mine.data.UserEditAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Locale;

public class LanguageSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Language code from the last row tapped, set by setChoiceItem; it stays "hi" until a row is
     * chosen.
     */
    private String language = "hi";
    /**
     * The four selectable rows, kept so onClick can tell which one was tapped by comparing views.
     */
    private RelativeLayout mRl1;
    private RelativeLayout mRl2;
    private RelativeLayout mRl3;
    private RelativeLayout mRl4;

    /**
     * Resets all four rows to the unselected look: dark text, check icon gone, plain background.
     * setChoiceItem calls it first, so only one row shows as selected at a time.
     */
    private void hideImage() {
        TextView tvlan1 = (TextView) findViewById(R.id.tv_language1);
        TextView tvlan2 = (TextView) findViewById(R.id.tv_language2);
        TextView tvlan3 = (TextView) findViewById(R.id.tv_language3);
        TextView tvlan4 = (TextView) findViewById(R.id.tv_language4);

        tvlan1.setTextColor(getResources().getColor(R.color.color_222222));
        (findViewById(R.id.iv_language_selected_1)).setVisibility(View.GONE);
        findViewById(R.id.rl_language_1).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_select_bg));

        tvlan2.setTextColor(getResources().getColor(R.color.color_222222));
        (findViewById(R.id.iv_language_selected_2)).setVisibility(View.GONE);
        findViewById(R.id.rl_language_2).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_select_bg));


        tvlan3.setTextColor(getResources().getColor(R.color.color_222222));
        (findViewById(R.id.iv_language_selected_3)).setVisibility(View.GONE);
        findViewById(R.id.rl_language_3).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_select_bg));


        tvlan4.setTextColor(getResources().getColor(R.color.color_222222));
        (findViewById(R.id.iv_language_selected_4)).setVisibility(View.GONE);
        findViewById(R.id.rl_language_4).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_select_bg));

    }

    /**
     * Maps row 1 to "hi", 2 to "ta", 3 to "te" and 4 to "ma", highlights that row and submits the
     * code. Any other number leaves every row unselected and language unchanged, yet
     * updateUserInfo still runs with the previous value.
     */
    private void setChoiceItem(int choiceItem) {
        hideImage();
        switch (choiceItem) {
            case 1:
                TextView tvlan1 = (TextView) findViewById(R.id.tv_language1);
                tvlan1.setTextColor(getResources().getColor(R.color.color_7C06E6));
                (findViewById(R.id.iv_language_selected_1)).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_language_1).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_selected_bg));
                language = "hi";
                break;

            case 2:
                TextView tvlan2 = (TextView) findViewById(R.id.tv_language2);
                tvlan2.setTextColor(getResources().getColor(R.color.color_7C06E6));
                (findViewById(R.id.iv_language_selected_2)).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_language_2).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_selected_bg));
                language = "ta";
                break;

            case 3:
                TextView tvlan3 = (TextView) findViewById(R.id.tv_language3);
                tvlan3.setTextColor(getResources().getColor(R.color.color_7C06E6));
                (findViewById(R.id.iv_language_selected_3)).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_language_3).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_selected_bg));
                language = "te";
                break;

            case 4:
                TextView tvlan4 = (TextView) findViewById(R.id.tv_language4);
                tvlan4.setTextColor(getResources().getColor(R.color.color_7C06E6));
                (findViewById(R.id.iv_language_selected_4)).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_language_4).setBackground(getResources().getDrawable(R.drawable.pelvobex_language_selected_bg));
                language = "ma";
                break;
        }
        updateUserInfo(language);
    }


    /**
     * Sends lang to the server as the user's language and logs a click event. The activity
     * finishes from onError or onFinish, so the screen closes on failure as well as when the call
     * completes.
     */
    private void updateUserInfo(final String lang) {
        RegisterBean user = PelvobexUserModel.getUser(mContext);
        UserInfoBean userInfo = user.userInfo;
        UserEditAo ao = new UserEditAo();
        ao.lang = lang;

        HashMap<String, String> map = new HashMap<>();
        // The event records the language field rather than lang; for taps these match because
        // setChoiceItem sets the field before calling here.
        map.put("type", language);
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_language_click", map);

        UserProxy.updateUserinfo(ao, new RetrofitCallback<Object>() {

            @Override
            public void onSuccess(Object obj) {
                // Reloads the stored user through the application context and writes it back with
                // the new lang, so the saved record matches what the server accepted.
                RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getAppContext());
                user.userInfo.lang = lang;
                PelvobexUserModel.insertUser(AppContextHolder.getAppContext(), user);

                // Lets subscribers refresh user info, and the result code tells a caller that
                // started this screen for a result that the language changed.
                EventBus.getDefault().post(PelvobexUserInfoUpdateEvent.newInstance(0));
                setResult(RESULT_OK);

                Intent intent = new Intent(mContext, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, dropping
                // this screen and anything beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Uses lang, so the locale applied matches the language that was saved.
                LanguageUtil.setLocale(mContext, lang, intent);

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Closes the screen and shows a network-error toast; the locally stored language
                // is left as it was.
                super.onError(errCode, errMsg);
                finish();
                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                // Also finishes the activity, so the screen closes after success too.
                super.onFinish();
                finish();
            }
        });
    }

    @Override
    public void afterInject() {
        super.afterInject();
        // Any exception while binding views or reading the locale is reported as an analytics
        // event carrying its message, and the activity finishes.
        try {
            mRl1 = this.findViewById(R.id.rl_language_1);
            mRl2 = this.findViewById(R.id.rl_language_2);
            mRl3 = this.findViewById(R.id.rl_language_3);
            mRl4 = this.findViewById(R.id.rl_language_4);
            Locale locale;
            // On API 24 and later the primary locale is the first of the configured list; older
            // versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = AppContextHolder.getAppContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = AppContextHolder.getAppContext().getResources().getConfiguration().locale;
            }
            // Arabic locale: hide the choice and submit the language directly
            if (TextUtils.equals(locale.getLanguage(), "ar")) {
                findViewById(R.id.parent).setVisibility(View.GONE);
                updateUserInfo("ar");
            } else {
                mRl1.setOnClickListener(this);
                mRl2.setOnClickListener(this);
                mRl3.setOnClickListener(this);
                mRl4.setOnClickListener(this);
            }
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("error", e.getMessage());
            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_languageSelectActivity_Error", map);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    public void onClick(View view) {
        // Each row is tested against the stored references; a view that matches none of them does
        // nothing.
        if (view.equals(mRl1)) {
            setChoiceItem(1);
        }
        if (view.equals(mRl2)) {
            setChoiceItem(2);
        }
        if (view.equals(mRl3)) {
            setChoiceItem(3);
        }
        if (view.equals(mRl4)) {
            setChoiceItem(4);
        }
    }

    /**
     * The empty override ignores the back button, so the user cannot leave without a choice being
     * submitted.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the hadOpenMainActivityFirst flag as true each time the screen resumes.
        KeyValueStore.put(AppContextHolder.getAppContext(), MMKVConfigKey.hadOpenMainActivityFirst, true);
    }
}
