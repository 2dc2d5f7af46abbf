/*
 * Drives the room's vote PK end to end through the UI under Robolectric. startPk logs in two fresh
 * users, has them enter and take seats 1 and 2 through the gateway, and enters the room hosted by
 * the app's stored user. It then walks the activity menu, the battle chooser, the seat picker, the
 * mode pop and the time pop, and opens the running PK dialog. Both tests depend on the seated and
 * room fields that startPk fills, so it must run first. One test votes and lets the timer end the
 * PK, with the result posted to chat; the other picks coins and moves a side's score with a gift.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftPopView;
import com.obnotro.app.room.pk.BattleChoosePopIndia;
import com.obnotro.app.room.pk.PkMicroDialog;
import com.obnotro.app.room.pk.PkTimePicker;
import com.obnotro.app.room.pk.PkTimePop;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.ChatListAdapter;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.socialnetwork.hayya.room.pk.BattleDialogIndia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The in-room vote PK (activity menu "Battle"): two seated users, a vote, the result. */
@RunWith(RobolectricTestRunner.class)
public class RoomVotePkTest extends StandInTest {

    @Before
    public void freePoster() throws Exception {
        RealAnimationsTest.freeMainPoster();
    }

    /**
     * Filled by startPk: entry 0 takes seat order 1 and entry 1 takes order 2. Tests find each
     * side of the PK by these users' nicknames.
     */
    private RegisterBean[] seated;
    private LiveRoomActivity room;

    /** The owner, with two users seated, sets up a PK from the room's menu (votes or coins, 15 s) and opens the running PK. */
    private Dialog startPk(boolean coins) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each login() also stores that user as the app's user, so the user read back below is
        // whoever the app holds after hostRoom.
        seated = new RegisterBean[]{login(), login()};
        String roomId = RoomRestTest.hostRoom("Vote room", "EG");
        RegisterBean owner = PelvobexUserModel.getUser(app);
        for (int i = 0; i < 2; i++) {
            // Entering and taking a seat go straight to the gateway as each user, so only the
            // owner's path goes through the app's UI.
            RoomTest.postAs(seated[i], "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
            RoomTest.postAs(seated[i], "updateSeatInfo", "{\"roomId\":\"" + roomId + "\",\"orderNo\":" + (i + 1) + ",\"eventType\":2001}");
        }
        GiftTest.gold(owner, 1000, 1000);
        GiftTest.online(owner);
        room = GiftTest.enter(roomId);
        // Waits until the room data lists ten seats and entry 2 reports a user at the seat, so the
        // seat picker has the seated users to offer.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && RoomManager.getInstance().getRoomData().getMicroBeans().get(2).isAtSeat());

        RoomTest.click(room.findViewById(R.id.ll_activity));
        // Each click opens a new pop, and getLatestPopupWindow returns the newest one. Each lookup
        // must therefore follow the click that opened its pop.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        RoomTest.click(RoomMoreTest.row(menu.getContentView(), app.getString(R.string.str_battle)));
        PopupWindow choose = shadowOf(app).getLatestPopupWindow();
        assertTrue(choose instanceof BattleChoosePopIndia && choose.isShowing());
        // Each pass taps the chooser's "+" to open the seat picker and picks list row i+1 for
        // seated[i]. The chooser must then show that user's nickname.
        for (int i = 0; i < 2; i++) {
            RoomTest.click(RoomMoreTest.find(choose.getContentView(), "+"));
            PopupWindow seats = shadowOf(app).getLatestPopupWindow();
            assertTrue(seats instanceof PkMicroDialog);
            RoomTest.clickItem(seats.getContentView().findViewById(R.id.pk_micro_rv), i + 1);
            assertNotNull(RoomMoreTest.find(choose.getContentView(), seated[i].userInfo.nickname));
        }
        if (coins) {
            // The votes control is found by its current label and opens a pop whose coin row
            // switches the PK to coins.
            RoomTest.click(RoomMoreTest.find(choose.getContentView(), app.getString(R.string.str_number_of_votes)));
            RoomTest.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_number_coin));
        }
        // The "-" control opens the time pop, where position 0 of the picker is then chosen and
        // confirmed.
        RoomTest.click(RoomMoreTest.find(choose.getContentView(), "-"));
        PopupWindow times = shadowOf(app).getLatestPopupWindow();
        assertTrue(times instanceof PkTimePop);
        ((PkTimePicker) times.getContentView().findViewById(R.id.pk_time_picker)).setCurrentPosition(0, false); // the user's swipe to "15 S"
        RoomTest.click(times.getContentView().findViewById(R.id.pk_time_pop_define));
        RoomTest.click(RoomMoreTest.find(choose.getContentView(), "Start"));

        View pkEntry = room.findViewById(R.id.rl_float_pk);
        // The PK has started once the floating PK entry shows and the chooser has closed.
        await(() -> pkEntry.getVisibility() == View.VISIBLE && !choose.isShowing());
        assertFalse(choose.isShowing());
        RoomTest.click(pkEntry);
        Dialog battle = ShadowDialog.getLatestDialog();
        assertTrue(battle instanceof BattleDialogIndia && battle.isShowing());
        View sides = battle.getWindow().getDecorView();
        // A side's label is the nickname, two spaces, then the score, and both scores start at 0.
        // Every lookup in the tests depends on this exact text.
        assertNotNull(RoomMoreTest.find(sides, seated[0].userInfo.nickname + "  0"));
        assertNotNull(RoomMoreTest.find(sides, seated[1].userInfo.nickname + "  0"));
        return battle;
    }

    @Test
    public void ownerStartsAVotePkBetweenTwoSeatedUsersAVoteMovesTheScoreAndTheEndIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dialog battle = startPk(false);
        View sides = battle.getWindow().getDecorView();
        // In vote mode, tapping a side's label casts a vote, so seated[1]'s label should change
        // from "  0" to "  1".
        RoomTest.click(RoomMoreTest.find(sides, seated[1].userInfo.nickname + "  0"));
        await(() -> RoomMoreTest.find(sides, seated[1].userInfo.nickname + "  1") != null);
        assertNotNull("the vote raised that side", RoomMoreTest.find(sides, seated[1].userInfo.nickname + "  1"));

        ChatListAdapter chat = (ChatListAdapter) ((RecyclerView) room.findViewById(R.id.rv_room_comment_list)).getAdapter();
        // The expected chat line fills str_system_end_vote with the winner's name twice, the
        // winner's score 1, the loser's name and the score 0.
        String result = app.getString(R.string.str_system_end_vote, seated[1].userInfo.nickname, seated[1].userInfo.nickname, "1",
                seated[0].userInfo.nickname, "0");
        // A single await gives up after about 10 s, so up to three rounds leave room for the 15 s
        // timer. The loop stops as soon as the dialog closes.
        for (int i = 0; i < 3 && battle.isShowing(); i++) await(() -> !battle.isShowing()); // the 15 s run out
        assertFalse("the end closes the PK", battle.isShowing());
        await(() -> RoomTest.lines(chat).contains(result));
        assertTrue("the room is told the winner", RoomTest.lines(chat).contains(result));
        // Once the PK has ended, the floating entry is hidden again.
        assertEquals(View.GONE, room.findViewById(R.id.rl_float_pk).getVisibility());
    }

    @Test
    public void inACoinPkTappingASideOpensTheGiftPanelForThatUserAndTheGiftRaisesItsScore() throws Exception {
        // A gift whose row shows 100 is set up before the room loads, so the gift panel can find
        // it by that text.
        GiftTest.goods("21", 100, "Crown");
        Dialog battle = startPk(true);
        View sides = battle.getWindow().getDecorView();
        // In coin mode, tapping a side opens the gift panel for that side's user instead of
        // casting a vote.
        RoomTest.click(RoomMoreTest.find(sides, seated[0].userInfo.nickname + "  0"));
        await(() -> ShadowDialog.getLatestDialog() instanceof Room_GiftPopView);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView gifts = GiftTest.<RecyclerView>find(panel, RecyclerView.class);
        await(() -> RoomRestTest.text(gifts, "100") != null);
        // The gift row is found by its "100" text and selected before Send.
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "100")));
        tap(GiftTest.button(panel, "Send"));
        await(() -> RoomMoreTest.find(sides, seated[0].userInfo.nickname + "  100") != null);
        assertNotNull("the gift's value went to that side", RoomMoreTest.find(sides, seated[0].userInfo.nickname + "  100"));
        // The other side stays at 0, which shows the gift went only to the chosen user.
        assertNotNull(RoomMoreTest.find(sides, seated[1].userInfo.nickname + "  0"));
    }
}
