// Stand-in for the RongCloud IM kit (not served): burn-after-read countdowns. When one ends the
// message is deleted from the current user's store.
package io.rong.imkit.destruct;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.LocalServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.Map;

public class DestructManager {
    private static final DestructManager INSTANCE = new DestructManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, RongIMClient.DestructCountDownTimerListener> listeners = new HashMap<>();
    private final Map<String, Long> left = new HashMap<>();

    public static DestructManager getInstance() { return INSTANCE; }

    public void addListener(String uId, RongIMClient.DestructCountDownTimerListener l, String tag) { listeners.put(uId, l); }

    public String getUnFinishTime(String uId) {
        Long s = left.get(uId);
        return s == null ? "" : String.valueOf(s);
    }

    public void startDestruct(final Message message) {
        final String uId = message.getUId();
        if (uId == null || left.containsKey(uId)) return;
        long secs = message.getContent() instanceof ImageMessage ? ((ImageMessage) message.getContent()).getDestructTime() : 10;
        left.put(uId, secs);
        handler.post(new Runnable() {
            @Override public void run() {
                long s = left.get(uId);
                RongIMClient.DestructCountDownTimerListener l = listeners.get(uId);
                if (s <= 0) {
                    left.remove(uId);
                    String me = RongIMClient.getInstance().getCurrentUserId();
                    if (me != null) LocalServer.store(me).delete(uId);
                    if (l != null) l.onStop(uId);
                    return;
                }
                if (l != null) l.onTick(s, uId);
                left.put(uId, s - 1);
                handler.postDelayed(this, 1000);
            }
        });
    }
}
