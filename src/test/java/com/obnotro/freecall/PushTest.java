/*
 * Checks that server pushes caused by another user's action reach the app through its real socket
 * client and its push handlers. Each test signs in, connects the socket with PelvobexManager,
 * waits until the push server sees the user online, makes the gateway or the push server send a
 * message, and then checks what the app shows. The socket is disconnected in a finally block, so a
 * failing test still leaves the connection closed for the tests after it.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.content.Intent;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.PurchaseSuccessDialog;
import com.obnotro.freecall.home.mine.edit.EditNameActivity;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.service.message.ISocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import app.service.ServiceLocator;
import io.agora.openlive.activities.LiveActivity;

/** A push that another user's action causes on the server reaches the app's client and handler. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    @Test
    public void anotherUsersCallRequestOpensTheIncomingCallScreen() throws Exception {
        // The caller signs in first and the callee last, so the callee is the user the app ends up
        // holding when the socket connects.
        RegisterBean caller = login();
        RegisterBean me = login();
        PelvobexManager.getInstance().initThenAuthSocket();
        // A push sent before the server counts the user as online would have no connection to go
        // to.
        await(() -> pushServer.isOnline(me.userInfo.userId));
        try {
            android.app.KeyguardManager km = (android.app.KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.KEYGUARD_SERVICE);
            // The device is shown as locked, so the test can check what the call screen does about
            // the lock screen.
            Shadows.shadowOf(km).setKeyguardLocked(true);
            // The call request goes through the gateway as the caller's action; the app learns of
            // it only by the push.
            gateway.links.request(caller.userInfo.userId, me.userInfo.userId, "caller-device");
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            // A lambda cannot assign to a local variable, so the intent it finds is handed out
            // through this one-element array.
            Intent[] started = new Intent[1];
            await(() -> (started[0] = app.getNextStartedActivity()) != null);
            assertNotNull(started[0]);
            assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
            // The extras are checked under the key names the app reads, spelled as the app spells
            // them.
            assertEquals("FromLianMai", started[0].getStringExtra("from"));
            assertEquals(caller.userInfo.userId, started[0].getStringExtra("ohterVsId"));

            // the call screen shows over the lock screen, which is turned on again behind it
            Robolectric.buildActivity(LiveActivity.class, started[0]).setup();
            // Building the call screen runs its setup; the keyguard lock must be enabled again
            // afterwards, so the lock screen returns once the call screen goes.
            assertTrue(Shadows.shadowOf(km.newKeyguardLock("check")).isEnabled());
        } finally {
            // Without the disconnect the socket would stay open into later tests.
            ServiceLocator.get(ISocketService.class).disConnect();
        }
    }

    @Test
    public void aRisenBalancePushShowsWhatTheUserGotAndAFallenOneShowsNothing() throws Exception {
        RegisterBean me = login();
        // A running activity is set up before any push arrives, so the purchase dialog has a
        // screen to show on.
        Robolectric.buildActivity(EditNameActivity.class).setup();
        PelvobexManager.getInstance().initThenAuthSocket();
        await(() -> pushServer.isOnline(me.userInfo.userId));
        try {
            // Message 2004 carries the user's new gold balance.
            pushServer.push(me.userInfo.userId, 2004, "{\"userGold\":500}");
            // The wait is for the saved user's gold to reach the pushed value, which shows that
            // the handler has run.
            await(() -> PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.gold == 500);
            // Two seconds of looper time let delayed posts run, so the dialog can be checked now.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseSuccessDialog);
            // After this push the dialog is expected to show "+500".
            assertEquals("+500", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coins_get)).getText().toString());

            // The first dialog is closed before the second push, so only a new dialog could add to
            // the count below.
            ShadowDialog.getLatestDialog().dismiss();
            // 200 is below the 500 just stored, so this push lowers the balance.
            pushServer.push(me.userInfo.userId, 2004, "{\"userGold\":200}");
            await(() -> PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.gold == 200);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            // getShownDialogs keeps every dialog shown so far, so a count of one means the fall
            // showed no new purchase dialog.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PurchaseSuccessDialog).count());
        } finally {
            ServiceLocator.get(ISocketService.class).disConnect();
        }
    }
}
