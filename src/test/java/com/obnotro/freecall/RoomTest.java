/*
 * Robolectric tests for the voice room: creating, entering and locking rooms, seats, chat, member
 * lists, kicking, exiting, settings and reports. openRoom plays Android's part once the app starts
 * the room screen: it builds the LiveRoomActivity and the RoomVoiceService, binds them and tracks
 * both in static lists. endRooms tears down whatever is left in those lists after each test. A
 * second user's actions go to the gateway over HTTP through post, signed as the app's client would
 * sign them, while the app in this process stays signed in as one user. Results are checked on
 * screen, in RoomManager's room data, and on the server through the app's own queries.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.login.Room_VerifyCodeEditText;
import com.obnotro.app.room.room.HayaRoomExitDialog;
import com.obnotro.app.room.room.RoomEnterPwdDialog;
import com.obnotro.app.room.room.applyer.ApplyerCpPopView;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.main.MemberAdapter;
import com.obnotro.app.room.room.rank.OnLineMemberFragment;
import com.obnotro.app.room.room.rank.Online_ContributionDialogFragment;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.ChatListAdapter;
import com.obnotro.app.room.room.create.RoomCreateProxy;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.member.MemberPopView;
import com.obnotro.app.room.room.member.adapter.PopActionAdapter;
import com.obnotro.app.room.room.main.KickOutReasonDialog;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.app.room.room.report.ReportActivity;
import com.obnotro.app.room.room.setting.RoomSettingActivity;
import com.obnotro.app.room.syncwafa.Room_EditRoomView;
import com.obnotro.app.room.widget.GuideJoinRoomPop;
import com.obnotro.app.room.room.updateinfo.RoomNameUpdateActivity;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.freecall.home.home.ReportAllActivity;
import com.obnotro.freecall.home.purchase.PurchaseActivity;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.app.room.room.RoomVoiceService;
import com.obnotro.app.room.room.create.CreateNewRoomActivity;
import com.obnotro.app.room.room.main.CommonRoomFragment;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.service.room.RoomService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.service.ServiceLocator;

/** The voice room (create, enter, seats, chat, members, kick, exit, settings, fans). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends StandInTest {

    /**
     * Services made by openRoom; they live beyond a single screen, so endRooms and
     * androidClosesTheRoom destroy them.
     */
    static final List<ServiceController<RoomVoiceService>> services = new java.util.ArrayList<>();

    @After
    public void stopRoomServices() {
        // Tearing down after each test keeps a room screen or service from one test out of the
        // next, because both lists are static.
        endRooms();
    }

    /** The room screens and services a test opened end with it (Android would end them with the process). */
    static void endRooms() {
        // Each screen is taken through pause, stop and destroy in that order, the lifecycle a
        // closing activity goes through.
        screens.forEach(s -> s.pause().stop().destroy());
        screens.clear();
        for (ServiceController<RoomVoiceService> s : services) s.destroy();
        services.clear();
    }

    /**
     * Room screens built by openRoom, kept so their lifecycle can be finished at the end of the
     * test.
     */
    static final List<ActivityController<LiveRoomActivity>> screens = new java.util.ArrayList<>();

    /** What Android does once the app has closed the room: the finished room screen goes, and the room service it asked to stop. */
    static void androidClosesTheRoom() {
        // Only screens that have been asked to finish are destroyed, but the list is emptied
        // either way.
        for (ActivityController<LiveRoomActivity> screen : screens) if (screen.get().isFinishing()) screen.pause().stop().destroy();
        screens.clear();
        // getNextStoppedService takes one stop request off the queue. The services are destroyed
        // only when that request is for RoomVoiceService; otherwise they stay tracked for
        // endRooms.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        if (stop == null || !RoomVoiceService.class.getName().equals(stop.getComponent().getClassName())) return;
        for (ServiceController<RoomVoiceService> s : services) s.destroy();
        services.clear();
    }

    /** Opens the room screen the activity started and runs the room service it starts and binds, as Android would. */
    static LiveRoomActivity openRoom(Activity from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted first, so the room screen's checks for microphone and camera
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent[] next = new Intent[1];
        // peek leaves the intent in place while waiting; it is taken below only once it is known
        // to be for the room screen.
        await(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null
                && LiveRoomActivity.class.getName().equals(next[0].getComponent().getClassName()));
        next[0] = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next[0].getComponent().getClassName());
        ServiceController<RoomVoiceService> service = Robolectric.buildService(RoomVoiceService.class).create();
        services.add(service);
        // The binding is registered before the screen is set up, so a bindService call made while
        // the screen starts receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RoomVoiceService.class),
                service.get().onBind(null));
        ActivityController<LiveRoomActivity> screen = Robolectric.buildActivity(LiveRoomActivity.class, next[0]).setup();
        screens.add(screen);
        LiveRoomActivity room = screen.get();
        // Setting up the screen is expected to start the service, and that start intent is then
        // delivered as a start command, the way Android would run it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RoomVoiceService.class.getName(), start.getComponent().getClassName());
        service.withIntent(start).startCommand(0, 1);
        // Main-looper time is moved forward 4 seconds, so delayed work queued on opening has run
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the room's delayed say-hi pop
        return room;
    }

    /** The signed-in user creates a room through the app's own call (and locks it when password is set); its id. */
    static String createRoom(String password) throws Exception {
        RoomAo ao = new RoomAo();
        ao.title = "Owner's room";
        ao.announcement = "Hello";
        // The room is created for whoever is the app's current user, so call login for the
        // intended owner first.
        ao.userId = PelvobexUserModel.getUserId();
        Map<?, ?> created = (Map<?, ?>) call(o -> RoomCreateProxy.createRoom(ao, into(o)));
        // The room id is the part of cname before the first underscore, so a cname of "123_abc"
        // gives "123".
        String roomId = String.valueOf(created.get("cname")).split("_")[0];
        if (password != null) {
            RoomAo lock = new RoomAo();
            lock.roomId = roomId;
            lock.password = password;
            lock.initPassword = 0;
            // A locked room is set through the app's own update call, and any result other than a
            // Map fails the test with that result as the message.
            Object locked = call(o -> RoomServiceProxy.updateRoomInfo(lock, into(o)));
            assertTrue(String.valueOf(locked), locked instanceof Map);
        }
        return roomId;
    }

    /** Another user's own request to the gateway (the app in this process is the first user's): envelope, headers and sign as the app's client sends them. */
    static String postAs(RegisterBean user, String method, String business) {
        // Checked exceptions are wrapped in IllegalStateException, so this can be called inside
        // await lambdas, which cannot throw them.
        try {
            return post(user, method, business);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String post(RegisterBean user, String method, String business) throws Exception {
        // The body wraps the caller's business JSON in a userAuth block with that user's id and
        // token, so the gateway sees the request as coming from that user.
        String body = "{\"userAuth\":{\"userId\":\"" + user.userInfo.userId + "\",\"token\":\"" + user.token + "\"},\"business\":" + business + "}";
        String ts = String.valueOf(System.currentTimeMillis()), module = "vivalive-voice-room";
        // The sign is the MD5 of key and value pairs joined in key order: content, method, module,
        // rpcType, timestamp. BigInteger(1, …) reads the digest as a positive number, and %032X
        // writes it as upper-case hex padded to 32 digits, so leading zero bytes are kept.
        String sign = String.format("%032X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(
                ("content" + body + "method" + method + "module" + module + "rpcType" + "dubbo" + "timestamp" + ts).getBytes("UTF-8"))));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(gateway.url()).openConnection();
        c.setDoOutput(true);
        // appId is "v.v.r." plus the method, the same form as the names the tests count in
        // gateway.received, such as "v.v.r.sendMsg".
        c.setRequestProperty("appId", "v.v.r." + method);
        c.setRequestProperty("method", method);
        c.setRequestProperty("module", module);
        c.setRequestProperty("timestamp", ts);
        c.setRequestProperty("sign", sign);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // getInputStream sends the request and throws on an HTTP error status, so post reports
        // that as an exception.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A person's tap (StandInTest.tap). */
    static void click(View v) {
        tap(v);
    }

    /** A tap on a list's row: the list scrolled to the row as a person would, then the row tapped. */
    static void clickItem(RecyclerView list, int position) {
        tap(row(list, position));
    }

    /** A list's row, the list scrolled to it. */
    static View row(RecyclerView list, int position) {
        // Scrolling and then letting 100 ms of main-looper time pass lets the list lay out and
        // bind the row. If the row still has no view holder, the lookup returns null and this
        // throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws NoSuchElementException if the activity holds no CommonRoomFragment, for example
     * before setup.
     */
    static CommonRoomFragment roomScreen(LiveRoomActivity room) {
        return (CommonRoomFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonRoomFragment).findFirst().get();
    }

    /** The room's chat panel (its child fragment). */
    static View chatPanel(LiveRoomActivity room) {
        // The panel is looked up by tag in the room fragment's child manager, so the chat fragment
        // must be attached already.
        return roomScreen(room).getChildFragmentManager().findFragmentByTag("RoomChatFragment").getView();
    }

    /**
     * The exit dialog is a child fragment of the room screen, and get() throws when none is
     * showing.
     */
    static HayaRoomExitDialog exitDialog(LiveRoomActivity room) {
        return (HayaRoomExitDialog) roomScreen(room).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HayaRoomExitDialog).findFirst().get();
    }

    /**
     * Seat positions in the seat list match orderNo, so seat(room, 3) is the fourth row.
     */
    static View seat(LiveRoomActivity room, int orderNo) {
        return row(room.findViewById(R.id.recyclerView_micro), orderNo);
    }

    /** The seat as the gateway holds it, through the app's own seat query. */
    static MicroBean seatOnServer(String roomId, int orderNo) throws Exception {
        MemberAo ao = new MemberAo();
        ao.roomId = roomId;
        List<?> seats = (List<?>) call(o -> RoomModel.getInstance().queryRoomSeatInfoList(ao, into(o)));
        // The list is indexed by orderNo, the same index the seat list and getMicroBeans use.
        return (MicroBean) seats.get(orderNo);
    }

    /** A second user enters a room from a list (the home's call) and the room screen opens. */
    static LiveRoomActivity enterFromList(String roomId, boolean needPwd) throws Exception {
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The socket is set up and authorized before entering, so the room's pushes reach this
        // user.
        PelvobexManager.getInstance().initThenAuthSocket();
        ServiceLocator.get(RoomService.class).enterRoom(list, roomId, 1, needPwd);
        // With a password nothing opens yet: the caller handles the password dialog and calls
        // openRoom itself.
        return needPwd ? null : openRoom(list);
    }

    static Map<String, Object> roomOf(String ownerId) {
        // The store is read under its lock because the gateway changes it while it serves
        // requests.
        synchronized (gateway.store) {
            // Returns the first stored room owned by that user, or null when there is none.
            return gateway.store.rooms.values().stream().filter(r -> ownerId.equals(r.get("ownerUserId"))).findFirst().orElse(null);
        }
    }

    @Test
    public void createRoomOpensItWithItsSeats() throws Exception {
        String me = login().userInfo.userId;
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // createRoom on RoomManager only starts the create screen, and the test then builds that
        // screen from the started intent.
        RoomManager.getInstance().createRoom(home);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateNewRoomActivity.class.getName(), create.getComponent().getClassName());
        CreateNewRoomActivity screen = Robolectric.buildActivity(CreateNewRoomActivity.class, create).setup().get();
        click(screen.findViewById(R.id.tv_create_room));
        // A tap with an empty name must show the name-required toast instead of creating a room.
        assertEquals(screen.getString(R.string.str_room_name_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_room_name)).setText("Evening talk");
        ((EditText) screen.findViewById(R.id.et_room_announce)).setText("Welcome all");
        click(screen.findViewById(R.id.tv_create_room));
        LiveRoomActivity room = openRoom(screen);
        assertEquals("Evening talk", roomOf(me).get("title"));
        RecyclerView seats = room.findViewById(R.id.recyclerView_micro);
        // A new room has 10 seats, and the list is checked only after all of them have loaded.
        await(() -> seats.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, seats.getVisibility());
        assertEquals(10, seats.getAdapter().getItemCount());
        assertEquals("Evening talk", ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
    }

    @Test
    public void passwordRoomRefusesAWrongPasswordAndOpensWithTheRightOne() throws Exception {
        login();
        String roomId = createRoom("123456");
        // The second login makes the entrant a user other than the owner.
        login();
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceLocator.get(RoomService.class).enterRoom(list, roomId, 1, true);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof RoomEnterPwdDialog && ask.isShowing());
        ((Room_VerifyCodeEditText) ask.findViewById(R.id.et_pwd)).setText("654321");
        await(() -> ShadowDialog.getLatestDialog() != ask);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // A wrong password must not start the room screen.
        assertNull(shadowOf(list).peekNextStartedActivity());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof RoomEnterPwdDialog && again.isShowing());
        ((Room_VerifyCodeEditText) again.findViewById(R.id.et_pwd)).setText("123456");
        // Here the correct code is confirmed with the button, and the room then opens.
        click(again.findViewById(R.id.tv_confirm));
        LiveRoomActivity room = openRoom(list);
        assertEquals(roomId, RoomManager.getInstance().getRoomData().getRoomBean().roomId);
    }

    @Test
    public void guestTakesASeatMutesAndLeavesItThroughTheProfileSheet() throws Exception {
        login();
        String roomId = createRoom(null);
        RegisterBean guest = login();
        LiveRoomActivity room = enterFromList(roomId, false);
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10);
        click(seat(room, 3));
        // The seat list index 3 is the seat tapped above, so a taken seat shows there in the app's
        // own data.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().get(3).isAtSeat());
        // The server's seat record must name the guest, so the seat was taken on the gateway and
        // not only on screen.
        assertEquals(guest.userInfo.userId, seatOnServer(roomId, 3).userInfo.userId);
        assertEquals(guest.userInfo.nickname, ((TextView) seat(room, 3).findViewById(R.id.tv_micro_name)).getText().toString());

        View mic = room.findViewById(R.id.ll_micro);
        click(mic);
        // The mic button turns the open-mic flag off, and the chat panel's mic icon switches to
        // the muted drawable.
        assertFalse(RoomManager.getInstance().getRoomData().isOpenMicro());
        assertEquals(R.drawable.live_room_mic_mute, shadowOf(chatPanel(room).findViewById(R.id.iv_micro).getBackground()).getCreatedFromResId());

        click(seat(room, 3));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof MemberPopView && sheet.isShowing());
        assertEquals(guest.userInfo.nickname, ((TextView) sheet.findViewById(R.id.tv_pop_username)).getText().toString());
        RecyclerView actions = sheet.findViewById(R.id.recyclerView_pop_action);
        // The guest's own sheet offers a single action, leaving the seat, which is the row tapped
        // next.
        assertEquals(1, actions.getAdapter().getItemCount());
        clickItem(actions, 0);
        await(() -> !RoomManager.getInstance().getRoomData().getMicroBeans().get(3).isAtSeat());
        // After leaving, the server's seat 3 has no user.
        assertNull(seatOnServer(roomId, 3).userInfo);
        assertFalse(sheet.isShowing());
    }

    /** A guest off the seats taps the chat bar's mic in a free room: the app asks for a seat without naming one and gets the first free one. */
    @Test
    public void guestTapsTheMicOffTheSeatsAndTakesTheFirstFreeSeat() throws Exception {
        login();
        String roomId = createRoom(null);
        RegisterBean guest = login();
        LiveRoomActivity room = enterFromList(roomId, false);
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10);
        click(room.findViewById(R.id.ll_micro));
        // The guest is expected on index 1, the seat that counts as the first free one in this
        // room.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().get(1).isAtSeat());
        assertEquals(guest.userInfo.userId, seatOnServer(roomId, 1).userInfo.userId);

        // on the seat, the guide offers to join the room, which has no fans gift
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideJoinRoomPop && guide.isShowing());
        click(guide.findViewById(R.id.lin_join_room));
        // unJoin turns false once the join request has gone through.
        await(() -> !RoomManager.getInstance().getRoomData().unJoin());
        assertFalse(RoomManager.getInstance().getRoomData().unJoin());
    }

    @Test
    public void chatLineShowsInThePanelAndAnotherUsersLineArrivesByPush() throws Exception {
        RegisterBean owner = login();
        String roomId = createRoom(null);
        login();
        LiveRoomActivity room = enterFromList(roomId, false);
        // The guest must be online on the push server before the owner's line is sent, or that
        // push would have no one to reach.
        await(() -> pushServer.isOnline(PelvobexUserModel.getUserId()));
        RecyclerView panel = room.findViewById(R.id.rv_room_comment_list);
        ChatListAdapter chat = (ChatListAdapter) panel.getAdapter();
        // The owner's greeting to the newcomer ("@me Welcome to chatroom") comes once the owner's profile has arrived.
        java.util.function.BooleanSupplier greeted = () -> lines(chat).stream().anyMatch(l -> l.endsWith(room.getString(R.string.str_welcome_to_chatroom)));
        await(greeted);
        assertTrue(greeted.getAsBoolean());
        // The chat size and the count of sends are captured so the blank-input case can be shown
        // to change neither.
        int before = chat.getData().size();
        long sent = gateway.received.stream().filter("v.v.r.sendMsg"::equals).count();
        EditText input = room.findViewById(R.id.et_comment);
        View send = room.findViewById(R.id.ll_send_msg);
        // Input of spaces only is sent neither to the gateway nor to the panel.
        input.setText("   ");
        click(send);
        assertEquals(before, chat.getData().size());
        assertEquals(sent, gateway.received.stream().filter("v.v.r.sendMsg"::equals).count());

        input.setText("hello room");
        click(send);
        await(() -> gateway.received.stream().filter("v.v.r.sendMsg"::equals).count() > sent);
        assertTrue(lines(chat).contains("hello room"));
        // After a send the input box is cleared.
        assertEquals("", input.getText().toString());

        // The owner enters through the gateway so that the owner's line is sent from inside the
        // room.
        postAs(owner, "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
        // msg is itself JSON carried as a string, so its quotes are escaped twice: once for Java
        // and once for the outer JSON.
        assertTrue(postAs(owner, "sendMsg", "{\"roomId\":\"" + roomId + "\",\"msg\":\"{\\\"msgType\\\":1,\\\"content\\\":\\\"welcome\\\"}\"}").contains("msgId"));
        await(() -> lines(chat).contains("welcome"));
        assertTrue(lines(chat).contains("welcome"));
    }

    @Test
    public void kickedGuestIsSentOutAndRefusedOnReturn() throws Exception {
        RegisterBean owner = login();
        String roomId = createRoom(null);
        String guest = login().userInfo.userId;
        LiveRoomActivity room = enterFromList(roomId, false);
        await(() -> pushServer.isOnline(guest));
        // The owner's kick goes straight to the gateway, and the guest's screen learns of it by
        // push and finishes.
        assertTrue(postAs(owner, "kickOutUser", "{\"roomId\":\"" + roomId + "\",\"targetUserId\":\"" + guest + "\",\"reason\":\"spam\"}").contains("200"));
        await(room::isFinishing);
        assertTrue(room.isFinishing());

        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceLocator.get(RoomService.class).enterRoom(list, roomId, 1, false);
        await(() -> "you were kicked out of this room".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("you were kicked out of this room", ShadowToast.getTextOfLatestToast());
        // Either no activity was started or the one started is not the room screen; both mean the
        // kicked user was kept out.
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null || !LiveRoomActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void closeAsksToKeepOrExitTheRoom() throws Exception {
        RegisterBean owner = login();
        String roomId = createRoom(null);
        String guest = login().userInfo.userId;
        LiveRoomActivity room = enterFromList(roomId, false);
        click(room.findViewById(R.id.iv_room_close));
        HayaRoomExitDialog ask = exitDialog(room);
        // Keep finishes the screen but leaves the user in the room, so the owner's online list
        // still names the guest.
        click(ask.getView().findViewById(R.id.keep));
        assertTrue(room.isFinishing());
        assertTrue(DataHandler.isKeepRoom);
        assertTrue(postAs(owner, "queryOnlineRoomUserList", "{\"roomId\":\"" + roomId + "\"}").contains(guest));

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceLocator.get(RoomService.class).enterRoom(home, roomId, 1, false);
        LiveRoomActivity back = openRoom(home);
        // Entering the kept room again clears the keep flag.
        assertFalse(DataHandler.isKeepRoom);
        click(back.findViewById(R.id.iv_room_close));
        HayaRoomExitDialog again = exitDialog(back);
        click(again.getView().findViewById(R.id.exit));
        assertTrue(back.isFinishing());
        // The last request the gateway received must be leaveRoom, so the exit actually left the
        // room.
        await(() -> gateway.received.get(gateway.received.size() - 1).equals("v.v.r.leaveRoom"));
        assertFalse(postAs(owner, "queryOnlineRoomUserList", "{\"roomId\":\"" + roomId + "\"}").contains(guest));
    }

    @Test
    public void onlineMembersListShowsWhoIsInTheRoom() throws Exception {
        RegisterBean owner = login();
        String roomId = createRoom(null);
        // The owner enters first, so the online list is expected in the order owner, then guest.
        postAs(owner, "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
        RegisterBean guest = login();
        LiveRoomActivity room = enterFromList(roomId, false);
        click(room.findViewById(R.id.ll_room_list_extrance));
        Online_ContributionDialogFragment pop = (Online_ContributionDialogFragment) room.getSupportFragmentManager().findFragmentByTag("RoomRankAndOnLinePop");
        assertNotNull(pop);
        OnLineMemberFragment online = (OnLineMemberFragment) pop.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnLineMemberFragment).findFirst().get();
        RecyclerView list = online.getView().findViewById(R.id.recyclerView_pop_invite);
        // The list is read only after both members have loaded.
        await(() -> list.getAdapter().getItemCount() == 2);
        List<String> names = new java.util.ArrayList<>();
        for (Object m : ((MemberAdapter) list.getAdapter()).getData()) names.add(((MemberBean) m).userName);
        assertEquals(java.util.Arrays.asList(owner.userInfo.nickname, guest.userInfo.nickname), names);
        com.google.android.material.tabs.TabLayout tabs = pop.getView().findViewById(R.id.tl_rank);
        click(tabs.getTabAt(0).view);
        // Tab 0 selects page 0 of the popup's pager.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) pop.getView().findViewById(R.id.vp_parent)).getCurrentItem());
    }

    @Test
    public void ownerRenamesTheRoomFromTheManagerMenuThroughTheSettings() throws Exception {
        String owner = login().userInfo.userId;
        String roomId = createRoom(null);
        LiveRoomActivity room = enterFromList(roomId, false);
        // The manager button is tapped only after the room data marks this user as owner or admin.
        await(() -> RoomManager.getInstance().getRoomData().isOwnerOrAdmin());
        click(room.findViewById(R.id.iv_room_manager));
        // The manager menu is a PopupWindow, so it is found through the application's latest popup
        // and not through the dialogs.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.tv_room_data));
        Intent settingsIntent = shadowOf(room).getNextStartedActivity();
        RoomSettingActivity settings = Robolectric.buildActivity(RoomSettingActivity.class, settingsIntent).setup().get();
        click(settings.findViewById(R.id.rl_room_name));
        RoomNameUpdateActivity edit = Robolectric.buildActivity(RoomNameUpdateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("Night owls");
        click(edit.findViewById(R.id.tv_save_name));
        await(edit::isFinishing);
        // The new name must be on the server and also in the open room's title.
        assertEquals("Night owls", roomOf(owner).get("title"));
        assertEquals("Night owls", ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
    }

    /** The owner edits the room's name and announcement from the manager menu: the room's title, its notice line in the chat and the announcement it reopens show the new text. */
    @Test
    public void ownerEditsTheNameAndAnnouncementFromTheManagerMenu() throws Exception {
        login();
        String roomId = createRoom(null);
        LiveRoomActivity room = enterFromList(roomId, false);
        await(() -> RoomManager.getInstance().getRoomData().isOwnerOrAdmin());
        tap(room.findViewById(R.id.iv_room_manager));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit_manager));
        // The edit screen is built from the intent the room started when the menu item was tapped.
        Room_EditRoomView edit = Robolectric.buildActivity(Room_EditRoomView.class, shadowOf(room).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("Night owls");
        ((EditText) edit.findViewById(R.id.et_room_announce)).setText("Be kind");
        tap(edit.findViewById(R.id.tv_submit_room_info));
        await(edit::isFinishing);
        assertEquals("Night owls", ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
        // The new announcement also shows as a line in the room chat.
        assertTrue(lines((ChatListAdapter) ((RecyclerView) room.findViewById(R.id.rv_room_comment_list)).getAdapter()).contains("Be kind"));
        assertEquals("Be kind", RoomManager.getInstance().getRoomData().getRoomBean().announcement);
    }

    @Test
    public void seatQueueTakesAnApplicationOnceAndTheOwnerSeatsIt() throws Exception {
        RegisterBean owner = login();
        String roomId = createRoom(null);
        RoomAo applyMode = roomAo(roomId);
        // takeMicMode 1 puts the room in apply mode, where the mic opens a seat queue instead of
        // seating the guest at once.
        applyMode.takeMicMode = 1;
        assertTrue(call(o -> RoomServiceProxy.updateRoomInfo(applyMode, into(o))) instanceof Map);
        String guest = login().userInfo.userId;
        LiveRoomActivity room = enterFromList(roomId, false);
        // The guest's mic tap must wait until the room data carries the apply mode, or it would
        // follow the free-seat path.
        await(() -> RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE == 1);
        View mic = chatPanel(room).findViewById(R.id.ll_micro);
        click(mic);
        PopupWindow queue = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(queue instanceof ApplyerCpPopView && queue.isShowing());
        TextView queued = queue.getContentView().findViewById(R.id.tv_applyer_num);
        // The text of the queue count is set only once the queue has loaded.
        await(() -> queued.getText().length() > 0); // the queue has loaded: its count shows
        click(queue.getContentView().findViewById(R.id.lin_apply_voice_seat));
        // The application is confirmed by the owner's own query of the queue.
        await(() -> postAs(owner, "queryApplySeatQueue", "{\"roomId\":\"" + roomId + "\"}").contains(guest));
        click(mic);
        // On the second tap the popup shows the already-applied state instead of the apply button.
        await(() -> queue.getContentView().findViewById(R.id.lin_has_apply).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, queue.getContentView().findViewById(R.id.lin_has_apply).getVisibility());
        // Here roomId goes in as a bare JSON number, not a string. type 1 is the owner's decision
        // that seats the guest.
        assertTrue(postAs(owner, "updateApplySeatQueue", "{\"roomId\":" + roomId + ",\"targetUserId\":\"" + guest + "\",\"type\":1}").contains("200"));
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().stream().anyMatch(m -> m.isSelf(guest) && m.isAtSeat()));
        assertTrue(RoomManager.getInstance().getRoomData().getMicroBeans().stream().anyMatch(m -> m.isSelf(guest) && m.isAtSeat()));
        // Once seated, the guest is no longer in the queue.
        assertFalse(postAs(owner, "queryApplySeatQueue", "{\"roomId\":\"" + roomId + "\"}").contains(guest));
    }

    /**
     * These are set by seatedGuestsSheet and read by the tests that call it. Tests that declare
     * locals with the same names use their own locals.
     */
    private String roomId;
    private RegisterBean guest;
    private LiveRoomActivity room;

    /** A guest sits on seat 2 of the owner's room; the owner, in the room, taps that seat: the guest's profile sheet. */
    private Dialog seatedGuestsSheet() throws Exception {
        RegisterBean owner = login();
        roomId = createRoom(null);
        guest = login();
        // The guest's login made the guest the app's user; putting the owner back makes the app
        // act as the owner from here on.
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), owner);
        postAs(guest, "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
        // The guest enters and takes seat 2 through the gateway under the guest's own auth, while
        // the app stays the owner's.
        postAs(guest, "updateSeatInfo", "{\"roomId\":\"" + roomId + "\",\"orderNo\":2,\"eventType\":2001}");
        room = enterFromList(roomId, false);
        // The seat is tapped only after all 10 seats have loaded and seat 2 shows as taken.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && RoomManager.getInstance().getRoomData().getMicroBeans().get(2).isAtSeat());
        click(seat(room, 2));
        await(() -> ShadowDialog.getLatestDialog() instanceof MemberPopView);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ownerReportsASeatedMemberFromTheProfileSheet() throws Exception {
        Dialog sheet = seatedGuestsSheet();
        assertEquals(guest.userInfo.nickname, ((TextView) sheet.findViewById(R.id.tv_pop_username)).getText().toString());
        click(sheet.findViewById(R.id.iv_more));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_report));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // One reason is ticked and text is written before submit.
        click(report.findViewById(R.id.ctv_2));
        ((EditText) report.findViewById(R.id.et_report_content)).setText("rude words");
        // Counting reportUser requests before and after submit shows that exactly one report was
        // sent.
        long sent = gateway.received.stream().filter("v.u.reportUser"::equals).count();
        click(report.findViewById(R.id.tv_submit));
        await(report::isFinishing);
        assertTrue(report.isFinishing());
        assertEquals(sent + 1, gateway.received.stream().filter("v.u.reportUser"::equals).count());
    }

    /** A guest opens the Report menu from the room's top strip and taps Report: the report screen opens for that room (its id and its owner). */
    @Test
    public void guestReportsTheRoomFromItsReportMenu() throws Exception {
        String owner = login().userInfo.userId;
        String roomId = createRoom(null);
        login();
        LiveRoomActivity room = enterFromList(roomId, false);
        click(room.findViewById(R.id.iv_report));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.lin_report));
        assertFalse(menu.isShowing());
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(ReportAllActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the room's id under vsId and the owner's id under userId.
        assertEquals(roomId, report.getStringExtra("vsId"));
        assertEquals(owner, report.getStringExtra("userId"));
    }

    /** The room chat's Recharge opens the coin store for the guest. */
    @Test
    public void guestOpensTheCoinStoreFromTheRoomsRecharge() throws Exception {
        login();
        String roomId = createRoom(null);
        RegisterBean guest = login();
        LiveRoomActivity room = enterFromList(roomId, false);
        click(room.findViewById(R.id.fl_recharge));
        // The coin store opens with the guest's own id as its anchorUserId extra.
        assertEquals(guest.userInfo.userId, RoomRestTest.next(PurchaseActivity.class).getStringExtra("anchorUserId"));
    }

    @Test
    public void ownerKicksASeatedMemberOnlyWithAReason() throws Exception {
        RecyclerView actions = seatedGuestsSheet().findViewById(R.id.recyclerView_pop_action);
        List<?> items = ((PopActionAdapter) actions.getAdapter()).getData();
        // The kick action is found by its tag 1004, not by its position, so the order of the
        // sheet's actions does not matter.
        int kick = java.util.stream.IntStream.range(0, items.size()).filter(k -> ((ActionItem) items.get(k)).getTag() == 1004).findFirst().getAsInt();
        clickItem(actions, kick);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof KickOutReasonDialog));
        Dialog reasons = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof KickOutReasonDialog).findFirst()
                .orElseThrow(() -> new AssertionError("no reason dialog among " + ShadowDialog.getShownDialogs()));
        long sent = gateway.received.stream().filter("v.v.r.manageRoomUser"::equals).count();
        click(reasons.findViewById(R.id.tv_sure_kickout));
        // Confirming with no reason chosen sends no manageRoomUser request.
        assertEquals(sent, gateway.received.stream().filter("v.v.r.manageRoomUser"::equals).count());
        RecyclerView list = reasons.findViewById(R.id.recyclerView);
        clickItem(list, 0);
        click(reasons.findViewById(R.id.tv_sure_kickout));
        // Once a reason is picked and confirmed, seat 2 is emptied in the room data.
        await(() -> !RoomManager.getInstance().getRoomData().getMicroBeans().get(2).isAtSeat());
        assertEquals(sent + 1, gateway.received.stream().filter("v.v.r.manageRoomUser"::equals).count());
        // The gateway then refuses the guest's own enter request with a kicked message.
        assertTrue(postAs(guest, "enterRoom", "{\"roomId\":\"" + roomId + "\"}").contains("kicked"));
    }

    /**
     * The content of each chat line, in list order, used to check for a line by its exact text.
     */
    static List<String> lines(ChatListAdapter chat) {
        List<String> l = new java.util.ArrayList<>();
        for (Object o : chat.getData()) l.add(((ChatResMessageMultiItem) o).getChatResMessage().getContent());
        return l;
    }

    /**
     * A RoomAo with only the room id set, for update calls that change one setting at a time.
     */
    static RoomAo roomAo(String roomId) {
        RoomAo ao = new RoomAo();
        ao.roomId = roomId;
        return ao;
    }
}
