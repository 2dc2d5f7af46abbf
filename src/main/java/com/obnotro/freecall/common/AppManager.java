/*
 * Tracks live activities in a list ordered by most recent creation or resume, so the last entry is
 * the top one. The singleton receives lifecycle callbacks after register, and every list access is
 * synchronized on the instance, the same lock register takes to clear it. Only created, resumed
 * and destroyed events change the list; the other callbacks do nothing.
 */
package com.obnotro.freecall.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the started activities in order; the Application calls register once. */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** Starts tracking for a (new) Application; activities of an earlier one are forgotten. */
    public static void register(Application application) {
        synchronized (INSTANCE) {
            // Cleared under the instance lock so a callback running at the same time cannot see a
            // half-cleared list.
            INSTANCE.activities.clear();
        }
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public synchronized Activity getTopActivity() {
        // Null when nothing is tracked, e.g. before the first onActivityCreated or after every
        // activity is destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean topActivityIsNotOk() {
        Activity top = getTopActivity();
        // Not synchronized itself: it takes the top under the lock, then checks the activity's
        // state outside it; null counts as not ok.
        return top == null || top.isFinishing() || top.isDestroyed();
    }

    public synchronized int getCurrentActivityCount() {
        return activities.size();
    }

    public synchronized boolean isExsitActivity(Class<?> cls) {
        // Matches the exact class, so a subclass of cls does not count.
        for (Activity a : activities) if (a.getClass() == cls) return true;
        return false;
    }

    public void finishActivity(Activity activity) {
        // Skips an activity already finishing so finish is not called twice.
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy so a removal from the list during the loop cannot break iteration; like
        // isExsitActivity, only the exact class matches.
        for (Activity a : new ArrayList<>(activities)) if (a.getClass() == cls) finishActivity(a);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Remove then add moves a tracked activity to the end instead of duplicating it; e.g. [A,
        // B] with A resumed becomes [B, A], so getTopActivity returns A.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // After this the activity is no longer returned as top or counted.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
