/*
 * Singleton that forwards each app lifecycle callback to the listeners in its list, in list order,
 * skipping null entries; foreground and background first register ActivityNames.thirdGroup with
 * GroupRegistry.
 */
package app.cooling.init;

import app.cooling.ActivityNames;
import app.kit.framework.util.GroupRegistry;
import app.kit.sdk.launch.lifecycle.AppLifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher implements AppLifecycleListener {

    /**
     * Public ArrayList filled from outside; changing it while a callback iterates throws
     * ConcurrentModificationException.
     */
    public final List<AppLifecycleListener> listeners = new ArrayList<>(4);

    /**
     * The instance is created when getInstance first loads this holder class, guarded by JVM class
     * initialization.
     */
    public static class SingletonHolder {
        public static final LifecycleDispatcher instance = new LifecycleDispatcher();
    }

    private LifecycleDispatcher() {
    }


    public static LifecycleDispatcher getInstance() {
        return SingletonHolder.instance;
    }


    @Override
    public void onAppStart() {
        for (AppLifecycleListener item : listeners) {
            if (item != null) {
                item.onAppStart();
            }
        }
    }

    @Override
    public void onAppForeground() {
        // Registered again on every foreground and background change, before any listener runs.
        GroupRegistry.register(ActivityNames.thirdGroup);
        for (AppLifecycleListener item : listeners) {
            if (item != null) {
                item.onAppForeground();
            }
        }
    }

    @Override
    public void onAppStop() {
        for (AppLifecycleListener item : listeners) {
            if (item != null) {
                item.onAppStop();
            }
        }
    }

    @Override
    public void onAppBackground() {
        GroupRegistry.register(ActivityNames.thirdGroup);
        for (AppLifecycleListener item : listeners) {
            if (item != null) {
                item.onAppBackground();
            }
        }
    }
}
