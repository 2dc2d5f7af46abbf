/*
 * Broadcast receiver that, for any intent it gets, checks the device's networks. If one is
 * connected and the socket is not, it asks PelvobexManager to reconnect.
 */
package com.obnotro.freecall.home.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = manager.getAllNetworks();
        StringBuilder netWorkInfoString = new StringBuilder();
        boolean isConnect = false;
        // Networks with no NetworkInfo are skipped. The loop stops at the first connected network,
        // so isConnect ends true exactly when some network reports a connection.
        for (Network item : networks) {
            NetworkInfo networkInfo = manager.getNetworkInfo(item);
            if (networkInfo != null) {
                netWorkInfoString.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                isConnect = networkInfo.isConnected();
                if (isConnect) {
                    break;
                }
            }

        }

        if (isConnect) {
            PelvobexManager pelvobexManager = PelvobexManager.getInstance();
            // The socket is reconnected only when it is down, so an already open socket is left
            // alone.
            if (!pelvobexManager.isSocketConnected()){
                pelvobexManager.connect();
            }
        }
    }


}
