/*
 * Adds no behavior to StatsCallback; UmengEventReporter accepts one and ignores it.
 */
package app.cooling.init;

import app.kit.sdk.stats.listener.StatsCallback;

public class EmptyPushCallback implements StatsCallback {
}
