package app.priretra;

import androidx.annotation.Nullable;

import app.priretra.request.PrireTraRequestBase;
import app.common.cloud.config.ConfigRequest;
import app.common.storage.SpUtil;
import app.common.thread.AsyncRunner;
import app.function.stat.AdLogger;
import base.env.AppEnv;

import org.json.JSONObject;

public class PrireTraConfigRequest extends PrireTraRequestBase {

    /**
     * getRequestParams sets this to true and onResult resets it; while it is true, create builds
     * no request.
     */
    public static boolean loading = false;

    // Returns null while a request is running or when the last pull was too recent
    public static ConfigRequest create() {
        if (loading) {
            return null;
        }
        long lastPullTime = SpUtil.getLong("last_pull_ldsadsconfig_time_ad_limit_count", 0L);
        if (AppEnv.elapsedSince(lastPullTime) < 1) {
            return null;
        }
        return new PrireTraConfigRequest();
    }

    @Override
    public String getConfigKey() {
        return "adCountLimitConfig";
    }

    @Override
    public JSONObject getRequestParams() {
        AdLogger.getInstance().event("pop_ad_fail", "ad_count_limit_try_load");
        return super.getRequestParams();
    }

    @Override
    public void onConfigLoaded(@Nullable JSONObject config) {
        PrireTraConfigLoader loader = new PrireTraConfigLoader();
        // The loader reads the stored config itself and runs even when config is null, so a failed
        // load still stops the current triggers.
        AsyncRunner.handler.postDelayed(loader, 100);
    }
}
