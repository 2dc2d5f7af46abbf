/*
 * Exercises room boxes, the gem box, the call gift panel and the lucky-gift rank through real
 * screens against the gateway. It extends RealAnimationsTest, so view animations advance only when
 * drawn: frames draws a dialog's window twice to finish its close animation. past waits on the
 * wall clock, which the box timers follow, while idleFor moves the app's main looper. Each test
 * seeds goods or timers in gateway.store or RoomRestHandlers, hosts a room or starts a call
 * through helper tests, acts by tapping, and checks the shown dialogs and the balances in
 * gateway.store.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftPopView;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import io.agora.openlive.activities.LiveActivity;
import whh.gift.GiftPopView;
import com.app.activitylib.gembox.GemBoxPopView;
import com.obnotro.app.room.mine.UserBoxGiftGetDialog;
import com.obnotro.app.room.room.main.BoxGetDialog;
import com.obnotro.app.room.widget.BoxOpenDialog;
import com.obnotro.app.room.widget.RoomBoxLayout;
import com.obnotro.app.room.widget.BoxOpenTimeDialog;
import com.obnotro.app.room.widget.BoxOpenSeatTipsDialog;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.widget.LuckGiftRankingDialog;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.gateway.RoomRestHandlers;

/** The room's boxes (their reward dialogs), the lucky-gift rank in a room, and the 1:1 gift in a call. */
@RunWith(RobolectricTestRunner.class)
public class RoomBoxTest extends RealAnimationsTest {

    @Test
    public void aGuestWhoSitsAfterWaitingOffTheSeatsSeesTheBoxCountDownThenOpensItAndItCountsDownAgain() throws Exception {
        RoomRestHandlers.boxWaitSeconds = 3; // long enough for the app to ask before it ends
        AppInfo.resetAppIdByIndex(2); // the region whose rooms have the box
        String roomId = RoomRestTest.hostRoom("Box room", "IN");
        RegisterBean me = login();
        GiftTest.online(me); // as the home connects it: the seat's push tells the room it is on a seat
        LiveRoomActivity room = GiftTest.enter(roomId);
        View box = room.findViewById(R.id.rl_box);
        await(() -> box.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, box.getVisibility());
        past(3100); // longer than the box's wait, off the seats, on the server's clock and the app's
        // past covered the wall clock; this moves the main looper by 4 seconds, more than the 3
        // second wait, for the app's own timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // off the seats the box asks for a seat first; on one, its wait starts
        RoomTest.click(box);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BoxOpenSeatTipsDialog);
        RoomTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_seat));
        TextView countDown = room.findViewById(R.id.tv_box_time);
        // The wait ends once the seat at index 1 of the room data is taken and the countdown view
        // shows.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().get(1).isAtSeat() && countDown.getVisibility() == View.VISIBLE);
        assertEquals("the countdown shows", View.VISIBLE, countDown.getVisibility());
        // This is set before the first box opens, so the box the server sets up next waits 60
        // seconds and is still counting down when tapped at the end.
        RoomRestHandlers.boxWaitSeconds = 60; // the next box takes a minute
        past(3100); // the first box's wait, on the server's clock and the app's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        RoomTest.click(box);
        await(() -> ShadowDialog.getLatestDialog() instanceof BoxOpenDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof BoxOpenDialog);
        assertEquals("20", ((TextView) reward.findViewById(R.id.tv_diamonds_num)).getText().toString());
        // The 20 shown in the dialog matches the gateway's balance, which starts at 0 for this new
        // user.
        assertEquals(20L, gateway.store.users.get(me.userInfo.userId).get("gold"));

        // read and closed (the app drops box requests less than a second apart): the next box counts
        // down, and a tap before its time shows the countdown, not a reward
        past(1100);
        RoomTest.click(reward.findViewById(R.id.iv_close));
        // The close animation ends only when the window is drawn, so frames draws it twice.
        frames(reward.getWindow().getDecorView());
        TextView time = room.findViewById(R.id.tv_box_time);
        await(() -> !reward.isShowing() && time.getVisibility() == View.VISIBLE);
        assertFalse(reward.isShowing());
        assertEquals(View.VISIBLE, time.getVisibility());
        RoomTest.click(box);
        // The second box's 60 seconds have not passed, so the tap shows the countdown dialog and
        // the gold stays at 20.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BoxOpenTimeDialog);
        assertEquals(20L, gateway.store.users.get(me.userInfo.userId).get("gold"));
    }

    @Test
    public void giftsFillTheRoomsGemBoxWhichOpensAndShowsTheAwardOfEachMember() throws Exception {
        GiftTest.goods("63", 600, "Star");
        String roomId = RoomRestTest.hostRoom("Gem room", "EG");
        // The current app user both sends and receives the gifts below.
        RegisterBean me = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        GiftTest.online(me);
        LiveRoomActivity room = GiftTest.enter(roomId);
        RoomBoxLayout level = room.findViewById(R.id.room_box_layout);
        RoomTest.click(level);
        // The dialog's numbers arrive after it shows, so the wait needs both the GemBoxPopView and
        // the "0/2000" energy text.
        await(() -> ShadowDialog.getLatestDialog() instanceof GemBoxPopView
                && RoomRestTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "0/2000") != null);
        View gemBox = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("the first level's energy", RoomRestTest.text(gemBox, "0/2000"));
        assertNotNull("and its gems", RoomRestTest.text(gemBox, "20"));

        gateway.store.users.get(me.userInfo.userId).put("gold", 5000L);
        GiftAo gift = new GiftAo();
        gift.goodsId = "63";
        // Four gifts at 600 give 2400 energy, above the level's 2000, so the box opens and the
        // level text moves on to "Lv.1 0/5000".
        gift.goodsNum = "4";
        gift.roomId = roomId;
        gift.receiverUserId = me.userInfo.userId;
        assertNotNull(call(o -> CommonProxy.sendGiftVc(gift, into(o))));
        await(() -> "Lv.1 0/5000".contentEquals(level.getText()));
        assertEquals("the box opened: the next level fills", "Lv.1 0/5000", level.getText().toString());
        await(() -> {
            // Idling inside each poll lets the box's opening play until the BoxGetDialog appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the box's opening plays
            return ShadowDialog.getLatestDialog() instanceof BoxGetDialog;
        });
        Dialog opened = ShadowDialog.getLatestDialog();
        assertTrue(opened instanceof BoxGetDialog);
        RoomTest.click(opened.findViewById(R.id.tv_confirm));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserBoxGiftGetDialog);
        assertEquals("x20 ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coins)).getText().toString());
        // 5000 minus the 2400 paid plus the 20 awarded gives 2620.
        assertEquals(5000L - 2400 + 20, gateway.store.users.get(me.userInfo.userId).get("gold"));
    }

    @Test
    public void inACallTheGiftButtonOffersTheCallsGiftsAndSendingOneChargesTheCallerForTheHost() throws Exception {
        GiftTest.goods("71", 40, "Tea");
        gateway.store.goods.get("71").put("showPosition", "3");
        GiftTest.goods("72", 45, "Note");
        // The test asserts that goods 72, with showPosition "4", is not offered in a call, while
        // 71, with "3", is.
        gateway.store.goods.get("72").put("showPosition", "4");
        CallTest calling = new CallTest();
        LiveActivity call = calling.callFromProfile();
        standin.link.LinkHandlers.Link link = calling.link();
        gateway.links.accept(link, calling.host.userInfo.userId);
        io.agora.rtc.RtcEngine hostDevice = new io.agora.rtc.RtcEngine(new io.agora.rtc.IRtcEngineEventHandler() { });
        // The host's RtcEngine joins the link's cname with the host's user id as uid, so the
        // caller's call screen sees the host join.
        hostDevice.joinChannel("t", link.cname, null, Integer.parseInt(calling.host.userInfo.userId));
        View gift = call.findViewById(live.call.app.R.id.iv_gift);
        // The call is ready once its receivedLink2008 flag is set and the gift button shows.
        await(() -> call.receivedLink2008 && gift.getVisibility() == View.VISIBLE);
        assertEquals("connected: the gift button shows", View.VISIBLE, gift.getVisibility());

        GiftTest.gold(PelvobexUserModel.getUser(call), 100, 100);
        tap(gift);
        // A one-element array lets the lambda hand out the GiftPopView fragment it finds once that
        // fragment has a view.
        GiftPopView[] pop = new GiftPopView[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : call.getSupportFragmentManager().getFragments())
                if (f instanceof GiftPopView && f.getView() != null) pop[0] = (GiftPopView) f;
            return pop[0] != null;
        });
        RecyclerView gifts = pop[0].getView().findViewById(whh.gift.R.id.recyclerView_gift);
        await(() -> RoomRestTest.text(gifts, "40") != null);
        assertNull("a chat-only gift is not offered in a call", RoomRestTest.text(gifts, "45"));
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "40")));
        tap(pop[0].getView().findViewById(whh.gift.R.id.tv_gift_send));
        // The balance is set to 100, and the 40 gift leaves the caller 60 while the host gains 40
        // diamonds.
        await(() -> Long.valueOf(60L).equals(gateway.store.users.get(calling.me.userInfo.userId).get("gold")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // On failure the message shows the cached gold, the next started screen and at most the
        // last 12 gateway requests; Math.max keeps the start at 0 when fewer were received.
        assertEquals("the gift is paid; cached gold " + PelvobexUserModel.getUser(call).userInfo.gold + ", next screen "
                + (next == null ? null : next.getComponent()) + ", gateway saw "
                + gateway.received.subList(Math.max(0, gateway.received.size() - 12), gateway.received.size()),
                60L, gateway.store.users.get(calling.me.userInfo.userId).get("gold"));
        assertEquals(40L, gateway.store.users.get(calling.host.userInfo.userId).get("diamonds"));
        TextView coins = pop[0].getView().findViewById(whh.gift.R.id.tv_coins);
        await(() -> "60".contentEquals(coins.getText())); // the app's answer reaches the panel after the gateway has charged
        assertEquals("60", coins.getText().toString());
        hostDevice.leaveChannel();
    }

    /** Waits (as await does) until ms of wall-clock time have passed. */
    private static void past(long ms) throws InterruptedException {
        // Real time is needed because the gateway's box timers follow the wall clock, not
        // Robolectric's looper.
        long until = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() >= until);
    }

    @Test
    public void aLuckyGiftInThePanelLeadsToTheRoomsLuckyGiftRank() throws Exception {
        GiftTest.goods("61", 50, "Clover");
        // Only goods 61 gets extendType 13, and the rank link shows for it but not for 62.
        gateway.store.goods.get("61").put("extendType", 13);
        GiftTest.goods("62", 70, "Rose");
        String roomId = RoomRestTest.hostRoom("Lucky room", "EG");
        String host = PelvobexUserModel.getUserId();
        // Ana sends 3 gifts at 50 and Bo sends 1, so the rank reads 150 for Ana first and 50 for
        // Bo second.
        sendLucky("Ana", roomId, host, 3);
        sendLucky("Bo", roomId, host, 1);

        LiveRoomActivity room = GiftTest.enter(roomId);
        tap(room.findViewById(R.id.iv_gift));
        await(() -> ShadowDialog.getLatestDialog() instanceof Room_GiftPopView);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView gifts = GiftTest.find(panel, RecyclerView.class);
        await(() -> RoomRestTest.text(gifts, "50") != null);
        // The rank link is found by its text, so the visibility checks below follow the gift that
        // is selected.
        TextView rank = RoomRestTest.text(panel, room.getString(R.string.str_luck_gift_rank));
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "70")));
        assertEquals("not a lucky gift: no rank", View.GONE, rank.getVisibility());
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "50")));
        assertEquals(View.VISIBLE, rank.getVisibility());
        tap(rank);

        // The ranking dialog is looked up by the tag "tag", and the wait also needs Ana's row,
        // because the list loads after the dialog opens.
        await(() -> room.getSupportFragmentManager().findFragmentByTag("tag") instanceof LuckGiftRankingDialog
                && RoomRestTest.text(room.getSupportFragmentManager().findFragmentByTag("tag").getView(), "Ana") != null);
        View list = room.getSupportFragmentManager().findFragmentByTag("tag").getView();
        assertEquals("Ana", ((TextView) list.findViewById(R.id.tv_luck_gift_rank_1_name)).getText().toString());
        assertEquals("150", ((TextView) list.findViewById(R.id.tv_luck_win_num_1)).getText().toString());
        assertEquals("Bo", ((TextView) list.findViewById(R.id.tv_luck_gift_rank_2_name)).getText().toString());
        assertEquals("50", ((TextView) list.findViewById(R.id.tv_luck_win_num_2)).getText().toString());
    }

    /**
     * Two frames of the window 300 ms apart, as the screen draws them: real view animations step only
     * when drawn, at the window's drawing time, so a 200 ms close animation ends.
     */
    private static void frames(View v) throws Exception {
        // A measured and laid-out 1080 by 1920 window is needed before draw does anything.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
        info.setAccessible(true);
        Object attach = info.get(v);
        // mDrawingTime sits in the private mAttachInfo; setting it to the looper's uptime makes
        // each frame step the animation to the current clock.
        java.lang.reflect.Field time = attach.getClass().getDeclaredField("mDrawingTime");
        time.setAccessible(true);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        // The first frame starts the 200 ms animation at time T; the second, after 300 ms of
        // idling, draws at T+300, past its end.
        for (int i = 0; i < 2; i++) {
            if (i > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            time.setLong(attach, android.os.SystemClock.uptimeMillis());
            v.draw(canvas);
        }
        // This idle runs the main-looper work queued by the drawn frames.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user named so sends count lucky gifts (id 61) to the host in the room, through the app's request. */
    private static RegisterBean sendLucky(String name, String roomId, String host, int count) throws Exception {
        // Every call logs in a new user, so each sender appears as a separate row in the rank.
        RegisterBean fan = login();
        gateway.store.users.get(fan.userInfo.userId).put("nickname", name);
        // 1000 gold covers count times 50, for example 150 for 3 gifts.
        gateway.store.users.get(fan.userInfo.userId).put("gold", 1000L);
        GiftAo gift = new GiftAo();
        gift.goodsId = "61";
        gift.goodsNum = String.valueOf(count);
        gift.roomId = roomId;
        gift.receiverUserId = host;
        // The request must return a value for the gift to count before the rank is read.
        assertNotNull(call(o -> CommonProxy.sendGiftVc(gift, into(o))));
        return fan;
    }
}
