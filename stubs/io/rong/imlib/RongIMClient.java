// Stand-in for the RongCloud SDK (not served): a client of the in-process LocalServer. The app has one
// (getInstance); a run can make more with login(token) to act as other users. A token names its user:
// the user id is the token up to its first '.' ("1001" and "1001.x" are both user 1001).
package io.rong.imlib;


import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

import java.util.List;
import java.util.UUID;

public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED("not connected"), REJECTED_BY_BLACKLIST("rejected by blacklist"),
        MESSAGE_NOT_FOUND("message not found"), PARAMETER_ERROR("parameter error");
        private final String msg;

        ErrorCode(String msg) { this.msg = msg; }

        public String getMessage() { return msg; }
    }

    public enum ConnectionErrorCode { TOKEN_INCORRECT }

    public enum DatabaseOpenStatus { OPEN_SUCCESS }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** How a client hears that the sender recalled a message it holds (the kit redraws it). */
    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage notice);
    }

    public interface DestructCountDownTimerListener {
        void onTick(long millisUntilFinished, String messageId);

        void onStop(String messageId);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback extends ResultCallback<Object> {
        public abstract void onSuccess();

        @Override public void onSuccess(Object o) { onSuccess(); }
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    private static RongIMClient instance;

    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private OnRecallMessageListener recallListener;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    public static synchronized RongIMClient getInstance() {
        if (instance == null) instance = new RongIMClient();
        return instance;
    }

    /** Message types must be registered before their messages can be told apart; each needs @MessageTag. */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        if (type.getAnnotation(MessageTag.class) == null) throw new AnnotationNotFoundException(type.getName());
        LocalServer.register(type);
    }

    /**
     * Callbacks run before connect returns, and any non-empty token succeeds with its user id cut
     * from the token. The SDK connects asynchronously, and only its server decides whether a token
     * is accepted.
     */
    public static void connect(String token, ConnectCallback callback) {
        RongIMClient c = getInstance();
        if (token == null || token.isEmpty()) {
            if (callback != null) callback.onError(ConnectionErrorCode.TOKEN_INCORRECT);
            return;
        }
        c.open(token);
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.OPEN_SUCCESS);
            callback.onSuccess(c.userId);
        }
    }

    /** Another user of the same in-process server (a test's peer): connected at once. */
    public static RongIMClient login(String token) {
        RongIMClient c = new RongIMClient();
        c.open(token);
        return c;
    }

    private void open(String token) {
        int dot = token.indexOf('.');
        userId = dot > 0 ? token.substring(0, dot) : token;
        status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (!LocalServer.CLIENTS.contains(this)) LocalServer.CLIENTS.add(this);
    }

    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        LocalServer.CLIENTS.remove(this);
    }

    public String getCurrentUserId() { return userId; }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    public void setReceiveListener(OnReceiveMessageListener l) { receiveListener = l; }

    /** A message the server delivers to this client. */
    void received(Message in) {
        if (receiveListener != null) receiveListener.onReceived(in, 0);
    }

    public void setOnRecallMessageListener(OnRecallMessageListener l) { recallListener = l; }

    public void setCurrentUserInfo(UserInfo u) { currentUserInfo = u; }

    public void setMessageAttachedUserInfo(boolean b) { attachUserInfo = b; }

    /**
     * Always 0 in this stub, whereas the SDK returns the measured offset between the device clock
     * and the server clock.
     */
    public long getDeltaTime() { return 0; }

    private LocalServer.Store store() { return userId == null ? null : LocalServer.store(userId); }

    /** Stores the message as sent and delivers a decoded copy to the target, whose clients hear of it. */
    public Message sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback cb) {
        LocalServer.Store mine = store();
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setUId(UUID.randomUUID().toString());
        if (attachUserInfo && currentUserInfo != null && message.getContent().getUserInfo() == null)
            message.getContent().setUserInfo(currentUserInfo);
        if (mine == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (cb != null) cb.onError(message, ErrorCode.NOT_CONNECTED);
            return message;
        }
        int flag = LocalServer.flagOf(message.getContent().getClass());
        message.setSentStatus(Message.SentStatus.SENDING);
        if ((flag & 1) != 0) {
            message.setMessageId(LocalServer.nextId());
            mine.add(message, false);
        }
        if (cb != null) cb.onAttached(message);
        LocalServer.Store theirs = LocalServer.store(message.getTargetId());
        if (theirs.blacklist.contains(userId)) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (cb != null) cb.onError(message, ErrorCode.REJECTED_BY_BLACKLIST);
            return message;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        LocalServer.deliver(userId, message.getConversationType(), message.getTargetId(), LocalServer.copy(message.getContent()),
                flag, message.getSentTime(), message.getUId(), this);
        if (cb != null) cb.onSuccess(message);
        return message;
    }

    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                         Message.ReceivedStatus rs, MessageContent content, ResultCallback<Message> cb) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderId);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.RECEIVED);
        m.setReceivedStatus(rs);
        m.setSentTime(System.currentTimeMillis());
        return insert(m, (LocalServer.flagOf(content.getClass()) & 2) != 0 && (rs == null || !rs.isRead()), cb);
    }

    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus ss,
                                         MessageContent content, long sentTime, ResultCallback<Message> cb) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(userId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(ss);
        m.setSentTime(sentTime);
        return insert(m, false, cb);
    }

    private Message insert(Message m, boolean unread, ResultCallback<Message> cb) {
        LocalServer.Store s = store();
        if (s == null) {
            if (cb != null) cb.onError(ErrorCode.NOT_CONNECTED);
            return null;
        }
        m.setUId(UUID.randomUUID().toString());
        m.setMessageId(LocalServer.nextId());
        s.add(m, unread);
        if (cb != null) cb.onSuccess(m);
        return m;
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        LocalServer.Store s = store();
        return s == null ? new java.util.ArrayList<Conversation>() : s.conversations(types);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        LocalServer.Store s = store();
        return s == null ? new java.util.ArrayList<Message>() : s.history(type, targetId);
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        LocalServer.Store s = store();
        return s == null ? 0 : s.unread(types);
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        LocalServer.Store s = store();
        return s != null && s.clearUnread(type, targetId);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        LocalServer.Store s = store();
        return s != null && s.remove(type, targetId);
    }

    public void addToBlacklist(String id, OperationCallback cb) {
        LocalServer.Store s = store();
        if (s == null) {
            if (cb != null) cb.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        s.blacklist.add(id);
        if (cb != null) cb.onSuccess();
    }

    public void removeFromBlacklist(String id, OperationCallback cb) {
        LocalServer.Store s = store();
        if (s == null) {
            if (cb != null) cb.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        s.blacklist.remove(id);
        if (cb != null) cb.onSuccess();
    }

    public void getBlacklistStatus(String id, ResultCallback<BlacklistStatus> cb) {
        LocalServer.Store s = store();
        if (s == null) cb.onError(ErrorCode.NOT_CONNECTED);
        else cb.onSuccess(s.blacklist.contains(id) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    /** Replaces a message this user sent, in both users' stores, by a recall notice. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> cb) {
        LocalServer.Store s = store();
        if (s == null || message == null || !userId.equals(message.getSenderUserId())) {
            if (cb != null) cb.onError(s == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage notice = new RecallNotificationMessage(userId, System.currentTimeMillis(), message.getObjectName());
        boolean found = false;
        for (LocalServer.Store st : new LocalServer.Store[]{s, LocalServer.store(message.getTargetId())}) {
            final Message m = st.find(message.getUId());
            if (m != null) {
                m.setContent(notice);
                found = true;
                if (st == s) continue;
                for (final RongIMClient c : LocalServer.CLIENTS) {
                    if (c != this && st.userId.equals(c.userId) && c.recallListener != null) {
                        LocalServer.post(new Runnable() {
                            @Override public void run() { c.recallListener.onMessageRecalled(m, notice); }
                        });
                    }
                }
            }
        }
        if (cb == null) return;
        if (found) cb.onSuccess(notice);
        else cb.onError(ErrorCode.MESSAGE_NOT_FOUND);
    }

}
