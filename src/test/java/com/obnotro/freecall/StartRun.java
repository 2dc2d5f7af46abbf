/*
 * Drives the app under Robolectric from a first launch with no saved user through the login
 * screens, the home tabs, a sign-in elsewhere that logs this phone out, and a second launch. save
 * runs the main looper's queued work, then lays out the window's decor view and draws it into a
 * 1080x1920 PNG. next builds the activity that another one last started. Each step uses state left
 * by the step before, so the order of the steps matters.
 */
package com.obnotro.freecall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.PhoneInfoUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.login.AccountLoginActivity;
import com.obnotro.freecall.home.login.CountriesActivity;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.login.LoginVerifyCodeActivity;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.start.WelcomeActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start run (README): the stand-ins on this machine, the Application from the manifest, the
 * launcher, and each screen it leads to saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends StandInTest {

    static void save(Activity activity, String name) throws Exception {
        // Runs the main-looper tasks already queued, so work posted by setup or by a tap shows in
        // the drawn frame.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Exact sizes make every PNG 1080 by 1920 px whatever screen Robolectric emulates; the
        // layout and bitmap below use the same numbers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs gives false for an existing folder; that result is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " (" + activity.getClass().getName() + ")");
    }

    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        // This consumes the recorded intent. The activity must have started one: if it hasn't,
        // intent is null and the next line throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            // The intent names only the target class, so it is loaded by name; the cast is
            // unchecked.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        StartLoginTest.asDevice();
        // Set before the first activity is built, so every screen in the run is created with the
        // choreographer paused.
        ShadowChoreographer.setPaused(true);
        // With no saved user, the welcome screen's next activity is the login screen. The last
        // step relies on the opposite case, once the quick login has saved a user.
        PelvobexUserModel.deleteUser(RuntimeEnvironment.getApplication());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity login = next(welcome);
        save(login, "01-login");
        // Nothing on the login screen is tapped until getCountryCodeByIp returns a non-empty code.
        StartLoginTest.ticking(() -> !TextUtils.isEmpty(PhoneInfoUtils.getCountryCodeByIp()));

        StartLoginTest.tap(login.findViewById(R.id.iv_login_code));
        Activity code = StartLoginTest.opened(LoginVerifyCodeActivity.class);
        save(code, "02-login-code");
        StartLoginTest.tap(code.findViewById(R.id.tv_91));
        save(StartLoginTest.opened(CountriesActivity.class), "03-countries");
        // the login screen's code hides its account icon; its screen is opened as that icon would open it
        save(Robolectric.buildActivity(AccountLoginActivity.class).setup().get(), "04-login-account");

        StartLoginTest.tap(login.findViewById(R.id.lin_quick_login));
        HomeActivity home = StartLoginTest.opened(HomeActivity.class);
        save(home, "05-home-match");
        // Paired by index with names below: tab i is saved as names[i], so both arrays need the
        // same length.
        int[] tabs = {R.id.home_tab_square, R.id.home_tab_msg};
        String[] names = {"06-home-square", "07-home-messages"};
        for (int i = 0; i < tabs.length; i++) {
            StartLoginTest.tap(home.findViewById(tabs[i]));
            save(home, names[i]);
        }

        // the same account signs in on another phone (quick login sends the app's fixed token and its
        // device key): the mine tab's request for the user is the next one here, and it logs this phone out
        UserAo account = new UserAo();
        account.accountType = 7;
        account.accessToken = "quick login";
        account.device = KeyValueStore.getString(RuntimeEnvironment.getApplication(), "device_id", "");
        StartLoginTest.signInElsewhere(account);
        StartLoginTest.tap(home.findViewById(R.id.home_tab_mine));
        save(home, "08-home-mine");
        // login now refers to the new login activity opened by the logout; the one from step 01 is
        // not used again.
        login = StartLoginTest.opened(LoginActivity.class);
        save(login, "09-login-after-logout");
        StartLoginTest.ticking(() -> !TextUtils.isEmpty(PhoneInfoUtils.getCountryCodeByIp()));

        StartLoginTest.tap(login.findViewById(R.id.lin_quick_login));
        StartLoginTest.opened(HomeActivity.class);
        // A second launch: with a user saved by the quick login above, the test expects the
        // welcome screen to open HomeActivity.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        save(StartLoginTest.opened(HomeActivity.class), "10-second-start-home");
    }
}
