package com.obnotro.freecall;

import org.junit.BeforeClass;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import org.robolectric.Shadows;

import app.pay.billing.BillingManager2;
import standin.billing.StandInBillingClient;
import standin.gateway.RoomHandlers;
import standin.gateway.StandInGateway;
import standin.push.PushServer;

/**
 * Base of the tests: the stand-in servers run on this machine and the app's address settings
 * point at them before the Application starts.
 */
public abstract class StandInTest {

    protected static StandInGateway gateway;
    protected static PushServer pushServer;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (gateway == null) {
            gateway = new StandInGateway().start().pointApp();
            pushServer = new PushServer(0);
            System.setProperty("freecall.socketPort", String.valueOf(pushServer.getPort()));
            System.setProperty("freecall.s3Dir", Files.createTempDirectory("s3").toString());
            System.setProperty("freecall.agoraAppId", "standin");
            RoomHandlers.push = pushServer;
            BillingManager2.setClientFactory(StandInBillingClient::new);
        }
    }

    /** Runs the main looper until done holds (the app's callbacks land there), at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
