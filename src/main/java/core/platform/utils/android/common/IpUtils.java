/*
 * Scans the network interfaces for the first IPv4 address that is not loopback. init caches that
 * address, and getIp falls back to a fresh scan while the cache is empty.
 */
package core.platform.utils.android.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's IPv4 address, read from its network interfaces. */
public class IpUtils {
    private static String ip = "";

    public static void init(Context context) {
        // The cache is filled from one scan; if that scan finds nothing, it stays empty.
        ip = getIpAddress();
    }

    public static String getIp() {
        // A fallback result is not stored, so every call made while the cache is empty scans
        // again.
        return ip.isEmpty() ? getIpAddress() : ip;
    }

    public static String getIpAddress(Context context) {
        return getIpAddress();
    }

    public static String getIpAddress() {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so when Wi-Fi
            // and mobile data are both up, whichever is listed first wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped; whether an interface is up is not
                    // checked.
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // On failure the trace is printed, and the method falls through to return an empty
            // string, as when nothing matches.
            e.printStackTrace();
        }
        return "";
    }
}
