package app.cooling.init;

import androidx.annotation.NonNull;

import com.talrobex.cooling.business.battery.BatteryPowerService;

import lib.base.thread.AsyncRunner;
import lib.function.battery.monitor.BatteryCallback;
import lib.function.stats.AdLogger;

public class BatteryPowerListener implements BatteryCallback {
	@Override
	public void onPowerChanged() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				BatteryPowerService.start();
			}
		};
		// Starts the service 3 s later via the main handler. Several changes within that time each
		// post their own start.
		AsyncRunner.mainHandler.postDelayed(runnable,
				3000L);
	}
	
	@Override
	public void onAppEvent(@NonNull String appName) {
		// Records the app name under "newbattery".
		AdLogger.get().record("newbattery", appName);
	}
}
