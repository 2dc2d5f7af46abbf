/*
 * Share popup whose two buttons each send a download link as plain text to one messaging app.
 * onClick drops rapid taps and hides the popup. It builds the link by picking one of two base URLs
 * at random and appending the current time in milliseconds, then passes it to shareUrl. shareUrl
 * asks isContainPackName whether the target package is installed. If it is, it starts an
 * ACTION_SEND aimed at that package; if not, it shows a not-installed toast.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

import java.util.Random;

public class MineSharePopView extends BasePopView implements View.OnClickListener {
    private  FragmentActivity mActivity;

    private TextView tvFacebook, tvWhatsApp;

    private static final String URL1 = "https://share.example/web/download/v1/index.html?=";
    private static final String URL2 = "https://share.example/web/download/v2/index.html?=";

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public MineSharePopView(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popview_mine_share;
    }

    @Override
    public void afterInject(View conentView) {
        tvFacebook = conentView.findViewById(R.id.iv_facebook);
        tvWhatsApp = conentView.findViewById(R.id.iv_whatsapp);

        tvFacebook.setOnClickListener(this);
        tvWhatsApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap that ClickGuard reports as too fast is dropped before the base class sees it.
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onClick(view);

        // Read once per tap and appended as decimal digits, e.g. a value of 12345 gives URL1 +
        // "12345" or URL2 + "12345".
        long currentTimeMillis = System.currentTimeMillis();
        if (view.equals(tvFacebook)) {
            hide(true);
            String url;
            // A fresh Random picks URL1 or URL2 with equal chance on every tap.
            if (new Random().nextBoolean()) {
                url = URL1 + currentTimeMillis;
            } else {
                url = URL2 + currentTimeMillis;
            }
            shareUrl(FACEBOOK_PACKAGE, url);
        } else if (view.equals(tvWhatsApp)) {
            hide(true);
            String url;
            if (new Random().nextBoolean()) {
                url = URL1 + currentTimeMillis;
            } else {
                url = URL2 + currentTimeMillis;
            }
            shareUrl(WHATSAPP_PACKAGE, url);
        }
    }

    private void shareUrl(String pkg, String str) {
        if (isContainPackName(mActivity, pkg)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, str);
            shareIntent.setType("text/plain");
            // Starts the target app's activity in its own task.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Limiting the intent to pkg sends it straight to that app, with no chooser.
            shareIntent.setPackage(pkg);
            mActivity.startActivity(shareIntent);
        } else {
            Toast.makeText(mActivity, R.string.str_no_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when getPackageInfo finds the package; the NameNotFoundException thrown
     * for a package that is not installed is printed and yields false.
     */
    public static synchronized boolean isContainPackName(Context mContext, String packName) {
        boolean isInstalled = false;
        try {
            isInstalled = false;
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;
    }
}
