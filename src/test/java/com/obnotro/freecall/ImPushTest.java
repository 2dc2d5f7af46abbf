/*
 * Covers IM surfaces outside the chat: the home screen's messages tab reached through the welcome
 * flow, a raw push turned into a system notification, and the banner shown after a call. The tab
 * test borrows StartLoginTest's helpers to open HomeActivity and run frames while the
 * choreographer is paused, then finds the peer's row by its text and taps it. The push test feeds
 * text to the push SDK and follows the notification's content intent back into the app. Each test
 * signs out afterwards and clears the IM service so the next starts with no stored user.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnotro.app.room.home.MessageActivity;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.MineMessageFragment;
import com.obnotro.freecall.home.home.MsgTabFragment;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.freecall.home.start.WelcomeActivity;
import com.obnotro.service.rongim.IRongIMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.PushManager;
import io.rong.push.PushType;

/** The home messages tab, pushes that arrive outside the chat, the after-call banner. */
@RunWith(RobolectricTestRunner.class)
public class ImPushTest extends StandInTest {

    @After
    public void signOut() {
        ServiceLocator.get(IRongIMService.class).clear();
        PelvobexManager.getInstance().singOut();
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * The page is a child fragment of MsgTabFragment; only one with a view counts, so this returns
     * null until the tab has inflated it and callers poll.
     */
    private static MineMessageFragment messagesPage(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MsgTabFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof MineMessageFragment && c.getView() != null) return (MineMessageFragment) c;
        return null;
    }

    @Test
    public void homeMessagesTabListsTheConversationsAndATapOpensTheChat() throws Exception {
        StartLoginTest.asDevice();
        // Frames stop running on their own; StartLoginTest.ticking drives them in the waits below.
        ShadowChoreographer.setPaused(true);
        KeyValueStore.putBoolean(RuntimeEnvironment.getApplication(), "fisrtInstall", false);
        HomeActivity.guideFinished = false;
        RegisterBean peer = login(), me = login();
        String meId = String.valueOf(me.userInfo.id), peerId = String.valueOf(peer.userInfo.id);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        HomeActivity home = StartLoginTest.opened(HomeActivity.class);
        await(() -> meId.equals(RongIMClient.getInstance().getCurrentUserId())
                && RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // The peer sends from its own client only after the app is connected, so the text arrives
        // live.
        RongIMClient.login(peerId).sendMessage(Message.obtain(meId, Conversation.ConversationType.PRIVATE, TextMessage.obtain("see you at 8")), null, null, null);

        StartLoginTest.tap(home.findViewById(R.id.home_tab_msg));
        ListView[] list = new ListView[1];
        StartLoginTest.ticking(() -> {
            MineMessageFragment page = messagesPage(home);
            // Null until both the page and its list exist; the list is looked up under
            // fragmentLayout.
            list[0] = page == null ? null : ImChatTest.findList(page.getView().findViewById(R.id.fragmentLayout));
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        int row = -1;
        // Every row is scanned because other conversations may come first; if several match, the
        // last one wins.
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            List<String> shown = new ArrayList<>();
            texts(list[0].getAdapter().getView(i, null, list[0]), shown);
            if (shown.contains("see you at 8")) row = i;
        }
        assertTrue("no row shows the peer's text", row >= 0);
        // Cleared so the activity checked below is the one the row tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int at = row;
        // The wanted row must be laid out as an on-screen child before getChildAt can return it.
        StartLoginTest.ticking(() -> list[0].getChildCount() > at - list[0].getFirstVisiblePosition());
        tap(list[0].getChildAt(row - list[0].getFirstVisiblePosition()));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(peerId, next.getData().getQueryParameter("targetId"));
    }

    /**
     * The push SDK hands a push to the app's receiver (SealNotificationReceiver, from the manifest); the
     * receiver leaves it to the SDK, which shows it as a notification whose tap opens the app.
     */
    @Test
    public void aPushOutsideTheChatIsShownAsANotificationThatOpensTheApp() throws Exception {
        login();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A raw FCM payload carrying only text; the receiver leaves it to the SDK.
        PushManager.getInstance().onPushRawData(app, PushType.GOOGLE_FCM, "Amira: are you free?");
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Amira: are you free?", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Firing the content intent opens the app at WelcomeActivity.
        shown.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theAfterCallBannerShowsWhoseRoomHidesAfterFiveSecondsAndOnASwipe() throws Exception {
        login();
        Activity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        IRongIMService im = ServiceLocator.get(IRongIMService.class);
        // Takes the host's image URL and name; the name is what the banner shows.
        im.showAfterCallEnterRoom("http://media.local/host.png", "Amira");
        await(() -> screen.findViewById(R.id.after_call_enterroom) != null
                && screen.findViewById(R.id.after_call_enterroom).getVisibility() == View.VISIBLE);
        View banner = screen.findViewById(R.id.after_call_enterroom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Amira", ((TextView) banner.findViewById(R.id.tv_aftername)).getText().toString());
        // Six seconds passes the five-second auto-hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, banner.getVisibility());

        // a second room reuses the one banner; swiping it up hides it
        im.showAfterCallEnterRoom("http://media.local/host2.png", "Bilal");
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Bilal", ((TextView) banner.findViewById(R.id.tv_aftername)).getText().toString());
        View container = banner.findViewById(R.id.rl_after_enterroom);
        long t = SystemClock.uptimeMillis();
        // Down at y=100 and up at y=20 within 50 ms is an 80 px upward swipe, which hides the
        // banner at once.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 20, 0));
        assertEquals(View.GONE, banner.getVisibility());
    }
}
