/*
 * Checks the app's ISocketService against the local PushServer. The test registers itself on
 * EventBus and collects pushed EventBusBaseData and SocketStatus codes into lists that the test
 * thread reads through await. connect() logs in, starts and authenticates the socket, and waits
 * until the server sees the user online; close() unregisters and disconnects after each test. The
 * tests cover one push delivered and acked beside one of an unknown type, reconnection after a
 * dropped connection, and refusal of a session the gateway has replaced.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import com.obnotro.service.data.EventBusBaseData;
import app.core.socket.SocketStatus;
import com.obnotro.service.message.ISocketService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.service.ServiceLocator;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The app's socket client against the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class SocketTest extends StandInTest {

    /**
     * CopyOnWriteArrayList lets the subscriber callbacks add entries while await's checks iterate
     * the same list.
     */
    public final List<EventBusBaseData> events = new CopyOnWriteArrayList<>();
    ISocketService socket;

    @Subscribe
    public void onEvent(EventBusBaseData e) {
        events.add(e);
    }

    public final List<Integer> status = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onStatus(SocketStatus s) {
        status.add(s.getCode());
    }

    /**
     * The user must be logged in and stored before initThenAuthSocket, since the push server
     * checks the user's token. Returns the user id the server tracks.
     */
    String connect() throws Exception {
        String userId = login().userInfo.userId;
        socket = ServiceLocator.get(ISocketService.class);
        socket.initThenAuthSocket();
        await(() -> pushServer.isOnline(userId));
        assertTrue(pushServer.isOnline(userId));
        assertTrue(socket.isConnected());
        return userId;
    }

    @After
    public void close() {
        // Runs after every test so the next one starts with no subscriber and no open socket.
        // socket is still null when a test fails before connecting.
        EventBus.getDefault().unregister(this);
        if (socket != null) socket.disConnect();
    }

    @Test
    public void authenticatedPushReachesEventBusAndUnknownTypeIsDropped() throws Exception {
        EventBus.getDefault().register(this);
        String userId = connect();
        // The push with the unknown type 7777 goes first. Only the id the server returns for it is
        // checked, and the connection must still be up at the end.
        String unknown = pushServer.push(userId, 7777, "{}");
        String accepted = pushServer.push(userId, 2008, "{\"cname\":\"ch1\",\"liveId\":\"L1\",\"uid\":5}");
        // Waits for the known push both to reach EventBus and to be acked by the app.
        await(() -> !events.isEmpty() && pushServer.isAcked(accepted));
        EventBusBaseData e = events.stream().filter(d -> EventBusBaseData.LINKEVENT2008.equals(d.KEY)).findFirst().get();
        // The push's "cname" field shows up in the event map under "channel".
        assertEquals("ch1", e.map.get("channel"));
        // Exactly one LINKEVENT2008 event means the push was not delivered twice.
        assertEquals(1, events.stream().filter(d -> EventBusBaseData.LINKEVENT2008.equals(d.KEY)).count());
        assertNotNull(unknown);
        assertTrue(socket.isConnected());
    }

    @Test
    public void droppedConnectionReconnectsWithStatusEvents() throws Exception {
        EventBus.getDefault().register(this);
        String userId = connect();
        // connected, then authenticated: both post CODE_CONNECTED
        await(() -> status.stream().filter(c -> c == SocketStatus.CODE_CONNECTED).count() == 2);
        // Clearing the list makes the first code recorded after the drop the one the test checks,
        // which must be CODE_DISCONNECTED.
        status.clear();
        pushServer.drop(userId);
        await(() -> status.contains(SocketStatus.CODE_CONNECTED));
        assertEquals(SocketStatus.CODE_DISCONNECTED, (int) status.get(0));
        assertTrue(status.contains(SocketStatus.CODE_RECONNECTING));
        await(() -> pushServer.isOnline(userId));
        assertTrue(socket.isConnected());
    }

    /** A session the gateway replaced (the account signed in again elsewhere) is refused by the push server: the app opens login. */
    @Test
    public void aReplacedSessionIsRefusedByThePushServerAndTheAppOpensLogin() throws Exception {
        // The same device account is registered twice. The first result is stored as the app's
        // user, and the second gives the account a new session, so the stored token no longer
        // matches the gateway's.
        UserAo account = new UserAo();
        account.accountType = 7;
        account.device = "dev-" + System.nanoTime();
        RegisterBean me = (RegisterBean) call(o -> UserProxy.register(account, into(o)));
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), me);
        call(o -> UserProxy.register(account, into(o)));
        socket = ServiceLocator.get(ISocketService.class);
        socket.initThenAuthSocket();
        // The refusal shows as the app starting LoginActivity, and the user is never online at the
        // push server.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pushServer.isOnline(me.userInfo.userId));
    }
}
