/*
 * Checks the settings reached from the mine tab, reusing HomeProfileTest's static helpers. Phone
 * binding needs a config entry the test adds to the gateway store and removes after, and goes
 * through a full quick login so the app reads it while signing in; it then checks the length rule,
 * the texted code round trip and the number shown. The about test checks the version text and the
 * test page's start.
 */
package com.obnotro.freecall;

import static com.obnotro.freecall.HomeProfileTest.click;
import static com.obnotro.freecall.HomeProfileTest.mineTab;
import static com.obnotro.freecall.HomeProfileTest.serverUser;
import static com.obnotro.freecall.HomeProfileTest.startedFrom;
import static com.obnotro.freecall.HomeProfileTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.mine.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings reached from the mine tab (phone binding, about). */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest extends HomeScreenTest {

    /** The binding row shows to a user at the server's VIP-customer level, a setting the app reads as it logs in. */
    @Test
    public void phoneBindingNeedsTenDigitsThenTheTextedCode() throws Exception {
        Map<String, Object> vipLevel = HomeShopTest.map("key", "vip_customer_level", "value", "1");
        // The shared config list is edited while holding the store's lock.
        synchronized (gateway.store) { gateway.store.config.add(vipLevel); }
        try {
            phoneBinding();
        } finally {
            synchronized (gateway.store) { gateway.store.config.remove(vipLevel); }
            // Clearing configBeans drops the config the app kept from this login, so later tests
            // don't see the VIP level.
            PelvobexAppConfigHelper.configBeans = null;
        }
    }

    private static void phoneBinding() throws Exception {
        // Starting with no saved user sends the launch to the login screen, where quick login
        // makes a new one.
        new StartLoginTest().noUser();
        click(StartLoginTest.launchToLogin().findViewById(R.id.lin_quick_login));
        HomeActivity home = StartLoginTest.opened(HomeActivity.class);
        RegisterBean me = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        click(home.findViewById(R.id.home_tab_mine));
        // The wait needs isShown, not just the view existing, since the row can be inflated yet
        // hidden.
        waitFor(() -> home.findViewById(R.id.rl_account_binding) != null && home.findViewById(R.id.rl_account_binding).isShown());
        click(home.findViewById(R.id.rl_account_binding));
        Activity bind = startedFrom(home);
        EditText phone = bind.findViewById(R.id.et_phone_number);
        // Five digits are refused with a toast and no code reaches the store.
        phone.setText("98765");
        click(bind.findViewById(R.id.tv_getopt));
        assertEquals(bind.getString(R.string.str_enter_correct_num), ShadowToast.getTextOfLatestToast());
        // The store keys texted codes by "+91" plus the ten digits, as these checks use.
        assertFalse(gateway.store.smsCodes.containsKey("+919876543210"));

        phone.setText("9876543210");
        click(bind.findViewById(R.id.tv_getopt));
        waitFor(() -> gateway.store.smsCodes.containsKey("+919876543210"));
        ((EditText) bind.findViewById(R.id.et_otp)).setText(gateway.store.smsCodes.get("+919876543210"));
        click(bind.findViewById(R.id.tv_bindtoaccount));
        TextView shown = bind.findViewById(R.id.tv_phone_number);
        waitFor(() -> shown.getText().length() > 0);
        // The server keeps the bare ten digits, while the screen shows them after "+91 " with a
        // space.
        assertEquals("9876543210", serverUser(me).get("mobile"));
        assertEquals("+91 9876543210", ((TextView) bind.findViewById(R.id.tv_phone_number)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTestPage() throws Exception {
        login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.rl_about));
        Activity about = startedFrom(home);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().length() > 0);
        click(about.findViewById(R.id.button_test));
        assertEquals(TestActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
