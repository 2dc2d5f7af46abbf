/*
 * Drives 1:1 calls end to end under Robolectric. Users are signed in through the gateway and
 * edited in its store, the caller taps through real screens, and the host's side is played by
 * changing the gateway's link records and by a second RTC engine. callFromProfile prepares both
 * users and returns the call screen, link finds the server's record of that call, and destroyed
 * ends the screen's lifecycle. Each test checks the screen, the server record and the IM notes
 * left in the conversation, and close tears down what a test opened.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.Intent;
import android.media.ToneGenerator;
import android.view.View;
import android.widget.TextView;

import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.mine.PersonalActivity;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.service.message.ISocketService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import com.obnotro.service.rongim.IRongIMService;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import org.robolectric.shadows.ShadowToast;

import app.service.ServiceLocator;
import io.agora.openlive.activities.LiveActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import standin.link.LinkHandlers;

/** A 1:1 call from a host's profile through the call screen, the link stand-in and the RTC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends StandInTest {

    /**
     * The controller of the call screen that callFromProfile built last; destroyed walks that
     * screen through the rest of its lifecycle.
     */
    org.robolectric.android.controller.ActivityController<LiveActivity> screen;

    /** The system destroys a finished screen (the app's activity stack drops it then). */
    void destroyed() {
        // The app must have finished the screen by itself before the test destroys it.
        assertTrue(screen.get().isFinishing());
        // Pause, stop and destroy in that order, as the system does for a finished activity.
        screen.pause().stop().destroy();
    }

    /**
     * Both set by callFromProfile, or directly by a test that signs its users in itself; link and
     * callNotes read host.
     */
    RegisterBean host, me;
    /** The title of the room the host has open before the call, if she has one. */
    String hostRoom;

    /**
     * The test's app process ends: its connection, the room screens and services it opened, and the RTC
     * engine with the channel it was in (a room's voice channel stays joined while its screen lives) go
     * with it.
     */
    @After
    public void close() {
        // JUnit runs this after every test, a failed one too, so the next test starts without this
        // one's connection, rooms and engine.
        ServiceLocator.get(ISocketService.class).disConnect();
        RoomTest.endRooms();
        RtcEngine.destroy();
    }

    /** The host's side of the link (the server's record of this call), once the app asked for it. */
    LinkHandlers.Link link() throws InterruptedException {
        // The app asks for the link once the call screen is open, so the gateway's links are
        // polled until one names the host as callee.
        await(() -> gateway.links.links.values().stream().anyMatch(l -> l.calleeUserId.equals(host.userInfo.userId)));
        // Takes the first link for the host; if none turned up, the assertion below reports
        // everything the gateway received.
        LinkHandlers.Link l = gateway.links.links.values().stream().filter(k -> k.calleeUserId.equals(host.userInfo.userId)).findFirst().orElse(null);
        assertNotNull("the call screen asks the server for the link; gateway saw " + gateway.received, l);
        return l;
    }

    /** A person's tap (StandInTest.tap). */
    static void tap(View v) {
        StandInTest.tap(v);
    }

    /** Signs in a caller and a host, opens the host's profile and taps its call button: the call screen it opens. */
    LiveActivity callFromProfile() throws Exception {
        // The host signs in first, and her record is edited in the gateway's store directly,
        // before the caller's profile screen reads it.
        host = login();
        Map<String, Object> h = gateway.store.users.get(host.userInfo.userId);
        h.put("role", "3");
        // Only with hostRoom set does the host get a birthday and open a room with that title,
        // through the app's own room proxy; call waits for the answer.
        if (hostRoom != null) {
            h.put("birthday", "1998-05-10 00:00:00");
            com.obnotro.app.room.room.data.Ao.RoomAo ao = new com.obnotro.app.room.room.data.Ao.RoomAo();
            ao.userId = host.userInfo.userId;
            ao.title = hostRoom;
            call(o -> com.obnotro.app.room.room.create.RoomCreateProxy.createRoom(ao, into(o)));
        }
        // The caller signs in second, then connects the IM service with a token made from her user
        // id and authenticates the socket.
        me = login();
        ServiceLocator.get(IRongIMService.class).connection(me.userInfo.userId + ".tok");
        PelvobexManager.getInstance().initThenAuthSocket();
        // Waits until the push server lists the caller online, so pushes about the call, such as
        // the host's answer, reach this app.
        await(() -> pushServer.isOnline(me.userInfo.userId));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Grants up front the permissions the profile and call screens may ask for, so no
        // permission prompt stops the flow.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);

        // Opens the host's profile with her user and app ids and with from set to Discover.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("userId", host.userInfo.userId).putExtra("targetAppId", host.userInfo.appId).putExtra("from", "Discover");
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, open).setup().get();
        TextView name = profile.findViewById(com.obnotro.freecall.home.R.id.tv_name);
        // The nickname comes from the server, so the test polls until the name view shows the one
        // in her record.
        await(() -> String.valueOf(h.get("nickname")).contentEquals(name.getText()));
        assertEquals(h.get("nickname"), name.getText().toString());
        // the call button takes a tap once it shows the host's terms (her minimum minutes): before her
        // threshold answer arrives the profile drops the tap
        TextView terms = profile.findViewById(com.obnotro.freecall.home.R.id.tv_link_min);
        await(() -> terms.length() > 0);
        assertTrue("the call button shows the host's terms; gateway saw " + gateway.received, terms.isShown() && terms.length() > 0);
        // Remembers the latest popup so a new one can be told apart by identity.
        android.widget.PopupWindow earlier = app.getLatestPopupWindow();
        tap(profile.findViewById(com.obnotro.freecall.home.R.id.iv_call_me_bg));
        // the price notice for the call: its call button goes on
        await(() -> app.getLatestPopupWindow() != earlier);
        assertNotSame("the call notice shows; gateway saw " + gateway.received, earlier, app.getLatestPopupWindow());
        tap(app.getLatestPopupWindow().getContentView().findViewById(com.obnotro.freecall.home.R.id.cl_call));
        // A one-slot array, because the lambda below can't assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept at once; Robolectric
        // only records the start and launches nothing.
        await(() -> (started[0] = app.getNextStartedActivity()) != null);
        assertNotNull("the profile opens the call screen; gateway saw " + gateway.received, started[0]);
        assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
        // The ohterVsId extra carries the host's user id into the call screen.
        assertEquals(host.userInfo.userId, started[0].getStringExtra("ohterVsId"));
        // The test builds the call screen from the recorded intent itself and keeps its controller
        // for destroyed.
        screen = Robolectric.buildActivity(LiveActivity.class, started[0]).setup();
        return screen.get();
    }

    /** The call notes the app put in the caller's conversation with the host. */
    List<String> callNotes() {
        // Reads the private conversation with the current host from the IM client and keeps only
        // the text of its LiveMessage entries, dropping other message types.
        return RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, host.userInfo.userId).stream()
                .filter(m -> m.getContent() instanceof LiveMessage).map(m -> ((LiveMessage) m.getContent()).getContent())
                .collect(Collectors.toList());
    }

    @Test
    public void refusedCallShowsDeclinedAndUnansweredCallEndsAtRingTimeout() throws Exception {
        LiveActivity call = callFromProfile();
        // Plays the host's decline: the gateway ends her link with REFUSED, and the app learns of
        // it from the server.
        gateway.links.end(link(), host.userInfo.userId, LinkHandlers.REFUSED);
        await(call::isFinishing);
        assertTrue(call.isFinishing());
        assertEquals(call.getString(live.call.app.R.string.str_call_declined), ShadowToast.getTextOfLatestToast());
        // List equality: exactly one note, the rejection text, was written for this call.
        assertEquals(List.of(call.getString(live.call.app.R.string.pelvobex_rejected)), callNotes());
        destroyed();

        // Drops the first caller's socket so the second callFromProfile connects and authenticates
        // anew.
        ServiceLocator.get(ISocketService.class).disConnect();
        LiveActivity unanswered = callFromProfile();
        LinkHandlers.Link l = link();
        // The clock jumps only after the screen has the host's info and the app has recorded this
        // link's channel name, so the ring has started by then.
        await(() -> unanswered.uiHelper.getUserInfo() != null && l.cname.equals(com.obnotro.freecall.common.user.DataHandler.requestLinkCname));
        // Moves the main looper's clock 61 seconds, which runs every task the screen posted for
        // that span; after it the unanswered screen must have finished.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(unanswered.isFinishing());
        // The app cancels the request, and the gateway records that by setting ended.
        await(() -> l.ended);
        assertTrue("the request is cancelled on the server", l.ended);
        // host now names the second call's host, so only this call's note is read: the
        // not-answered text.
        assertEquals(List.of(call.getString(live.call.app.R.string.pelvobex_not_answer)), callNotes());
        destroyed();
    }

    @Test
    public void profileCallRingsThenHostAcceptsConnectsWithTimerAndHangsUp() throws Exception {
        LiveActivity call = callFromProfile();
        LinkHandlers.Link l = link();
        // Before the host answers, the link is open, the screen stays up and the ringback tone has
        // played.
        assertFalse(l.accepted);
        assertFalse(call.isFinishing());
        assertTrue(ShadowToneGenerator.getPlayedTones().stream().anyMatch(t -> t.type() == ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK));

        // the host takes the call: the server tells the caller (2008) and the host's device joins the channel
        List<Integer> seen = new CopyOnWriteArrayList<>();
        // A second engine plays the host's device, and its handler tracks remote users in the
        // channel; the copy-on-write list lets the handler change it while await reads it.
        RtcEngine hostDevice = new RtcEngine(new IRtcEngineEventHandler() {
            @Override public void onUserJoined(int uid, int elapsed) { seen.add(uid); }
            // The cast makes remove take the uid as a value; a plain int would be read as a list
            // index.
            @Override public void onUserOffline(int uid, int reason) { seen.remove((Integer) uid); }
        });
        // The gateway marks the link accepted for the host, then her device joins the link's
        // channel under her numeric user id.
        gateway.links.accept(l, host.userInfo.userId);
        hostDevice.joinChannel("t", l.cname, null, Integer.parseInt(host.userInfo.userId));
        // Connected means both things at once: the caller's screen got the server's accept message
        // and the host's device saw the caller join.
        await(() -> call.receivedLink2008 && !seen.isEmpty());
        TextView timer = call.findViewById(live.call.app.R.id.tv_content);
        // Keeps the timer text from before any clock move, so a tick can be seen.
        String first = timer.getText().toString();
        // the timer ticks each second of the looper's clock and shows the time since the call began
        await(() -> {
            // Each poll moves the clock one second, until the text changes.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return !first.equals(timer.getText().toString());
        });
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertNotEquals(first, timer.getText().toString());
        View hangUp = call.findViewById(live.call.app.R.id.live_onetoone_lianmai_cut_center_bottom);
        assertTrue(hangUp.isShown());
        // the like button, worded, follows the host
        assertTrue(HomeSquareTest.textView(call.getWindow().getDecorView(), call.getString(live.call.app.R.string.preview_word_like)).isShown());
        tap(call.findViewById(live.call.app.R.id.iv_like));
        // Following is stored on the server, so the test polls the gateway's store until the host
        // is among the caller's follows.
        await(() -> gateway.store.followsOf(me.userInfo.userId).contains(host.userInfo.userId));
        assertTrue(gateway.store.followsOf(me.userInfo.userId).contains(host.userInfo.userId));

        // Hanging up must end the link on the server and take the caller out of the channel, which
        // the host's handler sees as the caller going offline.
        tap(hangUp);
        await(() -> l.ended && seen.isEmpty());
        assertTrue(call.isFinishing());
        assertTrue(l.ended);
        assertTrue(seen.isEmpty());
        // The host's device leaves by itself; close destroys the engine after the test.
        hostDevice.leaveChannel();
        destroyed();
    }

    /**
     * When a call ends the home offers what follows it: the host's rating (the user likes her), and
     * then, the host being in her room, the way into that room, where a banner names her.
     */
    @Test
    public void afterACallTheHomeOffersTheRatingThenTakesTheUserToTheHostsRoom() throws Exception {
        // Set before callFromProfile so the host opens her room before the call.
        hostRoom = "After the call";
        LiveActivity call = callFromProfile();
        // The home screen is built while the call is running, so it is there when the call ends.
        com.obnotro.freecall.home.home.HomeActivity home = Robolectric.buildActivity(com.obnotro.freecall.home.home.HomeActivity.class).setup().get();
        LinkHandlers.Link l = link();
        gateway.links.accept(l, host.userInfo.userId);
        // Only the accept is awaited, so the hang-up right after ends a call that was answered.
        await(() -> call.receivedLink2008);
        tap(call.findViewById(live.call.app.R.id.live_onetoone_lianmai_cut_center_bottom));
        destroyed();
        // Two seconds of looper time let the home show the rating dialog after the call ends.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        android.app.Dialog rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof com.obnotro.freecall.home.home.AnchorEvaluateDialog && rating.isShowing());
        // the choices are worded; liking the host sends the rating, which the server keeps on the call
        for (int word : new int[]{com.obnotro.freecall.home.R.string.callim_like, com.obnotro.freecall.home.R.string.callim_dislike, com.obnotro.freecall.home.R.string.str_close})
            assertTrue(HomeSquareTest.textView(rating.getWindow().getDecorView(), rating.getContext().getString(word)).isShown());
        StandInTest.tap(rating.findViewById(com.obnotro.freecall.home.R.id.iv_like));
        // A like reaches the gateway as a score of 1 on the call's link.
        await(() -> l.score != 0);
        assertEquals("the like reaches the server; gateway saw " + gateway.received, 1, l.score);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the home's own, started before
        // RoomTest.openRoom enters from the home; the room it opens must carry the host's room id
        // in its roomAo extra.
        com.obnotro.app.room.room.main.LiveRoomActivity room = RoomTest.openRoom(home);
        assertEquals(String.valueOf(RoomTest.roomOf(host.userInfo.userId).get("roomId")),
                ((com.obnotro.app.room.room.data.Ao.RoomAo) room.getIntent().getSerializableExtra("roomAo")).roomId);
        // her room's banner (shown as the room opened, gone after five seconds) named her
        View banner = room.findViewById(com.obnotro.freecall.home.R.id.after_call_enterroom);
        // The banner's name text must match the host's nickname in the gateway's store.
        assertEquals(gateway.store.users.get(host.userInfo.userId).get("nickname"),
                ((TextView) banner.findViewById(com.obnotro.freecall.home.R.id.tv_aftername)).getText().toString());
    }

    /**
     * A guest in a priced host's voice room taps her seat: her sheet shows her terms on its worded call
     * button, Copy ID copies her ID, and the call button brings the call's price notice, whose call opens
     * the call screen.
     */
    @Test
    public void guestCallsTheHostFromHerSeatsSheetInHerRoom() throws Exception {
        // This test signs in the host itself; her record gets a fee price of 60, which her sheet
        // shows later.
        host = login();
        Map<String, Object> h = gateway.store.users.get(host.userInfo.userId);
        h.put("role", "3");
        h.put("feePrice", 60);
        String roomId = RoomTest.createRoom(null);
        RoomTest.postAs(host, "enterRoom", "{\"roomId\":\"" + roomId + "\"}"); // she takes the first seat
        me = login();
        RoomFansTest.gold(me, 600);
        com.obnotro.app.room.room.main.LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        // Waits until the room data holds its ten seats and the first one is taken, since that
        // seat is tapped next.
        await(() -> com.obnotro.app.room.room.RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && com.obnotro.app.room.room.RoomManager.getInstance().getRoomData().getMicroBeans().get(0).isAtSeat());
        tap(RoomTest.seat(room, 0));
        // The tap opens her member sheet as a dialog, so the test polls for it.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.room.member.MemberPopView);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("her seat opens her sheet", sheet instanceof com.obnotro.app.room.room.member.MemberPopView && sheet.isShowing());
        // the call button shows her price and terms once they arrive (a tap before them only closes the sheet)
        TextView price = sheet.findViewById(com.obnotro.app.room.R.id.tv_link_min1), terms = sheet.findViewById(com.obnotro.app.room.R.id.tv_min_mins);
        await(() -> price.length() > 0 && terms.length() > 0);
        // The price text is the str_price_min format filled with "60", the fee put on her record.
        assertEquals(room.getString(com.obnotro.app.room.R.string.str_price_min, "60"), price.getText().toString());
        assertTrue("the price shows on the call button", price.isShown() && terms.isShown());
        // Copy ID must put her displayId from her record on the clipboard.
        tap(sheet.findViewById(com.obnotro.app.room.R.id.lin_copy_id));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) room.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(h.get("displayId")), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        android.widget.PopupWindow earlier = app.getLatestPopupWindow();
        tap(sheet.findViewById(com.obnotro.app.room.R.id.cl_call_me));
        await(() -> app.getLatestPopupWindow() != earlier);
        // The new popup must be a CallNotifyPopView and be showing.
        assertTrue("the call's price notice shows; gateway saw " + gateway.received,
                app.getLatestPopupWindow() instanceof com.obnotro.freecall.home.dialog.CallNotifyPopView && app.getLatestPopupWindow().isShowing());
        // Its call control must start the call screen for this host; RoomRestTest.next returns
        // that started intent.
        tap(app.getLatestPopupWindow().getContentView().findViewById(com.obnotro.freecall.home.R.id.cl_call));
        assertEquals(host.userInfo.userId, RoomRestTest.next(LiveActivity.class).getStringExtra("ohterVsId"));
    }
}
