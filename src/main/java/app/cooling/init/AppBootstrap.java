/*
 * Runs the app's startup sequence. initAsync installs an Rx error handler, then on the init
 * executor settles install and upgrade state, schedules the global config load, loads local data,
 * initializes modules and push, toggles the notification monitor service and may send a stored
 * crash log. The config load later calls pullMarketChannel from two background tasks, and a shared
 * counter lets only the second and later calls build the ChannelManager that corrects, pulls,
 * matches and applies the market channel. onChannelChanged re-initializes the ad SDK and ad config
 * modules for the current channel and reports the switch.
 */
package app.cooling.init;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talrobex.cooling.business.messagebox.MonitorNotificationService;
import com.qq.e.R;

import app.helper.core.util.AppHelper;
import ad.core.AdManager;
import app.kit.ad.config.AdInitConfig;
import app.kit.ad.store.AdConfigStore;
import app.priretra.PrireTraConfigLoader;
import app.priretra.PrireTraConfigRequest;
import app.kit.cooling.business.common.BusinessInit;
import app.kit.cooling.business.core.CoreModule;
import app.kit.cooling.business.data.LocalData;
import app.kit.cooling.business.main.MainModule;
import app.kit.cooling.business.notification.foreground.ForegroundNotificationModule;
import app.kit.cooling.net.request.StartupRequest;
import app.kit.cooling.net.server.ChannelServer;
import app.kit.cooling.net.server.Servers;
import app.kit.cooling.net.server.StartupServer;
import app.kit.framework.channel.market.ChannelConfig;
import app.kit.framework.channel.market.ChannelCorrectTask;
import app.kit.framework.channel.market.ChannelCorrector;
import app.kit.framework.channel.market.ChannelManager;
import app.kit.framework.channel.market.MarketChannelMatcher;
import app.kit.framework.channel.market.MarketChannelPuller;
import app.kit.framework.module.init.InitModule;
import app.kit.framework.module.init.ModuleCache;
import app.kit.framework.module.init.ModuleInitializer;
import app.kit.framework.prefs.Prefs;
import app.kit.framework.thread.AsyncRunner;
import app.kit.framework.thread.ThreadPools;
import app.kit.framework.util.log.Logger;
import app.kit.sdk.PushInitializer;
import app.kit.sdk.crash.CrashHandler;
import app.kit.sdk.notify.message.builder.NotificationConfigBuilder;
import app.kit.sdk.stats.AdLogger;
import common.android.app.util.AppUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class AppBootstrap {
    /**
     * Init executor shared by initAsync and pullMarketChannel; initCounter is read and written
     * only inside tasks posted to it.
     */
    public static ThreadPoolExecutor executor = ThreadPools.newExecutor(1, 1, "init");

    /**
     * Re-initializes the ad SDK and the ad config modules for the channel now held in
     * AppUtils.appInfo, then reports the switch from oldChannel; it always returns null.
     */
    public static Void onChannelChanged(String oldChannel) {
        // Cleared first, before any ad or module initialization below.
        ModuleCache.cached = null;
        Logger.debug("ad_log", "\u6e20\u9053 " + AppUtils.appInfo.channel);
        Logger.debug("ad_log", "\u5934\u6761sdk id " + AppUtils.getToutiaoSdkId());
        AdManager adManager = AdManager.Holder.INSTANCE;
        int versionCode = AppUtils.getVersionCode(AppUtils.application);
        String appName = AppUtils.application.getString(R.string.app_name);
        String toutiaoAppId = AppUtils.getToutiaoSdkId();
        // Debug and test mode are both on only for the tester channel; every other channel passes
        // false for both.
        boolean debug = "tester".equals(AppUtils.appInfo.channel);
        boolean testMode = "tester".equals(AppUtils.appInfo.channel);
        AdSdkCallback callback = new AdSdkCallback();
        // Every field is set explicitly; the plugin version reuses the app version code, and the
        // extra data is an empty string rather than null.
        AdInitConfig config = new AdInitConfig(null);
        config.appName = appName;
        config.toutiaoAppId = toutiaoAppId;
        config.partnerAppId = "YOUR_PARTNER_APP_ID";
        config.unionAppId = "YOUR_UNION_APP_ID";
        config.extraConfig = null;
        config.privacyConfig = null;
        config.allowDownload = true;
        config.debug = debug;
        config.testMode = testMode;
        config.customData = null;
        config.callback = callback;
        config.versionCode = versionCode;
        config.pluginVersionCode = versionCode;
        config.multiProcess = false;
        config.extraData = "";
        config.downloadConfig = null;
        adManager.init(config);
        // Business initialization runs in the background, so it may still be running when the ad
        // config modules below start.
        AsyncRunner.runInBackground(BusinessInit::init);
        PrireTraConfigRequest limitRequest = new PrireTraConfigRequest();
        // Unlike loadAllConfigs, which passes false as the second argument, this passes true; the
        // returned list must be mutable because the request is appended to it.
        List<InitModule> modules = AdConfigStore.Holder.INSTANCE.getUpdateModules(false, true);
        modules.add(limitRequest);
        ModuleInitializer.initModules(null, Servers.configServer, modules);
        // The label joins old and new channel, e.g. a change from home to vivo reports
        // home_to_vivo.
        AdLogger.getInstance().report("change_channel", String.format("%s_to_%s", oldChannel, AppUtils.appInfo.channel));
        return null;
    }

    public static void initAsync() {
        // The Rx handler and helper pre-init run on the calling thread before anything is queued
        // on the executor.
        setupRxErrorHandler();
        AppHelper.preInit();
        executor.execute(() -> {
            // Install and upgrade state is settled first, before any config or module work on this
            // thread.
            checkInstallState();
            // Schedules loadAllConfigs, possibly delayed near midnight; its two background tasks
            // each call pullMarketChannel, which posts back onto this executor.
            GlobalConfigLoader.commonConfig.scheduleLoad();
            AppUtils.prepare();
            // ad
            PrireTraConfigLoader prireTraConfigLoader = new PrireTraConfigLoader();
            // The loader runs on the main thread about 100 ms later, not on this executor.
            AsyncRunner.mainHandler.postDelayed(prireTraConfigLoader, 100);

            LocalData.load();

            // Runs after checkInstallState, which zeroes key_last_refresh_time on an upgrade;
            // initModules reads that value to decide whether to add ForegroundNotificationModule.
            initModules();
            AppHelper.init(AppUtils.application.getApplicationContext());
            AppHelper.start();

            // init push
            PushInitializer pushInitializer = new PushInitializer();
            NotificationConfigBuilder notificationBuilder = new NotificationConfigBuilder();
            notificationBuilder.setChannelId("lds_message_box_channel");
            notificationBuilder.setSmallIcon(com.qihoo360.talrobex.cooling.R.drawable.notification_small);
            notificationBuilder.setLargeIcon(com.qihoo360.talrobex.cooling.R.drawable.msg_box_push_icon);
            notificationBuilder.setIntentProvider(new MessageListIntentProvider());
            pushInitializer.notificationConfig = notificationBuilder.build();
            // The registry is a process-wide singleton keyed by the app's package name;
            // PushActionHandler compares that key with the package when reporting an open.
            pushInitializer.componentFactory = PushRegistry.getInstance(AppUtils.appInfo.packageName);
            pushInitializer.init();
            // Does nothing without notification access; otherwise the service toggle happens 1.5 s
            // later on the main thread.
            scheduleMonitorRestart();
            // send crash log
            if (CrashHandler.reportPolicy != null && CrashHandler.sender != null) {
                long lastReportTs = Prefs.getLong("last_report_crash_time", 0L);
                int reportCount = Prefs.getInt("report_crash_count", 0);
                // The policy decides from the stored last report time and report count, both 0
                // when never written.
                if (CrashHandler.reportPolicy.shouldReport(lastReportTs, reportCount)) {
                    final File crashReportedFile = new File(CrashHandler.getCrashDir(), "crash_report");
                    final String crashContent = AppUtils.readFile(crashReportedFile);
                    final String cacheContent = AppUtils.readFile(new File(CrashHandler.getCrashDir(), "crash_reported"));
                    // A log is sent only when crash_report has content that differs from
                    // crash_reported; an empty report, or one equal to crash_reported, is deleted
                    // instead.
                    if (!TextUtils.isEmpty(crashContent) && !TextUtils.equals(crashContent, cacheContent)) {
                        CrashHandler.sendCrashLog(crashContent);
                    } else {
                        AppUtils.deleteFile(crashReportedFile);
                    }
                }
            } else {
                Logger.warn("CrashHandler", new Object[]{"no need sendCrashLog"});
            }
        });
    }

    /**
     * Compares stored flags and the stored data version with AppUtils.appInfo to report the
     * install, alive and update events.
     */
    public static void checkInstallState() {
        // First launch stores the current data version, so the upgrade check below finds it equal
        // and does not fire.
        if (!Prefs.getBoolean("installed", false, "app")) {
            Prefs.putBoolean("installed", true, "app");
            Prefs.putInt("dataver", AppUtils.appInfo.dataVersion, "app");
            AppHelper.onDataVersionChanged();
        }
        // Reported under its own flag, independent of installed above, and the install time is
        // recorded once with it.
        if (!Prefs.getBoolean("indtalled_statis", false, "app")) {
            AdLogger.getInstance().report("app", "inst");
            Prefs.putBoolean("indtalled_statis", true, "app");
            Prefs.putLong("indtalled_time", System.currentTimeMillis(), null);
        }
        int lastVer = Prefs.getInt("dataver", 0, "app");
        // Fires only for a stored version from 1 up to current minus one; e.g. stored 3 with
        // current 4 reports alive, stores 4 and zeroes the ad config and foreground refresh
        // timestamps, while 0 or an equal version skips all of it.
        if (lastVer > 0 && lastVer < AppUtils.appInfo.dataVersion) {
            AdLogger.getInstance().report("app", "alive");
            // Storing false here makes the update check at the end of this method report update in
            // this same call.
            Prefs.putBoolean("update_result", false, "app");
            Prefs.putInt("dataver", AppUtils.appInfo.dataVersion, "app");
            AppHelper.onDataVersionChanged();
            Prefs.putLong("last_pull_ldsadsconfig_time_ad_limit_count", 0L, null);
            Prefs.putLong("last_update_time_adExtraConfig", 0L, "ad_configs_file");
            Prefs.putLong("last_update_time_adPosConfig", 0L, "ad_configs_file");
            Prefs.putLong("last_update_time_adTypeConfig", 0L, "ad_configs_file");
            Prefs.putLong("last_update_time_frontAdTypeConfig", 0L, "ad_configs_file");
            Prefs.putLong("last_update_time_biddingAdConfig", 0L, "ad_configs_file");
            Prefs.putLong("key_last_refresh_time", 0L, "sp_foreground_notification");
        }
        // update_result defaults to true, so the update event is reported once after an upgrade
        // has stored false.
        if (!Prefs.getBoolean("update_result", true, "app")) {
            AdLogger.getInstance().report("app", "update");
            Prefs.putBoolean("update_result", true, "app");
        }
    }

    public static void scheduleMonitorRestart() {
        if (!AppHelper.hasNotificationAccess(AppUtils.application)) {
            return;
        }
        // disable and re-enable the service so the system binds it again
        Runnable r = () -> {
            final PackageManager pm = AppUtils.application.getPackageManager();
            final ComponentName componentName = new ComponentName(AppUtils.application, MonitorNotificationService.class);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        };
        AsyncRunner.mainHandler.postDelayed(r, 1500);
    }

    /**
     * Initializes modules in three steps: CoreModule alone on the module server, then the
     * auxiliary list on the config server, then the startup request on a new StartupServer.
     */
    public static void initModules() {
        List<InitModule> coreList = new ArrayList<>();
        coreList.add(new CoreModule());
        ModuleInitializer.initModules(null, Servers.moduleServer, coreList);

        boolean isBoldEnable = false;
        long lastRefreshTime = Prefs.getLong("key_last_refresh_time", 0L, "sp_foreground_notification");
        int lastRefreshDays = AppUtils.daysSince(lastRefreshTime);
        // The foreground notification module is added only when daysSince returns more than 0; a
        // result of 0 leaves it out.
        if (lastRefreshDays > 0) {
            isBoldEnable = true;
        }
        List<InitModule> auxiliaryList = new ArrayList<>(4);
        if (isBoldEnable) {
            auxiliaryList.add(new ForegroundNotificationModule());
        }
        // MainModule is always added, after the foreground module when that is present.
        auxiliaryList.add(new MainModule());
        ModuleInitializer.initModules(null, Servers.configServer, auxiliaryList);
        ModuleInitializer.initModule(null, new StartupServer(), new StartupRequest());
    }

    /**
     * Counts pullMarketChannel runs; it is never reset, so every run from the second on goes
     * through the full body.
     */
    public static int initCounter = 0;

    public static void pullMarketChannel() {
        executor.execute(() -> {
            // runs only once both config loads have called in
            initCounter++;
            if (initCounter < 2) {
                return;
            }
            ChannelServer server = Servers.channelServer;
            String[] marketChannels = {"vivo", "home", "360", "oppo", "huawei", "xiaomi", "tester"};
            ChannelChangeCallback applyWhenChannelCorrect = ChannelChangeCallback.INSTANCE;
            // A missing channel server or callback throws on the executor thread, ending this
            // task.
            if (server == null) {
                throw new IllegalArgumentException("NPE server");
            }
            if (applyWhenChannelCorrect == null) {
                throw new IllegalArgumentException("NPE applyWhenChannelCorrect");
            }
            ChannelConfig config = new ChannelConfig();
            config.pullMarketChannel = true;
            config.requireOaid = true;
            config.matchMarketChannel = true;
            config.marketChannels = marketChannels;
            config.listener = null;
            config.applyWhenChannelCorrect = applyWhenChannelCorrect;
            config.server = server;
            // Each run replaces ChannelManager.instance with a new manager built from this config
            // and takes its corrector.
            ChannelCorrector corrector = (ChannelManager.instance = new ChannelManager(config)).corrector;
            if (corrector != null) {
                // With a saved correction JSON the corrector is detached and the manager applied
                // at once, notifying the callback without a request; otherwise a
                // ChannelCorrectTask runs against the config's server.
                if (!TextUtils.isEmpty(Prefs.getString("sp_channel_correct_json", ""))) {
                    ChannelManager manager = corrector.manager;
                    manager.corrector = null;
                    manager.apply();
                    corrector.callback.onCorrected();
                } else {
                    ChannelManager manager = corrector.manager;
                    ModuleInitializer.initModule(null, manager.config.server, new ChannelCorrectTask(corrector, manager));
                }
            }
            ChannelManager pullManager = ChannelManager.instance;
            if (pullManager != null) {
                MarketChannelPuller puller = pullManager.marketPuller;
                if (puller != null) {
                    // The first pull time is written only once and kept on later runs.
                    if (!Prefs.contains("sp_pull_market_channel_time", (String) null)) {
                        Prefs.putLong("sp_pull_market_channel_time", System.currentTimeMillis(), null);
                    }
                    puller.task.start();
                }
            }
            ChannelManager matchManager = ChannelManager.instance;
            if (matchManager != null) {
                MarketChannelMatcher matcher = matchManager.marketMatcher;
                if (matcher != null) {
                    // A stored match count of 11 or more skips the request; 10 still starts it.
                    if (Prefs.getInt("sp_pull_market_match_count", 0) > 10L) {
                        Logger.debug("ThisApp", new Object[]{"match channel exit max count"});
                    } else {
                        matcher.request.start();
                    }
                }
            }
            // The current manager is applied whether or not correction, pull or match ran above.
            ChannelManager applyManager = ChannelManager.instance;
            if (applyManager != null) {
                applyManager.apply();
            }
            // Only logs a warning when no OAID provider is registered; tasks already started keep
            // running.
            if (config.requireOaid && AppUtils.oaidProvider == null) {
                Logger.warn("ThisApp", new Object[]{"fatal err not register oaid"});
            }
        });
    }

    /**
     * Every error RxJava cannot deliver is printed instead of going to the thread's
     * uncaught-exception handler, which is RxJava's default.
     */
    public static void setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }
}
