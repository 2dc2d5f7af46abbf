/*
 * Robolectric tests that drive HomeActivity against the gateway held by the HomeScreenTest base
 * class. Each test seeds users, prices or award tables in gateway.store, logs in its hosts first
 * and its viewer last, and then builds the activity. Results load asynchronously, so every check
 * waits with waitFor before it asserts. The static helpers find nested fragments, find labels by
 * their text, read nicknames off the star list's adapter and tap through the real touch path;
 * HomeVipTest reuses find, textView and names.
 */
package com.obnotro.freecall;

import static com.obnotro.freecall.HomeProfileTest.click;
import static com.obnotro.freecall.HomeProfileTest.mineTab;
import static com.obnotro.freecall.HomeProfileTest.serverUser;
import static com.obnotro.freecall.HomeProfileTest.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.LuckPanResultDialog;
import com.obnotro.freecall.home.home.AnchorPopularListFragment;
import com.obnotro.freecall.home.home.AnchorStarFragment;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.RoomListFragment;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.gateway.HomeHandlers;

/** The square tab's host lists from the gateway, the language filter, and a wheel prize that leads to the popular list. */
@RunWith(RobolectricTestRunner.class)
public class HomeSquareTest extends HomeScreenTest {

    /**
     * Depth-first search that visits each fragment and then its child fragment manager. It returns
     * the first instance of cls in getFragments() order, so a fragment nested inside a pager page
     * is still found. It returns null when nothing matches.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly.
     * contentEquals compares characters, so styled (spanned) text also matches. It returns null
     * when nothing matches, and callers that dereference the result then fail with a
     * NullPointerException.
     */
    static TextView textView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * The cast is unchecked: the adapter's items are taken to be PelvobexRoomBean. The names keep
     * the adapter's order, so a name's index equals its adapter position, which card() in
     * HomeVipTest relies on.
     */
    @SuppressWarnings("unchecked")
    static List<String> names(AnchorStarFragment star) {
        return ((List<PelvobexRoomBean>) star.adapter.getData()).stream().map(b -> b.nickName).collect(Collectors.toList());
    }

    /** A finger's tap (down, then up) at the middle of v as shown on the activity's window: it reaches whatever is on top there. */
    static void touch(android.app.Activity a, View v) {
        // A hidden or zero-sized view would take the tap at its top-left corner, where something
        // else lies.
        assertTrue("not shown: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Middle of the view in window coordinates. For example, a view at (100, 200) that is 80
        // by 40 gets the tap at (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The events go to the decor view, not to v, so whatever view is topmost at that point
        // receives them, just as a real finger's touch would.
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well inside the long-press timeout, so the
        // touch counts as a click.
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click and any work the touch posted to the main looper.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The match tab loads the hosts from the gateway into its cards; the top card, drawn over the card behind it, shows its host's name and a tap on it opens her profile. */
    @Test
    public void matchTabLoadsTheHostsFromTheGateway() throws Exception {
        RegisterBean host = login();
        // A role string containing 3 makes this user a host. The second login below is the viewer.
        serverUser(host).put("role", "1,3");
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list arrives from the gateway asynchronously, so the test waits until both the
        // fragment and its mRoomBeanList exist.
        waitFor(() -> find(home.getSupportFragmentManager(), RoomListFragment.class) != null
                && find(home.getSupportFragmentManager(), RoomListFragment.class).mRoomBeanList != null);
        List<PelvobexRoomBean> cards = find(home.getSupportFragmentManager(), RoomListFragment.class).mRoomBeanList;
        // On failure, the message lists the requests the gateway received.
        assertNotNull("the match tab's list loads; gateway saw " + gateway.received, cards);
        assertTrue(cards.stream().anyMatch(b -> host.userInfo.userId.equals(b.vsId)));

        // The test takes the list's last item as the top card of the stack.
        PelvobexRoomBean top = cards.get(cards.size() - 1);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.recyclerView);
        // RecyclerView binds only laid-out positions, so the test waits for the top card's holder
        // to exist.
        waitFor(() -> list.findViewHolderForAdapterPosition(cards.size() - 1) != null);
        TextView name = list.findViewHolderForAdapterPosition(cards.size() - 1).itemView.findViewById(R.id.tv_card_name);
        assertFalse(android.text.TextUtils.isEmpty(top.nickName));
        assertEquals(top.nickName, name.getText().toString());
        // A real touch rather than a direct click: if another card covered the name, the tap would
        // miss it and no profile would start.
        touch(home, name);
        // getNextStartedActivity removes the intent it returns, so a second read would see the
        // next one.
        android.content.Intent profile = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("a tap on the top card's name reaches the card", profile);
        assertEquals(com.obnotro.freecall.home.mine.PersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(top.userId, profile.getStringExtra("userId"));
    }

    @Test
    public void starListComesFromTheGatewayAndTheLanguageFilterNarrowsIt() throws Exception {
        // Two hosts, each stored with a language code the way the language screen stores it.
        RegisterBean hindi = login(), tamil = login();
        // languages as the profile's language screen stores them: by code
        for (Object[] h : new Object[][]{{hindi, "hi"}, {tamil, "ta"}}) {
            serverUser((RegisterBean) h[0]).put("role", "1,3");
            serverUser((RegisterBean) h[0]).put("starFlag", 1);
            serverUser((RegisterBean) h[0]).put("lang", h[1]);
        }
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.home_tab_square));
        // Waits until both seeded hosts are listed, because the star list fills asynchronously.
        waitFor(() -> find(home.getSupportFragmentManager(), AnchorStarFragment.class) != null
                && names(find(home.getSupportFragmentManager(), AnchorStarFragment.class)).size() >= 2);
        AnchorStarFragment star = find(home.getSupportFragmentManager(), AnchorStarFragment.class);
        assertTrue(names(star).contains(hindi.userInfo.nickname));
        assertTrue(names(star).contains(tamil.userInfo.nickname));

        // the two top icons say what they are
        assertTrue(textView(home.findViewById(R.id.rl_language), home.getString(R.string.preview_word_language)).isShown());
        // The free-cards label is searched in the whole window because no container id is used for
        // it.
        assertTrue(textView(home.getWindow().getDecorView(), home.getString(R.string.preview_word_free_cards)).isShown());
        click(home.findViewById(R.id.iv_language_select));
        // The language list opens as a PopupWindow, read from the application shadow's latest
        // popup.
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(textView(pop.getContentView(), "Hindi(हिंदी)"));
        // Picking Hindi should close the popup and drop the host whose code is ta.
        waitFor(() -> !pop.isShowing() && !names(star).contains(tamil.userInfo.nickname));
        assertEquals(java.util.Collections.singletonList(hindi.userInfo.nickname), names(star));
    }

    @Test
    public void aWheelPrizeForThePopularListTurnsTheHomeToItsPopularPage() throws Exception {
        // Award tables are shared state in the gateway store and are changed only while holding
        // gateway.store's monitor.
        HomeHandlers.State s = HomeHandlers.state(gateway.store);
        List<Map<String, Object>> slots;
        synchronized (gateway.store) {
            // Seven daily sign-in awards are added only when the table is empty, so entries
            // already present are kept.
            if (s.signAwards.isEmpty())
                for (int day = 1; day <= 7; day++) s.signAwards.add(HomeShopTest.map("sort", day, "goodsType", 1, "goodsValue", 10));
            // The current wheel slots are saved so that finally can put them back for other tests.
            slots = new ArrayList<>(s.wheelAwards);
            s.wheelAwards.clear();
            // All eight slots carry the same prize with redirectType 5, so whichever slot the spin
            // lands on, the prize has that redirect.
            for (int slot = 1; slot <= 8; slot++) s.wheelAwards.add(HomeShopTest.map("sort", slot, "goodsType", 1, "goodsValue", 3, "redirectType", 5));
        }
        try {
            RegisterBean me = login();
            // A balance of one spin, which the wheel's counter must show as x1 before the spin.
            s.wheelBalance.put(me.userInfo.userId, 1);
            HomeActivity home = mineTab();
            Dialog wheel = HomeShopTest.openWheel(home);
            waitFor(() -> "x1".contentEquals(((TextView) wheel.findViewById(R.id.tv_pan_num)).getText()));
            tap(wheel.findViewById(R.id.iv_spin));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckPanResultDialog);
            Dialog won = ShadowDialog.getLatestDialog();
            assertTrue(won instanceof LuckPanResultDialog);
            // Dismissing the prize dialog follows its redirect.
            tap(won.findViewById(R.id.tv_gotit));
            waitFor(() -> home.findViewById(R.id.view_pager) != null && home.findViewById(R.id.view_pager).isShown());
            androidx.viewpager.widget.ViewPager pages = home.findViewById(R.id.view_pager);
            assertNotNull(pages);
            assertTrue(pages.isShown());
            // The page the pager currently shows must be the popular list.
            assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof AnchorPopularListFragment);
        } finally {
            // Restores the saved slots even when an assertion fails.
            synchronized (gateway.store) {
                s.wheelAwards.clear();
                s.wheelAwards.addAll(slots);
            }
        }
    }

    /**
     * Resolves an id from its resource name at runtime, for ids built with numbers in them such as
     * constraintLayout_3.
     */
    static View view(HomeActivity home, String id) {
        return home.findViewById(home.getResources().getIdentifier(id, "id", home.getPackageName()));
    }

    /** The random tab's card k is shown at its full size. */
    static boolean cardShown(HomeActivity home, int k) {
        View card = view(home, "constraintLayout_" + k);
        // A scale of exactly 1 means the card's pop-in has reached full size. A missing or hidden
        // card counts as not shown.
        return card != null && card.isShown() && card.getScaleX() == 1f && card.getScaleY() == 1f;
    }

    /**
     * The random tab (opened after the square, whose first page lets its cards run) pops in six
     * different people, each card with a face, a name, an age and a place. Its random match goes
     * through its gate: a user with no match card and fewer coins than a match costs is offered
     * coins; with a card the match starts.
     */
    @Test
    public void randomMatchOffersCoinsWithoutACardAndStartsTheMatchWithOne() throws Exception {
        // The match price the gateway reports is 20 coins. The test removes it at the end.
        gateway.store.prices.put("randomPrice", 20);
        RegisterBean me = login();
        // Two passes with a fresh activity each: 0 match cards, then 1. Each new activity reads
        // the count from the store again.
        for (int cards = 0; cards < 2; cards++) {
            serverUser(me).put("matchCardNum", cards);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The square tab is opened first, as the method's comment describes, and then the
            // random tab.
            tap(home.findViewById(R.id.home_tab_square));
            tap(home.findViewById(R.id.home_tab_random));
            waitFor(() -> java.util.stream.IntStream.range(0, 6).allMatch(k -> cardShown(home, k)));
            java.util.Set<String> people = new java.util.HashSet<>();
            for (int k = 0; k < 6; k++) {
                assertTrue(cardShown(home, k));
                assertNotNull(((android.widget.ImageView) view(home, "iv_" + k)).getDrawable());
                assertTrue(((TextView) view(home, "tv_" + k + "_age")).getText().toString().matches("\\d+"));
                assertTrue(((TextView) view(home, "tv_" + k + "_area")).getText().length() > 0);
                people.add(((TextView) view(home, "tv_" + k + "_name")).getText().toString());
            }
            // Six names in a set means the six cards show six different people.
            assertEquals(6, people.size());
            assertFalse(people.contains(""));
            // Waits for the price label to show 20, which means the match price has loaded.
            waitFor(() -> home.findViewById(R.id.tv_freecard_price) != null
                    && "20".contentEquals(((TextView) home.findViewById(R.id.tv_freecard_price)).getText()));
            // the entry a person sees: the worded disc in the middle of the tab
            TextView entry = home.findViewById(R.id.tv_match_word);
            assertEquals(home.getString(R.string.home_word_random_match), entry.getText().toString());
            touch(home, entry);
            // With no card and fewer than 20 coins, the coin offer opens and no activity starts.
            if (cards == 0) {
                assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.obnotro.freecall.home.dialog.PelvobexLiveDiamondsDialog);
                assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
                assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
            } else {
                // With a card, the live screen starts, marked as coming from a random match.
                android.content.Intent match = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
                assertEquals(io.agora.openlive.activities.LiveActivity.class.getName(), match.getComponent().getClassName());
                assertEquals("FromRandomMatch", match.getStringExtra("from"));
            }
        }
        // Removes the price so that later tests see the store without it.
        gateway.store.prices.remove("randomPrice");
    }
}
