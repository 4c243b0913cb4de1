/*
 * Passes each LaunchListener callback on to every non-null listener in a shared list, in list
 * order, through one process-wide instance reached by getInstance. The two page callbacks first
 * hand ActivityClassNames.otherActivities to ActivityNameHolder, so those names are set before any
 * listener runs.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;

import app.framework.utils.ActivityNameHolder;
import app.function.launch.listener.LaunchListener;
import app.splash.ActivityClassNames;

public class CompositeLifecycleListener implements LaunchListener {

    /**
     * Filled by callers with an initial capacity of 4; null entries stay in the list and are
     * skipped on each dispatch.
     */
    public final List<LaunchListener> listeners = new ArrayList<>(4);

    public static CompositeLifecycleListener getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * INSTANCE is created when Holder is first loaded, so the shared instance is built on first
     * access, not when the outer class loads.
     */
    public static class Holder {
        public static final CompositeLifecycleListener INSTANCE = new CompositeLifecycleListener();
    }

    @Override
    public void onStart() {
        for (LaunchListener listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        for (LaunchListener listener : listeners) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onPageOpen() {
        ActivityNameHolder.setNames(ActivityClassNames.otherActivities);
        for (LaunchListener listener : listeners) {
            if (listener != null) {
                listener.onPageOpen();
            }
        }
    }

    @Override
    public void onPageReopen() {
        ActivityNameHolder.setNames(ActivityClassNames.otherActivities);
        for (LaunchListener listener : listeners) {
            if (listener != null) {
                listener.onPageReopen();
            }
        }
    }

    private CompositeLifecycleListener() {
    }
}
