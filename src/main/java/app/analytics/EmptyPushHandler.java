/*
 * A StatsConfig with no members, handed to the PushSkipPackageList and UmengEventReporter
 * constructors.
 */
package app.analytics;

import app.function.stats.config.StatsConfig;

public class EmptyPushHandler implements StatsConfig {
}
