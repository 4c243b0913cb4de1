/*
 * Implements BatteryHost: it starts BatteryPowerService from the main thread after a delay, and it
 * reports battery events under the category newbattery.
 */
package app.analytics;

import androidx.annotation.NonNull;

import com.talrobex.cooling.business.battery.BatteryPowerService;

import app.framework.thread.ThreadUtil;
import app.function.battery.BatteryHost;
import app.function.stats.StatsManager;

public class BatteryPowerCallback implements BatteryHost {

    /**
     * The start is posted to the main handler and happens 3000 ms later, so the service is not yet
     * started when this method returns.
     */
    public void scheduleBatteryService() {
        ThreadUtil.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BatteryPowerService.start();
            }
        }, 3000L);
    }

    public void reportBatteryEvent(@NonNull String eventName) {

        StatsManager.getInstance().report("newbattery", eventName);
    }
}
