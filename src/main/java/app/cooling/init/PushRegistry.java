/*
 * Lazily created singleton push component factory that hands out a task factory and an empty stats
 * provider, both bound to it.
 */
package app.cooling.init;

import app.kit.sdk.push.handler.PushComponentFactory;
import app.kit.sdk.push.handler.PushHandlerFactory;
import app.kit.sdk.push.handler.PushStatsProvider;

public class PushRegistry implements PushComponentFactory {
    public static PushRegistry instance;
    /**
     * Becomes the target package of each PushActionHandler made through PushTaskFactory.
     */
    public final String key;

    /**
     * Later calls return the first instance whatever key they pass.
     */
    public static PushRegistry getInstance(String key) {
        if(instance == null) {
            instance = new PushRegistry(key);
        }
        return instance;
    }

    public PushRegistry(String key) {
        this.key = key;
    }

    @Override
    public PushHandlerFactory newTaskFactory() {
        return new PushTaskFactory(this);
    }

    @Override
    public PushStatsProvider newStatsProvider() {
        return new EmptyStatsProvider(this);
    }
}
