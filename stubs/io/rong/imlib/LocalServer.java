// Stand-in for the RongCloud IM servers (not reachable here): one in-process store shared by every
// client in this JVM. Each user has conversations, messages, unread counts and a blacklist; messages
// travel between users as their encode() bytes and are decoded through the registered types; the app's
// server sends its own to a user through publish.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServer {
    private static final Map<String, Store> STORES = new HashMap<>();
    static final List<RongIMClient> CLIENTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<String, Class<?>> TYPES = new java.util.concurrent.ConcurrentHashMap<>();

    static {
        for (Class<?> c : new Class<?>[]{io.rong.message.TextMessage.class, io.rong.message.ImageMessage.class,
                io.rong.message.VoiceMessage.class, io.rong.message.RecallNotificationMessage.class,
                io.rong.message.HandshakeMessage.class, io.rong.message.InformationNotificationMessage.class,
                io.rong.message.CSPullLeaveMessage.class, io.rong.message.HistoryDividerMessage.class})
            register(c);
    }

    static void register(Class<?> c) { TYPES.put(tagOf(c), c); }

    private LocalServer() {
    }

    public static String tagOf(Class<?> c) {
        MessageTag t = c.getAnnotation(MessageTag.class);
        return t == null ? c.getName() : t.value();
    }

    public static int flagOf(Class<?> c) {
        MessageTag t = c.getAnnotation(MessageTag.class);
        return t == null ? 0 : t.flag();
    }

    /** Decodes a body through its class's (byte[]) constructor, as a receiving client does. */
    public static MessageContent decode(String className, byte[] data) {
        try {
            Class<?> c = Class.forName(className);
            return (MessageContent) c.getConstructor(byte[].class).newInstance((Object) data);
        } catch (Exception e) {
            throw new IllegalStateException("cannot decode " + className, e);
        }
    }

    /** The receiving side's copy; a type nobody registered arrives as UnknownMessage. */
    static MessageContent copy(MessageContent c) {
        Class<?> t = TYPES.get(tagOf(c.getClass()));
        MessageContent out = t == null ? new io.rong.message.UnknownMessage(tagOf(c.getClass())) : decode(t.getName(), c.encode());
        UserInfo u = c.getUserInfo();
        if (u != null) out.setUserInfo(u);
        return out;
    }

    /**
     * The IM server's own send, as an app's server publishes through it: a private message of the type
     * the tag names, its body that type's JSON, from one user to another, whose clients hear it.
     */
    public static void publish(String fromUserId, String toUserId, String tag, String body) {
        Class<?> t = TYPES.get(tag);
        MessageContent content = t == null ? new io.rong.message.UnknownMessage(tag)
                : decode(t.getName(), body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        deliver(fromUserId, Conversation.ConversationType.PRIVATE, toUserId, content, t == null ? 0 : flagOf(t),
                System.currentTimeMillis(), java.util.UUID.randomUUID().toString(), null);
    }

    /**
     * The receiving side of a message: stored in the receiver's conversation as its type's flag says
     * (1 stored, 2 counted unread) and heard by her clients, other than the sending one.
     */
    static void deliver(String fromUserId, Conversation.ConversationType type, String toUserId, MessageContent content,
                        int flag, long sentTime, String uid, RongIMClient sender) {
        Message in = Message.obtain(fromUserId, type, content);
        in.setSenderUserId(fromUserId);
        in.setMessageDirection(Message.MessageDirection.RECEIVE);
        in.setSentStatus(Message.SentStatus.SENT);
        in.setSentTime(sentTime);
        in.setUId(uid);
        if ((flag & 1) != 0) {
            in.setMessageId(nextId());
            store(toUserId).add(in, (flag & 2) != 0);
        }
        for (RongIMClient c : CLIENTS) if (c != sender && toUserId.equals(c.getCurrentUserId())) post(() -> c.received(in));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static synchronized Store store(String userId) {
        Store s = STORES.get(userId);
        if (s == null) STORES.put(userId, s = new Store(userId));
        return s;
    }

    /** Forgets every user, message and connection (for a fresh run). */
    public static synchronized void reset() {
        STORES.clear();
        CLIENTS.clear();
    }

    static int nextId() { return IDS.incrementAndGet(); }

    public static final class Store {
        public final String userId;
        private final LinkedHashMap<String, Conversation> convs = new LinkedHashMap<>();
        private final Map<String, List<Message>> msgs = new HashMap<>();
        final Set<String> blacklist = new HashSet<>();

        Store(String userId) { this.userId = userId; }

        private static String key(Conversation.ConversationType t, String target) { return t.name() + "/" + target; }

        synchronized Message add(Message m, boolean countUnread) {
            String k = key(m.getConversationType(), m.getTargetId());
            Conversation c = convs.remove(k);
            if (c == null) c = new Conversation(m.getConversationType(), m.getTargetId());
            convs.put(k, c);
            c.setLatestMessage(m);
            if (countUnread) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            List<Message> l = msgs.get(k);
            if (l == null) msgs.put(k, l = new ArrayList<>());
            l.add(m);
            return m;
        }

        public synchronized List<Conversation> conversations(Conversation.ConversationType... types) {
            List<Conversation> out = new ArrayList<>();
            List<Conversation.ConversationType> want = types == null || types.length == 0 ? null : Arrays.asList(types);
            for (Conversation c : convs.values())
                if (want == null || want.contains(c.getConversationType())) out.add(0, c);
            return out;
        }

        public synchronized List<Message> history(Conversation.ConversationType t, String target) {
            List<Message> l = msgs.get(key(t, target));
            return l == null ? new ArrayList<Message>() : new ArrayList<>(l);
        }

        public synchronized int unread(Conversation.ConversationType... types) {
            int n = 0;
            for (Conversation c : conversations(types)) n += c.getUnreadMessageCount();
            return n;
        }

        synchronized boolean clearUnread(Conversation.ConversationType t, String target) {
            Conversation c = convs.get(key(t, target));
            if (c == null) return false;
            c.setUnreadMessageCount(0);
            return true;
        }

        synchronized boolean remove(Conversation.ConversationType t, String target) {
            return convs.remove(key(t, target)) != null;
        }

        public synchronized Message find(String uId) {
            for (List<Message> l : msgs.values())
                for (Message m : l) if (uId != null && uId.equals(m.getUId())) return m;
            return null;
        }

        public synchronized boolean delete(String uId) {
            for (Map.Entry<String, List<Message>> e : msgs.entrySet()) {
                for (Message m : e.getValue()) {
                    if (uId != null && uId.equals(m.getUId())) {
                        e.getValue().remove(m);
                        Conversation c = convs.get(e.getKey());
                        if (c != null) {
                            List<Message> l = e.getValue();
                            c.setLatestMessage(l.isEmpty() ? null : l.get(l.size() - 1));
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
