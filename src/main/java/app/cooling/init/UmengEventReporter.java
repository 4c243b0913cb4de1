/*
 * Forwards each stats event to Umeng's MobclickAgent as type and action joined by an underscore,
 * e.g. push and click give push_click; the constructor argument is ignored.
 */
package app.cooling.init;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;

import app.kit.sdk.stats.StatsEvent;
import app.kit.sdk.stats.listener.StatsEventListener;
import common.android.app.util.AppUtils;

public class UmengEventReporter implements StatsEventListener {
    @Override
    public void onEvent(@NonNull StatsEvent event) {
        MobclickAgent.onEvent(AppUtils.application, event.getType() + "_" + event.action);
    }

    public UmengEventReporter(EmptyPushCallback callback) {
    }
}
