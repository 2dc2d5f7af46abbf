// Stand-in for the RongCloud IM kit (not served): the kit's facade over RongIMClient. Every stored,
// sent, received or recalled message is also posted as a Message event on RongContext's event bus, and unread
// observers hear each change of the unread total.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationClickListener {
        boolean onMessageLinkClick(Context context, String link, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.OnReceiveMessageListener appListener;
    private static String naviServer, fileServer, appKey;
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RongIM getInstance() { return INSTANCE; }

    /**
     * Kept only; nothing in this stub reads them, while the kit connects through these servers.
     */
    public static void setServerInfo(String navi, String file) {
        naviServer = navi;
        fileServer = file;
    }

    public static void init(Context context, String key) {
        appKey = key;
        RongContext.init(context);
        RongIMClient.getInstance().setReceiveListener(new RongIMClient.OnReceiveMessageListener() {
            @Override public boolean onReceived(Message message, int left) {
                if (message.getContent() != null && message.getContent().getUserInfo() != null)
                    RongUserInfoManager.getInstance().setUserInfo(message.getContent().getUserInfo());
                boolean handled = appListener != null && appListener.onReceived(message, left);
                INSTANCE.changed(message);
                return handled;
            }
        });
        RongIMClient.getInstance().setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override public boolean onMessageRecalled(Message message, io.rong.message.RecallNotificationMessage notice) {
                INSTANCE.changed(message);
                return true;
            }
        });
    }

    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        // timeLimit is dropped here; the kit stops trying to connect after that many seconds.
        RongIMClient.connect(token, callback);
        INSTANCE.notifyUnread();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) { appListener = l; }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        RongUserInfoManager.getInstance().setProvider(provider, cache);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    void changed(Message m) {
        if (RongContext.getInstance() != null && m != null) RongContext.getInstance().getEventBus().post(m);
        notifyUnread();
    }

    /** Tells every unread observer the current total for its conversation types. */
    public void notifyUnread() {
        for (final Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : observers.entrySet()) {
            final int n = RongIMClient.getInstance().getUnreadCount(e.getValue());
            main.post(new Runnable() {
                @Override public void run() { e.getKey().onCountChanged(n); }
            });
        }
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() { RongIMClient.getInstance().logout(); }

    public void setCurrentUserInfo(UserInfo u) {
        RongIMClient.getInstance().setCurrentUserInfo(u);
        RongUserInfoManager.getInstance().setUserInfo(u);
    }

    public void refreshUserInfoCache(UserInfo u) { RongUserInfoManager.getInstance().setUserInfo(u); }

    public void setMessageAttachedUserInfo(boolean b) { RongIMClient.getInstance().setMessageAttachedUserInfo(b); }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus rs,
                                      MessageContent content, RongIMClient.ResultCallback<Message> cb) {
        changed(RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, rs, content, cb));
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus ss,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> cb) {
        changed(RongIMClient.getInstance().insertOutgoingMessage(type, targetId, ss, content, sentTime, cb));
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback cb) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override public void onAttached(Message m) {
                if (cb != null) cb.onAttached(m);
            }

            @Override public void onSuccess(Message m) {
                changed(m);
                if (cb != null) cb.onSuccess(m);
            }

            @Override public void onError(Message m, RongIMClient.ErrorCode e) {
                changed(m);
                if (cb != null) cb.onError(m, e);
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> cb) {
        boolean ok = RongIMClient.getInstance().removeConversation(type, targetId);
        if (RongContext.getInstance() != null) RongContext.getInstance().getEventBus().post(new Conversation(type, targetId));
        notifyUnread();
        if (cb != null) cb.onSuccess(ok);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId)) notifyUnread();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver o, Conversation.ConversationType... types) {
        observers.put(o, types);
        notifyUnread();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver o) { observers.remove(o); }

    /** Opens the app's chat screen through rong://{package}/conversation/{type}?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) b.appendQueryParameter("title", title);
        Uri uri = b.build();
        Intent i = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
