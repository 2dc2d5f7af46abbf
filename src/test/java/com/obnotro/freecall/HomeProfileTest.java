package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.dialog.TurnOffCallDialog;
import com.obnotro.freecall.home.home.ReportAllActivity;
import com.obnotro.freecall.home.home.search.SearchUserFragment;
import com.obnotro.freecall.home.mine.edit.EditNameActivity;
import com.obnotro.freecall.home.mine.edit.EditUserInfoActivity;
import com.obnotro.service.pelvobex.PelvobexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.service.ServiceLocator;
import standin.gateway.HomeHandlers;

/** The profile-side home screens (profile page, edit profile, search, feedback). */
@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest extends HomeScreenTest {

    /** As await (at most ~15 s: uploads go through a worker thread), moving the clock one frame per round so that views lay out and animations step. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of at most 750 rounds moves the main looper's clock 16 ms and sleeps 20 ms of real
        // time, so the wait gives up after roughly 15 s of real time (about 12 s of looper time)
        // without failing; the caller's own assertion reports the timeout.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            // Idling for a time span rather than only running what is queued lets delayed posts
            // such as animation frames and layout passes become due.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A final idle runs whatever the last check's own work queued, so the caller's assertions
        // see a settled main queue.
        ShadowLooper.idleMainLooper();
    }

    /** A click as a user makes it (StandInTest.tap), then a frame: the layout the tap asked for lifts its hold on the main queue. */
    static void click(View v) throws Exception {
        StandInTest.tap(v);
        // Without this frame, work that the tap queued behind a pending layout would still be
        // waiting when the caller checks the result.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** The home screen with its mine tab shown, as a signed-in user sees it. */
    static HomeActivity mineTab() throws Exception {
        // setup() runs create, start and resume, so the activity is visible when the tab is
        // chosen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Item 3 is the mine tab, the same tab that the home_tab_mine view selects in the
        // level-page test.
        home.setChoiceItem(3);
        // rl_store exists only once the mine tab's layout has been inflated, which is what the
        // tests need before they look up its rows.
        waitFor(() -> home.findViewById(R.id.rl_store) != null);
        return home;
    }

    /** The activity the app started last from anywhere, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started() throws Exception {
        // Reads from the application's shadow, so an activity started through the application
        // context is found too; getNextStartedActivity also removes the intent from the queue, so
        // each intent is consumed once.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        // The component's class name is used for the class to build, so the caller gets back
        // whatever type it assigns the result to, and a wrong type fails with a cast error at that
        // assignment.
        Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static <T extends Activity> T startedFrom(Activity from) throws Exception {
        // Only intents that this activity started are seen here, which keeps an earlier start from
        // another screen from being picked up by mistake.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        @SuppressWarnings("unchecked") Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Returns the gateway's live map for the user rather than a copy, so a test's put (for example
     * a role of "1,3") changes what the server answers from then on.
     */
    static Map<String, Object> serverUser(RegisterBean u) {
        return gateway.store.users.get(u.userInfo.userId);
    }

    @Test
    public void feedbackNeedsTextThenReachesTheServer() throws Exception {
        RegisterBean me = login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.rl_about2));
        Activity feedback = startedFrom(home);
        click(feedback.findViewById(R.id.rb2_feedback));
        // The feedback list only grows, so its size before sending is the index the new entry will
        // get, and the entry is read back from that index.
        int before = HomeHandlers.state(gateway.store).feedback.size();
        // With nothing typed in, sending must stop at a toast and leave the screen open.
        click(feedback.findViewById(R.id.tv_send_feedback));
        assertEquals(feedback.getString(R.string.str_please_input_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("calls drop after a minute");
        ((EditText) feedback.findViewById(R.id.et_email_feedback)).setText("me@example.org");
        click(feedback.findViewById(R.id.tv_send_feedback));
        waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        // The entry at the saved index is the one this send added, even if earlier tests left
        // entries in the list.
        Map<String, Object> f = HomeHandlers.state(gateway.store).feedback.get(before);
        assertEquals(me.userInfo.userId, f.get("userId"));
        assertEquals("calls drop after a minute", f.get("content"));
        // The rb2_feedback choice made above is expected to arrive as type "2".
        assertEquals("2", f.get("type"));
    }

    @Test
    public void editNameIsSavedThroughTheGatewayAndAnEmptyNameIsNot() throws Exception {
        RegisterBean me = login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.iv_edit));
        EditUserInfoActivity edit = startedFrom(home);
        click(edit.findViewById(R.id.rel_nickname));
        EditNameActivity name = startedFrom(edit);
        EditText field = name.findViewById(R.id.et_nickname);
        field.setText("");
        // Only requests received after this point are checked, so updateUser calls made by earlier
        // tests cannot make the check fail.
        int requests = gateway.received.size();
        click(name.findViewById(R.id.tv_save));
        // An empty name still closes the screen, but no update request may leave the app.
        assertTrue(name.isFinishing());
        assertFalse(gateway.received.subList(requests, gateway.received.size()).contains("v.u.updateUser"));

        // The first name screen has finished, so a fresh one is opened from the edit screen for
        // the second attempt.
        click(edit.findViewById(R.id.rel_nickname));
        name = startedFrom(edit);
        field = name.findViewById(R.id.et_nickname);
        field.setText("Asha");
        click(name.findViewById(R.id.tv_save));
        EditNameActivity n = name;
        waitFor(n::isFinishing);
        // Both the server's record and the user the app keeps locally must carry the new name.
        assertEquals("Asha", serverUser(me).get("nickname"));
        assertEquals("Asha", PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.nickname);
    }

    /** The level page, a setting the app reads as it logs in, gets the edited name whole in its query. */
    @Test
    public void levelPageGetsTheNameAsEdited() throws Exception {
        Map<String, Object> levelPage = HomeShopTest.map("key", "user_level_page", "value", "https://levels.example.org/");
        // The store is locked while its config list is changed, because the gateway's handlers
        // read it from other threads.
        synchronized (gateway.store) { gateway.store.config.add(levelPage); }
        try {
            // The level page's address is read as the app logs in, so the test signs out and signs
            // in again with quick login after adding the setting.
            new StartLoginTest().noUser();
            click(StartLoginTest.launchToLogin().findViewById(R.id.lin_quick_login));
            HomeActivity home = StartLoginTest.opened(HomeActivity.class);
            click(home.findViewById(R.id.home_tab_mine));
            // The level row has to be laid out and shown before it can be tapped.
            waitFor(() -> home.findViewById(R.id.rl_my_level) != null && home.findViewById(R.id.rl_my_level).isShown());
            click(home.findViewById(R.id.iv_edit));
            EditUserInfoActivity edit = startedFrom(home);
            click(edit.findViewById(R.id.rel_nickname));
            EditNameActivity name = startedFrom(edit);
            ((EditText) name.findViewById(R.id.et_nickname)).setText("Asha & Ben");
            click(name.findViewById(R.id.tv_save));
            waitFor(name::isFinishing);

            click(home.findViewById(R.id.rl_my_level));
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals("Asha & Ben", android.net.Uri.parse(web.getStringExtra("webview_url")).getQueryParameter("nickname"));
        } finally {
            // Removing the entry and clearing the helper's cached configBeans keep later tests
            // from reading the level-page setting.
            synchronized (gateway.store) { gateway.store.config.remove(levelPage); }
            PelvobexAppConfigHelper.configBeans = null;
        }
    }

    static SearchUserFragment userPage(Activity search) {
        // Returns null until the user tab's fragment has been added, which the search test polls
        // for.
        return (SearchUserFragment) ((androidx.fragment.app.FragmentActivity) search).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof SearchUserFragment).findFirst().orElse(null);
    }

    @Test
    public void searchFindsAUserByIdAndRefusesAShortId() throws Exception {
        login();
        // Of the three users signed in, only the second is searched for, so a match cannot come
        // from the user doing the search.
        RegisterBean other = login();
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The search screen is started through the service facade from a plain host activity
        // rather than from the home screen.
        ServiceLocator.get(PelvobexService.class).goSearchActivity(host);
        Activity search = startedFrom(host);
        // Tab 1 is the users tab, whose fragment holds the result list.
        click(((com.google.android.material.tabs.TabLayout) search.findViewById(R.id.search_tablayout)).getTabAt(1).view);
        waitFor(() -> userPage(search) != null && userPage(search).getView() != null);
        EditText input = search.findViewById(R.id.et_search);
        // A two-digit id is refused on the spot with a toast before any search runs.
        input.setText("12");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.str_please_enter_correct_user_id), ShadowToast.getTextOfLatestToast());

        input.setText(String.valueOf(other.userInfo.displayId));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = userPage(search).getView().findViewById(R.id.room_list_rv);
        java.util.function.Supplier<String> shown = () -> {
            // Null while the list has no rows yet, so the wait below keeps polling until the first
            // row carries a name.
            TextView name = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_name);
            return name == null ? null : name.getText().toString();
        };
        waitFor(() -> other.userInfo.nickname.equals(shown.get()));
        assertEquals(other.userInfo.nickname, shown.get());
    }

    @Test
    public void profilePageFollowsTheHost() throws Exception {
        RegisterBean host = login();
        // Role "1,3" on the server marks this user as a host before the other user signs in and
        // opens the page.
        serverUser(host).put("role", "1,3");
        RegisterBean me = login();
        HomeActivity home = mineTab();
        // The profile page is opened through the app's own starter with the host's id and app id,
        // and the intent is then picked up from the home screen.
        ActivityMgr.startPersonalPage(home, host.userInfo.userId, false, host.userInfo.appId, "test");
        Activity page = startedFrom(home);
        waitFor(() -> page.findViewById(R.id.tv_name) != null
                && host.userInfo.nickname.contentEquals(((TextView) page.findViewById(R.id.tv_name)).getText()));
        assertEquals(host.userInfo.nickname, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        click(page.findViewById(R.id.iv_like));
        // Both the follow stored on the gateway and the success toast are awaited, so neither
        // check runs before the reply has been handled.
        waitFor(() -> gateway.store.followsOf(me.userInfo.userId).contains(host.userInfo.userId)
                && page.getString(R.string.live_onetoone_Like_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(gateway.store.followsOf(me.userInfo.userId).contains(host.userInfo.userId));

        // the followed host, online, shows on the messages tab's friends page
        click(home.findViewById(R.id.home_tab_msg));
        // The messages tab's fragment is found by its type among the home screen's fragments;
        // get() throws if it has not been added.
        View messages = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obnotro.freecall.home.home.MsgTabFragment).findFirst().get().getView();
        // Tab 1 of the messages tab is the friends page.
        click(((com.google.android.material.tabs.TabLayout) messages.findViewById(R.id.home_tl_topic)).getTabAt(1).view);
        RecyclerView friends = messages.findViewById(R.id.friends_recycler);
        // Exactly one row is expected, because the followed host is the only friend this new user
        // has.
        waitFor(() -> friends.getChildCount() == 1);
        assertEquals(host.userInfo.nickname, ((TextView) friends.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        click(page.findViewById(R.id.iv_edit));
        // The page's edit icon opens a popup menu; ll2 is the row in that menu which blocks the
        // user.
        waitFor(() -> menu() != null && menu().isShowing() && menu().getContentView().findViewById(R.id.ll2) != null);
        click(menu().getContentView().findViewById(R.id.ll2));
        // getOrDefault with an empty set keeps the poll from failing on a null before the user has
        // any block entry.
        waitFor(() -> HomeHandlers.state(gateway.store).blocks.getOrDefault(me.userInfo.userId, java.util.Collections.emptySet())
                .contains(host.userInfo.userId));
        assertTrue(HomeHandlers.state(gateway.store).blocks.get(me.userInfo.userId).contains(host.userInfo.userId));

        // The block menu is kept so that the menu opened next can be told apart from it.
        android.widget.PopupWindow blocked = menu();
        click(page.findViewById(R.id.iv_edit));
        waitFor(() -> menu() != blocked && menu().isShowing());
        // Once blocked, the same menu row reads as unblock.
        assertEquals(page.getString(R.string.str_unblock),
                ((TextView) menu().getContentView().findViewById(R.id.tv_block_content)).getText().toString());
        click(menu().getContentView().findViewById(R.id.ll1));
        // ll1 is the report row, which starts the report screen from the profile page.
        assertEquals(ReportAllActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    static android.widget.PopupWindow menu() {
        // The application shadow remembers the latest popup window shown anywhere, so a dismissed
        // menu stays reachable until a new one opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void hostInvitationAcceptedMakesTheUserAHost() throws Exception {
        RegisterBean agency = login();
        RegisterBean me = login();
        mineTab();
        PelvobexService facade = ServiceLocator.get(PelvobexService.class);
        // An inviter id that does not exist must fail on the server and leave the user's role
        // unchanged.
        facade.showUserHostDialog("no-such-user", agency.userInfo.appId, "1", "ghost", "");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog invite = ShadowDialog.getLatestDialog();
        click(invite.findViewById(R.id.tv_right));
        waitFor(() -> "inviter not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("inviter not found", ShadowToast.getTextOfLatestToast());
        // String.valueOf turns a missing role into "null", which does not contain "3", so a user
        // with no role passes this check.
        assertFalse(String.valueOf(serverUser(me).get("role")).contains("3"));
        invite.dismiss();

        facade.showUserHostDialog(agency.userInfo.userId, agency.userInfo.appId, String.valueOf(agency.userInfo.displayId),
                agency.userInfo.nickname, "");
        // The new dialog is told apart from the dismissed one by identity, because both are of the
        // same dialog type.
        waitFor(() -> ShadowDialog.getLatestDialog() != invite && ShadowDialog.getLatestDialog().isShowing());
        Dialog real = ShadowDialog.getLatestDialog();
        assertEquals(agency.userInfo.nickname, ((TextView) real.findViewById(R.id.tv_name)).getText().toString());
        click(real.findViewById(R.id.tv_right));
        // The wait is on the locally saved user, the last thing to change, and the server's role
        // is checked after it.
        waitFor(() -> String.valueOf(PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.role).contains("3"));
        assertTrue(String.valueOf(serverUser(me).get("role")).contains("3"));
        assertTrue(String.valueOf(PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.role).contains("3"));
    }

    /** A host turns calls off with the mine tab's switch (the turn-off notice shows; the server keeps it) and back on (a toast). */
    @Test
    public void hostTurnsCallsOffFromTheMineTabAndBackOn() throws Exception {
        RegisterBean me = login();
        // Only a host has the mine tab's call switch, so the host role is set on the server before
        // the mine tab loads.
        serverUser(me).put("role", "1,3");
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.parent_call));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TurnOffCallDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog off = ShadowDialog.getLatestDialog();
        assertTrue(off instanceof TurnOffCallDialog && off.isShowing());
        // The server already holds silenceState 1 by the time the turn-off notice shows.
        assertEquals(1L, standin.gateway.Store.num(serverUser(me), "silenceState"));
        click(off.findViewById(R.id.btn_ok));
        // The notice's OK button only closes it; calls stay off.
        assertFalse(off.isShowing());

        click(home.findViewById(R.id.parent_call));
        waitFor(() -> home.getString(R.string.str_you_will_receive_the_call).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(home.getString(R.string.str_you_will_receive_the_call), ShadowToast.getTextOfLatestToast());
        // Turning calls back on puts silenceState back to 0 on the server.
        assertEquals(0L, standin.gateway.Store.num(serverUser(me), "silenceState"));
    }
}
