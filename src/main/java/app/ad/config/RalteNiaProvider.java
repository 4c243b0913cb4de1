/*
 * Answers the pop ad SDK's callbacks for this app: which intents to launch, which layout, renderer
 * and per-scene pop items to use, and the gates the SDK checks before showing. Some gates return
 * fixed values, while lock screen, foreground and function-enabled state are read live from the
 * lock activity history, the current activity, the application and AdSettings. The tab switch hook
 * writes into the TabSwitchAdManager singleton from the config and a saved preference, and
 * startTargetActivities launches a stack of screens ending with the splash screen.
 */
package app.ad.config;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.splash.ActivityClassNames;
import app.ad.setting.store.AdSettings;

import com.talrobex.cooling.SplashActivity;
import com.talrobex.cooling.application.CoolingApplication;
import com.talrobex.cooling.business.clean.CoolingDownActivity;
import com.talrobex.cooling.business.clean.MemoryBoostActivity;
import com.talrobex.cooling.business.clean.TrashCleanActivity;
import com.talrobex.cooling.business.lockscreen.page.BaseLockActivity;
import com.talrobex.cooling.business.ui.TabSwitchAdManager;
import com.talrobex.cooling.home.MainActivity;
import com.talrobex.newbattery.charge.ChargeProtectionActivity;
import com.qihoo360.talrobex.cooling.R;

import common.prefs.Prefs;
import common.util.IntentUtils;

import framework.Global;

import module.pop.ad.BaseAdRenderer;
import module.pop.ad.config.PopAdConfig;

import popsdk.api.RalteNiaSdk;

import render.pop.view.AdRenderer;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Callbacks that RalteNiaSdk uses for intents, layout, pop item config and show gates.
 */
public class RalteNiaProvider implements RalteNiaSdk.Delegate {
    @Override
    @Nullable
    public Intent getMainIntent() {
        return IntentUtils.buildIntent(Global.application, ActivityClassNames.MAIN);
    }

    @Override
    public boolean isLockScreenShowing() {
        // The lock screen counts as showing when the last recorded action is screen-off or
        // power-connected; if peekLast yields null, both equals checks return false.
        String lastActivity = BaseLockActivity.actionHistory.peekLast();
        return Intent.ACTION_SCREEN_OFF.equals(lastActivity) || Intent.ACTION_POWER_CONNECTED.equals(lastActivity);
    }

    @Override
    @Nullable
    public Intent getBoostIntent() {
        return IntentUtils.buildIntent(Global.application, ActivityClassNames.BOOST);
    }

    @Override
    public void startTargetActivities(int scene) {
        // The main screen sits at the bottom of every launched stack; NEW_TASK is needed because
        // the start comes from the application context, not from an activity.
        Intent mainIntent = MainActivity.newIntent();
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent toIntent = null;
        // Scenes 0, 1, 2 and 7 to 9 add a feature screen above main; scenes 3 and 5 instead open
        // main on tab 0; any other scene, such as 4 or 6, adds nothing. For example, scene 1
        // launches main, then memory boost, then the splash intent.
        switch (scene) {
            case 0:
                toIntent = TrashCleanActivity.newIntent();
                break;
            case 1:
                toIntent = MemoryBoostActivity.newIntent();
                break;
            case 3:
            case 5:
                mainIntent = MainActivity.createTabIntent(0);
                // createTabIntent returns a new intent, so the flags must be set again here.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 2:
                toIntent = CoolingDownActivity.newIntent();
                break;
            case 7:
            case 8:
            case 9:
                toIntent = new Intent(Global.application, ChargeProtectionActivity.class);
                break;
        }

        // The splash intent is always last in the array, so it ends on top of the stack and is
        // what the user sees first.
        Intent startIntent = SplashActivity.createIntent(true);
        if (toIntent == null) {
            Intent[] intentArr = new Intent[]{mainIntent, startIntent};
            Global.application.startActivities(intentArr);
        } else {
            Intent[] intentArr = new Intent[]{mainIntent, toIntent, startIntent};
            Global.application.startActivities(intentArr);
        }
    }

    @Override
    public boolean updateTabSwitchConfig(String adKey, JSONObject config) {
        // Only the "tab_switch_key" placement is handled, and false is returned for any other key;
        // a null config still returns true but leaves the manager untouched.
        if ("tab_switch_key".equals(adKey)){
            TabSwitchAdManager manager = TabSwitchAdManager.Holder.INSTANCE;
            if (config != null) {
                // stored value is remaining times * 1000 + day of year
                int saved = Prefs.getInt("tab_switch_key", 0, "sp_mm_ad_times");
                // Example: a saved 3125 gives day 125; if today is day 125 of the year, (3125 -
                // 125) / 1000 = 3 pops remain, otherwise, or when nothing is saved, the count
                // resets to max_pop_times, or 0 if that is absent.
                int savedDay = saved % 1000;
                manager.remainPopTimes = saved != 0 && savedDay == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                        ? (saved - savedDay) / 1000
                        : config.optInt("max_pop_times", 0);
                // interval_time is in seconds; when it is missing, -1 * 1000 gives -1000 ms.
                manager.intervalMillis = config.optLong("interval_time", -1L) * 1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void startWithAction(String action) {
        // Nothing starts when FUNCTION resolves to no intent; otherwise the action travels as the
        // "action" extra.
        Intent intent = IntentUtils.buildIntent(Global.application, ActivityClassNames.FUNCTION);
        if (intent == null) {
            return;
        }
        intent.putExtra("action", action);
        IntentUtils.startActivity(intent);
    }

    @Override
    public PopAdConfig buildPopConfig() {
        // Items are keyed by number: 0 clean, 1 boost, 2 cooling, 3 install, 4 WiFi, 5 uninstall,
        // 6 low power; keys 0 to 2 line up with the same scenes in startTargetActivities.
        PopAdConfig.Builder popConfigBuilder = new PopAdConfig.Builder();
        PopAdConfig.Item popInfo;

        // 清理垃圾
        popInfo = new PopAdConfig.Item();
        popInfo.icon = R.drawable.iv_pop_ad_garbage;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.content = R.string.pop_ad_clean_content;
        popInfo.iconBackground = R.drawable.iv_pop_ad_circle_blue;
        popInfo.buttonText = R.string.pop_ad_clean_btn;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.animation = R.drawable.popup_ad_anim_point;
        popInfo.doneText = R.string.pop_ad_clean_done;

        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(0, popInfo);

        // 内存加速
        popInfo = new PopAdConfig.Item();
        popInfo.icon = R.drawable.iv_pop_ad_speed_up;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.content = R.string.pop_ad_boost_content;
        popInfo.iconBackground = R.drawable.iv_pop_ad_circle_blue;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.buttonText = R.string.pop_ad_boost_btn;
        popInfo.animation = R.drawable.popup_ad_anim_point;
        popInfo.doneText = R.string.pop_ad_boost_done;

        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(1, popInfo);

        // 手机降温
        popInfo = new PopAdConfig.Item();
        popInfo.icon = R.drawable.iv_pop_ad_temperature;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.content = R.string.pop_ad_cooling_content;
        popInfo.iconBackground = R.drawable.iv_pop_ad_circle;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.buttonText = R.string.pop_ad_cooling_btn;
        popInfo.doneText = R.string.pop_ad_cooling_done;

        popInfo.animation = R.drawable.popup_cooling_snow;
        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(2, popInfo);

        // WIFI
        popInfo = new PopAdConfig.Item();
        // The WiFi item sets no animation, and neither does the install item.
        popInfo.icon = R.drawable.popup_wifi_icon;
        popInfo.content = R.string.pop_ad_wifi_content;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.iconBackground = R.drawable.iv_pop_ad_circle_blue;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.buttonText = R.string.pop_ad_wifi_btn;
        popInfo.doneText = R.string.pop_ad_wifi_done;

        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(4, popInfo);

        // 低电量
        popInfo = new PopAdConfig.Item();
        // The low power item sets no icon background, and neither does the uninstall item.
        popInfo.icon = R.drawable.popup_low_power_icon;
        popInfo.content = R.string.pop_ad_low_power_content;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.animation = R.drawable.popup_ad_anim_point;
        popInfo.buttonText = R.string.pop_ad_lower_power_btn;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.doneText = R.string.pop_ad_low_power_done;

        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(6, popInfo);

        // 卸载清理
        popInfo = new PopAdConfig.Item();
        popInfo.icon = R.drawable.popup_uninstall_icon;
        popInfo.content = R.string.pop_ad_uninstall_content;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.buttonText = R.string.pop_ad_uninstall_btn;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.doneText = R.string.pop_ad_uninstall_done;

        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.animation = R.drawable.popup_ad_anim_point_red;
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(5, popInfo);

        // 安装应用检测
        popInfo = new PopAdConfig.Item();
        popInfo.icon = R.drawable.popup_install_icon;
        popInfo.content = R.string.pop_ad_install_content;
        popInfo.contentColor = ContextCompat.getColor(Global.application, R.color.black);
        popInfo.iconBackground = R.drawable.iv_pop_ad_circle_blue;
        popInfo.buttonTextColor = ContextCompat.getColor(Global.application, R.color.white);
        popInfo.topBackground = R.drawable.bg_pop_ad_top_blue;
        popInfo.buttonText = R.string.pop_ad_install_btn;
        popInfo.doneText = R.string.pop_ad_install_done;

        popInfo.themeColor = ContextCompat.getColor(Global.application, R.color.pop_ad_color_blue);
        popInfo.buttonBackground = R.drawable.bg_pop_ad_btn_white;
        popConfigBuilder.items.append(3, popInfo);

        // One finish icon is shared by every item.
        popConfigBuilder.finishIcon = R.drawable.popup_finish_icon;

        // Each call builds a new config, so items are rebuilt and colors are resolved again on
        // every call.
        return new PopAdConfig(popConfigBuilder);
    }

    @Override
    public String getPlacementKey() {
        return "";
    }

    @Override
    public String getPlacementName() {
        return "lock_screen_banner";
    }

    @Override
    public boolean isAppInForeground() {
        // The app also counts as foreground while it is resuming, not only once it is fully in the
        // foreground.
        if (CoolingApplication.isInForeground()) {
            return true;
        }
        return CoolingApplication.isResuming();
    }

    @Override
    public String getPopTitle(int scene, @Nullable String trackValue) {
        return "";
    }

    @Override
    public String getPopText(int scene, @Nullable int value) {
        return "";
    }

    @Override
    public void onPopClosed(String sceneName) {
    }

    @Override
    public long getInstalledTime() {
        // Reads the "indtalled_time" preference as stored; it is 0 when that key has never been
        // saved.
        return Prefs.getLong("indtalled_time", 0L);
    }

    @Override
    public JSONObject getExtraConfig() {
        return null;
    }

    @Override
    public boolean isAutoShow() {
        // Auto show is always off here, and so is isRalteNiaAllowed.
        return false;
    }

    @Override
    public boolean isRalteNiaAllowed() {
        return false;
    }

    @Override
    public boolean isSkipped(int scene) {
        return false;
    }

    @Override
    public boolean isOnLockScreen() {
        // Checks the current activity's class, so any BaseLockActivity subclass counts; a null
        // current activity gives false.
        return Global.currentActivity() instanceof BaseLockActivity;
    }

    @Override
    public boolean shouldShow(String placementKey, int showType) {
        // Show type 1 is refused for every placement key, and every other type passes.
        return showType != 1;
    }

    @Override
    public boolean isPopEnabledNow() {
        return true;
    }

    @Override
    public boolean isFunctionEnabled() {
        // Delegates to AdSettings, so this gate follows that stored setting instead of a fixed
        // value.
        return AdSettings.isEnabled();
    }

    @Override
    public boolean needsCloseButton() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.function2_activity_pop_ad;
    }

    @Override
    public BaseAdRenderer createAdRenderer() {
        return new AdRenderer();
    }

    @Override
    public JSONObject getPopConfig() {
        return null;
    }
}
