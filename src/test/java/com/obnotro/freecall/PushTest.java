package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.content.Intent;

import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.service.message.ISocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import app.service.ServiceLocator;
import io.agora.openlive.activities.LiveActivity;
import standin.link.LinkHandlers;

/** Issue 6: a push that another user's action causes on the server reaches the app's client and handler. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {

    @Test
    public void anotherUsersCallRequestOpensTheIncomingCallScreen() throws Exception {
        LinkHandlers links = LinkHandlers.install(gateway, pushServer);
        RegisterBean caller = login();
        RegisterBean me = login();
        PelvobexManager.getInstance().initThenAuthSocket();
        await(() -> pushServer.isOnline(me.userInfo.userId));
        try {
            links.request(caller.userInfo.userId, me.userInfo.userId, "caller-device");
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            Intent[] started = new Intent[1];
            await(() -> (started[0] = app.getNextStartedActivity()) != null);
            assertNotNull(started[0]);
            assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals("FromLianMai", started[0].getStringExtra("from"));
            assertEquals(caller.userInfo.userId, started[0].getStringExtra("ohterVsId"));
        } finally {
            ServiceLocator.get(ISocketService.class).disConnect();
        }
    }
}
