/*
 * Disables and then re-enables MonitorNotificationService's component through PackageManager.
 * DONT_KILL_APP keeps either change from killing the app's process. AppInitializer posts this task
 * 1500 ms into startup when keep-alive is enabled.
 */
package app.analytics;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.talrobex.cooling.business.messagebox.MonitorNotificationService;

import app.base.AppGlobals;

public final class MonitorServiceToggleTask implements Runnable {
    @Override
    public void run() {
        PackageManager packageManager = AppGlobals.application.getPackageManager();
        ComponentName componentName = new ComponentName(AppGlobals.application, MonitorNotificationService.class);
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        // The enable call must come after the disable call; in the reverse order the component
        // would be left disabled.
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
