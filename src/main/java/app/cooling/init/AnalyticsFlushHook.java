/*
 * Implements an SDK hook; each invocation asks the shared AnalyticsManager instance to flush.
 */
package app.cooling.init;

import app.kit.cooling.analytics.AnalyticsManager;
import app.kit.sdk.hook.SdkHook;

public class AnalyticsFlushHook implements SdkHook {
    @Override
    public void invoke() {
        AnalyticsManager.getInstance().flush();
    }
}
