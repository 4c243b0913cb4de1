/*
 * A PushOptionProvider that takes the factory in its constructor and keeps no state.
 */
package app.analytics;

import app.function.push.handler.PushOptionProvider;

public class ConfigFactoryEmptyProvider implements PushOptionProvider {
    public ConfigFactoryEmptyProvider(ConfigFactory configFactory) {
    }
}
