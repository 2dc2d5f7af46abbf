package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.KickOutDialog;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.RoomVoiceService;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.service.room.RoomService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.fileutil.ClickGuard;
import app.service.ServiceLocator;

/** Issue 9 (and 8's room voice): the kicked notice, seat voice, topic, edit screens (RoomTest's helpers). */
@RunWith(RobolectricTestRunner.class)
public class RoomMoreTest extends StandInTest {

    @Before
    public void freshClickGuard() throws Exception {
        java.lang.reflect.Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void stopRoomServices() {
        for (ServiceController<RoomVoiceService> s : RoomTest.services) s.destroy();
        RoomTest.services.clear();
    }

    @Test
    public void kickedUserSeesWhoPutThemOutOnTheHomeScreen() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        String guest = login().userInfo.userId;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the home's own keep-alive service
        ServiceLocator.get(RoomService.class).enterRoom(home, roomId, 1, false);
        LiveRoomActivity room = RoomTest.openRoom(home);
        await(() -> pushServer.isOnline(guest));
        RoomTest.postAs(owner, "kickOutUser", "{\"roomId\":\"" + roomId + "\",\"targetUserId\":\"" + guest + "\",\"reason\":\"spam\"}");
        await(() -> ShadowDialog.getLatestDialog() instanceof KickOutDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(room.isFinishing());
        assertTrue(notice.isShowing());
        assertEquals(owner.userInfo.nickname, ((TextView) notice.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(home.getString(R.string.str_kicout_reason, "spam"), ((TextView) notice.findViewById(R.id.tv_reason)).getText().toString());
        RoomTest.click(notice.findViewById(R.id.tv_gotit));
        assertFalse(notice.isShowing());
    }

    @Test
    public void aSeatMakesTheUserHeardInTheChannelAndTheSeatMuteSilencesThem() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        login();
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10);
        List<String> heard = new CopyOnWriteArrayList<>();
        RtcEngine peer = new RtcEngine(new IRtcEngineEventHandler() {
            @Override public void onUserJoined(int uid, int elapsed) { heard.add("joined"); }
            @Override public void onUserOffline(int uid, int reason) { heard.add("offline"); }
            @Override public void onUserMuteAudio(int uid, boolean muted) { heard.add(muted ? "muted" : "unmuted"); }
        });
        try {
            assertEquals(0, peer.joinChannel(null, RoomManager.getInstance().getRoomData().getRoomAo().cname, "", 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("an audience member is not heard", List.of(), heard);
            RoomTest.click(RoomTest.seat(room, 3));
            await(() -> heard.contains("joined"));
            assertEquals(List.of("joined"), heard);
            String seat3 = "{\"roomId\":\"" + roomId + "\",\"orderNo\":3,\"eventType\":";
            RoomTest.postAs(owner, "updateSeatInfo", seat3 + "2007}"); // the owner mutes the seat
            await(() -> heard.contains("muted"));
            RoomTest.postAs(owner, "updateSeatInfo", seat3 + "2009}");
            await(() -> heard.contains("unmuted"));
            assertEquals(List.of("joined", "muted", "unmuted"), heard);
        } finally {
            peer.leaveChannel();
        }
    }
}
