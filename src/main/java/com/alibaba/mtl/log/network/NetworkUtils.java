/*
 * Reports network state in two ways. getNetworkType and isNetworkConnected query
 * ConnectivityManager through the app context on each call. Separately, the registered
 * connectivity receiver schedules NetworkStatusTask on TaskExecutor, which refreshes a shared
 * two-element array. getNetworkInfo and getCachedNetworkInfo return that live array rather than a
 * copy, so callers see later updates and their own writes land in the cache.
 */
package com.alibaba.mtl.log.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import lib.analytics.core.runtime.AppContext;
import lib.analytics.core.runtime.thread.TaskExecutor;

public class NetworkUtils {

	/**
	 * Index 0 holds "Wi-Fi", "2G/3G" or "Unknown"; index 1 is written only for mobile links, so it
	 * keeps the last subtype name after a switch. With no active connection the task writes
	 * nothing.
	 */
	private static String[] networkTypes = {"Unknown", "Unknown"};
	private static NetworkReceiver receiver = new NetworkReceiver();
	private static NetworkStatusTask networkTask = new NetworkStatusTask();

	public static String[] getNetworkInfo() {
		return networkTypes;
	}

	public static void registerReceiver(Context context) {
		if (context == null) {
			return;
		}

		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(Context context) {
		if (context == null) {
			return;
		}

		if (receiver == null) {
			return;
		}

		context.unregisterReceiver(receiver);
	}

	public static String[] getCachedNetworkInfo(Context context) {
		return networkTypes;
	}

	/**
	 * Returns true when there is no context or ConnectivityManager, or when an exception is
	 * thrown; false comes only from a missing or disconnected active network.
	 */
	public static boolean isNetworkConnected() {
		Context context = AppContext.getContext();
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					NetworkInfo networkInfo = cm.getActiveNetworkInfo();
					if (networkInfo != null) {
						return networkInfo.isConnected();
					} else {
						return false;
					}
				}
			} catch (Exception e) {

			}
		}

		return true;
	}

	public static String getNetworkType() {
		Context context = AppContext.getContext();
		if (context == null) {
			return "Unknown";
		} else {
			String str = "Unknown";
			String permission = "android.permission.ACCESS_NETWORK_STATE";
			try {
				PackageManager pm = context.getPackageManager();
				int perm = pm.checkPermission(permission, context.getPackageName());
				// 0 is PackageManager.PERMISSION_GRANTED, so any other value means the permission
				// is missing and the result stays "Unknown".
				if (perm != 0) {
					return str;
				}

				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info == null) {
					return str;
				} else if (info.isConnected()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						return "wifi";
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						str = getGeneration(info.getSubtype());
						return str;
					}
				}
			} catch (Throwable ignore) {

			}
		}

		return "Unknown";
	}

	/**
	 * Maps a TelephonyManager subtype to a generation, e.g. NETWORK_TYPE_HSPA gives "3G" and
	 * NETWORK_TYPE_LTE "4G"; unlisted subtypes give "Unknown".
	 */
	private static String getGeneration(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "Unknown";
		}
	}

	public static NetworkStatusTask getNetworkTask() {
		return networkTask;
	}

	public static class NetworkStatusTask implements Runnable {
		private Context context;

		private NetworkStatusTask() {
		}

		/**
		 * Returns this so the receiver can set the context and submit in one expression; the
		 * single shared task keeps the last context set.
		 */
		public NetworkStatusTask setContext(Context context) {
			this.context = context;
			return this;
		}

		@Override
		public void run() {
			if (context == null) {
				return;
			}

			try {
				String permission = "android.permission.ACCESS_NETWORK_STATE";
				PackageManager pm = context.getPackageManager();
				int perm = pm.checkPermission(permission, context.getPackageName());
				// Without the permission only slot 0 is reset, and slot 1 keeps any earlier
				// subtype name.
				if (perm != PackageManager.PERMISSION_GRANTED) {
					NetworkUtils.getNetworkInfo()[0] = "Unknown";
					return;
				}

				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity == null) {
					NetworkUtils.getNetworkInfo()[0] = "Unknown";
					return;
				}

				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (ConnectivityManager.TYPE_WIFI == info.getType()) {
						NetworkUtils.getNetworkInfo()[0] = "Wi-Fi";
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						NetworkUtils.getNetworkInfo()[0] = "2G/3G";
						NetworkUtils.getNetworkInfo()[1] = info.getSubtypeName();
					}
				}
			} catch (Exception ignore) {

			}
		}
	}

	public static class NetworkReceiver extends BroadcastReceiver {
		private NetworkReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Work runs on the executor instead of inside onReceive, and every broadcast reuses
			// the same task instance.
			TaskExecutor.getInstance().execute(NetworkUtils.getNetworkTask().setContext(context));
		}
	}
}
