/*
 * Makes a new PushActionHandler on each request, passing the registry's key as its target package.
 */
package app.cooling.init;

import app.kit.sdk.push.handler.PushClickHandler;
import app.kit.sdk.push.handler.PushHandlerFactory;

public class PushTaskFactory implements PushHandlerFactory {

    private final PushRegistry registry;

    public PushTaskFactory(PushRegistry registry) {
        this.registry = registry;
    }

    @Override
    public PushClickHandler createHandler() {
        return new PushActionHandler(registry.key);
    }
}
