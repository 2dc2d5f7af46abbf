package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;

import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPeddingBean;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;
import com.obnotro.app.room.rook_pk.ui.ChooseRoomPop;
import com.obnotro.app.room.rook_pk.ui.RoomPkInvitePop;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A room owner starts a room-vs-room PK from the room's activity menu (invite or random match). */
@RunWith(RobolectricTestRunner.class)
public class RoomPkStartTest extends RealAnimationsTest {

    /** The PK sheet the owner opens from the room's activity menu (a chat room: no intro first). */
    static PopupWindow pkSheet(LiveRoomActivity room) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RoomTest.click(room.findViewById(R.id.ll_activity));
        // getLatestPopupWindow gives the last popup shown, so the menu must be read before the
        // next click replaces it with the sheet.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        RoomTest.click(RoomMoreTest.row(menu.getContentView(), app.getString(R.string.str_room_pk)));
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet instanceof RoomPkInvitePop && sheet.isShowing());
        return sheet;
    }

    @Test
    public void ownerPicksADurationAndARoomFromTheMenuAndThatRoomGetsTheInvite() throws Exception {
        String other = RoomRestTest.hostRoom("Rival room", "EG");
        // The rival room is hosted first. Each hostRoom call logs in a new host, so this later
        // call leaves the home room's host signed in to enter it.
        String mine = RoomRestTest.hostRoom("Home room", "EG");
        LiveRoomActivity room = GiftTest.enter(mine);
        PopupWindow sheet = pkSheet(room);
        View confirm = sheet.getContentView().findViewById(R.id.room_pk_invite_confirm);
        assertFalse("no duration yet: confirm is off", confirm.isClickable());
        await(() -> RoomMoreTest.find(sheet.getContentView(), "10mins") != null);
        RoomTest.click(RoomMoreTest.row(sheet.getContentView(), "10mins"));
        assertTrue(confirm.isClickable());
        RoomTest.click(confirm);

        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rooms instanceof ChooseRoomPop);
        await(() -> RoomMoreTest.find(rooms.getContentView(), "Rival room") != null);
        assertNull("the own room is not offered", RoomMoreTest.find(rooms.getContentView(), "Home room"));
        // The tap goes to the row's action button, not the row itself. It sends the invite and
        // closes both the room list and the sheet.
        RoomTest.click(RoomMoreTest.row(rooms.getContentView(), "Rival room").findViewById(R.id.pk_room_action));
        await(() -> !rooms.isShowing());
        assertFalse(sheet.isShowing());

        RoomPkAo ao = new RoomPkAo();
        ao.roomId = other;
        // Queried as the rival's room: it must hold exactly one invitation, carrying the home
        // room's title.
        List<?> invites = (List<?>) call(o -> RoomPkProxy.queryInviteMsg(ao, into(o)));
        assertEquals("the rival room's invitations", 1, invites.size());
        assertEquals("Home room", ((RoomPkListBean) invites.get(0)).getTitle());
        RoomPkAo pending = new RoomPkAo();
        pending.roomId = mine;
        RoomPeddingBean waiting = (RoomPeddingBean) call(o -> RoomPkProxy.queryPendingInfo(pending, into(o)));
        // The 10mins row becomes 600000 ms: 10 × 60 × 1000.
        assertEquals(600000L, waiting.inviteInfos.get(0).fireDuration);
        assertEquals(other, waiting.inviteInfos.get(0).targetRoomId);
    }

    @Test
    public void randomMatchPairsTheRoomWithARoomWaitingForAMatchAndThePkBarShows() throws Exception {
        String other = RoomRestTest.hostRoom("Waiting room", "EG");
        // Read right after the first hostRoom, the current user is the waiting room's host.
        RegisterBean rival = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        // The rival's own match request is posted raw. It puts the waiting room in the queue with
        // a 300000 ms length, and its reply must name a matchId.
        assertTrue(RoomTest.postAs(rival, "initPkMatch", "{\"roomId\":\"" + other + "\",\"fireDuration\":300000}").contains("matchId"));
        String mine = RoomRestTest.hostRoom("Home room", "EG");
        GiftTest.online(PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()));
        // The home room's host was made current by the second hostRoom and goes online before
        // entering, as in RoomPkTest.invited.
        LiveRoomActivity room = GiftTest.enter(mine);
        PopupWindow sheet = pkSheet(room);
        RoomTest.click(sheet.getContentView().findViewById(R.id.room_pk_match_layout));
        View decor = room.getWindow().getDecorView();
        // The self score view exists only once the match has paired and the PK bar is on screen.
        await(() -> decor.findViewById(R.id.room_pk_p_self_tv) != null);
        assertNotNull("PK bar", decor.findViewById(R.id.room_pk_p_self_tv));
        assertFalse(sheet.isShowing());
        RoomPkAo ao = new RoomPkAo();
        ao.roomId = other;
        RoomPkInfoMsg pk = (RoomPkInfoMsg) call(o -> RoomPkProxy.queryPkInfo(ao, into(o)));
        assertNotNull("the waiting room's PK is against this room", pk.getOtherRoomBean(other));
        // Room ids are numeric strings here, while the opponent bean holds a long, so
        // Long.parseLong makes the comparison.
        assertEquals(Long.parseLong(mine), pk.getOtherRoomBean(other).roomId);
    }
}
