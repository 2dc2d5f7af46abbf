/*
 * Prepares each home-screen test: frame callbacks are paused before it, so only clock moves run
 * them, and the saved user is deleted after it.
 */
package com.obnotro.freecall;

import com.obnotro.freecall.common.user.PelvobexUserModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Tests of home's screens: each signs in itself and is signed out after. */
public abstract class HomeScreenTest extends StandInTest {

    /** Frames run when the clock moves, one per round of waitFor: the app's loading spinner repeats forever. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void signOut() {
        PelvobexUserModel.deleteUser(RuntimeEnvironment.getApplication());
    }
}
