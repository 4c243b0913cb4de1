/*
 * Push stats provider with no behavior; the registry passed in is ignored.
 */
package app.cooling.init;

import app.kit.sdk.push.handler.PushStatsProvider;

public class EmptyStatsProvider implements PushStatsProvider {

    public EmptyStatsProvider(PushRegistry registry) {
    }

}
