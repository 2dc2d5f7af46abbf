package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.Map;

import app.service.ServiceLocator;
import whh.gift.GiftPopView;

/** Issue 10: gifts, 1:1 (GiftServiceImp -> GiftPopView) and in a room. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends StandInTest {

    /**
     * The app's loading view spins forever; with Robolectric's own animation runner every idle() of
     * the main looper would run its frames without end. Real view animations step only when drawn.
     */
    @org.junit.Before
    public void realViewAnimations() {
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
    }

    @org.junit.After
    public void shadowViewAnimations() {
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
    }

    static void goods(String id, int price, String title) {
        gateway.store.goods.put(id, RoomRestTest.map("id", id, "price", String.valueOf(price), "title", title,
                "url", "", "showPosition", "0", "subCategory", 0));
    }

    /** Gold on the server and in the app's cached user, as after an account refresh. */
    static void gold(RegisterBean user, long server, long cached) {
        gateway.store.users.get(user.userInfo.userId).put("gold", server);
        user.userInfo.gold = cached;
        PelvobexUserModel.insertUser(RuntimeEnvironment.getApplication(), user);
    }

    /** Opens the 1:1 gift panel the way the chat and the call do, through IGiftService, over a screen. */
    static GiftPopView openPanel(RegisterBean to, String from) throws InterruptedException {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceLocator.get(IGiftService.class).showGiftView(to.userInfo.nickname, to.userInfo.userId, to.userInfo.appId,
                String.valueOf(to.userInfo.id), from, "");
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
        goods("11", 30, "Kiss");
        RegisterBean host = login();
        RegisterBean me = login();
        gold(me, 100, 100);
        GiftPopView pop = openPanel(host, "chatpage");
        View root = pop.getView();
        RecyclerView gifts = root.findViewById(whh.gift.R.id.recyclerView_gift);
        await(() -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).performClick();
        root.findViewById(whh.gift.R.id.tv_gift_send).performClick();
        TextView coins = root.findViewById(whh.gift.R.id.tv_coins);
        await(() -> "70".contentEquals(coins.getText()));
        assertEquals("70", coins.getText().toString());
        assertEquals(70L, gateway.store.users.get(me.userInfo.userId).get("gold"));
        assertEquals(30L, gateway.store.users.get(host.userInfo.userId).get("diamonds"));
    }

    @Test
    public void tooLittleGoldOffersThePurchaseScreenAndSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        goods("12", 500, "Car");
        RegisterBean host = login();
        RegisterBean me = login();
        gold(me, 40, 0);
        GiftPopView pop = openPanel(host, "videocall");
        View root = pop.getView();
        RecyclerView gifts = root.findViewById(whh.gift.R.id.recyclerView_gift);
        await(() -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).performClick();
        root.findViewById(whh.gift.R.id.tv_gift_send).performClick();
        RoomRestTest.next(PurchaseActivity.class);

        // The cached balance says there is gold, the server knows better: it refuses, the app says so.
        gold(me, 40, 40);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.findViewById(whh.gift.R.id.tv_gift_send).performClick();
        RoomRestTest.next(PurchaseActivity.class);
        assertEquals(app.getString(whh.gift.R.string.money_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(40L, gateway.store.users.get(me.userInfo.userId).get("gold"));
    }
}
