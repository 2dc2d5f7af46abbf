/*
 * Watches battery broadcasts and tells observers once when a discharging battery drops below
 * LOW_BATTERY_LEVEL percent, passing the level as an Integer. start() registers a receiver on the
 * given context and stop() removes it. The lowBatteryNotified flag is shared between the receiver
 * and this object, and it keeps the alert from repeating until charging starts or the level
 * recovers.
 */
package com.dordeno.xiaoying.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Observable;

public class PowerMonitor extends Observable {
	public static final int LOW_BATTERY_LEVEL = 15;

	public Context context;
	public BroadcastReceiver receiver;

	/**
	 * Set only after registerReceiver is called, so stop() before start() does nothing.
	 */
	private boolean registered = false;
	public boolean lowBatteryNotified = false;

	public PowerMonitor(Context context) {
		this.context = context;
		this.receiver = null;
	}

	private void register() {
		if (context == null)
			return;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// A missing status reads as 0, which is neither charging nor discharging, so
					// the flag is left alone; a missing level reads as 100.
					int nStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
					int nLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);

					onBatteryStatus(nStatus, nLevel);
				}
			}

			public void onBatteryStatus(int status, int level) {
				if (BatteryManager.BATTERY_STATUS_DISCHARGING == status) {
					// Example: discharging at 14 with the flag clear notifies observers with 14. A
					// later 13 is ignored until the level reaches 15 or charging clears the flag.
					if (level < LOW_BATTERY_LEVEL && !lowBatteryNotified) {
						lowBatteryNotified = true;

						setChanged();
						notifyObservers(Integer.valueOf(level));

						return;
					}

					if (level >= LOW_BATTERY_LEVEL && lowBatteryNotified) {
						lowBatteryNotified = false;
					}
				} else if (BatteryManager.BATTERY_STATUS_CHARGING == status) {
					lowBatteryNotified = false;
				}
			}

		};
		context.registerReceiver(receiver, intentFilter);

		registered = true;
	}

	private void unregister() {
		if (context == null)
			return;

		if (receiver == null)
			return;

		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public void stop() {
		unregister();
	}

	public void start() {
		register();
	}
}
