package app.net.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Disposes the requests tied to an activity when the activity is destroyed. */
public class SubscriptionManager {
    private static final SubscriptionManager INSTANCE = new SubscriptionManager();
    private final Map<Activity, List<Disposable>> subscriptions = new WeakHashMap<>();

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity, Disposable disposable) {
        List<Disposable> list = subscriptions.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            subscriptions.put(activity, list);
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityDestroyed(Activity a) {
                    if (a != activity) return;
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    List<Disposable> ds;
                    synchronized (SubscriptionManager.this) {
                        ds = subscriptions.remove(a);
                    }
                    if (ds != null) for (Disposable d : ds) d.dispose();
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }
            });
        }
        list.add(disposable);
    }
}
