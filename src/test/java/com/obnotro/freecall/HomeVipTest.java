/*
 * Robolectric tests of the VIP center and VIP purchase, coin buying, the host video pager, the
 * random-match result screen, the discover and popular lists, and the mix-card call rule. sell
 * puts each product into both the gateway's ModuleHandlers catalogue and the billing client, so
 * both hold the same id and price. A screen's Buy opens a PayDialog, and payThrough confirms it
 * and returns the newest stored order. No purchase is ever completed, so the tests check that an
 * order exists while balances and VIP status stay unchanged.
 */
package com.obnotro.freecall;

import static com.obnotro.freecall.HomeProfileTest.click;
import static com.obnotro.freecall.HomeProfileTest.mineTab;
import static com.obnotro.freecall.HomeProfileTest.serverUser;
import static com.obnotro.freecall.HomeProfileTest.startedFrom;
import static com.obnotro.freecall.HomeProfileTest.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.purchase.PurchaseActivity;
import com.obnotro.freecall.home.vip.VipActivity;
import com.obnotro.freecall.home.vip.VipCenterActivity;
import com.pelvobex.pay.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import android.app.Activity;
import app.service.ServiceLocator;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog2;
import com.obnotro.freecall.home.dialog.PelvobexLiveDiamondsDialog;
import com.obnotro.freecall.home.home.AnchorDiscoverFragment;
import com.obnotro.freecall.home.home.AnchorPopularListFragment;
import com.obnotro.freecall.home.home.AnchorStarFragment;
import com.obnotro.freecall.home.home.RandomFinishActivity;
import com.obnotro.freecall.home.home.VideoFragment;
import com.obnotro.freecall.home.home.VideoViewPagerActivity;
import com.obnotro.freecall.home.home.ViewPageFragment;
import com.obnotro.freecall.home.mine.PersonalActivity;
import com.obnotro.service.pelvobex.PelvobexService;
import org.robolectric.Robolectric;
import standin.gateway.HomeHandlers;

import standin.billing.StandInBillingClient;
import standin.gateway.ModuleHandlers;

/** VIP pages, buying coins, the video pager and random-match result, the call rule. */
@RunWith(RobolectricTestRunner.class)
public class HomeVipTest extends HomeScreenTest {

    /** A product on sale (LiveProductItem fields) in the gateway's catalogue and the billing stand-in. */
    private static void sell(String id, int type, String price, String title, String name, int count, String desc) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("configId", id);
        p.put("type", type);
        // A subscription (type 2) is stored with itemType 3; every other type gets itemType 1.
        p.put("itemType", type == 2 ? 3 : 1);
        p.put("itemCount", count);
        // price must begin with a one-character currency sign: "$4.99" stores 4.99. Any other form
        // throws NumberFormatException.
        p.put("price", Double.parseDouble(price.substring(1)));
        p.put("title", title);
        p.put("name", name);
        if (desc != null) p.put("desc", desc);
        ModuleHandlers.State s = ModuleHandlers.state(gateway.store);
        // Selling an id again replaces the earlier entry, so repeated calls leave no duplicates.
        s.products.removeIf(o -> id.equals(o.get("configId")));
        s.products.add(p);
        // A single googleplay pay way (payType 0) is added, but only when no pay way exists yet.
        if (s.payWays.isEmpty()) {
            Map<String, Object> way = new LinkedHashMap<>();
            way.put("payChannel", "googleplay");
            way.put("payType", 0);
            s.payWays.add(way);
        }
        // The billing price is in micros: "$9.99" becomes 9,990,000. Math.round keeps a double
        // product that falls just below the whole number from being cut down by one.
        StandInBillingClient.addProduct(id, type == 2 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP,
                price, Math.round(Double.parseDouble(price.substring(1)) * 1_000_000), "USD");
    }

    private static String text(android.view.View root, int id) {
        // Throws a ClassCastException or NullPointerException when id is missing from root or is
        // not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Confirms the pay dialog the screen opened; returns the order the gateway stored for it. */
    private static Map<String, Object> payThrough(Dialog d, String price) throws Exception {
        assertTrue(d instanceof PayDialog);
        // The confirm price fills in asynchronously, so the test waits for the expected label.
        waitFor(() -> price.equals(text(d.getWindow().getDecorView(), app.R.id.tv_confirm_price)));
        assertEquals(price, text(d.getWindow().getDecorView(), app.R.id.tv_confirm_price));
        ModuleHandlers.State s = ModuleHandlers.state(gateway.store);
        // The order count before the click, so the test can check that exactly one order is added.
        int orders = s.orders.size();
        click(d.findViewById(app.R.id.tv_confirm));
        // Waits both for the new order and for the dialog to close.
        waitFor(() -> s.orders.size() > orders && !d.isShowing());
        assertEquals(orders + 1, s.orders.size());
        // Takes the last value in the orders map's iteration order as the newly stored order.
        return s.orders.values().stream().reduce((x, y) -> y).get();
    }

    @Test
    public void vipCenterShowsNoDueDateForANonVipAndRenewingStaysUnpaid() throws Exception {
        // The desc JSON supplies the rewards the VIP row shows: 300 diamonds and 5 match cards.
        sell("vip_month", 2, "$9.99", "$9.99 a month", "VIP", 1, "{\"diamondNum\":300,\"matchCardNum\":5}");
        RegisterBean me = login();
        HomeActivity home = mineTab();
        // the mine tab's own code hides its VIP-center row once the balance comes: the center opens as that row opens it
        waitFor(() -> !home.findViewById(R.id.rl_vip_center).isShown());
        // Opens the center through ActivityMgr, because its row on the mine tab is hidden at this
        // point.
        com.obnotro.freecall.home.ActivityMgr.startVipClub();
        VipCenterActivity center = startedFrom(home);
        waitFor(() -> !text(center.getWindow().getDecorView(), R.id.tv_exp).isEmpty());
        // level 1 with no exp yet: the label shows the exp doubled, of the level's span
        assertEquals("0/2000", text(center.getWindow().getDecorView(), R.id.tv_exp));
        assertEquals(me.userInfo.nickname, text(center.getWindow().getDecorView(), R.id.tv_name_vipcenter));
        // A user who is not a VIP gets no due-date label.
        assertFalse(text(center.getWindow().getDecorView(), R.id.tv_due_date_vipcenter).contains(center.getString(R.string.str_due_date)));

        click(center.findViewById(R.id.tv_renew_vipcenter));
        VipActivity vip = startedFrom(center);
        RecyclerView list = vip.findViewById(R.id.recyclerView);
        // The catalogue holds one VIP product, so the list shows exactly one row.
        waitFor(() -> list.getChildCount() == 1 && "$9.99".equals(text(list.getChildAt(0), R.id.tv_name)));
        assertEquals("$9.99", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("$9.99 a month", text(list.getChildAt(0), R.id.tv_desc));
        assertEquals("300", text(list.getChildAt(0), R.id.tv_diamonds_reward));
        assertEquals("5", text(list.getChildAt(0), R.id.tv_match_reward));

        click(vip.findViewById(R.id.tv_confirm));
        Map<String, Object> order = payThrough(ShadowDialog.getLatestDialog(), "$9.99");
        assertEquals("vip_month", order.get("goodsUniqueCode"));
        assertFalse("unpaid: the page stays", vip.isFinishing());
        // Because the order was never paid, vipStatus stays 0 and no expiry is stored.
        assertEquals(0, ((Number) serverUser(me).get("vipStatus")).intValue());
        assertNull(serverUser(me).get("vipExpire"));
    }

    @Test
    public void buyingCoinsPicksAProductAndCreatesItsOrderButAddsNoCoinsUnpaid() throws Exception {
        sell("coins_1", 0, "$0.99", "$0.99", "100 coins", 100, null);
        // The second product's desc has linkCardNum 1 and mixCardNum 2, which its row shows as a
        // total of "+3".
        sell("coins_5", 0, "$4.99", "$4.99", "600 coins", 600, "{\"linkCardNum\":1,\"mixCardNum\":2}");
        RegisterBean me = login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.cl_recharge_left));
        PurchaseActivity buy = startedFrom(home);
        RecyclerView list = buy.findViewById(R.id.recyclerView);
        // Waits until both rows exist and the second one shows its price.
        waitFor(() -> list.getChildCount() == 2 && "$4.99".equals(text(list.getChildAt(1), R.id.tv_price)));
        assertEquals("600", text(list.getChildAt(1), R.id.tv_amount));
        assertEquals("+3", text(list.getChildAt(1), R.id.tv_card_num));
        assertEquals("0 " + buy.getString(R.string.str_coins), text(buy.getWindow().getDecorView(), R.id.tv_balance));

        // Selecting the second row sets the confirm price to that product's price.
        click(list.getChildAt(1));
        assertEquals("$4.99", text(buy.getWindow().getDecorView(), R.id.tv_confirm_price));
        click(buy.findViewById(R.id.cl_confirm));
        Map<String, Object> order = payThrough(ShadowDialog.getLatestDialog(), "$4.99");
        assertEquals("coins_5", order.get("goodsUniqueCode"));
        assertEquals(me.userInfo.userId, order.get("userId"));
        // The order exists but is unpaid, so gold and diamonds stay 0.
        assertEquals(0L, ((Number) serverUser(me).get("gold")).longValue());
        assertEquals(0L, ((Number) serverUser(me).get("diamonds")).longValue());
        assertEquals("0 " + buy.getString(R.string.str_coins), text(buy.getWindow().getDecorView(), R.id.tv_balance));
    }

    /** A host on the square lists: role 3, star, online, of the given call price. */
    private static RegisterBean host(String videoUrl) throws Exception {
        RegisterBean h = login();
        Map<String, Object> u = serverUser(h);
        u.put("role", "1,3");
        u.put("starFlag", 1);
        // Call price 60 and age 24, which the random result screen shows.
        u.put("feePrice", 60);
        u.put("age", 24);
        // The video URL is stored only when one is given; null leaves the field absent.
        if (videoUrl != null) u.put("videoUrl", videoUrl);
        return h;
    }

    @Test
    public void aHostCardOpensTheVideoPagerWithTheHostsClipsOrTheProfileWhenThereAreNone() throws Exception {
        // Both hosts have a video URL, but only withClips gets private album clips below.
        RegisterBean withClips = host("http://127.0.0.1:9/intro.mp4"), noClips = host("http://127.0.0.1:9/other.mp4");
        List<Map<String, Object>> clips = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> clip = new LinkedHashMap<>();
            clip.put("id", "c" + i);
            clip.put("url", "http://127.0.0.1:9/c" + i + ".jpg");
            clip.put("videoAddress", "http://127.0.0.1:9/c" + i + ".mp4");
            clips.add(clip);
        }
        // Private albums are keyed by user id, with two clips for withClips.
        HomeHandlers.state(gateway.store).privateAlbums.put(withClips.userInfo.userId, clips);
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Item 1 selects the square page, where the star list lives.
        home.setChoiceItem(1);
        waitFor(() -> HomeSquareTest.find(home.getSupportFragmentManager(), AnchorStarFragment.class) != null
                && HomeSquareTest.names(HomeSquareTest.find(home.getSupportFragmentManager(), AnchorStarFragment.class)).size() >= 2);
        AnchorStarFragment star = HomeSquareTest.find(home.getSupportFragmentManager(), AnchorStarFragment.class);

        click(card(star, withClips));
        VideoViewPagerActivity pager = startedFrom(home);
        waitFor(() -> HomeSquareTest.find(pager.getSupportFragmentManager(), VideoFragment.class) != null
                && HomeSquareTest.find(pager.getSupportFragmentManager(), VideoFragment.class).getView() != null
                && withClips.userInfo.nickname.equals(text(HomeSquareTest.find(pager.getSupportFragmentManager(), VideoFragment.class).getView(), R.id.tv_name)));
        android.view.View page = HomeSquareTest.find(pager.getSupportFragmentManager(), VideoFragment.class).getView();
        assertEquals(withClips.userInfo.nickname, text(page, R.id.tv_name));
        assertEquals("one progress bar a clip", 2, ((android.view.ViewGroup) page.findViewById(R.id.ll_parent)).getChildCount());
        assertFalse(pager.isFinishing());

        // A host with no clips: the pager finishes, and the profile page opens instead.
        click(card(star, noClips));
        VideoViewPagerActivity empty = startedFrom(home);
        waitFor(empty::isFinishing);
        assertTrue("no clips: the pager gives way", empty.isFinishing());
        // The profile intent is read from the application's shadow, not from the finished pager.
        android.content.Intent profile = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
    }

    /** The star list's card of that host, scrolled into view. */
    private static android.view.View card(AnchorStarFragment star, RegisterBean h) throws Exception {
        RecyclerView list = HomeShopTest.shownList(star.getView(), R.id.recyclerView);
        // The name's index in names() equals its adapter position.
        int at = HomeSquareTest.names(star).indexOf(h.userInfo.nickname);
        assertTrue("no card for " + h.userInfo.nickname, at >= 0);
        // Scrolls the list so that the position gets bound, and then waits for its holder.
        list.scrollToPosition(at);
        waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
        // Returns the card's ll_parent view. Callers reach iv_call through the parent of this
        // view.
        return list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ll_parent);
    }

    @Test
    public void randomMatchResultShowsTheHostAndTheNextMatchNeedsACardOrCoins() throws Exception {
        RegisterBean h = host(null);
        RegisterBean me = login();
        // A bare Activity acts as the caller that the result screen is started from.
        Activity match = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean done = new AtomicBoolean();
        ServiceLocator.get(PelvobexService.class).startGoRandomFinishActivity(h.userInfo.userId, h.userInfo.appId, match,
                new java.util.HashMap<>(), false, () -> done.set(true));
        waitFor(done::get);
        RandomFinishActivity result = startedFrom(match);
        android.view.View root = result.getWindow().getDecorView();
        assertEquals(h.userInfo.nickname, text(root, R.id.tv_name));
        assertEquals("24", text(root, R.id.tv_age));
        assertEquals("60", text(root, R.id.tv_link_price));

        // The latest dialog is saved, so a new dialog can be detected by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        click(result.findViewById(R.id.rl_match_next));
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue("no card, no coins: the coin offer", ShadowDialog.getLatestDialog() instanceof PelvobexLiveDiamondsDialog);
        assertFalse(result.isFinishing());
        // Dismisses the coin offer so that the second click's result is not confused with it.
        ShadowDialog.getLatestDialog().dismiss();

        // One match card stored: the next click finishes the result screen rather than offering
        // coins.
        serverUser(me).put("matchCardNum", 1);
        click(result.findViewById(R.id.rl_match_next));
        waitFor(result::isFinishing);
        assertTrue("a card: the next match starts", result.isFinishing());
    }

    @Test
    public void discoverAndPopularListTheGatewaysHosts() throws Exception {
        RegisterBean a = host("http://127.0.0.1:9/a.mp4"), b = host("http://127.0.0.1:9/b.mp4");
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setChoiceItem(1);
        waitFor(() -> HomeSquareTest.find(home.getSupportFragmentManager(), ViewPageFragment.class) != null);
        ViewPageFragment square = HomeSquareTest.find(home.getSupportFragmentManager(), ViewPageFragment.class);

        // Hosts are the store's users whose role contains 3, in the store's iteration order. The
        // feed's first item and the popular list's order are checked against this order.
        List<String> hosts = gateway.store.users.values().stream().filter(u -> String.valueOf(u.get("role")).contains("3"))
                .map(u -> (String) u.get("nickname")).collect(Collectors.toList());
        assertTrue(hosts.containsAll(Arrays.asList(a.userInfo.nickname, b.userInfo.nickname)));
        // Tab 1 of the square pager is the discover feed; tab 2, selected below, is the popular
        // list.
        square.tabLayout.getTabAt(1).select();
        waitFor(() -> HomeSquareTest.find(home.getSupportFragmentManager(), AnchorDiscoverFragment.class) != null);
        AnchorDiscoverFragment discover = HomeSquareTest.find(home.getSupportFragmentManager(), AnchorDiscoverFragment.class);
        RecyclerView feed = discover.getView().findViewById(R.id.rv_discover);
        waitFor(() -> feed.getAdapter().getItemCount() == hosts.size() && feed.getChildCount() > 0);
        assertEquals("the feed: one page a host", hosts.size(), feed.getAdapter().getItemCount());
        assertEquals(hosts.get(0), text(feed.getChildAt(0), R.id.tv_name));

        square.tabLayout.getTabAt(2).select();
        waitFor(() -> HomeSquareTest.find(home.getSupportFragmentManager(), AnchorPopularListFragment.class) != null);
        AnchorPopularListFragment popular = HomeSquareTest.find(home.getSupportFragmentManager(), AnchorPopularListFragment.class);
        waitFor(() -> popular.mData.size() == hosts.size() && HomeSquareTest.textView(popular.getView(), hosts.get(0)) != null);
        assertEquals(hosts, popular.mData.stream().map(r -> r.nickName).collect(Collectors.toList()));
        assertNotNull(HomeSquareTest.textView(popular.getView(), hosts.get(0)));
    }

    private static int icon(android.view.View card) {
        // Reads the iv_call icon next to the card and returns the drawable resource it was created
        // from.
        android.widget.ImageView call = ((android.view.View) card.getParent()).findViewById(R.id.iv_call);
        return org.robolectric.Shadows.shadowOf(call.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aMixCardMakesAStarCallFreeOnlyUpToTheCardsPrice() throws Exception {
        RegisterBean cheap = host(null), dear = host(null);
        // The dear host costs 500 per call against the cheap host's 60.
        serverUser(dear).put("feePrice", 500);
        RegisterBean me = login();
        serverUser(me).put("mixCardNum", 1);
        // Loads the user's card counts into DataHandler; the test waits until the single mix card
        // is counted.
        AppDataUtilInstance.INSTANCE.initCard();
        waitFor(() -> DataHandler.mixCardNum == 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setChoiceItem(1);
        waitFor(() -> HomeSquareTest.find(home.getSupportFragmentManager(), AnchorStarFragment.class) != null
                && HomeSquareTest.names(HomeSquareTest.find(home.getSupportFragmentManager(), AnchorStarFragment.class)).contains(dear.userInfo.nickname));
        AnchorStarFragment star = HomeSquareTest.find(home.getSupportFragmentManager(), AnchorStarFragment.class);
        assertEquals(R.drawable.iv_popular_call_me_freecall, icon(card(star, cheap)));
        // Above the card's price, the plain online icon shows instead of the free-call icon.
        assertEquals("above the card's price", R.drawable.iv_popular_call_me_online, icon(card(star, dear)));

        // The dear call runs first, so the flag is shown to stay false before the cheap call turns
        // it true.
        click(((android.view.View) card(star, dear).getParent()).findViewById(R.id.iv_call));
        assertFalse(DataHandler.userMixCard);
        click(((android.view.View) card(star, cheap).getParent()).findViewById(R.id.iv_call));
        assertTrue("the call goes on the card", DataHandler.userMixCard);
    }

    /**
     * A person short of coins who starts a random match gets the coin offer; closing it unpaid a second time
     * brings the lucky VIP offer: a box picked, the second offer comes, and its Buy opens the pay dialog, which
     * leaves the person unpaid.
     */
    @Test
    public void theCoinOfferClosedTwiceUnpaidLeadsToTheLuckyOfferWhoseBuyOpensThePayDialog() throws Exception {
        // The only coin product, whose $0.99 price the second lucky offer shows.
        sell("coins_1", 0, "$0.99", "$0.99", "100 coins", 100, null);
        gateway.store.prices.put("randomPrice", 20);
        RegisterBean me = login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.home_tab_square));
        click(home.findViewById(R.id.home_tab_random));
        waitFor(() -> home.findViewById(R.id.tv_freecard_price) != null
                && "20".contentEquals(((TextView) home.findViewById(R.id.tv_freecard_price)).getText()));
        // Two rounds: each click on the match disc opens the coin offer, which is then closed
        // without paying.
        for (int i = 0; i < 2; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            // The click goes to the disc, the parent of the match word, not to the label itself.
            click((android.view.View) home.findViewById(R.id.tv_match_word).getParent());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue("no coins: the coin offer", offer != before && offer instanceof PelvobexLiveDiamondsDialog);
            click(offer.findViewById(R.id.iv_close));
            waitFor(() -> !offer.isShowing());
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckBuyVipDialog);
        Dialog lucky = ShadowDialog.getLatestDialog();
        assertTrue("closed twice unpaid: the lucky offer", lucky instanceof LuckBuyVipDialog && lucky.isShowing());
        // Finds the box_2 caption. The box it labels is the first child of the caption's parent,
        // expected to be iv_luck_box_open_1.
        TextView word = HomeSquareTest.textView(lucky.getWindow().getDecorView(), lucky.getContext().getString(R.string.roompk_word_box_2));
        android.view.View box = ((android.view.ViewGroup) word.getParent()).getChildAt(0);
        assertEquals(R.id.iv_luck_box_open_1, box.getId());
        // Waits until layout has given the caption a size, so the rectangles below are measured
        // after layout.
        waitFor(() -> word.getWidth() > 0);
        android.graphics.Rect onBox = new android.graphics.Rect(), onWord = new android.graphics.Rect();
        box.getGlobalVisibleRect(onBox);
        word.getGlobalVisibleRect(onWord);
        assertTrue("the word lies on the box", onBox.contains(onWord));
        click(box);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckBuyVipDialog2);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue("a box picked: the second offer", second instanceof LuckBuyVipDialog2 && second.isShowing());
        // The second offer shows the price of coins_1.
        assertEquals("$0.99", text(second.getWindow().getDecorView(), R.id.tv_price));
        android.view.View buy = second.findViewById(R.id.view_buy);
        assertNotNull(HomeSquareTest.textView(buy, second.getContext().getString(R.string.home_buy)));
        click(buy);
        Map<String, Object> order = payThrough(ShadowDialog.getLatestDialog(), "$0.99");
        assertEquals("coins_1", order.get("goodsUniqueCode"));
        assertEquals("unpaid: no coins", 0L, ((Number) serverUser(me).get("gold")).longValue());
        // The unpaid order leaves gold at 0 and vipStatus at 0.
        assertEquals("unpaid: no VIP", 0, ((Number) serverUser(me).get("vipStatus")).intValue());
        // Removes the random match price so that later tests see the store without it.
        gateway.store.prices.remove("randomPrice");
    }
}
