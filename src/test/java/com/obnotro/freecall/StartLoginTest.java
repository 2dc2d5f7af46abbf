/*
 * Runs the app from WelcomeActivity through each login path, the home tabs, a second start and a
 * forced logout, checking the results in the gateway's store. Before each test, noUser makes the
 * app look like a phone, pauses the choreographer and clears the stored user and leftover started
 * intents. Robolectric does not open activities on its own, so opened takes the intent the app
 * started and builds that activity. ticking moves the clock forward while waiting, so timers and
 * frames keep running. The tests compare the account keys and user data in gateway.store with the
 * user the app stores.
 */
package com.obnotro.freecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.PhoneInfoUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.MsgTabFragment;
import com.obnotro.freecall.home.home.RoomListFragment;
import com.obnotro.freecall.home.home.ViewPageFragment;
import com.obnotro.freecall.home.login.AccountLoginActivity;
import com.obnotro.freecall.home.login.CountriesActivity;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.login.LoginVerifyCodeActivity;
import com.obnotro.freecall.home.mine.MineFragment;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.start.WelcomeActivity;
import com.dordeno.auth.core.AuthServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.fileutil.KeyValueStore;
import standin.signin.SignIn;

/** The start path: launcher, each way to log in, home with its tabs, a second start, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends StandInTest {

    /** Robolectric as a phone, through test-side settings only (the app's emulator check stays). */
    static void asDevice() {
        // The Build values and a dialer that resolves a tel: dial intent are set only through
        // Robolectric shadows. The app's own checks read them as they would on a phone.
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:13/TP1A.220624.014/A525FXXS6FWA1:user/release-keys");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setDevice("a52q");
        ShadowBuild.setProduct("a52qnsxx");
        ShadowBuild.setSerial("R58R12AB3CD");
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        dialer.activityInfo.applicationInfo.packageName = "com.android.dialer";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:123456")), dialer);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device clock, which never goes back within the app's process (Robolectric's restarts each test). */
    private static long clock;

    /** A user's tap (StandInTest.tap), then a frame: the layout the tap asked for lifts its hold on the main queue. */
    static void tap(View view) {
        // The extra 20 ms runs a frame, which lets a layout the tap requested finish and free the
        // main queue.
        StandInTest.tap(view);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** await() with the device clock moving on (20 ms a step), so frames and timers run as time passes. */
    static void ticking(BooleanSupplier done) throws InterruptedException {
        await(() -> {
            if (done.getAsBoolean()) return true;
            // The clock takes the larger of its last value and the current uptime, plus 20 ms, so
            // it never goes back. For example, clock 5000 and uptime 4990 give 5020; if a tap had
            // moved uptime to 6000, the result is 6020.
            clock = Math.max(clock, SystemClock.uptimeMillis()) + 20;
            SystemClock.setCurrentTimeMillis(clock);
            return false;
        });
    }

    /** The next activity the app starts of the given class (others started on the way are skipped), set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> cls) throws Exception {
        // A one-slot array, so the lambda below can hand the found intent back.
        Intent[] found = new Intent[1];
        ticking(() -> {
            // Drains the started-activity queue and discards intents for other classes. A later
            // opened() call can no longer find those discarded intents.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Adds the latest toast to the failure message, which usually tells why the app did not
        // move on.
        assertNotNull("no " + cls.getSimpleName() + " started; last message: " + ShadowToast.getTextOfLatestToast(), found[0]);
        // setup() takes the new activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    static LoginActivity launchToLogin() throws Exception {
        // Only the LoginActivity that the welcome screen starts is kept; the welcome activity
        // itself is not.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = opened(LoginActivity.class);
        // the screen looks the country up by IP as it opens; a user taps once it has answered
        ticking(() -> !TextUtils.isEmpty(PhoneInfoUtils.getCountryCodeByIp()));
        return login;
    }

    static Fragment shown(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment in home_container that is added, not hidden and has a
            // view, or null if none matches.
            if (f.isAdded() && !f.isHidden() && f.getView() != null && f.getId() == R.id.home_container) return f;
        }
        return null;
    }

    @Before
    public void noUser() {
        // With the choreographer paused, frames advance only as await, ticking and idleMainLooper
        // move the clock.
        asDevice();
        ShadowChoreographer.setPaused(true);
        // Each test starts with no stored user, the "fisrtInstall" flag set to false,
        // HomeActivity.guideFinished false and no leftover started intents.
        PelvobexUserModel.deleteUser(app());
        KeyValueStore.putBoolean(app(), "fisrtInstall", false);
        HomeActivity.guideFinished = false;
        shadowOf(app()).clearNextStartedActivities();
    }

    @Test
    public void quickLoginOpensHomeWithItsTabs() throws Exception {
        LoginActivity login = launchToLogin();
        tap(login.findViewById(R.id.lin_quick_login));
        HomeActivity home = opened(HomeActivity.class);
        assertTrue(PelvobexUserModel.isLogin(app()));
        assertNotNull(gateway.store.users.get(PelvobexUserModel.getUser(app()).userInfo.userId));
        // The gateway keys a device account as "7:" plus the device id, and the app sent the
        // phone's ANDROID_ID as that id.
        assertEquals(PelvobexUserModel.getUser(app()).userInfo.userId,
                gateway.store.accounts.get("7:" + Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID)));
        // pages[i] is the fragment class expected after tapping tabs[i].
        Class<?>[] pages = {RoomListFragment.class, ViewPageFragment.class, MsgTabFragment.class, MineFragment.class};
        int[] tabs = {R.id.home_tab_match, R.id.home_tab_square, R.id.home_tab_msg, R.id.home_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            tap(home.findViewById(tabs[i]));
            // Running the main looper lets the fragment transaction from the tap complete before
            // shown() looks.
            ShadowLooper.idleMainLooper();
            Fragment page = shown(home);
            assertNotNull("tab " + i, page);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.getView().isShown());
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void accountLoginRefusesAnEmptyAccountAndOpensHomeWithOne() throws Exception {
        launchToLogin();
        // the login screen's code hides its account icon; the screen is opened as that icon would open it
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // With both fields empty, login is refused with str_login_failed, and no user is stored.
        tap(account.findViewById(R.id.ll_login));
        ticking(() -> ShadowToast.getLatestToast() != null);
        assertEquals(account.getString(R.string.str_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PelvobexUserModel.isLogin(app()));
        ((EditText) account.findViewById(R.id.et_account)).setText("amira");
        ((EditText) account.findViewById(R.id.et_pwd)).setText("secret1");
        tap(account.findViewById(R.id.ll_login));
        opened(HomeActivity.class);
        assertTrue(PelvobexUserModel.isLogin(app()));
    }

    @Test
    public void smsCodeLoginWithACountryPickedAndItsChecks() throws Exception {
        LoginActivity login = launchToLogin();
        tap(login.findViewById(R.id.iv_login_code));
        LoginVerifyCodeActivity sms = opened(LoginVerifyCodeActivity.class);
        // The country code field opens the country picker.
        tap(sms.findViewById(R.id.tv_91));
        CountriesActivity countries = opened(CountriesActivity.class);
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 1080x1920, so
        // findViewHolderForAdapterPosition(2) has a view holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.parent));
        assertTrue(countries.isFinishing());
        // The picker's result code and intent are handed to the SMS screen by hand, through the
        // shadow of its startActivityForResult. Row 2 gives the expected "+92".
        shadowOf(sms).receiveResult(shadowOf(sms).getNextStartedActivityForResult().intent,
                shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+92", ((TextView) sms.findViewById(R.id.tv_91)).getText().toString());

        EditText phone = sms.findViewById(R.id.et_account);
        // Three digits is too short: the app shows str_enter_correct_num instead of asking for a
        // code.
        phone.setText("300");
        tap(sms.findViewById(R.id.tv_getopt));
        assertEquals(sms.getString(R.string.str_enter_correct_num), ShadowToast.getTextOfLatestToast());
        phone.setText("3001234567");
        tap(sms.findViewById(R.id.tv_getopt));
        // The gateway keys codes by the full number: "+92" plus "3001234567" gives
        // "+923001234567".
        ticking(() -> gateway.store.smsCodes.containsKey("+923001234567"));
        String code = gateway.store.smsCodes.get("+923001234567");
        assertNotNull(code);
        // Login stays unclickable while the code field is still empty.
        assertFalse(sms.findViewById(R.id.ll_login).isClickable());

        EditText otp = sms.findViewById(R.id.et_otp);
        // A code with a leading "x" never matches, so the error tip shows and no user is stored.
        otp.setText("x" + code);
        View error = sms.findViewById(R.id.tv_error_tips);
        tap(sms.findViewById(R.id.ll_login));
        ticking(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(PelvobexUserModel.isLogin(app()));

        // the get-code control comes back once its minute has counted down
        View getCode = sms.findViewById(R.id.tv_getopt);
        // The loop moves the clock one second at a time, for at most 61 steps, until the control
        // shows again.
        for (int second = 0; second < 61 && !getCode.isShown(); second++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(getCode);
        // Waits until the gateway holds a code for this number that differs from the first one.
        ticking(() -> !code.equals(gateway.store.smsCodes.get("+923001234567")) && gateway.store.smsCodes.containsKey("+923001234567"));
        otp.setText(gateway.store.smsCodes.get("+923001234567"));
        tap(sms.findViewById(R.id.ll_login));
        opened(HomeActivity.class);
        // The gateway stores the mobile number without the country code.
        assertEquals("3001234567", gateway.store.users.get(PelvobexUserModel.getUser(app()).userInfo.userId).get("mobile"));
    }

    @Test
    public void googleAndFacebookSignInThroughTheAuthService() throws Exception {
        LoginActivity login = launchToLogin();
        // Account 28 is set up without a token, so the next sign-in fails with
        // str_authorization_failed.
        SignIn.setAccount(28, null);
        tap(login.findViewById(R.id.iv_login_facebook));
        // Sign-in passes through AuthActivityProxy; opened() consumes its intent before looking
        // for HomeActivity.
        opened(AuthServiceImpl.AuthActivityProxy.class);
        assertEquals(login.getString(R.string.str_authorization_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PelvobexUserModel.isLogin(app()));

        String google = "google-token-" + System.nanoTime();
        SignIn.setAccount(25, google);
        tap(login.findViewById(R.id.iv_login_google));
        opened(AuthServiceImpl.AuthActivityProxy.class);
        opened(HomeActivity.class);
        // The gateway keys this sign-in as "4:" plus the token.
        assertEquals(gateway.store.accounts.get("4:" + google), PelvobexUserModel.getUser(app()).userInfo.userId);

        // Deleting the stored user lets the next sign-in start again from no user, on the same
        // login screen.
        PelvobexUserModel.deleteUser(app());
        String facebook = "facebook-token-" + System.nanoTime();
        SignIn.setAccount(28, facebook);
        tap(login.findViewById(R.id.iv_login_facebook));
        opened(AuthServiceImpl.AuthActivityProxy.class);
        opened(HomeActivity.class);
        // This sign-in is keyed as "1:" plus its token.
        assertEquals(gateway.store.accounts.get("1:" + facebook), PelvobexUserModel.getUser(app()).userInfo.userId);
    }

    /** The account signs in on another phone: the gateway gives it a new session and the old one ends. */
    static void signInElsewhere(UserAo account) throws Exception {
        // Registering the same account again gives it a new session, so the token the app holds no
        // longer matches the gateway's.
        call(o -> UserProxy.register(account, into(o)));
    }

    /** A second start goes home; once the account signs in elsewhere, the next request here leads back to login. */
    @Test
    public void secondStartGoesHomeAndASignInElsewhereReturnsToLogin() throws Exception {
        UserAo account = new UserAo();
        account.accountType = 7;
        account.device = "dev-" + System.nanoTime();
        // Storing the registered user stands for an earlier login, so WelcomeActivity goes
        // straight to HomeActivity.
        PelvobexUserModel.insertUser(app(), (RegisterBean) call(o -> UserProxy.register(account, into(o))));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        HomeActivity home = opened(HomeActivity.class);
        assertTrue(welcome.isFinishing());
        signInElsewhere(account);
        // an answer the home still waited for may lead to login first (its new task clears the home);
        // else the person's next tap does
        ShadowLooper.idleMainLooper();
        // While the user is still stored, tapping the mine tab makes a request with the old
        // session, which leads to login.
        if (PelvobexUserModel.isLogin(app())) tap(home.findViewById(R.id.home_tab_mine));
        opened(LoginActivity.class);
        // Being led back to login also removes the stored user.
        assertFalse(PelvobexUserModel.isLogin(app()));
    }
}
