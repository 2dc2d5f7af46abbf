/*
 * Shared base for the Robolectric tests. startStandIns starts one StandInGateway and one
 * PushServer for the whole JVM and points the app at them through system properties and static
 * hooks. endProcess clears the static state that would otherwise carry from one test into the
 * next. The helpers drive the app from the test thread: await pumps the main looper until a
 * condition holds, call turns a RetrofitCallback request into a blocking result, tap performs a
 * checked user tap, and login registers and stores a new device-account user.
 */
package com.obnotro.freecall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import org.robolectric.RuntimeEnvironment;

import javax.imageio.ImageIO;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import app.pay.billing.BillingManager2;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import standin.billing.StandInBillingClient;
import standin.gateway.RoomHandlers;
import standin.gateway.StandInGateway;
import standin.push.PushServer;

/**
 * Base of the tests: the stand-in servers run on this machine and the app's address settings
 * point at them before the Application starts.
 */
public abstract class StandInTest {

    /**
     * Static and set only once, because of the null check below, so every test class shares the
     * same servers and the same account store.
     */
    protected static StandInGateway gateway;
    protected static PushServer pushServer;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (gateway == null) {
            gateway = new StandInGateway().start().pointApp();
            pushServer = new PushServer(0);
            // The push server accepts a user only when the token equals the one the gateway store
            // holds for that user now. After a newer registration, the old token is refused. The
            // store is locked because gateway threads write to it.
            pushServer.setTokenCheck((userId, token) -> {
                synchronized (gateway.store) {
                    return token != null && token.equals(gateway.store.tokens.get(userId));
                }
            });
            // These properties and hooks must be in place before the app reads them, since the
            // app's address settings point at these servers.
            System.setProperty("freecall.socketPort", String.valueOf(pushServer.getPort()));
            System.setProperty("freecall.s3Dir", Files.createTempDirectory("s3").toString());
            System.setProperty("freecall.agoraAppId", "standin");
            System.setProperty("freecall.pingHosts", "127.0.0.1");
            RoomHandlers.push = pushServer;
            BillingManager2.setClientFactory(StandInBillingClient::new);
        }
    }

    /** Each test is a new start of the app: what the old process kept in memory (the user, the last click, the products the pay module loaded) goes. */
    @After
    public void endProcess() throws Exception {
        AppDataUtilInstance.INSTANCE.setBean(null);
        // The static lastClickTime on both click guards goes back to 0, so the next test's first
        // tap is not dropped as too close to this test's last one.
        for (Class<?> guard : new Class<?>[]{app.fileutil.ClickGuard.class, com.obnotro.app.room.room.RoomManager.class}) {
            java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        }
        // Product lists and the PayManager instance are cleared so the next test loads them again,
        // as a fresh process would.
        com.obnotro.freecall.common.user.DataHandler.buyProductItemsInApp = null;
        com.obnotro.freecall.common.user.DataHandler.buyProductItemsSub = null;
        java.lang.reflect.Field pay = com.pelvobex.pay.PayManager.class.getDeclaredField("instance");
        pay.setAccessible(true);
        pay.set(null, null);
    }

    /**
     * Runs the main looper until done holds (the app's callbacks land there), at most 10 s. Where frames follow
     * the clock, a frame's time passes each round: a layout asked for meanwhile lifts its hold on the main queue.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep cap the wait at about 10 s. It returns without failing
        // when time runs out, so callers assert afterwards. With a paused choreographer, each
        // round moves the clock by a 16 ms frame; otherwise only tasks due now run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            if (ShadowChoreographer.isPaused()) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            else Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the final check left queued.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A callback keeping the first answer: the data, the error code or the exception. */
    protected static <T> RetrofitCallback<T> into(AtomicReference<Object> out) {
        return new RetrofitCallback<T>() {
            // compareAndSet from null keeps only the first answer. An error is stored as its
            // Integer code, so callers tell the outcomes apart by type.
            @Override public void onSuccess(T t) { out.compareAndSet(null, t); }
            @Override public void onError(int code, String msg) { out.compareAndSet(null, code); }
            @Override public void onException(Throwable e) { out.compareAndSet(null, e); }
        };
    }

    /**
     * Returns null if no answer arrives within await's limit. Callers that cast to RegisterBean
     * fail with ClassCastException when the answer is an error code.
     */
    protected static Object call(Consumer<AtomicReference<Object>> request) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(out);
        await(() -> out.get() != null);
        return out.get();
    }

    /**
     * A person's tap: a moment after the last one (the app drops taps closer than its guards allow), on a
     * view that is shown and has a size, scrolled to as a person would, and lying on the screen (a list's row
     * is tapped as its list takes a touch on it; a radio button or check box without a listener, as its check
     * changes).
     */
    static void tap(View v) {
        // Setting the clock one second past the current uptime opens a gap since the last tap, so
        // time-based click guards let this tap through.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no such view", v);
        assertTrue("not shown: " + v, v.isShown());
        assertTrue("no size: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        // The true flag asks the parents to scroll the view into place at once, before its
        // position on screen is checked.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        DisplayMetrics screen = v.getResources().getDisplayMetrics();
        // getGlobalVisibleRect returns false when the view is clipped away entirely, and the
        // intersect requires some part of it to fall within the display's pixels.
        assertTrue("off screen: " + v, v.getGlobalVisibleRect(r) && r.intersect(0, 0, screen.widthPixels, screen.heightPixels));
        // List rows often have no click listener of their own, so the tap goes through the
        // AdapterView's item click for the row's position.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            assertTrue("not clickable: " + v, list.performItemClick(v, at, list.getItemIdAtPosition(at)));
        } else {
            // A check box or radio button with no listener returns false from performClick but
            // still toggles, so a change in its check state also counts as a tap.
            boolean was = v instanceof Checkable && ((Checkable) v).isChecked();
            boolean clicked = v.performClick();
            assertTrue("not clickable: " + v, clicked || v instanceof Checkable && ((Checkable) v).isChecked() != was);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** An image the S3 stand-in stores under key and serves on 127.0.0.1: its http address. */
    static String image(String key) throws Exception {
        // A blank 48x48 PNG written under the storage dir's "freecall" folder, so the returned URL
        // serves a real image.
        File f = new File(TransferUtility.storageDir(), "freecall/" + key);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return TransferUtility.url("freecall", key);
    }

    /** A new user through the app's quick login (device account), stored as the app stores it. */
    protected static RegisterBean login() throws Exception {
        UserAo ao = new UserAo();
        ao.accountType = 7;
        // A new device string for each call makes the gateway create a new account instead of
        // returning an existing user.
        ao.device = "dev-" + System.nanoTime();
        RegisterBean user = (RegisterBean) call(o -> UserProxy.register(ao, into(o)));
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}
