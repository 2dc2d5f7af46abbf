/*
 * Sends gifts end to end through two panels. One is the 1:1 panel that IGiftService opens over a
 * screen; the other is the room panel, opened from the room's bottom bar or from a seated guest's
 * profile sheet. A class-wide setup puts three goods on the gateway. Each test logs users in, sets
 * their gold both on the server and in the app's cached user, and taps through a panel. It then
 * checks the balances the gateway holds and what the screen shows. Views are found by their text
 * or by their type.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.purchase.PurchaseActivity;
import com.obnotro.service.gift.IGiftService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import app.service.ServiceLocator;
import whh.gift.GiftPopView;

/** Gifts, 1:1 (GiftServiceImp -> GiftPopView) and in a room. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends RealAnimationsTest {

    /** The goods the server sells, set before any panel fetches (and the 1:1 service caches) them. */
    @org.junit.BeforeClass
    public static void theGoods() throws Exception {
        // The prices 30, 500 and 100 are what the tests search the panels for as text, so each
        // must stay unique in the list. Only the 100-gold Crown carries an effect image, which the
        // room test counts as one extra overlay.
        goods("11", 30, "Kiss");
        goods("12", 500, "Car");
        goods("21", 100, "Crown");
        gateway.store.goods.get("21").put("effect", image("crown.webp"));
    }

    static void goods(String id, int price, String title) {
        // Each entry mirrors a server goods record: the price is stored as text, the url is empty,
        // and showPosition and subCategory are zero for every gift.
        gateway.store.goods.put(id, RoomRestTest.map("id", id, "price", String.valueOf(price), "title", title,
                "url", "", "showPosition", "0", "subCategory", 0));
    }

    /** Gold on the server and in the app's cached user, as after an account refresh. */
    static void gold(RegisterBean user, long server, long cached) {
        // The two values are set separately so a test can give the app one balance and the server
        // another; insertUser saves the changed bean as the app's user.
        gateway.store.users.get(user.userInfo.userId).put("gold", server);
        user.userInfo.gold = cached;
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), user);
    }

    /** Opens the 1:1 gift panel the way the chat and the call do, through IGiftService, over a screen. */
    static GiftPopView openPanel(RegisterBean to, String from) throws InterruptedException {
        // A bare activity is built and resumed first; the panel the service opens is then searched
        // for among this activity's fragments.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceLocator.get(IGiftService.class).showGiftView(to.userInfo.nickname, to.userInfo.userId, to.userInfo.appId,
                String.valueOf(to.userInfo.id), from, "");
        // The one-element array lets the lambda hand back the fragment it found. A fragment counts
        // only once its view exists, because the test reads views from it straight away.
        GiftPopView[] pop = new GiftPopView[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof GiftPopView && f.getView() != null) pop[0] = (GiftPopView) f;
            return pop[0] != null;
        });
        assertNotNull(pop[0]);
        return pop[0];
    }

    @Test
    public void oneToOneGiftFromAChatLowersTheBalance() throws Exception {
        // Of the two logins, me is the sender whose gold is set and checked; host only needs to
        // exist on the gateway to receive the gift.
        RegisterBean host = login();
        RegisterBean me = login();
        gold(me, 100, 100);
        GiftPopView pop = openPanel(host, "chatpage");
        View root = pop.getView();
        RecyclerView gifts = root.findViewById(whh.gift.R.id.recyclerView_gift);
        await(() -> RoomRestTest.text(gifts, "30") != null);
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "30")));
        tap(root.findViewById(whh.gift.R.id.tv_gift_send));
        TextView coins = root.findViewById(whh.gift.R.id.tv_coins);
        // Starting from 100 gold, the 30-gold Kiss leaves 70 on the panel and on the gateway, and
        // the host gains the same 30 as diamonds.
        await(() -> "70".contentEquals(coins.getText()));
        assertEquals("70", coins.getText().toString());
        assertEquals(70L, gateway.store.users.get(me.userInfo.userId).get("gold"));
        assertEquals(30L, gateway.store.users.get(host.userInfo.userId).get("diamonds"));
    }

    @Test
    public void tooLittleGoldOffersThePurchaseScreenAndSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterBean host = login();
        RegisterBean me = login();
        // The server holds 40 and the cache 0. With the 500-gold Car picked, Send must lead to the
        // purchase screen.
        gold(me, 40, 0);
        GiftPopView pop = openPanel(host, "videocall");
        View root = pop.getView();
        RecyclerView gifts = root.findViewById(whh.gift.R.id.recyclerView_gift);
        await(() -> RoomRestTest.text(gifts, "500") != null);
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "500")));
        tap(root.findViewById(whh.gift.R.id.tv_gift_send));
        RoomRestTest.next(PurchaseActivity.class);

        // The cached balance says there is gold, the server knows better: it refuses, the app says so.
        gold(me, 40, 40);
        tap(root.findViewById(whh.gift.R.id.tv_gift_send));
        RoomRestTest.next(PurchaseActivity.class);
        assertEquals(app.getString(whh.gift.R.string.money_not_enough), ShadowToast.getTextOfLatestToast());
        // The gateway still holds 40, so the refused send took nothing.
        assertEquals(40L, gateway.store.users.get(me.userInfo.userId).get("gold"));
    }

    /** The viewer's push connection, as the home screen opens it after login (the room's receivers join it). */
    static void online(RegisterBean user) throws InterruptedException {
        // The wait ends only when the push server reports the user online, so later room pushes
        // have a connection to arrive on.
        com.obnotro.freecall.home.start.PelvobexManager.getInstance().initThenAuthSocket();
        await(() -> pushServer.isOnline(user.userInfo.userId));
        assertTrue(pushServer.isOnline(user.userInfo.userId));
    }

    /** Enters the room as a tap on its list row does and opens the room screen. */
    static com.obnotro.app.room.room.main.LiveRoomActivity enter(String roomId) throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Entering needs an activity as its context; RoomTest.openRoom(home) then returns the room
        // screen started from it.
        com.obnotro.app.room.room.RoomManager.getInstance().enterRoom(home, roomId, 1);
        return RoomTest.openRoom(home);
    }

    static android.widget.Button button(View root, String text) {
        // The text found is cast to Button, so a match that is a plain TextView fails the cast,
        // while no match returns null.
        TextView t = RoomRestTest.text(root, text);
        return (android.widget.Button) t;
    }

    @Test
    public void roomGiftPanelSendsTheChosenCountAndTheRoomShowsItsBannerAndEffect() throws Exception {
        String roomId = RoomRestTest.hostRoom("Gift room", "EG");
        RegisterBean me = login();
        gold(me, 1000, 1000);
        online(me);
        com.obnotro.app.room.room.main.LiveRoomActivity room = enter(roomId);
        android.view.ViewGroup root = room.findViewById(com.obnotro.app.room.R.id.rl_room_root_view);
        // Image views over the root are counted before the gift is sent, so the effect can be told
        // apart from any images already there.
        int overlays = images(root);
        int[] controls = {R.id.iv_micro, R.id.iv_voice, R.id.iv_smile, R.id.iv_activity, R.id.iv_gift, R.id.iv_join_fans, R.id.iv_room_manager, R.id.iv_room_close};
        int[] words = {R.string.room_word_mic, R.string.room_word_sound, R.string.room_word_hi, R.string.room_word_more, R.string.room_word_gift,
                R.string.room_word_fans, R.string.room_word_manage, R.string.room_word_close};
        // Each control's word must be shown exactly when the control is. The i < 5 split depends
        // on the order of both arrays, so the two arrays must keep matching positions.
        for (int i = 0; i < controls.length; i++) {
            View c = (i < 5 ? RoomTest.chatPanel(room) : room.getWindow().getDecorView()).findViewById(controls[i]); // bottom bar, top bar
            assertEquals("word beside " + room.getString(words[i]), c.isShown(), RoomRestTest.text((View) c.getParent(), room.getString(words[i])).isShown());
        }
        tap(room.findViewById(com.obnotro.app.room.R.id.iv_gift));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.gift.Room_GiftPopView);
        android.app.Dialog pop = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View panel = pop.getWindow().getDecorView();
        // The panel's list and count picker are found by type, as the first match in a depth-first
        // walk of the dialog's decor view.
        RecyclerView gifts = GiftTest.<RecyclerView>find(panel, RecyclerView.class);
        await(() -> RoomRestTest.text(gifts, "100") != null);
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "100")));
        // Spinner position 1 picks the count. Gold falling from 1000 to 300 means 700 was spent,
        // which is seven of the 100-gold Crown. Waiting until the row is selected makes sure the
        // pick has taken before Send is tapped.
        GiftTest.<android.widget.Spinner>find(panel, android.widget.Spinner.class).setSelection(1);
        await(() -> RoomRestTest.row(RoomRestTest.text(gifts, "100")).isSelected());
        tap(button(panel, "Send"));

        await(() -> Long.valueOf(300L).equals(gateway.store.users.get(me.userInfo.userId).get("gold")));
        assertEquals(300L, gateway.store.users.get(me.userInfo.userId).get("gold"));
        // After the send the panel closes. The sender's name then appears in the combo banner, and
        // the Crown's effect adds exactly one image view over the root.
        await(() -> !pop.isShowing());
        assertFalse(pop.isShowing());
        View screen = room.getWindow().getDecorView();
        await(() -> RoomRestTest.text(screen, me.userInfo.nickname) != null);
        assertNotNull("combo banner names the sender", RoomRestTest.text(screen, me.userInfo.nickname));
        assertEquals("the gift's effect is over the room", overlays + 1, images(root));
        View inbox = room.findViewById(R.id.rl_im_message);
        // The inbox button must still have some visible area under the effect and must open
        // MessageActivity when tapped.
        assertTrue("the room shows under the effect", inbox.getGlobalVisibleRect(new android.graphics.Rect()));
        tap(inbox);
        RoomRestTest.next(com.obnotro.app.room.home.MessageActivity.class);
    }

    /** The owner taps a seated guest: the profile sheet's gift button opens the panel for that guest. */
    @Test
    public void ownerSendsAGiftToASeatedGuestFromTheProfileSheet() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        RegisterBean guest = login();
        // The guest enters the room and takes seat 2 through direct gateway requests, with no
        // screen of its own.
        RoomTest.postAs(guest, "enterRoom", "{\"roomId\":\"" + roomId + "\"}");
        RoomTest.postAs(guest, "updateSeatInfo", "{\"roomId\":\"" + roomId + "\",\"orderNo\":2,\"eventType\":2001}");
        // gold() runs after the guest's login and saves the owner through insertUser, giving the
        // owner 1000 gold to spend in the room.
        gold(owner, 1000, 1000);
        com.obnotro.app.room.room.main.LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        // The seats are read from RoomManager's room data, which must hold all ten seats, with the
        // guest at seat 2, before that seat is tapped.
        await(() -> com.obnotro.app.room.room.RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10
                && com.obnotro.app.room.room.RoomManager.getInstance().getRoomData().getMicroBeans().get(2).isAtSeat());
        tap(RoomTest.seat(room, 2));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        await(() -> sheet.findViewById(R.id.ll_send_gift_only).isShown());
        tap(sheet.findViewById(R.id.ll_send_gift_only));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.app.room.gift.Room_GiftPopView);
        View panel = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView gifts = GiftTest.<RecyclerView>find(panel, RecyclerView.class);
        await(() -> RoomRestTest.text(gifts, "30") != null);
        tap(RoomRestTest.row(RoomRestTest.text(gifts, "30")));
        tap(button(panel, "Send"));
        // The 30-gold Kiss reaches the guest as 30 diamonds.
        await(() -> Long.valueOf(30L).equals(gateway.store.users.get(guest.userInfo.userId).get("diamonds")));
        assertEquals(30L, gateway.store.users.get(guest.userInfo.userId).get("diamonds"));
    }

    /** Image views laid directly over the room's root (where effects are put). */
    static int images(android.view.ViewGroup root) {
        // Only direct children count, so an image nested inside a layout is not an overlay here.
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i) instanceof android.widget.ImageView) n++;
        return n;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View root, Object what) {
        // Depth-first, parent before children, returning the first match or null. Only a Class
        // passed as what can match, through isInstance, so a subclass counts too.
        if (what instanceof Class && ((Class<?>) what).isInstance(root)) return (T) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) root).getChildAt(i), what);
                if (t != null) return t;
            }
        return null;
    }
}
