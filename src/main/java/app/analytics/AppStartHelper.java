/*
 * Starts the LaunchManager singleton when initLaunchHelper is called.
 */
package app.analytics;

import app.cooling.launch.LaunchManager;

public class AppStartHelper {
    public void initLaunchHelper() {
        LaunchManager.getInstance().start();
    }
}
