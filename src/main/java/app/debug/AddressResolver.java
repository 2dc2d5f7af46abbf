package app.debug;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Address under which the debug server is reached on this device. */
public class AddressResolver {
    public static String resolve(Context context, int port) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address)
                        return "http://" + a.getHostAddress() + ":" + port;
        } catch (Exception ignored) {
        }
        return "http://127.0.0.1:" + port;
    }
}
