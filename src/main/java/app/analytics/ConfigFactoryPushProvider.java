/*
 * Builds PushNotificationHandler instances for the factory it wraps.
 */
package app.analytics;

import app.function.push.handler.PushNotificationActions;
import app.function.push.handler.PushProvider;

public class ConfigFactoryPushProvider implements PushProvider {
    public final ConfigFactory configFactory;

    public ConfigFactoryPushProvider(ConfigFactory configFactory) {
        this.configFactory = configFactory;
    }

    /**
     * Each call returns a new handler whose target package is the factory's tag.
     */
    public PushNotificationActions newHandler() {
        return new PushNotificationHandler(configFactory.tag);
    }

}
