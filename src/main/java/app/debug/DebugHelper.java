/*
 * Creates and starts a DebugServer, then records an address resolved for the same port; a port of
 * 0 means DEFAULT_PORT in both calls.
 */
package app.debug;

import android.content.Context;

public class DebugHelper {
    private static final String TAG = "a";

    private static final int DEFAULT_PORT = 9099;
    private static DebugServer debugServer;

    private static String address = "not available";

    private DebugHelper() {
    }

    public static void start(Context context, int port) {
        debugServer = new DebugServer(context, port == 0 ? DEFAULT_PORT : port);
        debugServer.start();
        address = AddressResolver.resolve(context, port == 0 ? DEFAULT_PORT : port);
    }
}
