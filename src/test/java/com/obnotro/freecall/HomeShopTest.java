/*
 * Exercises the mine tab's coin and reward features against the gateway store: daily sign-in,
 * buying an effect in the store, the lucky wheel, buying coins through the billing client, and
 * sending gifts to friends found in the store's search. Tests seed the store's shared lists and
 * maps first, sign in, drive dialogs by tapping, then read the user's gold and props back from the
 * store. The view helpers search the whole hierarchy by id and prefer the shown match; goods a
 * test adds are removed in finally so other tests don't see them.
 */
package com.obnotro.freecall;

import static com.obnotro.freecall.HomeProfileTest.click;
import static com.obnotro.freecall.HomeProfileTest.mineTab;
import static com.obnotro.freecall.HomeProfileTest.serverUser;
import static com.obnotro.freecall.HomeProfileTest.startedFrom;
import static com.obnotro.freecall.HomeProfileTest.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.DaiyLuckyDialog;
import com.obnotro.freecall.home.dialog.SignInDialog;
import com.obnotro.freecall.home.purchase.PurchaseActivity;
import com.obnotro.freecall.home.dialog.LuckWeelDialog;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.store.PurchaseBaseDialog;
import com.obnotro.freecall.home.store.SearchFriendToSendGiftPopView;
import com.obnotro.freecall.home.store.SendGiftFriendsDialog;
import com.obnotro.freecall.home.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.BillingClient;

import standin.billing.StandInBillingClient;
import standin.gateway.HomeHandlers;
import standin.gateway.ModuleHandlers;

/** Coins, props and rewards reached from the mine tab (store, sign-in, wheel). */
@RunWith(RobolectricTestRunner.class)
public class HomeShopTest extends HomeScreenTest {

    /**
     * Arguments alternate key and value: map("a", 1, "b", 2) gives {a=1, b=2} in that order. An
     * odd count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException,
     * and a repeated key keeps its last value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Returns the first shown match in depth-first order, else the first hidden one, else null; a
     * match that isn't a RecyclerView throws ClassCastException.
     */
    static RecyclerView shownList(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View v : found) if (v.isShown()) return (RecyclerView) v;
        return found.isEmpty() ? null : (RecyclerView) found.get(0);
    }

    /**
     * Pre-order recursion, so matches are collected in layout order.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    @Test
    public void dailySignInClaimsTodaysAwardOnce() throws Exception {
        // Awards are seeded only when empty, since the state outlives a single test; day 1 pays 10
        // gold, which is the amount asserted after the claim.
        HomeHandlers.State s = HomeHandlers.state(gateway.store);
        if (s.signAwards.isEmpty())
            for (int day = 1; day <= 7; day++) s.signAwards.add(map("sort", day, "goodsType", 1, "goodsValue", day * 10));
        RegisterBean me = login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.iv_daily_lucky));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog signIn = ShadowDialog.getLatestDialog();
        // The claim is tapped only once all seven seeded days are listed.
        waitFor(() -> shownList(signIn.getWindow().getDecorView(), R.id.recyclerView).getChildCount() == 7);
        click(signIn.findViewById(R.id.tv_claim));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DaiyLuckyDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DaiyLuckyDialog);
        assertEquals(10L, ((Number) serverUser(me).get("gold")).longValue());

        // The reward dialog is dismissed so the next sign-in dialog becomes the latest.
        ShadowDialog.getLatestDialog().dismiss();
        click(home.findViewById(R.id.iv_daily_lucky));
        // != signIn keeps the wait from stopping on the first sign-in dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog() != signIn);
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> shownList(again.getWindow().getDecorView(), R.id.recyclerView).getChildCount() == 7);
        click(again.findViewById(R.id.tv_claim));
        // The second claim is refused with a toast right after the tap, and gold stays at the 10
        // from the first claim.
        assertEquals(home.getString(R.string.str_you_have_received_it), ShadowToast.getTextOfLatestToast());
        assertEquals(10L, ((Number) serverUser(me).get("gold")).longValue());
    }

    @Test
    public void storeBuysAnEntranceEffectWithCoinsThenWearsIt() throws Exception {
        // One item priced 100 whose detail carries propId fx1-7, the prop that a successful
        // purchase records.
        Map<String, Object> goods = map("id", "fx1", "title", "Comet", "price", "100", "extendType", 8,
                "subCategory", 6, "propCategory", 5,
                "details", Arrays.asList(map("propId", "fx1-7", "price", 100, "charm", 7)));
        gateway.store.goods.put("fx1", goods);
        RegisterBean me = login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.rl_store));
        StoreActivity store = startedFrom(home);
        View root = store.getWindow().getDecorView();
        waitFor(() -> {
            RecyclerView list = shownList(root, R.id.store_list_rv);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = shownList(root, R.id.store_list_rv);
        click(list.getChildAt(0));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof PurchaseBaseDialog);
        click(buy.findViewById(R.id.purchase_base_buy));
        waitFor(() -> !buy.isShowing());
        // The first purchase is tried with the new user's gold, which the test expects to fall
        // short of 100.
        assertFalse("not enough coins closes the purchase", buy.isShowing());
        assertTrue(HomeHandlers.state(gateway.store).props.getOrDefault(me.userInfo.userId, new ArrayList<>()).isEmpty());

        // Gold is put straight on the server record; the next purchase request sees it.
        serverUser(me).put("gold", 500L);
        click(list.getChildAt(0));
        Dialog buy2 = ShadowDialog.getLatestDialog();
        click(buy2.findViewById(R.id.purchase_base_buy));
        waitFor(() -> !HomeHandlers.state(gateway.store).props.getOrDefault(me.userInfo.userId, new ArrayList<>()).isEmpty());
        // 500 gold less the 100 price leaves 400.
        assertEquals(400L, ((Number) serverUser(me).get("gold")).longValue());
        Map<String, Object> prop = HomeHandlers.state(gateway.store).props.get(me.userInfo.userId).get(0);
        assertEquals("fx1-7", prop.get("propId"));
    }

    @Test
    public void luckyWheelNeedsATurnThenSpendsItForAnAward() throws Exception {
        // Sign awards are seeded too, because openWheel goes through the sign-in dialog and waits
        // for its seven rows.
        HomeHandlers.State s = HomeHandlers.state(gateway.store);
        if (s.signAwards.isEmpty())
            for (int day = 1; day <= 7; day++) s.signAwards.add(map("sort", day, "goodsType", 1, "goodsValue", day * 10));
        if (s.wheelAwards.isEmpty())
            for (int slot = 1; slot <= 8; slot++) s.wheelAwards.add(map("sort", slot, "goodsType", 1, "goodsValue", 5));
        RegisterBean me = login();
        HomeActivity home = mineTab();
        Dialog wheel = openWheel(home);
        waitFor(() -> "x0".contentEquals(((android.widget.TextView) wheel.findViewById(R.id.tv_pan_num)).getText()));
        click(wheel.findViewById(R.id.iv_spin));
        assertEquals(home.getString(R.string.str_no_turntable), ShadowToast.getTextOfLatestToast());
        wheel.dismiss();

        // The balance is put straight into the store; the wheel is reopened so it reads x1.
        s.wheelBalance.put(me.userInfo.userId, 1);
        Dialog again = openWheel(home);
        waitFor(() -> "x1".contentEquals(((android.widget.TextView) again.findViewById(R.id.tv_pan_num)).getText()));
        click(again.findViewById(R.id.iv_spin));
        // The spin spends the single turn, taking the balance from 1 to 0.
        waitFor(() -> s.wheelBalance.get(me.userInfo.userId) == 0);
        assertEquals(0, (int) s.wheelBalance.get(me.userInfo.userId));
        assertEquals(5L, ((Number) serverUser(me).get("gold")).longValue());
    }

    /** Coins bought in the coin store: once the server credits the purchase the store shows the new balance. */
    @Test
    public void aCreditedPurchaseShowsTheNewBalanceInTheCoinStore() throws Exception {
        ModuleHandlers.State s = ModuleHandlers.state(gateway.store);
        // The gateway's product and the billing client's product share the id coins_150, which is
        // what ties the listed row to the purchase.
        s.products.add(map("configId", "coins_150", "type", 0, "itemType", 1, "itemCount", 150, "price", 1.99, "title", "$1.99"));
        s.payWays.add(map("payChannel", "googleplay", "payType", 0));
        // 1_990_000 is the price in micros: 1,990,000 / 1,000,000 = 1.99 USD.
        StandInBillingClient.addProduct("coins_150", BillingClient.SkuType.INAPP, "$1.99", 1_990_000, "USD");
        login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.cl_recharge_left));
        PurchaseActivity store = startedFrom(home);
        RecyclerView list = store.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1 && "$1.99".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText()));
        click(list.getChildAt(0));
        // The row is selected first; confirm then opens the payment dialog.
        click(store.findViewById(R.id.cl_confirm));
        Dialog pay = ShadowDialog.getLatestDialog();
        waitFor(() -> "$1.99".contentEquals(((TextView) pay.findViewById(app.R.id.tv_confirm_price)).getText()));
        // Approval is set before the confirm tap so the billing flow that tap starts reports
        // success.
        StandInBillingClient.approveNextPurchase("coins_150");
        click(pay.findViewById(app.R.id.tv_confirm));
        TextView balance = store.findViewById(R.id.tv_balance);
        // From a zero balance, crediting 150 coins shows "150 " followed by the coins word.
        waitFor(() -> ("150 " + store.getString(R.string.str_coins)).contentEquals(balance.getText()));
        assertEquals("150 " + store.getString(R.string.str_coins), balance.getText().toString());
    }

    /** A gift for a friend found by her ID in the store's search: the sender pays for it and the friend gets it. */
    @Test
    public void storeSendsAGiftToAFriendFoundInItsSearch() throws Exception {
        putMeteor();
        try {
            // friend is made first and me last; me gets 500 gold to pay the 100 price, leaving
            // 400.
            RegisterBean friend = login();
            RegisterBean me = login();
            serverUser(me).put("gold", 500L);
            Dialog search = openFriendSearch();
            View row = found(search, friend);
            assertNotNull("the send word", RoomRestTest.text(row, search.getContext().getString(R.string.store_word_send)));
            click(row.findViewById(R.id.tv_send_gift));
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm instanceof SendGiftFriendsDialog);
            // Confirming should put fx2-7 in the friend's props, not the sender's.
            click(confirm.findViewById(R.id.tv_send_friends_sure));
            waitFor(() -> !props(friend).isEmpty());
            assertEquals("fx2-7", props(friend).get(0).get("propId"));
            assertEquals(400L, ((Number) serverUser(me).get("gold")).longValue());
            assertTrue(props(me).isEmpty());
        } finally {
            gateway.store.goods.remove("fx2");
        }
    }

    /** After a cancelled send to one friend, the next friend searched is the one who gets the gift. */
    @Test
    public void afterACancelledSendTheNextFriendSearchedGetsTheGift() throws Exception {
        putMeteor();
        try {
            RegisterBean first = login();
            RegisterBean second = login();
            // The third user gets the gold and does the sending.
            serverUser(login()).put("gold", 500L);
            Dialog search = openFriendSearch();
            click(found(search, first).findViewById(R.id.tv_send_gift));
            // Cancelling must leave no target behind, so the next send goes only to the second
            // friend.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_friends_cancel));
            click(found(search, second).findViewById(R.id.tv_send_gift));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_friends_sure));
            waitFor(() -> !props(second).isEmpty());
            assertTrue(props(first).isEmpty());
        } finally {
            gateway.store.goods.remove("fx2");
        }
    }

    private void putMeteor() {
        // The same shape as fx1, under its own id so tests that use either don't collide; callers
        // remove it in finally.
        gateway.store.goods.put("fx2", map("id", "fx2", "title", "Meteor", "price", "100", "extendType", 8,
                "subCategory", 6, "propCategory", 5,
                "details", Arrays.asList(map("propId", "fx2-7", "price", 100, "charm", 7))));
    }

    private List<Map<String, Object>> props(RegisterBean user) {
        // For a user with no props this gives a new empty list, which is not stored in the map.
        return HomeHandlers.state(gateway.store).props.getOrDefault(user.userInfo.userId, new ArrayList<>());
    }

    /** The store's Meteor, then its send-to-a-friend search. */
    private static Dialog openFriendSearch() throws Exception {
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.rl_store));
        StoreActivity store = startedFrom(home);
        View root = store.getWindow().getDecorView();
        // The store row is found by the text "Meteor", so putMeteor must have run first.
        waitFor(() -> RoomRestTest.text(root, "Meteor") != null);
        click(RoomRestTest.row(RoomRestTest.text(root, "Meteor")));
        // The purchase dialog's send button opens the friend search dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_base_send));
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SearchFriendToSendGiftPopView);
        return search;
    }

    /** Searches the friend's ID and gives the one row found for her. */
    private static View found(Dialog search, RegisterBean friend) throws Exception {
        EditText field = search.findViewById(R.id.et_search_id);
        field.setText(String.valueOf(friend.userInfo.displayId));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rv_search_friends);
        // The wait needs exactly one row, and that row must show the friend's nickname.
        waitFor(() -> list.getChildCount() == 1
                && friend.userInfo.nickname.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_friends_name)).getText().toString()));
        View row = list.getChildAt(0);
        assertEquals(friend.userInfo.nickname, ((TextView) row.findViewById(R.id.tv_friends_name)).getText().toString());
        return row;
    }

    static Dialog openWheel(HomeActivity home) throws Exception {
        // The dialog shown before is kept so the wait stops only on a newly opened sign-in dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(home.findViewById(R.id.iv_daily_lucky));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog() != before);
        Dialog signIn = ShadowDialog.getLatestDialog();
        // Callers must seed seven sign awards, since the wait counts seven rows before the wheel
        // is opened from the sign-in dialog.
        waitFor(() -> shownList(signIn.getWindow().getDecorView(), R.id.recyclerView).getChildCount() == 7);
        click(signIn.findViewById(R.id.view_pan_click));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckWeelDialog);
        return ShadowDialog.getLatestDialog();
    }
}
