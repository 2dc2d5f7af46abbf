package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.home.Room_ExploreFragment;
import com.obnotro.app.room.home.Room_RoomSquareFragment;
import com.obnotro.app.room.level.Room_RoomPersonalLevelActivity;
import com.obnotro.app.room.mine.ThemeSetActivity;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.bean.GiftAo;
import standin.gateway.RoomRestHandlers;
import com.obnotro.app.room.home.Room_RoomCountryListActivity;
import com.obnotro.app.room.home.Room_RoomListActivity;
import com.obnotro.app.room.room.create.RoomCreateProxy;
import com.obnotro.app.room.room.data.Ao.RoomAo;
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
        RegisterBean host = login();
        Map<String, Object> u = gateway.store.users.get(host.userInfo.userId);
        u.put("countryCode", country);
        u.put("country", country + "-land");
        RoomAo ao = new RoomAo();
        ao.userId = host.userInfo.userId;
        ao.title = title;
        Map<?, ?> room = (Map<?, ?>) call(o -> RoomCreateProxy.createRoom(ao, into(o)));
        return String.valueOf(room.get("roomId"));
    }

    static <T extends FragmentActivity> T host(Class<T> cls, Fragment f) {
        T a = Robolectric.buildActivity(cls).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView text(View root, String s) {
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static Intent next(Class<?> cls) throws InterruptedException {
        Intent[] out = new Intent[1];
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())) out[0] = i;
            return out[0] != null;
        });
        assertNotNull("started " + cls.getSimpleName(), out[0]);
        return out[0];
    }

    @Test
    public void exploreByCountryListsThatCountrysRoomsAndATapEntersTheRoom() throws Exception {
        String roomId = hostRoom("Cairo nights", "EG");
        hostRoom("Delhi talk", "IN");
        login();
        FragmentActivity a = host(FragmentActivity.class, new Room_ExploreFragment());
        await(() -> text(a.getWindow().getDecorView(), "EG-land") != null);
        assertNotNull(text(a.getWindow().getDecorView(), "IN-land"));

        tap(a.findViewById(com.obnotro.app.room.R.id.room_ranking_layout));
        Intent all = next(Room_RoomCountryListActivity.class);
        Room_RoomCountryListActivity countries = Robolectric.buildActivity(Room_RoomCountryListActivity.class, all).setup().get();
        tap(row(text(countries.getWindow().getDecorView(), "EG-land")));
        Intent list = next(Room_RoomListActivity.class);

        Room_RoomListActivity rooms = Robolectric.buildActivity(Room_RoomListActivity.class, list).setup().get();
        View decor = rooms.getWindow().getDecorView();
        await(() -> text(decor, "Cairo nights") != null);
        assertNull(text(decor, "Delhi talk"));
        tap(row(text(decor, "Cairo nights")));
        Intent enter = next(LiveRoomActivity.class);
        assertNotNull(enter);
        assertTrue(gateway.received.contains("v.v.r.enterRoom"));
    }

    @Test
    public void roomSquareLiveTabListsTheRoomsAndATapEntersTheRoom() throws Exception {
        gateway.store.rooms.clear();
        hostRoom("Square one", "EG");
        login();
        FragmentActivity a = host(FragmentActivity.class, new Room_RoomSquareFragment());
        View decor = a.getWindow().getDecorView();
        await(() -> text(decor, "Square one") != null);
        assertNotNull(text(decor, a.getString(com.obnotro.app.room.R.string.str_party)));
        tap(row(text(decor, "Square one")));
        next(LiveRoomActivity.class);
    }

    @Test
    public void levelScreenShowsTheRoomLevelFromTheGiftsSentInIt() throws Exception {
        String roomId = hostRoom("Level room", "EG");
        RegisterBean host = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        GiftTest.goods("77", 600, "Rose");
        RegisterBean fan = login();
        gateway.store.users.get(fan.userInfo.userId).put("gold", 5000L);
        GiftAo gift = new GiftAo();
        gift.goodsId = "77";
        gift.goodsNum = "2";
        gift.roomId = roomId;
        gift.receiverUserId = host.userInfo.userId;
        assertNotNull(call(o -> CommonProxy.sendGiftVc(gift, into(o))));

        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), host);
        Room_RoomPersonalLevelActivity a = Robolectric.buildActivity(Room_RoomPersonalLevelActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        await(() -> text(decor, "Lv.2") != null);
        assertNotNull(text(decor, "Lv.3"));
        assertNotNull(text(decor, "1200/5000"));
    }

    @Test
    public void themePickerAppliesAnUnlockedThemeAndRefusesALockedOne() throws Exception {
        List<Map<String, Object>> themes = RoomRestHandlers.themes(gateway.store);
        themes.add(map("themeId", 1, "themeName", "Ocean", "unlock", true));
        themes.add(map("themeId", 2, "themeName", "Gold", "unlock", false));
        RegisterBean me = login();
        ThemeSetActivity a = Robolectric.buildActivity(ThemeSetActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        await(() -> text(decor, "Ocean") != null);
        tap(row(text(decor, "Gold")));
        await(() -> true);
        assertNull(gateway.store.users.get(me.userInfo.userId).get("roomThemeId"));
        tap(row(text(decor, "Ocean")));
        await(() -> gateway.store.users.get(me.userInfo.userId).get("roomThemeId") != null);
        View check = row(text(decor, "Ocean")).findViewById(com.obnotro.app.room.R.id.theme_item_is_check);
        await(() -> check.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, check.getVisibility());
        themes.clear();
    }

    @Test
    public void roomInvitePushShowsTheInviteAndJoinEntersTheRoom() throws Exception {
        String roomId = hostRoom("Invite room", "EG");
        RegisterBean me = login();
        GiftTest.online(me);
        androidx.appcompat.app.AppCompatActivity home = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        pushServer.push(me.userInfo.userId, 103041003, new com.google.gson.Gson().toJson(
                map("roomId", roomId, "title", "Invite room", "username", "Amira", "type", 1, "streamType", 1)));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.widget.ReceiveRoomInviteDialog);
        android.app.Dialog invite = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof com.obnotro.app.room.widget.ReceiveRoomInviteDialog);
        View v = invite.getWindow().getDecorView();
        assertNotNull(text(v, "Amira"));
        assertNotNull(text(v, "Invite room"));
        tap(invite.findViewById(com.obnotro.app.room.R.id.room_invite_join));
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
        pushServer.push(me.userInfo.userId, 2501, new com.google.gson.Gson().toJson(
                map("userId", me.userInfo.userId, "grade", 5, "rewardUrl", "")));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.mine.UserLevelChangeDialog);
        android.app.Dialog reward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof com.obnotro.app.room.mine.UserLevelChangeDialog);
        assertEquals(5, PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.level);
        tap(reward.findViewById(com.obnotro.app.room.R.id.tv_see_more));
        next(Room_RoomPersonalLevelActivity.class);
    }

    @Test
    public void emojiPanelSendsTheChosenEmojiAsARoomChatMessage() throws Exception {
        GiftTest.goods("31", 0, "Smile");
        gateway.store.goods.get("31").put("subCategory", 1);
        String roomId = hostRoom("Emoji room", "EG");
        LiveRoomActivity room = GiftTest.enter(roomId);
        View smile = room.findViewById(com.obnotro.app.room.R.id.ll_smile);
        tap(smile);
        await(() -> !app.fileutil.KeyValueStore.getString(room, "giftMaps1", "").isEmpty());
        tap(smile);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.gift.Room_SmilePopView);
        android.app.Dialog pop = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView emojis = GiftTest.<RecyclerView>find(pop.getWindow().getDecorView(), RecyclerView.class);
        await(() -> emojis.getChildCount() > 0);
        long sent = gateway.received.stream().filter("v.v.r.sendMsg"::equals).count();
        tap(emojis.getChildAt(0));
        await(() -> gateway.received.stream().filter("v.v.r.sendMsg"::equals).count() > sent);
        assertEquals(sent + 1, gateway.received.stream().filter("v.v.r.sendMsg"::equals).count());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
