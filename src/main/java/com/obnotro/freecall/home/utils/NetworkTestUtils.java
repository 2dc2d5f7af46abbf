/*
 * Gathers the strings a network test screen displays: time zone ID, user id, device maker and
 * model, app label, active network type, Android release, first IPv4 address, DNS servers and a
 * ping summary. Most methods read the application context from AppContextHolder, so it must be set
 * before they run. Failures in the address, DNS and ping lookups become empty text or the
 * exception message instead of thrown errors.
 */
package com.obnotro.freecall.home.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;

import com.obnotro.freecall.common.user.PelvobexUserModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

import app.context.AppContextHolder;

/** The facts the network test page reports, and a ping of one host. */
public class NetworkTestUtils {
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getUserId() {
        return PelvobexUserModel.getUserId();
    }

    public static String getPhoneMessage() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppName() {
        Context c = AppContextHolder.getContext();
        return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    public static String getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns the type name, such as WIFI or MOBILE, only when a network is connected;
        // otherwise it returns "none".
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getIPAddress() {
        try {
            // Returns the first non-loopback address whose raw form is 4 bytes, which picks IPv4
            // and skips IPv6; interface order decides which address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) return a.getHostAddress();
        } catch (Exception ignored) {
        }
        // Reached when no such address exists or the enumeration throws.
        return "";
    }

    public static String getDns() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
            StringBuilder sb = new StringBuilder();
            // Joins the DNS server addresses with single spaces; missing link properties give an
            // empty string after trim.
            if (lp != null) for (InetAddress a : lp.getDnsServers()) sb.append(a.getHostAddress()).append(' ');
            return sb.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the system ping count times against host and returns its summary lines. */
    public static String pingServerAll(String host, int count) {
        StringBuilder sb = new StringBuilder();
        try {
            // redirectErrorStream merges error output into the same reader, so an error message
            // from ping is filtered like any other line.
            Process p = new ProcessBuilder("ping", "-c", String.valueOf(count), host).redirectErrorStream(true).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                // Keeps only the loss and round-trip summary lines, so a count of 4 still yields
                // at most those two lines.
                while ((line = r.readLine()) != null)
                    if (line.contains("packet loss") || line.contains("min/avg/max")) sb.append(line).append('\n');
            }
            // Reading to the end of the stream first means waitFor can't hang on a full output
            // pipe. The whole call blocks for as long as ping runs, so keep it off the main
            // thread.
            p.waitFor();
        } catch (Exception e) {
            // A failed start or read adds the exception message to whatever had already been
            // collected.
            sb.append(e.getMessage());
        }
        return sb.toString().trim();
    }
}
