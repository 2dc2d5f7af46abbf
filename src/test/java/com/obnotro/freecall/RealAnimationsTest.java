/*
 * Base for tests whose screens show the looping loading view. Before each test it switches
 * Robolectric to real view animations and clears EventBus's stuck main-thread flag; after each
 * test it restores shadow animations so other test classes keep the default.
 */
package com.obnotro.freecall;

import org.junit.After;
import org.junit.Before;

/**
 * Tests of screens that show the app's loading view. It spins forever; with Robolectric's own
 * animation runner every idle() of the main looper would run its frames without end. Real view
 * animations step only when drawn.
 */
public abstract class RealAnimationsTest extends StandInTest {

    @Before
    public void realViewAnimations() throws Exception {
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        freeMainPoster();
    }

    @After
    public void shadowViewAnimations() {
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * EventBus keeps one main-thread poster for the whole run; a post still queued when an earlier
     * test's looper was reset leaves it marked busy, and then no MAIN event reaches a subscriber.
     */
    static void freeMainPoster() throws Exception {
        // Both mainThreadPoster and handlerActive are private, so they are reached by reflection
        // on the default EventBus.
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
        f.setAccessible(true);
        Object poster = f.get(org.greenrobot.eventbus.EventBus.getDefault());
        java.lang.reflect.Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        // With the flag false, the next MAIN post starts the poster's handler again instead of
        // queueing behind a run that never happens.
        active.setBoolean(poster, false);
    }
}
