/*
 * Sends each StatsEvent to MobclickAgent as one event id made from category and action. For
 * example, category app and action inst give app_inst.
 */
package app.analytics;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;

import app.base.AppGlobals;
import app.function.stats.StatsEvent;
import app.function.stats.config.EventReporter;

public class UmengEventReporter implements EventReporter {
        public void onEvent(@NonNull StatsEvent event) {
            MobclickAgent.onEvent(AppGlobals.application, event.category + "_" + event.action);
        }

        public UmengEventReporter(EmptyPushHandler handler) {
        }
    }
