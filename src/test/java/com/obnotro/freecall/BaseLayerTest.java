package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.service.activity.IActivityService;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.app.IAppInfoService;
import com.obnotro.service.badge.IBadgeService;
import com.obnotro.service.db.DBService;
import com.obnotro.service.gift.IGiftService;
import com.obnotro.service.message.ISocketService;
import com.obnotro.service.message.ITokenCallback;
import com.obnotro.service.oss.IOssService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;


/** Issue 3: the shared base layer the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest extends StandInTest {

    @Test
    public void locatorFindsEachRegisteredImplementationOnce() {
        Class<?>[] services = {IActivityService.class, IArgoraService.class, IAppInfoService.class, IBadgeService.class,
                DBService.class, IGiftService.class, ISocketService.class, ITokenCallback.class, IOssService.class,
                IPayService.class, PelvobexService.class, IRongIMService.class, RoomService.class};
        for (Class<?> c : services) {
            Object s = ServiceLocator.get(c);
            assertTrue(c.getName(), c.isInstance(s));
            assertSame(s, ServiceLocator.getService(c));
        }
    }

    @Test(expected = RuntimeException.class)
    public void locatorRefusesAnInterfaceWithoutServiceName() {
        ServiceLocator.get(Runnable.class);
    }

    @Test
    public void keyValueStoreKeepsValuesAndDefaults() {
        Context c = RuntimeEnvironment.getApplication();
        KeyValueStore.putInt(c, "k", 7);
        assertEquals(7, KeyValueStore.getInt(Robolectric.buildActivity(Activity.class).get(), "k", 0));
        assertEquals(3L, KeyValueStore.getLong(c, "missing", 3L));
        KeyValueStore.putString(c, "s", "abc");
        assertEquals(5, KeyValueStore.getInt(c, "s", 5));
    }

    @Test
    public void clickGuardRefusesSecondClickInsideInterval() {
        SystemClock.sleep(1000);
        assertTrue(ClickGuard.checkClick());
        assertFalse(ClickGuard.checkClick());
        SystemClock.sleep(600);
        assertTrue(ClickGuard.checkClick());
    }

    @Test
    public void appManagerReportsTopActivity() {
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        assertSame(b.get(), AppManager.getAppManager().getTopActivity());
        b.pause().stop().destroy();
        assertSame(a.get(), AppManager.getAppManager().getTopActivity());
    }
}
