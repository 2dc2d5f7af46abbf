package com.obnotro.freecall;

import org.junit.BeforeClass;

import standin.gateway.StandInGateway;

/**
 * Base of the tests: the stand-in servers run on this machine and the app's address settings
 * point at them before the Application starts.
 */
public abstract class StandInTest {

    protected static StandInGateway gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (gateway == null) {
            gateway = new StandInGateway().start().pointApp();
        }
    }
}
