package app.priretra.request;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import app.priretra.PrireTraConfigRequest;
import app.common.cloud.config.BaseConfigRequest;
import app.common.storage.SpUtil;
import app.common.thread.AsyncRunner;
import app.common.util.log.Logger;
import app.function.stat.AdLogger;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Base class for the ad-count-limit request. It marks a load in flight, stores a successful result
 * and hands it to onConfigLoaded.
 */
public abstract class PrireTraRequestBase extends BaseConfigRequest {

    @CallSuper
    @Override
    public JSONObject getRequestParams() {
        PrireTraConfigRequest.loading = true;
        return new JSONObject();
    }

    @Override
    public boolean onResult(final boolean success, final JSONObject result) {
        // Result handling runs on AsyncRunner, and onResult returns true at once.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                PrireTraConfigRequest.loading = false;
                Logger.debug("ad_log", PrireTraRequestBase.this.getConfigKey() + ", " + success + ", " + result);
                JSONObject loaded = null;
                if (success) {
                    // The pull time is stored on any success, even with a null result, so
                    // PrireTraConfigRequest.create is throttled either way.
                    SpUtil.putLong("last_pull_ldsadsconfig_time_ad_limit_count", System.currentTimeMillis(), null);
                    if (result == null) {
                        AdLogger.getInstance().event("pop_ad_fail", "ad_count_limit_config_result_null");
                    } else {
                        SpUtil.putString("key_condition_configs", result.toString(), "sp_mm_ad_times");
                        String configKey = PrireTraRequestBase.this.getConfigKey();
                        JSONObject resultBackAd = result.optJSONObject("result_back_ad");
                        if (resultBackAd != null) {
                            int maxPopTimes = resultBackAd.optInt("max_pop_times", 0);
                            // A negative max_pop_times is stored as 0. Zero or negative values
                            // also log ad_not_valid_result_back_ad.
                            SpUtil.putInt("max_common_ad_count_key", maxPopTimes >= 0 ? maxPopTimes : 0, "sp_mm_ad_times");
                            if (maxPopTimes <= 0) {
                                AdLogger.getInstance().event("pop_ad_fail", String.format("ad_not_valid_%s", "result_back_ad"));
                            }
                        }
                        JSONObject extras = result.optJSONObject("extras");
                        if (extras != null) {
                            // Example: all_max_pop_times 3 on day 45 stores 3045.
                            // PrireTraConfigLoader decodes this back to 3 while the day still
                            // matches.
                            int allMaxPopTimes = extras.optInt("all_max_pop_times", 0);
                            // Day of year in the last three digits, count above them
                            SpUtil.putInt("outer_show_window_all_times_" + configKey, Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + allMaxPopTimes * 1000, "sp_mm_ad_times");
                        }
                        AdLogger.getInstance().event("pop_ad_fail", "ad_count_limit_load_suc");
                        loaded = result;
                    }
                } else {
                    AdLogger.getInstance().event("pop_ad_fail", "ad_count_limit_config_load_fail");
                }
                // Called on every path; config is null after a failure or a null result.
                PrireTraRequestBase.this.onConfigLoaded(loaded);
            }
        });
        return true;
    }

    public abstract void onConfigLoaded(@Nullable JSONObject config);
}
