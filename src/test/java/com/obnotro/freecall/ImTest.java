/*
 * Checks the IM facade on its own: after login the service registers its unread observer, connects
 * with a token, and a text sent by another client is counted as unread. The total is stored as a
 * string in KeyValueStore under IMUnReadNum, which the test polls.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.service.rongim.IRongIMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The app's IM facade over the RongCloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImTest extends StandInTest {

    @Test
    public void connectsAndCountsATextFromAnotherUserAsUnread() throws Exception {
        login();
        IRongIMService im = ServiceLocator.get(IRongIMService.class);
        // Registered first so the count is updated when the text below arrives.
        im.addUnReadMessageCountChangedObserver();
        im.connection("1001.tok");
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        // Sent to "1001", the id the connection above is expected to run as.
        RongIMClient.login("2002").sendMessage(Message.obtain("1001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("hello")), null, null, null);
        // The count is stored as a string; the "" default never equals "1", so an absent key keeps
        // the wait going.
        await(() -> "1".equals(KeyValueStore.getString(MMKVConfigKey.IMUnReadNum, "")));
        assertEquals("1", KeyValueStore.getString(MMKVConfigKey.IMUnReadNum, ""));
        Conversation c = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).get(0);
        assertEquals("2002", c.getTargetId());
        assertEquals(1, c.getUnreadMessageCount());
    }
}
