package app.priretra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.function.R;
import com.talrobex.newbattery.charge.ChargeProtectionActivity;

import app.function.raltenia.scene.AdLoader;
import app.function.raltenia.scene.DefaultAdLoader;
import app.function.raltenia.scene.model.AdInfo;

import org.json.JSONObject;

/**
 * Process-wide holder of the pop-ad settings and the current ad info. The constructor is private,
 * so the only instance is SingletonHolder.instance.
 */
public class RalteNiaConfig {

    private RalteNiaConfig() {
    }

    /**
     * The instance is created when SingletonHolder is first accessed, under the JVM's
     * class-initialization guarantee.
     */
    public static class SingletonHolder {
        public static final RalteNiaConfig instance = new RalteNiaConfig();
    }

    /**
     * Never returns null. A null settings field falls back to DEFAULT, and the fallback is stored
     * so later calls skip the check.
     */
    @NonNull
    public RalteNiaConfig.RalteNiaSettings getSettings() {
        if (settings == null) {
            settings = RalteNiaSettings.DEFAULT;
        }
        return settings;
    }

    public AdInfo adInfo;
    /**
     * Public and writable, so callers may replace it or set it to null; getSettings covers the
     * null case.
     */
    public RalteNiaSettings settings = RalteNiaSettings.DEFAULT;


    public interface RalteNiaSettings {

        /**
         * Inert settings: everything reports disabled, nothing is blocked, and trigger changes are
         * ignored. PrireTraConfigLoader.run returns at once while these are active. Only
         * getAdLoader, createChargeIntent and getLayoutId return usable values, so callers still
         * get a loader, a charge-screen intent and a layout.
         */
        RalteNiaSettings DEFAULT = new RalteNiaSettings() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean applyConfigItem(String key, JSONObject item) {
                return false;
            }

            @Override
            public boolean isTriggerEnabled(String type) {
                return false;
            }

            @Override
            public boolean shouldShowTwoAd() {
                return false;
            }

            @Override
            public boolean isDisplayAppName() {
                return false;
            }

            @Override
            public boolean isBlocked(String packageName) {
                return false;
            }

            @Nullable
            @Override
            public Intent getRedirectIntent() {
                return null;
            }

            @Override
            public String getLastShowTag() {
                return null;
            }

            @Override
            public void onStateChanged(int from) {
            }

            @Override
            public String getRalteNiaPosition() {
                return null;
            }

            @Override
            public void addTrigger(String type) {
            }

            @Override
            public void removeTrigger(String type) {
            }

            @Override
            public boolean isWorking() {
                return false;
            }

            @Override
            public AdLoader getAdLoader() {
                // A new loader is made on every call; none is kept.
                return new DefaultAdLoader();
            }

            @Override
            public AdInfo getAdInfo() {
                return null;
            }

            @Override
            public long getEffectiveTime() {
                return 0;
            }

            @Nullable
            @Override
            public Intent getSettingsIntent() {
                return null;
            }

            @Override
            public Intent getIntentByName(String name) {
                return null;
            }

            @Override
            public Intent createChargeIntent(Context context) {
                return new Intent(context, ChargeProtectionActivity.class);
            }

            @Override
            public JSONObject getExtras() {
                return null;
            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public boolean isAutoPause() {
                return false;
            }

            @Override
            public boolean isLockScreenShown() {
                return false;
            }

            @Override
            public boolean isSplashEnabled() {
                return false;
            }

            @Override
            public boolean isLimitReached(int count) {
                return false;
            }

            @Override
            public int getLayoutId() {
                return R.layout.function_activity_pop_ad;
            }

            @Override
            public boolean shouldShowOnActivity(int count, Activity activity) {
                return false;
            }
        };

        boolean isEnabled();

        /**
         * Returning true claims the key, so PrireTraConfigLoader neither handles it nor registers
         * it as a trigger. item is null when the value under key is not a JSON object.
         */
        boolean applyConfigItem(String key, JSONObject item);

        boolean isTriggerEnabled(String type);

        boolean shouldShowTwoAd();

        boolean isDisplayAppName();

        boolean isBlocked(String packageName);

        @Nullable
        Intent getRedirectIntent();

        String getLastShowTag();

        void onStateChanged(int from);

        String getRalteNiaPosition();

        void addTrigger(String type);

        void removeTrigger(String type);

        boolean isWorking();

        AdLoader getAdLoader();

        AdInfo getAdInfo();

        long getEffectiveTime();

        @Nullable
        Intent getSettingsIntent();

        Intent getIntentByName(String name);

        Intent createChargeIntent(Context context);

        JSONObject getExtras();

        boolean isShowing();

        boolean isAutoPause();

        boolean isLockScreenShown();

        boolean isSplashEnabled();

        boolean isLimitReached(int limitCount);

        int getLayoutId();

        boolean shouldShowOnActivity(int count, Activity activity);
    }

}
