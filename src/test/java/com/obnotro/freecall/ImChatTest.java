/*
 * Drives the app's IM screens end to end under Robolectric. Two users log in to the shared
 * gateway. The second is connected to IM through the app's helper, and the first acts through its
 * own RongIMClient handle to send, recall and signal. Every test calls twoUsers() first, so peer,
 * me and other are set before any helper reads them. openChat then builds the chat from the intent
 * the service started and waits for its permit query. Screens are checked by walking visible
 * TextViews (texts, rows, findList) rather than ids inside rows. signOut runs after each test and
 * clears the IM service, the test goods and the stored user.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnotro.app.room.home.MessageActivity;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.helper.PelvobexIMRongHelper;
import com.obnotro.service.rongim.IRongIMService;

import org.junit.After;
import org.junit.Test;
import com.obnotro.freecall.home.start.PelvobexManager;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;
import com.obnotro.service.db.DBService;
import com.obnotro.service.data.EventBusBaseData;
import io.agora.openlive.activities.LiveActivity;
import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.custommessage.IM2020Message;
import io.rong.imkit.custommessage.IMExitRoomMessage;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;
import io.rong.imkit.custommessage.IMRequestLinkMessage;
import io.rong.imkit.rongim.MyPicturePagerActivity;
import io.rong.imlib.model.MessageContent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import io.rong.imkit.dialog.SendGiftPermitDialog;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.MyConversationFragment;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** The IM screens (conversation list, chat) through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends StandInTest {

    /**
     * Set only by twoUsers: peer is the sender the app talks to, me is the user the app itself is
     * signed in as.
     */
    private RegisterBean peer, me;
    /**
     * The peer's own client, separate from the app's connection; tests send through it and read
     * from its side what the app's user sent.
     */
    private RongIMClient other;

    /** Two users on the gateway; the second is the app's user, connected to IM as the app connects. */
    private void twoUsers() throws Exception {
        peer = login();
        me = login();
        PelvobexIMRongHelper.connectRongIm();
        // Both conditions must hold, so a CONNECTED status while still signed in as another id
        // does not end the wait.
        await(() -> RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && id(me).equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals(id(me), RongIMClient.getInstance().getCurrentUserId());
        // Logging the peer in as a second client gives messages a distinct sender and leaves the
        // app's connection untouched.
        other = RongIMClient.login(id(peer));
        // the peer's app sends its profile with each message, as connection() sets it up
        other.setCurrentUserInfo(new UserInfo(id(peer), peer.userInfo.nickname, Uri.parse("http://media.local/" + id(peer) + ".png")));
        // With this on, the peer's nickname travels with each message; conversationListShows...
        // reads it back from DBService to prove the app stored it.
        other.setMessageAttachedUserInfo(true);
    }

    /** Signs out as the app does, so the next test class starts without a stored user. */
    @After
    public void signOut() {
        // The gateway store outlives the test, so the item a test added is removed here before
        // signing out.
        gateway.store.goods.remove("permit1"); // the goods a test set go with it (the gateway is shared)
        ServiceLocator.get(IRongIMService.class).clear();
        PelvobexManager.getInstance().singOut();
    }

    /**
     * The gateway's numeric id as a string, the form used here both as RongIM user id and as
     * conversation target id.
     */
    private static String id(RegisterBean u) {
        return String.valueOf(u.userInfo.id);
    }

    private static void texts(View v, List<String> out) {
        // A hidden view skips its whole subtree, so only text a user could see is collected,
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts a list shows, row by row (its adapter's views, as the list draws them). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Passing a null convertView makes the adapter build a fresh row for every position, so
        // rows off screen count too; all rows' texts land in one flat list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    /** Opens the chat with the peer the way the app does (RongIM.startConversation through the service). */
    private FragmentActivity openChat(Activity from) throws Exception {
        ServiceLocator.get(IRongIMService.class).startConversation(from, id(peer), peer.userInfo.nickname);
        // startConversation only fires an intent; resolving it through the package manager proves
        // it reaches ConversationActivity.
        Intent next = shadowOf(from).getNextStartedActivity();
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(ConversationActivity.class.getName(), ri.activityInfo.name);
        // Resetting permit and taking the query count before the activity is built lets the wait
        // below tell the chat's own query from ones made earlier.
        DataHandler.permit = false; // as in a fresh process: the chat asks the gateway
        long asked = permitQueries();
        FragmentActivity chat = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        // Ends as soon as permit is set or one more queryFansPermits request was logged; it does
        // not wait for the gateway's reply.
        await(() -> DataHandler.permit || permitQueries() > asked);
        return chat;
    }

    private static long permitQueries() {
        // Counts every request with that name the shared gateway logged, earlier tests included,
        // so only differences between two calls mean anything.
        return gateway.received.stream().filter("v.a.queryFansPermits"::equals).count();
    }

    @Test
    public void conversationListShowsTheConversationsWithTheirUnreadCount() throws Exception {
        twoUsers();
        other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello there")), null, null, null);
        // Adds the service desk conversation, which is why the list below has two rows.
        ServiceLocator.get(IRongIMService.class).sendSystemMessage();
        // One conversation on the peer's side means the text was delivered before the list is
        // opened.
        await(() -> other.getConversationList().size() == 1);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The list sits somewhere inside the fragment container and appears only once the fragment
        // inflates, so it is searched for until found.
        await(() -> findList(activity.findViewById(R.id.fl_message_content)) != null);
        ListView list = findList(activity.findViewById(R.id.fl_message_content));
        assertEquals(2, list.getAdapter().getCount());
        // the service desk is pinned first, named by the user-info provider's system entry
        List<String> desk = new ArrayList<>();
        texts(list.getAdapter().getView(0, null, list), desk);
        assertTrue(desk.toString(), desk.contains(ServiceLocator.get(IRongIMService.class).getSysName()));
        List<String> shown = new ArrayList<>();
        texts(list.getAdapter().getView(1, null, list), shown);
        assertTrue(shown.toString(), shown.contains("hello there"));
        assertTrue(shown.toString(), shown.contains(peer.userInfo.nickname));
        // The unread badge: one text sent, one unread.
        assertTrue(shown.toString(), shown.contains("1"));
        // the peer's profile that came with the message is kept where the provider reads it
        assertEquals(peer.userInfo.nickname, ServiceLocator.get(DBService.class).queryUserInfo(id(peer)).nickName);

        // getChildAt takes an on-screen index, so adapter position 1 minus the first visible
        // position gives the row; unscrolled, that is child 1.
        tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The row tap opens the chat through a URI that carries the peer as its targetId query
        // parameter.
        assertEquals(id(peer), next.getData().getQueryParameter("targetId"));
    }

    @Test
    public void chatSendsATextToThePeerButNotAnEmptyOne() throws Exception {
        twoUsers();
        Activity home = Robolectric.buildActivity(MessageActivity.class).setup().get();
        FragmentActivity chat = openChat(home);
        // With a non-anchor peer the gateway lets the text through, so permit must end true before
        // typing.
        await(() -> DataHandler.permit);
        assertTrue(chat.getSupportFragmentManager().getFragments().get(0) instanceof MyConversationFragment);
        TextView title = chat.findViewById(R.id.tv_nickname);
        assertEquals(peer.userInfo.nickname, title.getText().toString());

        EditText edit = chat.findViewById(R.id.rc_edit_text);
        // A whitespace-only text must not be sent; the size check below (exactly one message)
        // proves it.
        edit.setText("   ");
        tap(chat.findViewById(R.id.rc_send_toggle));
        edit.setText("hi, call 5551234");
        tap(chat.findViewById(R.id.rc_send_toggle));
        await(() -> !other.getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());

        List<Message> got = other.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me));
        assertEquals(1, got.size());
        // Digits are masked one for one: the seven digits of "5551234" become seven asterisks, the
        // words before them stay.
        assertEquals("hi, call *******", ((TextMessage) got.get(0).getContent()).getContent());
        // it carries the sender's gateway profile, which the peer's app shows
        assertEquals(me.userInfo.nickname, got.get(0).getContent().getUserInfo().getName());
        // The peer's side counts the text as one unread message.
        assertEquals(1, other.getConversationList(Conversation.ConversationType.PRIVATE).get(0).getUnreadMessageCount());
        ListView messages = chat.findViewById(R.id.rc_list);
        assertTrue(rows(messages).contains("hi, call *******"));
        // A successful send clears the input.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aTextToAnAnchorWhoGotNoGiftOpensThePermitDialogAndAGiftFromItUnlocksTheText() throws Exception {
        twoUsers();
        // Marking the peer as an anchor is what makes the gateway deny the first text.
        gateway.store.users.get(peer.userInfo.userId).put("role", "3"); // the peer is an anchor
        // The item is priced 30 and the user holds 100 gold, so one send must leave the 70
        // asserted below.
        GiftTest.goods("permit1", 30, "Rose");
        GiftTest.gold(me, 100, 100);
        FragmentActivity chat = openChat(Robolectric.buildActivity(MessageActivity.class).setup().get());
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("hello");
        tap(chat.findViewById(R.id.rc_send_toggle));
        // The send is held back and the permit dialog opens instead; the empty conversation list
        // checked below shows nothing reached the peer.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SendGiftPermitDialog);
        assertTrue(dialog.isShowing());
        assertEquals(peer.userInfo.nickname, ((TextView) dialog.findViewById(R.id.tv_girl_nickName)).getText().toString());
        assertTrue(other.getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());

        // the dialog lists the goods; sending the first one charges the user and unlocks the chat
        androidx.recyclerview.widget.RecyclerView gifts = dialog.findViewById(R.id.rv_gift_list);
        // The dialog loads its goods from the gateway; one item was set, so one row.
        await(() -> gifts.getAdapter().getItemCount() == 1);
        tap(dialog.findViewById(R.id.lin_send_unlock));
        // Sending unlocks the chat: permit turns true and the dialog dismisses itself.
        await(() -> DataHandler.permit && !dialog.isShowing());
        assertEquals(70L, gateway.store.users.get(me.userInfo.userId).get("gold"));
        await(() -> !other.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me)).isEmpty());
        // The gift is delivered to the peer as a GiftMessage.
        assertTrue(other.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me)).stream().anyMatch(m -> m.getContent() instanceof GiftMessage));
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("hello");
        tap(chat.findViewById(R.id.rc_send_toggle));
        // Two messages: the gift and the second "hello"; the first "hello" never left.
        await(() -> other.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me)).size() == 2);
        List<Message> got = other.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me));
        assertTrue(got.toString(), got.stream().anyMatch(m -> m.getContent() instanceof TextMessage
                && "hello".equals(((TextMessage) m.getContent()).getContent())));
    }

    @Test
    public void aTextArrivingOnAnotherScreenShowsTheBannerThatOpensTheChat() throws Exception {
        twoUsers();
        Activity home = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // messages within 6 s of connecting get no banner (the queued burst after login)
        other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, TextMessage.obtain("early")), null, null, null);
        // mConnectTime marks the connection; waiting 6.5 s puts the next message past the 6 s
        // no-banner window with half a second to spare.
        await(() -> System.currentTimeMillis() - IRongIMServiceImp.mConnectTime > 6500);
        // No banner view was added for the early text.
        assertNull(home.findViewById(R.id.rc_robot_msg_container));
        other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, TextMessage.obtain("are you there?")), null, null, null);
        await(() -> home.findViewById(R.id.rc_robot_msg_container) != null);
        View banner = home.findViewById(R.id.rc_robot_msg_container);
        assertEquals(peer.userInfo.nickname, ((TextView) banner.findViewById(R.id.tv_robot_push_msg_nickname)).getText().toString());
        assertEquals("are you there?", ((TextView) banner.findViewById(R.id.tv_robot_msg_content)).getText().toString());
        tap(banner.findViewById(R.id.rl_robot_message_container));
        // Tapping the banner starts the chat with the peer as targetId, the same way the list row
        // does.
        assertEquals(id(peer), shadowOf(home).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    /** Lets the chat's "Typing" delay (5 s on the main looper's clock) pass. */
    private static void afterTyping() throws Exception {
        // Six seconds on the main looper's clock is one second past the 5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> true);
    }

    @Test
    public void aReceivedGiftShowsItsBubble() throws Exception {
        twoUsers();
        FragmentActivity chat = openChat(Robolectric.buildActivity(MessageActivity.class).setup().get());
        GiftMessage gift = new GiftMessage();
        gift.setGiftName("Rose");
        // Shown in the bubble as "x 3".
        gift.setGiftNum("3");
        gift.setGiftPic("http://media.local/rose.png");
        other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, gift), null, null, null);
        afterTyping();
        List<String> shown = rows(chat.findViewById(R.id.rc_list));
        assertTrue(shown.toString(), shown.contains("x 3"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Rose")));
    }

    @Test
    public void aReceivedImageShowsAndOpensTheViewer() throws Exception {
        twoUsers();
        FragmentActivity chat = openChat(Robolectric.buildActivity(MessageActivity.class).setup().get());
        other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE,
                ImageMessage.obtain(Uri.parse("http://media.local/photo.jpg"))), null, null, null);
        afterTyping();
        ListView list = chat.findViewById(R.id.rc_list);
        // The last child is the newest row, the image just received.
        View row = list.getChildAt(list.getChildCount() - 1);
        View image = row.findViewById(R.id.rc_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The tap goes to the image's parent view, not the image itself.
        tap((View) image.getParent());
        Intent next = shadowOf(chat).getNextStartedActivity();
        ResolveInfo ri = chat.getPackageManager().resolveActivity(next, 0);
        assertEquals(MyPicturePagerActivity.class.getName(), ri.activityInfo.name);
        MyPicturePagerActivity viewer = Robolectric.buildActivity(MyPicturePagerActivity.class, next).setup().get();
        ImageView shownImage = viewer.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, shownImage.getVisibility());
        // Tapping the image closes the viewer.
        tap(shownImage);
        assertTrue(viewer.isFinishing());
    }

    /** Catches the app's EventBus events by key. */
    public static class Events {
        /**
         * Keys in the order events were posted; POSTING delivers on the poster's thread.
         */
        final List<String> keys = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void on(EventBusBaseData d) {
            keys.add(d.KEY);
        }
    }

    private static MessageContent signal(Class<? extends MessageContent> type, String extra) throws Exception {
        JSONObject body = new JSONObject().put("extra", extra);
        // Each signal is built from JSON bytes with one "extra" field, through the byte[]
        // constructor a received payload goes through; the cast to Object keeps the array as one
        // argument to newInstance instead of spreading it.
        return type.getConstructor(byte[].class).newInstance((Object) body.toString().getBytes("UTF-8"));
    }

    @Test
    public void callSignalMessagesReachTheirHandlers() throws Exception {
        twoUsers();
        // Zeroed so values DataHandler kept from earlier tests do not carry into this one.
        DataHandler.message2005Time = DataHandler.message2006Time = DataHandler.message2007Time = DataHandler.message2008Time = 0;
        Events events = new Events();
        EventBus.getDefault().register(events);
        String link = "{\"cname\":\"ch1\",\"liveId\":\"L1\"}";
        // Five signals: four must post the event keys asserted below, and the link request must
        // start the call screen.
        for (MessageContent c : new MessageContent[]{
                signal(IMExitRoomMessage.class, link),
                signal(IMRejectedLinkMessage.class, "{\"linkUserId\":\"" + id(peer) + "\",\"reason\":1,\"cname\":\"ch1\"}"),
                signal(IMAcceptLinkMessage.class, "{\"cname\":\"ch1\",\"token\":\"t\",\"uid\":" + id(peer) + "}"),
                signal(IM2020Message.class, "{\"cname\":\"ch1\",\"freeTimeMills\":\"60000\"}"),
                signal(IMRequestLinkMessage.class, "{\"androidId\":\"peer-device\",\"cname\":\"ch1\",\"uid\":\"" + id(peer) + "\",\"userId\":\"" + id(peer)
                        + "\",\"lianmaiType\":\"1\",\"eventTime\":" + System.currentTimeMillis() + "}")})
            other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, c), null, null, null);
        // At least four events before unregistering; containsAll then checks which keys they were,
        // not their order.
        await(() -> events.keys.size() >= 4);
        EventBus.getDefault().unregister(events);
        assertTrue(events.keys.toString(), events.keys.containsAll(List.of(EventBusBaseData.ExitChannelMessage2005,
                EventBusBaseData.RejectedForLianM2006, EventBusBaseData.LINKEVENT2008, EventBusBaseData.message2020)));
        // The call screen is started from the application context, carrying the peer id and
        // "FromLianMai".
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(id(peer), call.getStringExtra("ohterVsId"));
        assertEquals("FromLianMai", call.getStringExtra("from"));
    }

    @Test
    public void aTextThePeerRecallsShowsTheRecallNotice() throws Exception {
        twoUsers();
        FragmentActivity chat = openChat(Robolectric.buildActivity(MessageActivity.class).setup().get());
        Message sent = other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, TextMessage.obtain("oops")), null, null, null);
        afterTyping();
        assertTrue(rows(chat.findViewById(R.id.rc_list)).contains("oops"));
        // Recalled with an empty push text.
        other.recallMessage(sent, "", null);
        afterTyping();
        List<String> shown = rows(chat.findViewById(R.id.rc_list));
        assertFalse(shown.toString(), shown.contains("oops"));
        // The row keeps its place but now shows the recall notice instead of the text.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains(chat.getString(R.string.rc_recalled_a_message))));
    }

    /**
     * Depth-first, returning the first ListView found, or null if the tree holds none; ImPushTest
     * uses it too.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
