/*
 * Checks ServiceLocator: each listed interface must resolve to an object that implements it, get
 * and getService must give back that very object, and an interface with nothing behind it must
 * fail.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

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
import org.robolectric.RobolectricTestRunner;

import app.service.ServiceLocator;


/** The service locator through which the app's modules reach each other's services. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest extends StandInTest {

    @Test
    public void locatorFindsEachRegisteredImplementationOnce() {
        // Each entry needs a registered implementation, or the assertion below fails with its
        // name.
        Class<?>[] services = {IActivityService.class, IArgoraService.class, IAppInfoService.class, IBadgeService.class,
                DBService.class, IGiftService.class, ISocketService.class, ITokenCallback.class, IOssService.class,
                IPayService.class, PelvobexService.class, IRongIMService.class, RoomService.class};
        for (Class<?> c : services) {
            Object s = ServiceLocator.get(c);
            // The message is the interface name, so a failure shows which lookup returned a wrong
            // object or null.
            assertTrue(c.getName(), c.isInstance(s));
            // assertSame compares identity, so both calls must give one shared object, not two
            // equal ones.
            assertSame(s, ServiceLocator.getService(c));
        }
    }

    @Test(expected = RuntimeException.class)
    public void locatorRefusesAnInterfaceWithoutServiceName() {
        // Nothing is registered for Runnable; any RuntimeException, subclasses included, makes the
        // test pass.
        ServiceLocator.get(Runnable.class);
    }
}
