package app.priretra;

import android.text.TextUtils;

import com.talrobex.function.mm.trigger.ScreenStatusReceiver;

import app.common.storage.SpUtil;
import app.common.util.log.Logger;
import app.function.raltenia.AdTriggerManager;
import app.function.raltenia.AutoPauseTriggers;
import app.function.raltenia.config.ExtrasConfig;
import app.function.raltenia.scene.window.FloatWindowManager;
import app.function.raltenia.trigger.AdTrigger;
import base.env.AppEnv;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds the ad triggers from the stored config. It stops and drops all current triggers and
 * auto-pause listening, then registers triggers again when a config is available.
 * PrireTraConfigRequest posts it after every load, failed or not.
 */
public class PrireTraConfigLoader implements Runnable {

    @Override
    public void run() {
        // While the settings are disabled, nothing is torn down or rebuilt.
        if (!RalteNiaConfig.SingletonHolder.instance.getSettings().isEnabled()) {
            return;
        }
        // 重新加载和应用配置时如果有注册触发器，先停止这些触发器
        AdTriggerManager adTriggerManager = AdTriggerManager.getInstance();
        String savedConfig = SpUtil.getString("key_condition_configs", "", "sp_mm_ad_times");
        JSONObject config = null;
        if (!TextUtils.isEmpty(savedConfig)) {
            try {
                // A stored value that fails to parse leaves config null. Triggers are then only
                // stopped, unless tester extras replace the config.
                config = new JSONObject(savedConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //先全部关闭触发器
        boolean runnersModified = false;
        // Removing through the iterator leaves the map empty. runnersModified only decides whether
        // to log.
        Iterator<Map.Entry<String, AdTrigger>> it = adTriggerManager.triggers.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().stop();
            it.remove();
            runnersModified = true;
        }
        adTriggerManager.working = false;
        if (runnersModified) {
            Logger.debug("general_ad", "stopWork");
        }
        AutoPauseTriggers autoPauseTriggers = adTriggerManager.autoPauseTriggers;
        Logger.warn("general_ad", "warning disable auto pause triggers");
        // Auto pause is reset and its screen listener removed before a new list is installed, so a
        // config without auto_pause_triggers leaves auto pause off.
        autoPauseTriggers.triggerNames.clear();
        autoPauseTriggers.paused = false;
        autoPauseTriggers.pauseHandled = false;
        ScreenStatusReceiver.removeListener(autoPauseTriggers);
        // On the "tester" channel, non-null settings extras replace the stored config entirely.
        if ("tester".equals(AppEnv.buildInfo.channel)) {
            JSONObject extras = RalteNiaConfig.SingletonHolder.instance.getSettings().getExtras();
            if (extras != null) {
                config = extras;
            }
        }
        if (config != null && !adTriggerManager.working) {
            adTriggerManager.working = true;
            Logger.debug("general_ad", "startWork");
            adTriggerManager.configKey = "adCountLimitConfig";
            config.optLong("effective_time", 0L);
            adTriggerManager.lockScreenShowAppName = config.optBoolean("lock_screen_show_app_name", false);
            adTriggerManager.ralteNiaDisplayAppName = config.optBoolean("pop_ad_display_app_name", false);
            adTriggerManager.ralteNiaDisplayAppLogo = config.optBoolean("pop_ad_display_app_logo", false);
            adTriggerManager.popPostAdDisplayAppLogo = config.optBoolean("pop_post_ad_display_app_logo", false);
            adTriggerManager.ralteNiaTwoAd = config.optBoolean("pop_ad_two_ad", false);// 开启双广告
            config.optInt("move_to_front", 0);
            JSONObject extrasJson = config.optJSONObject("extras");
            adTriggerManager.extrasConfig = new ExtrasConfig(extrasJson);
            int savedTimes = SpUtil.getInt("outer_show_window_all_times_" + adTriggerManager.configKey, 0, "sp_mm_ad_times");//所有剩余时间
            // The saved value keeps the day of year in its last three digits and the count above them
            int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 1000;
            // Example on day 45: a stored 3045 gives 3045 % 1000 = 45, so left times = (3045 - 45)
            // / 1000 = 3. A stored 3044 from yesterday, or 0, falls back to
            // extrasConfig.allMaxTimes.
            adTriggerManager.allLeftTimes = (savedTimes == 0 || savedTimes % 1000 != dayOfYear) ? adTriggerManager.extrasConfig.allMaxTimes : (savedTimes - dayOfYear) / 1000;
            Logger.debug("general_ad", "all left times: " + adTriggerManager.allLeftTimes);
            List<String> list = null;
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Settings get first claim on each key; only unclaimed keys reach the switch.
                if (!RalteNiaConfig.SingletonHolder.instance.getSettings().applyConfigItem(key, config.optJSONObject(key))) {
                    // Known option keys are skipped here. Any other key is registered as a trigger
                    // with its object value, which is null when that value is not an object.
                    switch (key) {
                        case "extras":
                            break;
                        case "auto_pause_triggers":
                            JSONArray triggerArray = config.optJSONArray("auto_pause_triggers");
                            if (triggerArray != null) {
                                int length = triggerArray.length();
                                ArrayList<String> triggerNames = new ArrayList<>(length);
                                for (int index = 0; index < length; index++) {
                                    triggerNames.add(triggerArray.optString(index));
                                }
                                list = triggerNames;
                                break;
                            } else {
                                continue;
                            }
                        case "effective_time":
                        case "lock_screen_show_app_name":
                            break;
                        case "pop_ad_display_app_name":
                            break;
                        case "pop_ad_display_app_logo":
                            break;
                        case "pop_post_ad_display_app_logo":
                            break;
                        case "move_to_front":
                            break;
                        case "result_back_ad":
                        case "splash_ad":
                            break;
                        case "pop_ad_two_ad":
                            break;
                        default:
                            adTriggerManager.registerTrigger(key, config.optJSONObject(key));
                            break;
                    }
                }
            }
            String postTriggerKey = "post_trigger_key";
            // The post trigger is added only when the triggers map is non-empty after the loop.
            if (!adTriggerManager.triggers.isEmpty()) {
                adTriggerManager.registerTrigger(postTriggerKey, null);
            }
            if (list != null && !list.isEmpty()) {
                AutoPauseTriggers autoPauseTriggers2 = adTriggerManager.autoPauseTriggers;
                Logger.warn("general_ad", "warning enable auto pause triggers");
                autoPauseTriggers2.triggerNames.addAll(list);
                autoPauseTriggers2.paused = false;
                autoPauseTriggers2.pauseHandled = false;
                // The listener is added back only for a non-empty list, matching the removal made
                // before the config was applied.
                ScreenStatusReceiver.addListener(autoPauseTriggers2);
            }
            FloatWindowManager windowManager = FloatWindowManager.getInstance();
            // The flag registers the window manager for activity callbacks at most once per
            // process, however often the config is reloaded.
            if (!windowManager.initialized) {
                windowManager.initialized = true;
                Logger.debug("scenes_window_manager", "悬浮窗组件初始化");
                AppEnv.application.registerActivityLifecycleCallbacks(windowManager);
            }
        }
    }
}
