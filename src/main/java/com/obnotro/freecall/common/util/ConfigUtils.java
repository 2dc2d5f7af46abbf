/*
 * Static helpers that find the device's local IPv4 address and read and write values in the
 * key-value store. They cover the user-level config stored as JSON under "userLevel" and an
 * advertising id under "ad_aaid_key". Every store call uses the application context from
 * AppContextHolder.
 */
package com.obnotro.freecall.common.util;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.user.UserLevelBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class ConfigUtils {

    // Takes the first non-loopback IPv4 address of each interface; the last interface that has one wins.
    public static String getLocalIPAddress() {
        String IP4Address = "";

        // Any exception, including a failure to list the interfaces, returns the address found so
        // far, or "" if none was found.
        try {
            Iterator interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            interfaceLoop:
            while (true) {
                if (!interfaces.hasNext()) {
                    return IP4Address;
                }

                NetworkInterface networkInterface = (NetworkInterface) interfaces.next();

                Iterator addresses = Collections.list(networkInterface.getInetAddresses()).iterator();

                while (true) {
                    InetAddress address;
                    do {
                        if (!addresses.hasNext()) {
                            // The labelled continue moves on to the next interface once this
                            // interface's addresses run out.
                            continue interfaceLoop;
                        }

                        address = (InetAddress) addresses.next();
                    } while (address.isLoopbackAddress());

                    String ipAddress = address.getHostAddress();
                    boolean isIp4 = ipAddress.indexOf(':') < 0;
                    if (!isIp4) {
                        continue;
                    }

                    IP4Address = address.getHostAddress();
                    // This leaves only the inner loop. The outer loop goes on, so a later
                    // interface with an IPv4 address overwrites this one.
                    break;
                }
            }
        } catch (Throwable e) {
            return IP4Address;
        }
    }

    public static UserLevelBean getUserLevelConfig() {
        // The raw JSON string is read with "" as the default when nothing has been saved.
        return JsonUtil.parseDataC(KeyValueStore.getString(AppContextHolder.getContext(), "userLevel", ""), UserLevelBean.class);

    }

    public static String getGoogleAaId() {
        return  KeyValueStore.getString(AppContextHolder.getContext(), "ad_aaid_key", "");
    }

    /**
     * Overwrites any id saved earlier under the same key.
     */
    public static void saveGoolgeAaId(String aaid) {
        KeyValueStore.putString(AppContextHolder.getContext(), "ad_aaid_key", aaid);

    }
}
