package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.provider.CustomPrivateConversationProvider;
import io.rong.imkit.provider.GiftMessageItemProvider;
import io.rong.imkit.provider.ImageMessageItemProvider;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.MyConversationFragment;
import io.rong.imkit.unuiprovider.IMAcceptLinkProvider;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** Issue 7: the IM screens (conversation list, chat) through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends StandInTest {

    private RegisterBean peer, me;
    private RongIMClient other;

    /** Two users on the gateway; the second is the app's user, connected to IM as the app connects. */
    private void twoUsers() throws Exception {
        peer = login();
        me = login();
        PelvobexIMRongHelper.connectRongIm();
        await(() -> RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && id(me).equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals(id(me), RongIMClient.getInstance().getCurrentUserId());
        other = RongIMClient.login(id(peer));
        // the peer's app sends its profile with each message, as connection() sets it up
        other.setCurrentUserInfo(new UserInfo(id(peer), peer.userInfo.nickname, Uri.parse("http://media.local/" + id(peer) + ".png")));
        other.setMessageAttachedUserInfo(true);
    }

    private static String id(RegisterBean u) {
        return String.valueOf(u.userInfo.id);
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The texts a list shows, row by row (its adapter's views, as the list draws them). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    /** Opens the chat with the peer the way the app does (RongIM.startConversation through the service). */
    private FragmentActivity openChat(Activity from) throws Exception {
        ServiceLocator.get(IRongIMService.class).startConversation(from, id(peer), peer.userInfo.nickname);
        Intent next = shadowOf(from).getNextStartedActivity();
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(ConversationActivity.class.getName(), ri.activityInfo.name);
        DataHandler.permit = false; // as in a fresh process: the chat asks the gateway
        FragmentActivity chat = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        await(() -> DataHandler.permit);
        return chat;
    }

    @Test
    public void initRegistersMessageTypesBubblesAndSignalHandlers() {
        RongContext rc = RongContext.getInstance();
        assertTrue(rc.getMessageTemplate(GiftMessage.class) instanceof GiftMessageItemProvider);
        assertTrue(rc.getMessageTemplate(ImageMessage.class) instanceof ImageMessageItemProvider);
        assertTrue(rc.getConversationTemplate("private") instanceof CustomPrivateConversationProvider);
        assertEquals(12, RongCustomMessageManager.hashMap.size());
        assertTrue(RongCustomMessageManager.hashMap.get(IMAcceptLinkMessage.class) instanceof IMAcceptLinkProvider);
    }

    @Test
    public void conversationListShowsTheConversationsWithTheirUnreadCount() throws Exception {
        twoUsers();
        other.sendMessage(Message.obtain(id(me), Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello there")), null, null, null);
        await(() -> other.getConversationList().size() == 1);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        await(() -> findList(activity.findViewById(R.id.fl_message_content)) != null);
        ListView list = findList(activity.findViewById(R.id.fl_message_content));
        assertEquals(1, list.getAdapter().getCount());
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.contains("hello there"));
        assertTrue(shown.toString(), shown.contains(peer.userInfo.nickname));
        assertTrue(shown.toString(), shown.contains("1"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(id(peer), next.getData().getQueryParameter("targetId"));
    }

    @Test
    public void chatSendsATextToThePeerButNotAnEmptyOne() throws Exception {
        twoUsers();
        Activity home = Robolectric.buildActivity(MessageActivity.class).setup().get();
        FragmentActivity chat = openChat(home);
        assertTrue(chat.getSupportFragmentManager().getFragments().get(0) instanceof MyConversationFragment);
        TextView title = chat.findViewById(R.id.tv_nickname);
        assertEquals(peer.userInfo.nickname, title.getText().toString());

        EditText edit = chat.findViewById(R.id.rc_edit_text);
        edit.setText("   ");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        edit.setText("hi, call 5551234");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        await(() -> !other.getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());

        List<Message> got = other.getHistoryMessages(Conversation.ConversationType.PRIVATE, id(me));
        assertEquals(1, got.size());
        assertEquals("hi, call *******", ((TextMessage) got.get(0).getContent()).getContent());
        assertEquals(1, other.getConversationList(Conversation.ConversationType.PRIVATE).get(0).getUnreadMessageCount());
        ListView messages = chat.findViewById(R.id.rc_list);
        assertTrue(rows(messages).contains("hi, call *******"));
        assertEquals("", edit.getText().toString());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
