/*
 * Finds a local IPv4 address by scanning the network interfaces.
 */
package lib.util.data.local.helper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {
    /** This device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are checked in enumeration order, so with several active
            // networks the first match wins. Any exception, including a null enumeration, ends the
            // search with "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
        } catch (Exception ignored) {
        }
        return "";
    }
}
