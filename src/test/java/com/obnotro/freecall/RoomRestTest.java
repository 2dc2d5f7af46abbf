/*
 * Robolectric tests that drive the room module's screens, dialogs and pushes as a user would,
 * against the gateway and push server objects inherited from RealAnimationsTest. Each test sets up
 * rooms, gifts and logins through the app's own request proxies (hostRoom, giftFromAFan) or by
 * writing straight into gateway.store. It then taps views and polls with await until the UI or the
 * gateway's list of received request names shows the expected result. text and row find views by
 * their exact text and climb to the list row that holds them, and next polls the application for a
 * started activity of one class. Each login switches the app's current user, so the order of
 * login, hostRoom and giftFromAFan calls decides whose session a screen opens under.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.room.create.CreateNewRoomActivity;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.app.room.level.Room_RoomPersonalLevelActivity;
import com.obnotro.app.room.mine.ThemeSetActivity;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.bean.GiftAo;
import standin.gateway.RoomRestHandlers;
import com.obnotro.app.room.room.create.RoomCreateProxy;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.user.RegisterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The room module around the room (lists, explore, level, theme, dialogs, PK). */
@RunWith(RobolectricTestRunner.class)
public class RoomRestTest extends RealAnimationsTest {

    /** A host from the given country opens a room through the app's create request; returns its id. */
    static String hostRoom(String title, String country) throws Exception {
        // login makes the host the app's current user, so the create call below is sent under the
        // host's session.
        RegisterBean host = login();
        // The country fields are written into the gateway's own user record before the room
        // exists, so the create request is served with them already set.
        Map<String, Object> u = gateway.store.users.get(host.userInfo.userId);
        u.put("countryCode", country);
        u.put("country", country + "-land");
        RoomAo ao = new RoomAo();
        ao.userId = host.userInfo.userId;
        ao.title = title;
        // call blocks until the proxy's callback hands over its result; here that result is the
        // gateway's room map.
        Map<?, ?> room = (Map<?, ?>) call(o -> RoomCreateProxy.createRoom(ao, into(o)));
        // String.valueOf turns a numeric id into the text form the tests compare with intent
        // extras.
        return String.valueOf(room.get("roomId"));
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView text(View root, String s) {
        // This is a depth-first, pre-order search that matches only the whole text, so "Lv.2" does
        // not match "Lv.20".
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The first hit in child order wins, so when two views show the same text the
                // earlier one in the tree is returned.
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Climbs from a view inside a list item up to the item view itself, the direct child of the
     * RecyclerView, which is what carries the row's click handler. v must lie under a
     * RecyclerView, or the climb runs out of View parents and the cast or getParent fails.
     */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static Intent next(Class<?> cls) throws InterruptedException {
        // This is a one-element array so the polling lambda can hand its result back out.
        Intent[] out = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes each intent it returns, so while this waits, intents
            // for other classes are dropped and cannot be read by a later call.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())) out[0] = i;
            return out[0] != null;
        });
        assertNotNull("started " + cls.getSimpleName(), out[0]);
        return out[0];
    }

    /**
     * The home's rooms tab (the room square): a user who may host creates a room from it and is
     * taken into it, and finds it again on the tab's Join page; another user finds that room in the
     * square's list and enters it.
     */
    @Test
    public void homeRoomsTabCreatesARoomAndAnotherUserEntersItFromTheList() throws Exception {
        // Emptying the rooms makes the host's new room the only one the square can list.
        gateway.store.rooms.clear();
        RegisterBean host = login();
        // The role is written to the gateway record, and the test then waits for the app's
        // refreshed user info to report the user as an anchor, because the start-live button is
        // used only after that.
        gateway.store.users.get(host.userInfo.userId).put("role", "1,9");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(com.obnotro.freecall.home.R.id.home_tab_room));
        await(() -> PelvobexUserModel.getUserInfo().isUserAnchor());
        tap(home.findViewById(com.obnotro.app.room.R.id.home_main_startlive));
        // The create screen is built from the very intent the app started, so any extras it passed
        // reach the screen.
        CreateNewRoomActivity create = Robolectric.buildActivity(CreateNewRoomActivity.class, next(CreateNewRoomActivity.class)).setup().get();
        ((EditText) create.findViewById(com.obnotro.app.room.R.id.et_room_name)).setText("Square one");
        ((EditText) create.findViewById(com.obnotro.app.room.R.id.et_room_announce)).setText("Welcome");
        tap(create.findViewById(com.obnotro.app.room.R.id.tv_create_room));
        // The room opened is read from the serialized RoomAo in the live room intent, not from the
        // screen, because the room screen itself is never built here.
        String roomId = ((RoomAo) next(LiveRoomActivity.class).getSerializableExtra("roomAo")).roomId;
        assertEquals("Square one", gateway.store.rooms.get(roomId).get("title"));
        // the Join page's card holds the host's own room, and a tap on it enters that room
        tap(((com.google.android.material.tabs.TabLayout) home.findViewById(com.obnotro.app.room.R.id.home_tl_topic)).getTabAt(2).view);
        View card = home.findViewById(com.obnotro.app.room.R.id.create_room_info_layout);
        // An off-screen 1080×1920 bitmap gives draw() a canvas, so each pass of the wait below
        // renders one frame and moves the page slide forward.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        HomeProfileTest.waitFor(() -> { // the page slides over as the screen draws its frames
            home.getWindow().getDecorView().draw(screen);
            // getGlobalVisibleRect returns true only once some part of the card is on screen, so
            // the wait ends after the slide has brought the card into view and not just when its
            // text is bound.
            return text(card, "Square one") != null && card.getGlobalVisibleRect(new android.graphics.Rect());
        });
        assertTrue(card.isShown() && text(card, "Square one") != null);
        tap(home.findViewById(com.obnotro.app.room.R.id.room_info_layout));
        assertEquals(roomId, ((RoomAo) next(LiveRoomActivity.class).getSerializableExtra("roomAo")).roomId);

        // A second login switches the app's current user, so the new HomeActivity below is seen as
        // another user.
        login();
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(other.findViewById(com.obnotro.freecall.home.R.id.home_tab_room));
        View decor = other.getWindow().getDecorView();
        await(() -> text(decor, "Square one") != null);
        // The tap goes to the row around the title because the title text view alone may not
        // handle clicks.
        tap(row(text(decor, "Square one")));
        assertEquals(roomId, ((RoomAo) next(LiveRoomActivity.class).getSerializableExtra("roomAo")).roomId);
        // The gateway records each request's name, so this checks that the tap sent a real enter
        // request and did not just start a screen.
        assertTrue(gateway.received.contains("v.v.r.enterRoom"));
    }

    @Test
    public void levelScreenShowsTheRoomLevelFromTheGiftsSentInIt() throws Exception {
        // hostRoom leaves the host signed in, and the next line keeps that user to restore after
        // the fan's login.
        String roomId = hostRoom("Level room", "EG");
        RegisterBean host = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        // The 1200 in the expected "1200/5000" is 2 × 600, the count sent times the figure given
        // to GiftTest.goods.
        GiftTest.goods("77", 600, "Rose");
        giftFromAFan(roomId, host.userInfo.userId, "77", 2);

        // giftFromAFan signed the fan in, so the host is made current again before the level
        // screen opens for the host's room.
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), host);
        Room_RoomPersonalLevelActivity a = Robolectric.buildActivity(Room_RoomPersonalLevelActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        // "Lv.2" shows the current level and "Lv.3" the next one, with the progress text between
        // them.
        await(() -> text(decor, "Lv.2") != null);
        assertNotNull(text(decor, "Lv.3"));
        assertNotNull(text(decor, "1200/5000"));
    }

    @Test
    public void themePickerAppliesAnUnlockedThemeAndRefusesALockedOne() throws Exception {
        // This is the gateway's live theme list, so the entries added here are what the picker
        // loads.
        List<Map<String, Object>> themes = RoomRestHandlers.themes(gateway.store);
        themes.add(map("themeId", 1, "themeName", "Ocean", "unlock", true));
        themes.add(map("themeId", 2, "themeName", "Gold", "unlock", false));
        RegisterBean me = login();
        ThemeSetActivity a = Robolectric.buildActivity(ThemeSetActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        await(() -> text(decor, "Ocean") != null);
        // The locked theme is tapped first, and the stored roomThemeId must stay unset afterwards.
        tap(row(text(decor, "Gold")));
        // The condition holds at once, so this await only gives the tap one polling pass before
        // the check below.
        await(() -> true);
        assertNull(gateway.store.users.get(me.userInfo.userId).get("roomThemeId"));
        tap(row(text(decor, "Ocean")));
        await(() -> gateway.store.users.get(me.userInfo.userId).get("roomThemeId") != null);
        // The check mark is looked up again from the Ocean row after the tap, because the list may
        // rebind its rows once the choice is saved.
        View check = row(text(decor, "Ocean")).findViewById(com.obnotro.app.room.R.id.theme_item_is_check);
        await(() -> check.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, check.getVisibility());
        // The added themes are removed from the shared gateway list so later tests load an empty
        // picker.
        themes.clear();
    }

    @Test
    public void roomInvitePushShowsTheInviteAndJoinEntersTheRoom() throws Exception {
        String roomId = hostRoom("Invite room", "EG");
        RegisterBean me = login();
        // online connects this user to the push server, which the push below needs in order to
        // reach the app.
        GiftTest.online(me);
        // A bare activity stands as the foreground screen, and the dialog's Join starts the live
        // room from it.
        androidx.appcompat.app.AppCompatActivity home = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The body is the invite's JSON built from an ordered map, sent under that numeric push
        // type.
        pushServer.push(me.userInfo.userId, 103041003, new com.google.gson.Gson().toJson(
                map("roomId", roomId, "title", "Invite room", "username", "Amira", "type", 1, "streamType", 1)));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.widget.ReceiveRoomInviteDialog);
        android.app.Dialog invite = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof com.obnotro.app.room.widget.ReceiveRoomInviteDialog);
        View v = invite.getWindow().getDecorView();
        assertNotNull(text(v, "Amira"));
        assertNotNull(text(v, "Invite room"));
        tap(invite.findViewById(com.obnotro.app.room.R.id.room_invite_join));
        // peek waits without taking the intent, and the assertion below then takes it with
        // getNextStartedActivity.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(invite.isShowing());
    }

    @Test
    public void levelUpPushInARoomShowsTheRewardPopupWhichLeadsToTheLevelScreen() throws Exception {
        String roomId = hostRoom("Level up room", "EG");
        RegisterBean me = login();
        GiftTest.online(me);
        LiveRoomActivity room = GiftTest.enter(roomId);
        // A push with grade 5 for this user is meant to raise the stored level, which the
        // assertion after the dialog checks.
        pushServer.push(me.userInfo.userId, 2501, new com.google.gson.Gson().toJson(
                map("userId", me.userInfo.userId, "grade", 5, "rewardUrl", "")));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.mine.UserLevelChangeDialog);
        android.app.Dialog reward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof com.obnotro.app.room.mine.UserLevelChangeDialog);
        assertEquals(5, PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.level);
        tap(reward.findViewById(com.obnotro.app.room.R.id.tv_see_more));
        // next asserts that the level screen was started, so no further check is needed.
        next(Room_RoomPersonalLevelActivity.class);
    }

    @Test
    public void emojiPanelSendsTheChosenEmojiAsARoomChatMessage() throws Exception {
        GiftTest.goods("31", 0, "Smile");
        // subCategory 1 is set on the stored goods entry so that it belongs in the emoji panel's
        // list.
        gateway.store.goods.get("31").put("subCategory", 1);
        String roomId = hostRoom("Emoji room", "EG");
        LiveRoomActivity room = GiftTest.enter(roomId);
        // the owner's seat, taken as the room opens, is in (the emoji panel is for those on a seat)
        await(() -> !RoomManager.getInstance().getRoomData().getMicroBeans().isEmpty()
                && RoomManager.getInstance().getRoomData().getMicroBeans().get(0).isAtSeat());
        View smile = room.findViewById(com.obnotro.app.room.R.id.ll_smile);
        // The first tap loads the gift map into the key-value store under giftMaps1, and the panel
        // is opened by a second tap only after that map is present.
        tap(smile);
        await(() -> !app.fileutil.KeyValueStore.getString(room, "giftMaps1", "").isEmpty());
        tap(smile);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.gift.Room_SmilePopView);
        android.app.Dialog pop = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView emojis = GiftTest.<RecyclerView>find(pop.getWindow().getDecorView(), RecyclerView.class);
        await(() -> emojis.getChildCount() > 0);
        // The baseline count comes before the tap, so earlier chat sends do not count.
        long sent = gateway.received.stream().filter("v.v.r.sendMsg"::equals).count();
        tap(emojis.getChildAt(0));
        await(() -> gateway.received.stream().filter("v.v.r.sendMsg"::equals).count() > sent);
        // Exactly one send is expected, which shows that one tap does not send the emoji twice.
        assertEquals(sent + 1, gateway.received.stream().filter("v.v.r.sendMsg"::equals).count());
    }

    /**
     * In a room that received gifts this week, the top strip's Target opens the target cards: the
     * Weekly tab's room card on show is the class in progress, with the room's gifts against its limit
     * (the host, not an anchor, has no star, so Target shows in its place).
     */
    @Test
    public void targetOpensTheRoomsTargetCardsWithThisWeeksGifts() throws Exception {
        String roomId = hostRoom("Target room", "EG");
        RegisterBean host = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        GiftTest.goods("77", 600, "Rose");
        // The fan's gifts put 1200 into this week's total, the figure the Weekly room card shows
        // against its limit of 5000.
        RegisterBean fan = giftFromAFan(roomId, host.userInfo.userId, "77", 2);

        // The fan, still the app's current user, is the one who goes online and enters the room.
        GiftTest.online(fan);
        LiveRoomActivity room = GiftTest.enter(roomId);
        View star = room.findViewById(com.obnotro.app.room.R.id.ll_top_anchor_star_new);
        // The star strip must be gone before the target button is tapped, because Target takes its
        // place.
        await(() -> star.getVisibility() == View.GONE);
        assertEquals(View.GONE, star.getVisibility());
        tap(room.findViewById(com.obnotro.app.room.R.id.iv_room_target));
        com.obnotro.app.room.widget.Room_TargetView_NewAndWeek[] cards = new com.obnotro.app.room.widget.Room_TargetView_NewAndWeek[1];
        // The sheet is a dialog fragment inside the room screen's fragment, so it is found by its
        // tag in that child fragment manager. Its view exists only after it has been created.
        await(() -> (cards[0] = (com.obnotro.app.room.widget.Room_TargetView_NewAndWeek) RoomTest.roomScreen(room).getChildFragmentManager()
                .findFragmentByTag("Room_TargetView_NewAndWeek")) != null && cards[0].getView() != null);
        View sheet = cards[0].getDialog().getWindow().getDecorView();
        // a new host's room: her New anchor tab first, then Weekly, whose room cards turn to the class in progress
        tap(((com.google.android.material.tabs.TabLayout) sheet.findViewById(com.obnotro.app.room.R.id.tl_topic)).getTabAt(1).view);
        View roomCards = sheet.findViewById(com.obnotro.app.room.R.id.room_target);
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        java.util.function.BooleanSupplier progress = () -> {
            TextView t = text(roomCards, "1200/5000");
            // The text must be found, shown and on screen, so that a bound but off-screen page
            // does not count.
            return t != null && t.isShown() && t.getGlobalVisibleRect(new android.graphics.Rect());
        };
        HomeProfileTest.waitFor(() -> { // the pages slide over as the sheet draws its frames
            sheet.draw(screen);
            return progress.getAsBoolean();
        });
        assertTrue(progress.getAsBoolean());

        // recreate replaces the activity with a new instance, so the old references to room and
        // cards stop being valid.
        room.recreate(); // the phone turned: the system rebuilds the open sheet and its pages
        com.obnotro.freecall.common.AppManager apps = com.obnotro.freecall.common.AppManager.getAppManager();
        // The wait ends only when the top activity is the new room screen and its restored sheet
        // has been found again by tag and shows the same progress text.
        await(() -> apps.getTopActivity() != room && (cards[0] = (com.obnotro.app.room.widget.Room_TargetView_NewAndWeek)
                RoomTest.roomScreen((LiveRoomActivity) apps.getTopActivity()).getChildFragmentManager().findFragmentByTag("Room_TargetView_NewAndWeek")) != null
                && cards[0].getDialog() != null && text(cards[0].getDialog().getWindow().getDecorView(), "1200/5000") != null);
    }

    /** A new user with gold sends num of the goods to the receiver in the room, through the app's gift call. */
    static RegisterBean giftFromAFan(String roomId, String receiverId, String goodsId, int num) throws Exception {
        // This login makes the fan the app's current user, and callers that need the receiver
        // signed in again must restore that user.
        RegisterBean fan = login();
        // The gold is written straight to the gateway record, so the fan can pay for the gift
        // without buying coins first.
        gateway.store.users.get(fan.userInfo.userId).put("gold", 5000L);
        GiftAo gift = new GiftAo();
        gift.goodsId = goodsId;
        gift.goodsNum = String.valueOf(num);
        gift.roomId = roomId;
        gift.receiverUserId = receiverId;
        // A null result from the call means the gift was not accepted, and the assertion stops the
        // test there.
        assertNotNull(call(o -> CommonProxy.sendGiftVc(gift, into(o))));
        return fan;
    }

    /**
     * Builds a map from alternating keys and values, for example map("a", 1, "b", 2) gives {a=1,
     * b=2}. Each key must be a String, and an odd-length list fails on its last key. LinkedHashMap
     * keeps the order given, so JSON made from it lists fields in that order.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A gift this week puts its sender on the rooms tab's Rich row; a tap on the row opens the ranking page at its rich board. */
    @Test
    public void roomsTabRichRowShowsThisWeeksSendersAndOpensTheRanking() throws Exception {
        // The room and the gift make the fan a sender this week, the entry the Rich row should
        // list.
        String roomId = hostRoom("Rank room", "EG");
        String hostId = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.userId;
        GiftTest.goods("78", 300, "Star");
        giftFromAFan(roomId, hostId, "78", 1);
        // The config entry supplies the ranking page's base URL, which the opened page's URL must
        // start with.
        Map<String, Object> rankPage = map("key", "rich_charm_rank", "value", gateway.url() + "/rank");
        // The store is shared with the gateway's serving code, so the change is made under the
        // store's lock.
        synchronized (gateway.store) { gateway.store.config.add(rankPage); }
        try {
            // This run starts with no signed-in user and goes through quick login, so the home
            // screen opens the way a fresh session would.
            new StartLoginTest().noUser();
            StartLoginTest.tap(StartLoginTest.launchToLogin().findViewById(com.obnotro.freecall.home.R.id.lin_quick_login));
            HomeActivity home = StartLoginTest.opened(HomeActivity.class);
            StartLoginTest.tap(home.findViewById(com.obnotro.freecall.home.R.id.home_tab_room));
            // Tab 1 of the topic bar is the page that holds the Rich row.
            StartLoginTest.tap(((com.google.android.material.tabs.TabLayout) home.findViewById(com.obnotro.app.room.R.id.home_tl_topic)).getTabAt(1).view);
            ViewGroup rich = home.findViewById(com.obnotro.app.room.R.id.rl_rich_user);
            android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
            HomeProfileTest.waitFor(() -> { // the page slides over as the screen draws its frames
                home.getWindow().getDecorView().draw(screen);
                return rich.getChildCount() > 0 && rich.getGlobalVisibleRect(new android.graphics.Rect());
            });
            assertTrue("the week's sender shows", rich.getChildCount() > 0);
            StartLoginTest.tap(home.findViewById(com.obnotro.app.room.R.id.lin_rich_user));
            String url = next(com.obnotro.freecall.home.CommonWebPage.class).getStringExtra("webview_url");
            // The page URL must be the configured base with a query, and rankNo=0 selects the rich
            // board.
            assertTrue(url, url.startsWith(gateway.url() + "/rank?") && url.contains("rankNo=0"));
        } finally {
            // Cleanup happens in finally so the config entry and the app's cached config do not
            // outlast this test when an assertion fails.
            synchronized (gateway.store) { gateway.store.config.remove(rankPage); }
            com.obnotro.freecall.common.config.PelvobexAppConfigHelper.configBeans = null;
        }
    }
}
