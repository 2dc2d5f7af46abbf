/*
 * Disposes the Rx subscriptions tied to an activity when that activity is destroyed. register
 * hooks the manager into the application's lifecycle callbacks on first use and files each
 * disposable under its activity. onActivityDestroyed pulls that list and disposes whatever is not
 * yet disposed.
 */
package app.net.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/** Disposes the subscriptions registered for an activity when it is destroyed. */
public class SubscriptionManager implements Application.ActivityLifecycleCallbacks {
    private static final SubscriptionManager INSTANCE = new SubscriptionManager();
    /**
     * Weak keys mean this map alone does not keep an activity from being collected.
     */
    private final WeakHashMap<Activity, List<Disposable>> map = new WeakHashMap<>();
    private boolean hooked;

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity, Disposable disposable) {
        // If the activity has no application yet, the hook is tried again on the next register.
        if (!hooked && activity.getApplication() != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            hooked = true;
        }
        List<Disposable> list = map.get(activity);
        if (list == null) map.put(activity, list = new ArrayList<>());
        list.add(disposable);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        List<Disposable> list;
        synchronized (this) {
            // The list is taken out under the lock but disposed outside it; a second destroy for
            // the same activity finds null and does nothing.
            list = map.remove(activity);
        }
        if (list != null) for (Disposable d : list) if (!d.isDisposed()) d.dispose();
    }

    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
}
