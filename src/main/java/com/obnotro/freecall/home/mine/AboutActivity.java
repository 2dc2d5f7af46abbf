/*
 * Shows the About screen. afterInject binds the agreement, privacy, version and back views, fills
 * the version text from the package manager, and sets the shared top bar title with its right text
 * hidden. It also wires a test button that opens TestActivity. Clicks first pass a fast-click
 * check. They then open a web view with a URL from IAppInfoService, or they close the screen.
 * finish and onDestroy each log the current time.
 */
package com.obnotro.freecall.home.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.fileutil.ClickGuard;

import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.mine.helper.TopUIHelper;
import com.obnotro.service.app.IAppInfoService;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlAgree;
    private RelativeLayout rlPrivacy;
    private TextView tvVersion;
    private ImageView ivBack;

    @Override
    public void finish() {
        super.finish();
        // The timestamp is logged after super.finish(), so it marks when finishing was requested.
        // onDestroy logs a second time when the Activity is destroyed.
        LogUtil.logMethodLastLvel("NowTime" + System.currentTimeMillis());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void afterInject() {

        rlAgree = findViewById(R.id.rl_user_agreement);
        rlPrivacy = findViewById(R.id.rl_user_privacy);
        tvVersion = findViewById(R.id.tv_version);
        ivBack = findViewById(R.id.iv_back);

        // The version name fills the placeholder in str_current_version. If no name can be read,
        // the placeholder is filled with blank text.
        tvVersion.setText(getString(R.string.str_current_version, getAppVersionName(this)));
        rlAgree.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        TopUIHelper topUIHelper = new TopUIHelper(this);
        topUIHelper.setCenterText(getResources().getString(R.string.str_about));
        topUIHelper.setRightTextViewGone();

        findViewById(R.id.button_test).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(AboutActivity.this, TestActivity.class));
                    }
                }
        );

        ((TextView)findViewById(R.id.tv_appname)).setText("Waka");
    }


    /**
     * Reads versionName for this app's own package with flags 0. A null or empty name yields "",
     * and so does any exception during the lookup, such as NameNotFoundException. Callers
     * therefore never receive null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void onClick(View view) {

        // Rapid repeat taps are dropped before any branch runs, so a double tap cannot open two
        // web views.
        if (ClickGuard.isFastClick()) return;

        // Views are matched against the fields bound in afterInject. A click from any other view
        // matches no branch and does nothing.
        if (view.equals(rlAgree)) {
            ActivityMgr.startNormalWebview(
                    this,
                    ServiceLocator.getService(IAppInfoService.class).getUrlProtocol(),
                    getString(R.string.str_user_agreement)
            );
        } else if (view.equals(rlPrivacy)) {
            ActivityMgr.startNormalWebview(
                    this,
                    ServiceLocator.getService(IAppInfoService.class).getUrlPrivacy(),
                    getString(R.string.str_privacy_policy));
        } else if (view.equals(ivBack)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logMethodLastLvel("NowTime" + System.currentTimeMillis());
    }
}
