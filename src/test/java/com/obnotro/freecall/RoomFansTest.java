/*
 * Drives a live room's fans club, its seat rules for fans, its gift ranking, its weekly total and
 * the beans-to-coins exchange under Robolectric, using RoomTest's helpers to create and enter
 * rooms and to post requests as a given user. Gold, fans levels and room settings are written
 * straight into the gateway's store so each test starts from known balances, while gifts and joins
 * go through the app's own calls so their effects show both on screen and on the server. Dialogs
 * are awaited by type and visibility with latest, because most of them open only after a gateway
 * reply. Every room is ended after each test, so rooms from one test are not left running for the
 * next.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.applyer.ApplyerCpPopView;
import com.obnotro.app.room.room.chat.ApplyMicroFansDialog;
import com.obnotro.app.room.room.chat.BecomeFansDialog;
import com.obnotro.app.room.room.chat.FansListDialog;
import com.obnotro.app.room.room.chat.JoinBecomeFansDialog;
import com.obnotro.app.room.room.chat.SendFansGiftSuccessDialog;
import com.obnotro.app.room.room.chat.TakeMicroFansLevelLimitDialog;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.service.room.RoomService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;
import standin.gateway.RoomHandlers;

/** The room's fans club and its contribution ranking (RoomTest's helpers). */
@RunWith(RobolectricTestRunner.class)
public class RoomFansTest extends StandInTest {

    /** The fans gift (extendType 21) and a plain gift the server sells. */
    @BeforeClass
    public static void theGoods() {
        // Each row is an id, a price and an extendType; the id also serves as the title, and both
        // goods cost 10.
        for (String[] g : new String[][]{{"fan1", "10", "21"}, {"rose", "10", "0"}}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g[0]);
            m.put("price", g[1]);
            m.put("title", g[0]);
            m.put("url", "");
            m.put("showPosition", "0");
            // extendType is stored as a number and price as a string; the fans dialogs look for
            // extendType 21.
            m.put("extendType", Integer.parseInt(g[2]));
            // Keyed by goods id, so running this again replaces the two entries instead of adding
            // copies.
            gateway.store.goods.put(g[0], m);
        }
    }

    @After
    public void stopRoomServices() {
        // Runs after every test, failed ones included.
        RoomTest.endRooms();
    }

    static void gold(RegisterBean user, long gold) {
        // The server's map, the bean passed in and the user the app keeps locally all get the same
        // balance, so the app's view and the gateway's view agree.
        gateway.store.users.get(user.userInfo.userId).put("gold", gold);
        user.userInfo.gold = gold;
        // Saving the bean also makes this user the app's signed-in user, which
        // guestWithBeansInARoom relies on to switch back to the guest.
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), user);
    }

    static Dialog latest(Class<?> type) throws InterruptedException {
        // Waits until the latest dialog is of the given type and showing; an older dialog of
        // another type that is still on screen does not count.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        // Checked again after the wait, so a timed-out wait fails here with a clear message
        // instead of handing back the wrong dialog.
        assertTrue(type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void guestJoinsTheOwnersFansClubWithTheFansGiftAndTheFansListHoldsThem() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        // The room's first seat is then held by the owner, which the seat check below waits for.
        RoomTest.postAs(owner, "enterRoom", "{\"roomId\":\"" + roomId + "\"}"); // the owner takes the first seat
        RegisterBean guest = login();
        gold(guest, 100);
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        // Ten seat entries with seat 0 taken mean that the seat data has arrived from the owner's
        // enterRoom.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && RoomManager.getInstance().getRoomData().getMicroBeans().get(0).isAtSeat());
        // Joining the room is what shows the fans entry icon.
        RoomTest.click(room.findViewById(R.id.tv_room_join)); // the fans club opens to the room's members
        View join = room.findViewById(R.id.iv_join_fans);
        await(join::isShown);
        RoomTest.click(join); // the visit's first sheet offers the fans gift
        Dialog sheet = latest(BecomeFansDialog.class);
        await(() -> !text(sheet, R.id.tv_name).isEmpty());
        assertEquals(owner.userInfo.nickname, text(sheet, R.id.tv_name));
        // Nobody has joined the club yet, so the sheet shows a fan count of 0.
        assertEquals(room.getString(R.string.str_fan_number, "0"), text(sheet, R.id.tv_fan_number));
        // 10 is the fans gift's price set up in theGoods.
        assertEquals("10", text(sheet, R.id.tv_gems));
        RoomTest.click(sheet.findViewById(R.id.lin_become_fans));
        await(() -> !sheet.isShowing());
        assertTrue(RoomManager.getInstance().getRoomData().getRoomBean().fans);
        // 100 coins less the gift's price of 10 leaves 90 on the server.
        assertEquals(90L, gateway.store.users.get(guest.userInfo.userId).get("gold"));
        // After joining, the entry icon switches to the member drawable.
        assertEquals(R.drawable.room_join_fans, shadowOf(((android.widget.ImageView) join).getDrawable()).getCreatedFromResId());

        RoomTest.click(join);
        // For a member the same icon opens the fans list instead of the join sheet.
        Dialog fans = latest(FansListDialog.class);
        await(() -> !text(fans, R.id.tv_list_name).isEmpty());
        assertEquals(guest.userInfo.nickname, text(fans, R.id.tv_list_name));
        // The guest is the only fan, so they are number 1 and the team counts one.
        assertEquals("1", text(fans, R.id.tv_list_no));
        assertEquals(room.getString(R.string.str_tam_num, "1"), text(fans, R.id.tv_room_owner_team_num));
    }

    @Test
    public void joinSheetOutsideTheRoomSendsTheFansGiftAndShowsTheSuccessNotice() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RegisterBean guest = login();
        gold(guest, 100);
        // A plain activity stands in for a screen outside any room.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoomService rooms = ServiceLocator.get(RoomService.class);
        // Outside a room, the first sheet fetches the gift list the app keeps.
        rooms.getJoinBecomeFansDialog(home, owner.userInfo.userId, owner.userInfo.appId, null).show();
        // The first sheet is dismissed at once; showing it is what started the gift list fetch.
        latest(JoinBecomeFansDialog.class).dismiss();
        // The fetched gift list is kept under "giftMaps0"; the second sheet needs it to show the
        // fans gift's price.
        await(() -> !KeyValueStore.getString(home, "giftMaps0", "").isEmpty());
        rooms.getJoinBecomeFansDialog(home, owner.userInfo.userId, owner.userInfo.appId, null).show();
        Dialog sheet = latest(JoinBecomeFansDialog.class);
        // The upgrade row shows the price of 10 only once the gift list has been read.
        await(() -> "10".equals(text(sheet, R.id.tv_upgrade_gems)));
        assertEquals("10", text(sheet, R.id.tv_upgrade_gems));
        View upgrade = sheet.findViewById(R.id.ll_upgrade_fan);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        RoomTest.click(upgrade);
        Dialog done = latest(SendFansGiftSuccessDialog.class);
        // Sending the gift closes the join sheet before the success notice shows.
        assertFalse(sheet.isShowing());
        assertEquals(owner.userInfo.nickname, text(done, R.id.dialog_des));
        // The same 100 − 10 = 90 as inside the room.
        assertEquals(90L, gateway.store.users.get(guest.userInfo.userId).get("gold"));
        // Membership is polled through the owner's member list, because the join finishes on the
        // server after the notice shows.
        await(() -> RoomTest.postAs(owner, "queryRoomMemberList", "{\"roomId\":\"" + roomId + "\"}").contains(guest.userInfo.userId));
        assertTrue(RoomTest.postAs(owner, "queryRoomMemberList", "{\"roomId\":\"" + roomId + "\"}").contains(guest.userInfo.userId));
        assertTrue(RoomTest.postAs(owner, "queryFansList", "{\"roomId\":\"" + roomId + "\"}").contains(guest.userInfo.userId));
    }

    @Test
    public void aSeatForFansRefusesANonFanWithTheFansClubOfferAndAFanBelowItsLevel() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RoomAo applyMode = RoomTest.roomAo(roomId);
        // takeMicMode 1 is the mode in which a seat has to be applied for.
        applyMode.takeMicMode = 1;
        // call with into(o) is expected to turn a successful room update into a Map.
        assertTrue(call(o -> RoomServiceProxy.updateRoomInfo(applyMode, into(o))) instanceof Map);
        // seatFansLevel 1 means only fans may take a seat.
        synchronized (gateway.store) { RoomTest.roomOf(owner.userInfo.userId).put("seatFansLevel", 1); }
        String guest = login().userInfo.userId;
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        // The room data must have taken in the changed mode before the seat button is tapped.
        await(() -> RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE == 1);
        RoomTest.click(RoomTest.chatPanel(room).findViewById(R.id.ll_micro));
        PopupWindow queue = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In this mode the seat button opens the apply queue popup.
        assertTrue(queue instanceof ApplyerCpPopView);
        RoomTest.click(queue.getContentView().findViewById(R.id.lin_apply_voice_seat));
        Dialog refused = latest(ApplyMicroFansDialog.class);
        assertEquals("Join the fans club to take a seat", text(refused, R.id.dialog_des));
        // A refused user must not be put in the server's seat queue.
        assertFalse(RoomTest.postAs(owner, "queryApplySeatQueue", "{\"roomId\":\"" + roomId + "\"}").contains(guest));
        // The refusal's start button closes it and opens the fans club sheet, which is closed
        // here.
        RoomTest.click(refused.findViewById(R.id.dialog_button_start));
        assertFalse(refused.isShowing());
        latest(BecomeFansDialog.class).dismiss();

        // A fan below the seat's fans level is told so.
        synchronized (gateway.store) { RoomTest.roomOf(owner.userInfo.userId).put("seatFansLevel", 2); }
        // The guest is made a fan straight in the store instead of through the app.
        RoomHandlers.addFan(gateway.store, roomId, guest);
        RoomTest.click(RoomTest.chatPanel(room).findViewById(R.id.ll_micro)); // the sheet closed on the first try: opened again
        RoomTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lin_apply_voice_seat));
        Dialog low = latest(TakeMicroFansLevelLimitDialog.class);
        assertEquals("Your fans level is too low for this seat", text(low, R.id.dialog_des));
        assertFalse(RoomTest.postAs(owner, "queryApplySeatQueue", "{\"roomId\":\"" + roomId + "\"}").contains(guest));
    }

    /** The signed-in user sends count of a goods to the room owner in the room, through the app's gift call. */
    static void give(RegisterBean from, RegisterBean owner, String roomId, String goodsId, int count) throws Exception {
        gold(from, 1000);
        GiftAo ao = new GiftAo();
        ao.userId = from.userInfo.userId;
        ao.goodsId = goodsId;
        ao.goodsNum = String.valueOf(count);
        // The receiver is named by user id and app id, and roomId may be null for a gift sent
        // outside any room.
        ao.receiverUserId = owner.userInfo.userId;
        ao.receiverAppId = owner.userInfo.appId;
        ao.roomId = roomId;
        // sendGiftVc is expected to answer a successful send with a Map.
        assertTrue(call(o -> CommonProxy.sendGiftVc(ao, into(o))) instanceof Map);
    }

    @Test
    public void rankingTabListsTheUsersWhoSentGiftsInTheRoomHighestFirst() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RegisterBean small = login();
        // 3 roses at 10 coins is 30; the 5 roses below make 50.
        give(small, owner, roomId, "rose", 3);
        RegisterBean big = login();
        give(big, owner, roomId, "rose", 5);
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        RoomTest.click(room.findViewById(R.id.ll_room_list_extrance));
        // The ranking pop is found by its fragment tag once the entrance has been tapped.
        DialogFragment pop = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("RoomRankAndOnLinePop");
        View root = pop.getDialog().getWindow().getDecorView();
        await(() -> {
            // The dialog's window is measured and laid out at 1080 by 1920 on each round, so its
            // rows get sizes and the name can be found among them.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return RoomMoreTest.find(root, small.userInfo.nickname) != null;
        });
        // The row's parent is the ranking list itself.
        RecyclerView list = (RecyclerView) RoomMoreTest.row(root, small.userInfo.nickname).getParent();
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        // The higher sender, at 50, comes first.
        assertEquals(big.userInfo.nickname, ((TextView) first.findViewById(R.id.room_list_item_name)).getText().toString());
        assertEquals("50", ((TextView) first.findViewById(R.id.room_list_item_coins)).getText().toString());
        assertEquals(small.userInfo.nickname, ((TextView) second.findViewById(R.id.room_list_item_name)).getText().toString());
        assertEquals("30", ((TextView) second.findViewById(R.id.room_list_item_coins)).getText().toString());
    }

    @Test
    public void theRoomsWeekRankAndWeeklyTotalShowAfterGiftsInTheRoomThisWeek() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RegisterBean guest = login();
        // Ten sends of 100 roses at 10 coins make 10,000 this week.
        for (int i = 0; i < 10; i++) give(guest, owner, roomId, "rose", 100); // 10,000 this week: the owner tops the week's gifts
        // 50 more roses add 500, so the total is 10,500 and is shown as "10.5k".
        give(guest, owner, roomId, "rose", 50);
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        TextView total = room.findViewById(R.id.tv_room_list_extrance);
        android.view.ViewGroup flipper = room.findViewById(R.id.view_flipper);
        // The flipper gets its rank view and the total its text after separate replies, so both
        // are awaited.
        await(() -> flipper.getChildCount() > 0 && "10.5k".contentEquals(total.getText()));
        assertEquals("10.5k", total.getText().toString());
        // The owner is the only receiver this week, so the rank reads as number 1.
        assertEquals(room.getString(R.string.str_no) + "1", ((TextView) flipper.findViewById(R.id.tv_room_rank)).getText().toString());
        assertTrue(flipper.isShown());
    }

    @Test
    public void aWeeklyTotalOf2300ShowsAs2Point3k() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RegisterBean guest = login();
        // Ten sends of 23 roses at 10 coins make 2,300, shown as "2.3k" with one decimal.
        for (int i = 0; i < 10; i++) give(guest, owner, roomId, "rose", 23); // 2,300 this week
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        TextView total = room.findViewById(R.id.tv_room_list_extrance);
        // The wait is for any "k" text, so a wrong figure fails on the assertion below instead of
        // timing out.
        await(() -> total.getText().toString().endsWith("k"));
        assertEquals("2.3k", total.getText().toString());
    }

    /** A guest without coins, with roses x 10 beans from another user's gifts (seen on the mine tab), in a room whose owner is on the first seat. */
    static LiveRoomActivity guestWithBeansInARoom(int roses) throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RoomTest.postAs(owner, "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
        RegisterBean guest = login();
        // A new user sends the roses outside any room; each rose brings the guest 10 beans, so 8
        // roses give 80.
        give(login(), guest, null, "rose", roses);
        // Saving the guest with no coins also makes them the app's user again after the sender's
        // login.
        gold(guest, 0); // the guest, signed in again, has no coins
        com.obnotro.freecall.home.home.HomeActivity home = Robolectric.buildActivity(com.obnotro.freecall.home.home.HomeActivity.class).setup().get();
        // Clearing the started services means a later check of started services does not see the
        // one the home screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the home's own keep-alive service
        RoomTest.click(home.findViewById(R.id.home_tab_mine));
        TextView beans = home.findViewById(R.id.tv_goldenbean_num);
        // The mine tab shows the beans the gifts brought in, e.g. 80 for 8 roses.
        await(() -> String.valueOf(roses * 10).equals(beans.getText().toString()));
        assertEquals(String.valueOf(roses * 10), beans.getText().toString());
        ServiceLocator.get(RoomService.class).enterRoom(home, roomId, 1, false);
        // enterRoom only asks for the room screen; openRoom builds the activity that was started.
        LiveRoomActivity room = RoomTest.openRoom(home);
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && RoomManager.getInstance().getRoomData().getMicroBeans().get(0).isAtSeat());
        return room;
    }

    static Dialog fansSheet(LiveRoomActivity room) throws Exception {
        RoomTest.click(room.findViewById(R.id.tv_room_join));
        View join = room.findViewById(R.id.iv_join_fans);
        // The join icon appears only after the join tap has been handled.
        await(join::isShown);
        RoomTest.click(join);
        return latest(BecomeFansDialog.class);
    }

    /** Become fans with coins short of the fans gift opens Buy/Exchange: its Exchange tab, slid in. */
    static com.obnotro.app.room.room.member.ExchangeFragment exchangeTab(LiveRoomActivity room, Dialog sheet) throws Exception {
        // Coins below the fans gift's price open the Buy/Exchange pop instead of sending the gift.
        RoomTest.click(sheet.findViewById(R.id.lin_become_fans));
        java.util.function.Supplier<DialogFragment> pop = () -> (DialogFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obnotro.app.room.room.member.BuyAndExchangePopView).findFirst().orElse(null);
        // The pop is searched for on every round, because it appears among the room's fragments
        // only after the tap has been handled.
        await(() -> pop.get() != null && pop.get().getDialog() != null);
        View root = pop.get().getDialog().getWindow().getDecorView();
        // Tab 1 is the Exchange page.
        RoomTest.click(((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.tl_topic)).getTabAt(1).view);
        com.obnotro.app.room.room.member.ExchangeFragment tab = (com.obnotro.app.room.room.member.ExchangeFragment) pop.get().getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof com.obnotro.app.room.room.member.ExchangeFragment).findFirst().get();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        android.graphics.Rect on = new android.graphics.Rect();
        // Drawing the window on each round steps the slide animation; the page counts as in place
        // once the confirm button's visible right edge is within the 1080-wide screen and the
        // exchange choices have loaded into the list.
        await(() -> { // the page slides over as the screen draws its frames; the choices come from the gateway
            root.draw(screen);
            return tab.getView().findViewById(R.id.cl_confirm).getGlobalVisibleRect(on) && on.right <= 1080
                    && ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getChildCount() > 0;
        });
        return tab;
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeFromTheFansDialogTurnsBeansIntoCoinsAndRefusesOneBeyondTheBeans() throws Exception {
        LiveRoomActivity room = guestWithBeansInARoom(8);
        Map<String, Object> me = gateway.store.users.get(PelvobexUserModel.getUserId());
        Dialog sheet = fansSheet(room);
        View tab = exchangeTab(room, sheet).getView();
        // tv_bean holds coins and tv_dou holds beans: the guest starts with 0 coins and 80 beans.
        assertEquals("0", shown(tab, R.id.tv_bean));
        assertEquals("80", shown(tab, R.id.tv_dou));
        // The first choice trades 50 beans for 5 coins.
        RoomTest.click(tab.findViewById(R.id.cl_confirm)); // the first choice: 50 beans for 5 coins
        Dialog done = latest(com.obnotro.app.room.room.member.ExchangeSuccessDialog.class);
        assertEquals("5", text(done, R.id.tv_coin));
        // The server keeps beans under "diamonds": 80 − 50 = 30 left, with 5 coins gained.
        assertEquals(30L, me.get("diamonds"));
        assertEquals(5L, me.get("gold"));
        RoomTest.click(done.findViewById(R.id.cl_confirm));

        // The same sheet's become-fans tap opens the exchange again, because 5 coins are still
        // short of the gift's 10.
        Fragment againTab = exchangeTab(room, sheet);
        View again = againTab.getView(); // 5 coins still fall short of the fans gift
        assertEquals("5", shown(again, R.id.tv_bean));
        assertEquals("30", shown(again, R.id.tv_dou));
        // The first choice asks for 50 beans while only 30 are left.
        RoomTest.click(again.findViewById(R.id.cl_confirm)); // 50 beans: more than the 30 left
        assertEquals("Beans insufficient balance", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(done.isShowing());
        // A refused exchange changes neither balance.
        assertEquals(30L, me.get("diamonds"));
        assertEquals(5L, me.get("gold"));

        // The exchange page's parent fragment is the Buy/Exchange pop itself.
        DialogFragment pop = (DialogFragment) againTab.getParentFragment();
        Dialog shown = pop.getDialog();
        // The dialog's own back handling closes it, the same path as the device's back key.
        shown.onBackPressed(); // the back key, not the sheet's back icon
        await(() -> !shown.isShowing());
        // A closed pop must also have left the event bus, so it no longer reacts to payment
        // events.
        assertFalse("closed, it no longer waits for a payment", org.greenrobot.eventbus.EventBus.getDefault().isRegistered(pop));

        exchangeTab(room, sheet);
        // Recreating the room stands for a rotation, after which the system builds the room and
        // its open pop again.
        room.recreate(); // the phone turned: the system rebuilds the open Buy/Exchange sheet
        com.obnotro.freecall.common.AppManager apps = com.obnotro.freecall.common.AppManager.getAppManager();
        // The rebuilt room is a new activity, so the wait is for a top activity other than the old
        // one that holds a showing Buy/Exchange pop.
        await(() -> apps.getTopActivity() != room && ((LiveRoomActivity) apps.getTopActivity()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.obnotro.app.room.room.member.BuyAndExchangePopView && ((DialogFragment) f).getDialog().isShowing()));
    }
}
