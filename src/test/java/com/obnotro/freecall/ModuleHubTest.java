/*
 * Drives the room activity hub, lucky coins, the first-recharge offer, the VIP subscription and
 * the install referrer through real activities, dialogs and popups under Robolectric. Each test
 * logs in or builds an activity, seeds the gateway's store through ModuleHandlers.state, taps the
 * views a user would tap, and polls with await until the asynchronous work settles. Assertions
 * check both the screen and the values the gateway keeps for users and rooms. The gateway's
 * activity list and shop are shared across tests, so serveLuckyCoins returns what it replaced for
 * a finally block to put back, and seedShop only seeds an empty shop.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.coins.WeltaLixActivity;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.obnotro.app.room.gift.FirstRechargePopView;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.home.home.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import app.fileutil.KeyValueStore;
import com.obnotro.app.room.room.RoomCalPop;
import com.obnotro.app.room.room.data.RoomCalBean;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.user.RegisterBean;
import com.android.billingclient.api.BillingClient;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.pay.LiveProductItem;
import com.pelvobex.pay.PayDialog;
import com.pelvobex.pay.PayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.R;
import app.mediasource.GoogleSource;
import app.mediasource.LinkReport;
import app.mediasource.MediaSourceFacade;
import app.mediasource.MediaSourceListener;
import app.mediasource.TodoInfo;
import app.room.model.RoomItemStatus;
import app.service.ServiceLocator;
import standin.billing.StandInBillingClient;
import standin.gateway.ModuleHandlers;

/**
 * The room activity hub's calculator, lucky coins from the room's menu, and first recharge as the
 * room reaches them; the VIP subscription; the install referrer read at start.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHubTest extends StandInTest {

    /** The user's own party room (type 2) as the room hands it to the activity hub. */
    private static RoomItemStatus enterRoom(RegisterBean user, String roomId) {
        // count carries the room type, label the room id and subtitle the owner's user id, the
        // same fields the picker test in ModuleJobsTest fills for its room.
        RoomItemStatus room = new RoomItemStatus();
        room.count = 2;
        room.label = roomId;
        room.subtitle = user.userInfo.userId;
        // The boolean answer is dropped here; the picker test in ModuleJobsTest asserts it
        // separately for a room built the same way.
        AppActivityManager.getInstance().isShowActivityEntry(room);
        return room;
    }

    /**
     * Depth-first walk over the view tree that matches only a TextView whose whole text equals
     * text, so "Title" never matches a view showing "Title.mp3".
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static void layout(View v) {
        // A RecyclerView creates its child rows only during layout, so without this exact
        // 1080x1920 pass getChildCount stays 0 and no row could be found.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Opens the room's activity picker and taps the entry named name in the list listId. */
    private static void pick(AppCompatActivity a, int listId, String name) {
        // The callback does nothing; the row's own tap handler does the work, and the popup is
        // then read back from the application shadow as the latest one shown.
        AppActivityManager.getInstance().showActivityPop(a, bean -> { });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = pop.getContentView().findViewById(listId);
        layout(rv.getRootView());
        // The first row whose subtree holds the exact text is tapped; when none matches, the
        // AssertionError names the missing entry.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (hasText(rv.getChildAt(i), name)) {
                tap(rv.getChildAt(i));
                return;
            }
        throw new AssertionError("no entry " + name);
    }

    private static String text(Dialog d, int id) {
        // Throws ClassCastException when id names a view that is not a TextView, and
        // NullPointerException when the dialog has no such view.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The owner turns the room counter on from the room's activity picker: the gateway tells the room and
     * keeps it in the room's info, the seated guest's seat shows their points and their points sheet
     * lists who sent them gifts since; the same entry turns it off.
     */
    @Test
    public void ownerTurnsTheRoomCounterOnAndOffFromTheRoomsPicker() throws Exception {
        // Both users come from the gateway, and the owner's room is created before the guest
        // exists.
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RegisterBean guest = login();
        // The guest's login came last, so the owner is stored back as the app's user before the
        // room is opened.
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), owner);
        // Both calls go to the gateway as the guest: joining the room, then taking seat 2, the
        // seat the await below checks.
        RoomTest.postAs(guest, "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
        RoomTest.postAs(guest, "updateSeatInfo", "{\"roomId\":\"" + roomId + "\",\"orderNo\":2,\"eventType\":2001}");
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        // The room data must hold all ten seats and show seat index 2 taken before the chat
        // panel's entry is used.
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && RoomManager.getInstance().getRoomData().getMicroBeans().get(2).isAtSeat());
        View entry = RoomTest.chatPanel(room).findViewById(R.id.ll_activity);

        // The same picker entry toggles the counter; after the first tap both the singleton and
        // the gateway's room record hold counterState 1.
        tapEntry(entry, room.getString(R.string.str_calculator));
        await(() -> AppActivityManager.getInstance().counterState == 1);
        assertEquals(1L, standin.gateway.Store.num(RoomTest.roomOf(owner.userInfo.userId), "counterState"));
        TextView points = RoomTest.seat(room, 2).findViewById(com.obnotro.app.room.R.id.tv_cal_normal_num);
        assertTrue(points.isShown());
        // A fresh counter shows 0 points on the seated guest's seat.
        assertEquals("0", points.getText().toString());
        GiftTest.goods("11", 30, "Kiss");
        GiftTest.gold(owner, 100, 100);
        GiftAo gift = new GiftAo();
        gift.goodsId = "11";
        gift.goodsNum = "1";
        gift.roomId = roomId;
        gift.receiverUserId = guest.userInfo.userId;
        // The gift goes from the owner to the guest in this room; call blocks until the callback
        // answers, and a null answer fails the test.
        assertNotNull(call(o -> CommonProxy.sendGiftVc(gift, into(o))));
        // The real sleep lets the network threads deliver the pushes, and idleFor then moves the
        // main looper's clock ahead so their posted and delayed work runs.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10)); // the gift's pushes and its show on the seats
        // Tapping the guest's seat opens the points sheet, a RoomCalPop.
        tap(RoomTest.seat(room, 2).findViewById(com.obnotro.app.room.R.id.ll_micro_normal_layout));
        await(() -> ShadowDialog.getLatestDialog() instanceof RoomCalPop);
        RecyclerView supporters = ShadowDialog.getLatestDialog().findViewById(com.obnotro.app.room.R.id.rv_support_ranking);
        await(() -> supporters.getAdapter().getItemCount() == 1);
        // The single supporter row must be the owner, the only user who sent a gift after the
        // counter went on.
        assertEquals(owner.userInfo.userId, ((RoomCalBean) ((RoomCalPop.RoomCalAdapter) supporters.getAdapter()).getData().get(0)).userId);

        // A second tap on the same entry turns the counter off, so both the singleton and the
        // gateway's record fall back to 0.
        tapEntry(entry, room.getString(R.string.str_calculator));
        await(() -> AppActivityManager.getInstance().counterState == 0);
        assertEquals(0L, standin.gateway.Store.num(RoomTest.roomOf(owner.userInfo.userId), "counterState"));
    }

    /** A lucky wheel started in the room reaches the members by push and shows in the room. */
    @Test
    public void luckyWheelPushShowsTheWheelInTheRoom() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RoomTest.enterFromList(roomId, false);
        // The push is sent only once the push server has the owner online, so there is a
        // connection for it to reach.
        await(() -> pushServer.isOnline(owner.userInfo.userId));
        Map<String, Object> player = new LinkedHashMap<>();
        player.put("userId", owner.userInfo.userId);
        player.put("uid", 1);
        player.put("nickname", owner.userInfo.nickname);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("roomId", Long.parseLong(roomId));
        game.put("gameId", 5);
        game.put("status", 0);
        game.put("currentOutPosition", -1);
        game.put("isShowLuckyWheel", true);
        game.put("userId", owner.userInfo.userId);
        game.put("playerInfo", List.of(player));
        // Gson writes the LinkedHashMap as the push body, keys in insertion order; the wheel must
        // then report running on the shared manager.
        pushServer.push(owner.userInfo.userId, 3001, new com.google.gson.Gson().toJson(game));
        await(() -> AppActivityManager.getInstance().isLuckyWheelRunning());
        assertTrue(AppActivityManager.getInstance().isLuckyWheelRunning());
    }

    /** Taps the room's activity entry, then the picker's entry named name. */
    private static void tapEntry(View entry, String name) {
        // Unlike pick, the picker opens from the room's own entry view and is searched in
        // activity_list_rv_play without a forced layout, so its rows must already exist when the
        // tap returns.
        tap(entry);
        RecyclerView rv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.activity_list_rv_play);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (hasText(rv.getChildAt(i), name)) {
                tap(rv.getChildAt(i));
                return;
            }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void luckyCoinsFromTheRoomMenuNeedAnAmountAndGoldThenTheRoomShowsThePacketToGrab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list is the gateway's own, so replacing its contents changes what the app is served;
        // before keeps the old contents.
        List<Map<String, Object>> activities = ModuleHandlers.state(gateway.store).activities;
        // With minJoin 5 and maxJoin 50, the amounts below walk through each case: 3 is under the
        // minimum, 20 is allowed.
        List<Map<String, Object>> before = serveLuckyCoins(activities, "{\"minJoin\":5,\"maxJoin\":50}");
        try {
            WeltaLixActivity send = openLuckyCoins();
            RegisterBean user = PelvobexUserModel.getUser(app);
            EditText amount = send.findViewById(R.id.et_coins);
            TextView tips = send.findViewById(R.id.tv_tips_coins_num);
            // This is the gateway's live record for the user, so writing gold into it changes what
            // the next send finds.
            Map<String, Object> stored = gateway.store.users.get(user.userInfo.userId);

            // 3 is below minJoin 5, so the tips line shows the insufficient text and no dialog
            // opens.
            amount.setText("3");
            tap(send.findViewById(R.id.tv_coins_send));
            assertEquals(app.getString(R.string.lucky_coins_insufficient), tips.getText().toString());

            // The dialog count is taken first so the await can spot the new dialog: 20 is within
            // the rule but the user's gold is short, so a recharge tip appears and the page stays
            // open.
            int shown = ShadowDialog.getShownDialogs().size();
            amount.setText("20");
            tap(send.findViewById(R.id.tv_coins_send));
            await(() -> ShadowDialog.getShownDialogs().size() > shown);
            assertEquals(app.getString(R.string.lucky_wheel_tips_rechage_desc), text(ShadowDialog.getLatestDialog(), R.id.tv_custom_tips_content));
            assertFalse(send.isFinishing());

            // With 100 gold the send of 20 goes through, the page finishes and the gateway leaves
            // 100 - 20 = 80.
            stored.put("gold", 100L);
            tap(send.findViewById(R.id.tv_coins_send));
            await(send::isFinishing);
            assertEquals(80L, stored.get("gold"));

            // the room shows the red packet; a tap grabs a share
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lucky_coins_red_click) != null);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.lucky_coins_red_click));
            // Grabbing a share of the packet credits 4 coins, so the gold rises from 80 to 84 and
            // the result dialog shows 4.
            await(() -> stored.get("gold").equals(84L));
            assertEquals(84L, stored.get("gold"));
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.coins_tips_desc_win_num) != null);
            assertEquals("4", text(ShadowDialog.getLatestDialog(), R.id.coins_tips_desc_win_num));
        } finally {
            // The list is cleared and refilled rather than replaced, because the gateway state
            // holds this same list object.
            activities.clear();
            activities.addAll(before);
        }
    }

    /** The gateway serves one lucky-coins activity with this rule; returns the activities it replaced. */
    private static List<Map<String, Object>> serveLuckyCoins(List<Map<String, Object>> activities, String rule) throws Exception {
        RealAnimationsTest.freeMainPoster();
        Map<String, Object> coins = new LinkedHashMap<>();
        // Category 4 is the lucky-coins activity, the only one the gateway serves while this list
        // stands.
        coins.put("category", 4);
        coins.put("chip", "[{\"chipId\":1,\"chipNum\":1,\"chipType\":1}]");
        coins.put("rule", rule);
        // The copy must be taken before clear, which would otherwise empty the very list being
        // returned.
        List<Map<String, Object>> before = new ArrayList<>(activities);
        activities.clear();
        activities.add(coins);
        return before;
    }

    /** The user enters a hosted room and opens lucky coins from its activity menu. */
    private static WeltaLixActivity openLuckyCoins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The room is hosted on the gateway, and the user is put online before entering it.
        String roomId = RoomRestTest.hostRoom("Coins room", "EG");
        GiftTest.online(PelvobexUserModel.getUser(app));
        LiveRoomActivity room = GiftTest.enter(roomId);
        tap(room.findViewById(R.id.ll_activity));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // The menu's rows arrive asynchronously, so the lucky-coins row is awaited before it is
        // tapped.
        await(() -> RoomMoreTest.find(menu.getContentView(), app.getString(R.string.lucky_coins_title)) != null);
        tap(RoomMoreTest.row(menu.getContentView(), app.getString(R.string.lucky_coins_title)));
        // The tap only records the start intent; the activity is built from that intent and taken
        // through its lifecycle here.
        return Robolectric.buildActivity(WeltaLixActivity.class, RoomRestTest.next(WeltaLixActivity.class)).setup().get();
    }

    private static Map<String, Object> product(String id, int type, int itemType, int count, Object price, String name) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("configId", id);
        p.put("type", type);
        p.put("itemType", itemType);
        p.put("itemCount", count);
        p.put("price", price);
        // The title is the price with a dollar sign, for example "2.00" gives "$2.00".
        p.put("title", "$" + price);
        p.put("name", name);
        return p;
    }

    /**
     * The shop both pay tests sell from: a first-charge gem package and a monthly VIP subscription,
     * with their pay ways and Play products (the app asks Play for the ids it knows when it first connects).
     */
    private static ModuleHandlers.State seedShop() {
        ModuleHandlers.State s = ModuleHandlers.state(gateway.store);
        // Seeding happens only while the shop is empty, so a second call returns the same state
        // without duplicate products, pay ways or orders.
        if (s.products.isEmpty()) {
            s.products.add(product("first_1", 0, 1, 300, "2.00", "300 gems"));
            s.products.add(product("vip_1", 2, 3, 30, "4.99", "VIP month"));
            s.firstCharge.add("first_1");
            // Two pay ways, payType 0 and 1, both on the googleplay channel.
            for (int payType = 0; payType < 2; payType++) {
                Map<String, Object> way = new LinkedHashMap<>();
                way.put("payChannel", "googleplay");
                way.put("payType", payType);
                s.payWays.add(way);
            }
            // The billing client is reset, then given the same two ids; prices are in micros, so
            // 2_000_000 is $2.00 and 4_990_000 is $4.99.
            StandInBillingClient.reset();
            StandInBillingClient.addProduct("first_1", BillingClient.SkuType.INAPP, "$2.00", 2_000_000, "USD");
            StandInBillingClient.addProduct("vip_1", BillingClient.SkuType.SUBS, "$4.99", 4_990_000, "USD");
        }
        return s;
    }

    /**
     * A user who has never recharged finds the first recharge offer where the home shows it (the
     * square's discover page): it lists the server's first-charge package and opens pay.
     */
    @Test
    public void firstRechargeOfferShowsOnTheDiscoverPageWithTheServerPackageAndOpensPay() throws Exception {
        login();
        seedShop();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is ready once it has written the first-open flag to KeyValueStore.
        await(() -> KeyValueStore.getBoolean(home, MMKVConfigKey.firstOpenCheck, false));
        tap(home.findViewById(com.obnotro.freecall.home.R.id.home_tab_square));
        TabLayout pages = home.findViewById(com.obnotro.freecall.home.R.id.home_tl_topic);
        // The Discover tab is found by its text, not by position.
        for (int i = 0; i < pages.getTabCount(); i++)
            if (home.getString(com.obnotro.freecall.home.R.string.str_discover).contentEquals(pages.getTabAt(i).getText()))
                tap(pages.getTabAt(i).view);
        View offerBadge = home.findViewById(com.obnotro.freecall.home.R.id.iv_home_first_recharge);
        // the pages slide over as the screen draws its frames
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        android.graphics.Rect shown = new android.graphics.Rect();
        // Each poll draws the whole window onto the bitmap so the sliding pages advance, until the
        // badge has a visible rectangle whose right edge is inside the 1080-pixel screen.
        HomeProfileTest.waitFor(() -> {
            home.getWindow().getDecorView().draw(screen);
            return offerBadge.getGlobalVisibleRect(shown) && shown.right <= 1080;
        });
        tap(offerBadge);
        FirstRechargePopView offer = (FirstRechargePopView) ShadowDialog.getLatestDialog();
        // The pay button is filled asynchronously; for the first_1 package priced "2.00" it shows
        // "2".
        await(() -> "2".equals(text(offer, R.id.tv_recharge_pay)));
        assertEquals("2", text(offer, R.id.tv_recharge_pay));
        RecyclerView rows = offer.findViewById(R.id.rv_first_recharge_content);
        layout(rows.getRootView());
        // One row, for the single first-charge package, with its name and its 300-item count shown
        // as "x300".
        assertEquals(1, rows.getChildCount());
        assertTrue(hasText(rows.getChildAt(0), "300 gems"));
        assertTrue(hasText(rows.getChildAt(0), "x300"));

        // Paying opens a PayDialog over the offer.
        tap(offer.findViewById(R.id.lin_recharge_pay));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipSubscriptionStaysUnpaidUntilApprovedThenTheServerCheckMakesTheUserVip() throws Exception {
        RegisterBean user = login();
        Application app = RuntimeEnvironment.getApplication();
        ModuleHandlers.State s = seedShop();
        IPayService pay = ServiceLocator.get(IPayService.class);
        // The pay switch is turned on at the gateway before the config is queried, and the await
        // needs both the switch and the members' pay ways.
        gateway.store.switches.put("paySwitch", 1);
        pay.queryConifig();
        pay.queryPayWay();
        await(() -> pay.isPaySwitch() && PayDialog.membersPayWays != null);
        @SuppressWarnings("unchecked")
        List<LiveProductItem> subs = (List<LiveProductItem>) call(o -> pay.requestGetSubItems(app, into(o)));
        // SKU details arrive from the billing client after it connects, so they are awaited before
        // the dialog is opened.
        await(() -> PayHelper.findSkuDetails(true, "vip_1") != null);
        assertNotNull(PayHelper.findSkuDetails(true, "vip_1"));

        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pay.showPayDialog(a, subs.get(0), 0, "", "", "", 1);
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm price comes from the billing client's "$4.99", not from the gateway's
        // "4.99".
        await(() -> "$4.99".equals(text(d, R.id.tv_confirm_price)));
        assertEquals("$4.99", text(d, R.id.tv_confirm_price));
        // The order count before the tap lets the await tell when the tap has created a new order.
        int orders = s.orders.size();
        tap(d.findViewById(R.id.tv_confirm));
        await(() -> s.orders.size() > orders);
        // The reduce keeps the last value in the orders' iteration order, which must be the vip_1
        // order just made.
        assertEquals("vip_1", s.orders.values().stream().reduce((x, y) -> y).get().get("goodsUniqueCode"));
        Map<String, Object> stored = gateway.store.users.get(user.userInfo.userId);
        // Without an approved purchase, neither the gateway's record nor the local user is VIP
        // yet.
        assertEquals(0, stored.get("vipStatus"));
        assertEquals(0, PelvobexUserModel.getUser(app).userInfo.vipStatus);

        // Only the next purchase of vip_1 is approved, so the second confirm completes and the
        // server check sets vipStatus 1 both locally and at the gateway, and the dialog closes.
        StandInBillingClient.approveNextPurchase("vip_1");
        tap(d.findViewById(R.id.tv_confirm));
        await(() -> PelvobexUserModel.getUser(app).userInfo.vipStatus == 1);
        assertEquals(1, PelvobexUserModel.getUser(app).userInfo.vipStatus);
        assertEquals(1, stored.get("vipStatus"));
        assertFalse(d.isShowing());
    }

    /** The amount limits are the activity's rule: past 50 goes when its maximum allows it. */
    @Test
    public void luckyCoinsTakeAnAmountWithinTheRulesLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> activities = ModuleHandlers.state(gateway.store).activities;
        // With maxJoin 100 the amount 80 is accepted, though it would be past the 50 of the other
        // lucky-coins test.
        List<Map<String, Object>> before = serveLuckyCoins(activities, "{\"minJoin\":10,\"maxJoin\":100}");
        try {
            WeltaLixActivity send = openLuckyCoins();
            RegisterBean user = PelvobexUserModel.getUser(app);
            EditText amount = send.findViewById(R.id.et_coins);
            Map<String, Object> stored = gateway.store.users.get(user.userInfo.userId);
            stored.put("gold", 100L);

            amount.setText("80");
            tap(send.findViewById(R.id.tv_coins_send));
            await(send::isFinishing);
            assertTrue(send.isFinishing());
            // A send of 80 from 100 gold leaves 20.
            assertEquals(20L, stored.get("gold"));
        } finally {
            activities.clear();
            activities.addAll(before);
        }
    }

    @Test
    public void installReferrerFromThePlayStoreIsReportedAndItsParametersRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device with a Play Store that serves this install's referrer (test side only)
        ComponentName store = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo vending = new PackageInfo();
        vending.packageName = store.getPackageName();
        vending.versionCode = 80837300;
        vending.applicationInfo = new ApplicationInfo();
        vending.applicationInfo.packageName = store.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(vending);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        IntentFilter bind = new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, bind);
        // Binding to the store's component returns this stub, whose override answers with the
        // URL-encoded referrer string.
        shadowOf(app).setComponentNameAndServiceForBindService(store, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle b = new Bundle();
                b.putString("install_referrer", "utm_source%3Dads%26vcmid%3D77");
                return b;
            }
        });

        // Only Media_Source_Result events from the GPRefer source are collected; other events are
        // ignored.
        List<Map<String, String>> results = new ArrayList<>();
        MediaSourceFacade.init(app, true, new MediaSourceListener() {
            @Override public void onReportLinkInfo(LinkReport r) { }
            @Override public void onReportTodoInfo(int type, TodoInfo info) { }
            @Override public void onReportEvent(String event, HashMap<String, String> params) {
                if ("Media_Source_Result".equals(event) && "GPRefer".equals(params.get("source"))) results.add(params);
            }
        });
        MediaSourceFacade.startTracking();
        await(() -> !results.isEmpty());
        assertEquals("success", results.get(0).get("result"));
        // The reported detail is the decoded referrer, and its parameters are then readable one by
        // one from GoogleSource.
        assertEquals("utm_source=ads&vcmid=77", results.get(0).get("detail"));
        assertEquals("77", GoogleSource.getReferrerParams().getString("vcmid"));
        assertEquals("ads", GoogleSource.getReferrerParams().getString("utm_source"));
    }
}
