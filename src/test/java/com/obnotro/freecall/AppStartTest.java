/*
 * Checks start-up: the Application class named in the manifest is created and has set up Fresco
 * and MMKV, and the welcome screen passes the user on to login and then finishes.
 */
package com.obnotro.freecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import com.obnotro.freecall.home.PelvobexApplication;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.start.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StandInTest {

    @Test
    public void applicationFromManifestStartsLauncherThatGoesToLogin() {
        // Robolectric creates the application named in the manifest and runs its onCreate before
        // the test body, so its start-up work has already happened.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PelvobexApplication);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(MMKV.getRootDir());
        // setup runs create, start and resume, so whatever the welcome screen does as it opens has
        // happened.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Robolectric records started activities instead of launching them; this reads the first
        // one the welcome screen started.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen must close itself after handing over.
        assertTrue(welcome.isFinishing());
    }
}
