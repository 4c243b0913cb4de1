/*
 * Sets up the app's process-wide state at startup: the global config, logging, crash reporting, a
 * keep-alive daemon, notification channels, push, updates, ads, reporting and analytics.
 * attachBaseContext runs first and fills Global.config and Global.context, which every later step
 * reads. onCreate then branches on the current process name: the main process runs
 * initMainProcess, and the ":channel" process sets up push only after privacy consent.
 * hasAcceptedPrivacy is the shared consent check, used both by the activity gate and by push
 * setup, and releaseResources undoes the global state and the daemon receiver registration.
 */
package com.talrobex.cooling.application;

import core.app.env.global.Global;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.talrobex.cooling.SplashActivity;
import com.talrobex.cooling.business.service.TalrobexService;
import com.qq.e.R;

import lib.device.rom.check.VendorChecks;
import app.analytics.AppInitializer;
import app.analytics.AppLogHelper;
import app.analytics.AppStartHelper;
import app.analytics.BatteryPowerCallback;
import app.analytics.CompositeLifecycleListener;
import app.analytics.ConfigFactory;
import app.analytics.EmptyPushHandler;
import lib.kit.app.config.HeaderInterceptor;
import app.ad.config.RalteNiaProvider;
import lib.kit.app.feature.daemon.DaemonReceiver;
import lib.kit.app.feature.monitor.LogDataCollector;
import lib.kit.app.feature.monitor.LogStorage;
import lib.kit.app.feature.preload.ResourcePreloader;
import lib.kit.app.feature.service.helper.ServiceHelper;
import lib.kit.app.lifecycle.LifecycleTracker;
import lib.kit.base.ActivityGate;
import lib.kit.base.ActivityInterceptor;
import lib.kit.base.env.AppConfig;
import lib.kit.base.env.DeviceProfile;
import lib.kit.base.event.DefaultEventSink;
import lib.kit.base.event.EventBus;
import lib.kit.base.prefs.PreferenceHelper;
import lib.kit.base.util.ErrorCollector;
import lib.kit.base.util.ProcessUtil;
import lib.kit.base.util.activity.ActivityTracker;
import lib.kit.base.util.log.CrashReporter;
import lib.kit.base.util.log.LogFactory;
import lib.kit.base.util.log.LogHandler;
import lib.kit.base.util.log.LogWriter;
import lib.kit.base.util.log.Logger;
import lib.kit.init.task.InitTask;
import lib.kit.sdk.SdkCallback;
import lib.kit.sdk.SdkConfig;
import lib.kit.sdk.ad.AdConfig;
import lib.kit.sdk.cloud.CloudSdk;
import lib.kit.sdk.crash.CrashConfig;
import lib.kit.sdk.daemon.DaemonCallback;
import lib.kit.sdk.daemon.DaemonManager;
import lib.kit.sdk.data.report.ReportScheduler;
import lib.kit.sdk.event.EventReporter;
import lib.kit.sdk.http.client.HttpClientFactory;
import lib.kit.sdk.push.PushManager;
import lib.kit.sdk.push.PushMessageListener;
import lib.kit.sdk.push.PushRegistry;
import lib.kit.sdk.push.provider.PushProvider;
import lib.kit.sdk.task.TaskScheduler;
import lib.kit.sdk.update.UpdateChecker;
import lib.kit.stats.AnalyticsManager;
import lib.kit.stats.config.AnalyticsConfig;
import lib.kit.stats.tracker.StatsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.weishu.reflection.Reflection;

public class CoolingApplication extends Application {

    public static boolean isSpecialChannel() {
        // True for the official build, or for a channel that is exactly "gdt" or "ks" followed by
        // three digits, or for one fixed channel name; matches() tests the whole string, so
        // "gdt123" passes while "gdt12" and "gdt1234" do not.
        return Global.config.isOfficial() || Global.config.channel.matches("gdt\\d{3}") || Global.config.channel.matches("ks\\d{3}") || "sougou".equals(Global.config.channel);
    }

    /**
     * 初始化守护进程
     */
    public final void initDaemon() {
        //注册广播，接收开启守护服务广播
        registerReceiver(DaemonReceiver.instance, new IntentFilter("daemon_action_start"));
        // The builder comes from the DaemonManager singleton and is started at the end, so
        // onCreate must call this once per process after attachBaseContext has set Global.config.
        DaemonManager.Builder builder = DaemonManager.getInstance().newBuilder();
        builder.enabled = true;
        builder.keepAlive = true;
        builder.lifecycleListener = CompositeLifecycleListener.getInstance();

        // Each optional daemon mode reads a stored flag from "daemon_config_file" with a default
        // of false, so on a fresh install none of the three is turned on.
        if (PreferenceHelper.getBoolean("job_schedule", false, "daemon_config_file")) {
            builder.jobSchedule = true;
        }

        if (PreferenceHelper.getBoolean("dual_process_daemon", false, "daemon_config_file")) {
            builder.dualProcess = true;
        }

        if (PreferenceHelper.getBoolean("account_sync", false, "daemon_config_file")) {
            // The sync authority is derived from the package in Global.config, so it changes with
            // the configured package name.
            String authority = Global.config.packageName + ".daemon.provider";
            builder.accountSync = true;
            builder.accountType = "talrobex.cooling.daemon";
            builder.authority = authority;
        }

        builder.build().start();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        // logLevel is the threshold passed to the default log handler below, so only ERROR-level
        // output goes through it.
        String appName = getString(R.string.app_name);
        Logger.Level logLevel = Logger.Level.ERROR;
        // 未同意隐私协议时，重新进入闪屏页
        ActivityGate.interceptor = new ActivityInterceptor() {

            @Override
            public boolean check(Activity activity) {
                // When consent is missing, the splash screen is relaunched in a new task that
                // clears the existing stack, and false is returned to fail the check for the
                // requested activity.
                if (!CoolingApplication.hasAcceptedPrivacy()) {
                    Intent intent = SplashActivity.createIntent(false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return false;
                }
                return true;
            }
        };
        Global.context = this;
        // Global.context is set before this guard, but Global.config may be assigned only once; a
        // second call throws here before the config is replaced.
        if (Global.config != null) {
            throw new IllegalStateException("Global can't be init twice.");
        }
        // The fixed values given here become the config that later code reads, including the
        // package name that onCreate compares with the process name.
        Global.config = new AppConfig(26, "3.11", "com.qihoo360.talrobex.cooling", "oppo", appName, 0);
        Global.deviceProfile = new DeviceProfile();

        // 注册 activity 生命周期监听.
        ActivityTracker tracker = ActivityTracker.instance;
        // The tracker is registered before logging and the SDKs are set up, so it sees every
        // activity created from then on.
        registerActivityLifecycleCallbacks(tracker);

        //日志配置
        Logger.enabled = true;
        Logger.tag = "AppLog";
        Logger.writer = new LogWriter.Default(this);
        List<LogHandler> handlers = Logger.handlers;
        // Handlers left over from an earlier setup are removed first, so the duplicate check below
        // runs on an empty or new list and adds the Default handler.
        if (handlers != null && !handlers.isEmpty()) {
            Logger.handlers.clear();
        }
        Logger.factory = new LogFactory.Default();
        LogHandler.Default defaultHandler = new LogHandler.Default(logLevel);
        if (Logger.handlers == null) {
            Logger.handlers = new ArrayList<>();
        }
        // 同类处理器只添加一次
        boolean notAdded = true;
        for (LogHandler handler : Logger.handlers) {
            // The check compares class names rather than instances, so any handler of the Default
            // class counts as already present.
            if (LogHandler.Default.class.getName().equals(handler.getClass().getName())) {
                notAdded = false;
                break;
            }
        }
        if (notAdded) {
            Logger.handlers.add(defaultHandler);
        }
        Logger.stackTrace = false;
        Logger.fileEnabled = true;
        CrashReporter.sink = DefaultEventSink.getInstance();
        // Crash events go to the shared DefaultEventSink; the mode value is set as is.
        ErrorCollector.mode = -1;

        // Each key is a fragment of an exception message, mapped to a flag and passed to the crash
        // config as ignoredMessages.
        HashMap<String, Boolean> map = new HashMap<>(6);
        map.put("Unable to resume activity", true);
        map.put("WindowManager$BadTokenException", true);
        map.put("reportSizeConfigurations", true);
        map.put("Bad notification", false);
        map.put("DeadSystemException", false);
        map.put("DeadObjectException", false);
        map.put("OpenDeviceId.getVAID", false);
        SdkConfig config = new SdkConfig();
        CrashConfig.Builder crashBuilder = new CrashConfig.Builder();
        crashBuilder.enabled = true;
        crashBuilder.url = "http://crash.example/jiangwenshenqi/errorlog/acra.php";
        crashBuilder.ignoredMessages = map;
        // The crash config is built from the builder fields set just above, so they must be filled
        // before this line.
        config.crash = new CrashConfig(crashBuilder, null);
        config.push = new EmptyPushHandler();
        config.callback = new SdkCallback() {};
        config.init();

        //守护进程
        DaemonManager.Builder builder = new DaemonManager.Builder();
        // The callback runs only when the daemon calls it. onInit hands the base context to
        // Reflection.unseal, and onCheck decides whether the service is started.
        builder.callback = new DaemonCallback() {

            @Override
            public void onInit() {
                Reflection.unseal(CoolingApplication.this.getBaseContext());
            }

            @Override
            public boolean onCheck() {
                // onCheck returns true on every path. Target-vendor devices and unrecognised
                // devices both start the service, while the other known vendor returns without
                // starting it.
                if (VendorChecks.Vendor.isTargetVendor()) {
                    keepServiceAlive();
                    return true;
                }
                if (VendorChecks.Vendor.isOtherVendor()) {
                    return true;
                }
                keepServiceAlive();
                return true;
            }

            /**
             * 保持服务存活
             */
            public final void keepServiceAlive() {
                // Below Android O a plain start is used. On O and later only target-vendor devices
                // get a foreground start; all others start nothing here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    ServiceHelper.startService(TalrobexService.getIntent());
                } else if (VendorChecks.Vendor.isTargetVendor()) {
                    ServiceHelper.startForegroundService(TalrobexService.getIntent());
                }
            }

        };
        builder.build();
    }

    public final void initMainProcess() {
        // Called from onCreate only when the process name equals the package name, so these SDKs
        // run in the main process alone.
        Logger.log("debugtag", "mainProcessLogic");
        TaskScheduler.getInstance().schedule(new InitTask());
        AppInitializer.initSdks();

        //更新
        SdkConfig config = new SdkConfig();
        File externalFilesDir = Global.context.getExternalFilesDir(null);
        // When getExternalFilesDir returns null, for example when external storage is not
        // available, the update download goes to the root of public external storage.
        File dir = externalFilesDir == null ? Environment.getExternalStoragePublicDirectory("") : externalFilesDir;
        AppStartHelper startHelper = new AppStartHelper();
        // The same UpdateChecker is stored as the shared instance and in the SDK config, so both
        // refer to one object.
        config.updater = UpdateChecker.instance = new UpdateChecker(
            com.qihoo360.talrobex.cooling.R.mipmap.ic_launcher,
            dir,
            startHelper,
            "https://update.example/cms/jiangwen/ver/android/new_ver_update_config.php",
            "jwsq_update.apk",
            false);

        //广告
        AdConfig adConfig = new AdConfig();
        adConfig.placementId = "YOUR_AD_PLACEMENT_ID";
        // Both ad placements wait at most 5000 ms.
        adConfig.timeoutMillis = 5000;
        adConfig.appKey = "YOUR_AD_APP_KEY";
        adConfig.mode = 0;
        adConfig.secondaryPlacementId = "YOUR_SECONDARY_PLACEMENT_ID";
        adConfig.secondaryTimeoutMillis = 5000;
        config.adConfig = adConfig;

        HttpClientFactory.Builder httpBuilder = new HttpClientFactory.Builder();
        httpBuilder.addInterceptor(new HeaderInterceptor());
        config.httpClient = httpBuilder.build();

        LogDataCollector collector = new LogDataCollector();
        BatteryPowerCallback powerCallback = new BatteryPowerCallback();
        LogStorage storage = new LogStorage();
        // The scheduler gets the collector, storage and battery callback created just above and is
        // stored both as the shared instance and in the config.
        config.scheduler = ReportScheduler.instance = new ReportScheduler(true, collector, 0L, storage, powerCallback);

        config.ralteNiaProvider = new RalteNiaProvider();

        // init runs only after the updater, ads, HTTP client, scheduler and provider are all set,
        // so every field is present when the SDK config is applied.
        config.init();

        //统计
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        AnalyticsConfig.Builder analyticsBuilder = new AnalyticsConfig.Builder();
        analyticsBuilder.setName(getString(R.string.app_name));
        analyticsBuilder.setSourceId("YOUR_STATS_SOURCE_ID");
        analyticsBuilder.setSecret("YOUR_STATS_SECRET");
        analyticsBuilder.setAppId("YOUR_STATS_APP_ID");
        analyticsBuilder.setEnabled(true);
        // Debug and test modes are both on only when the channel is exactly "ruirui"; every other
        // channel gets neither.
        analyticsBuilder.setDebugEnabled("ruirui".equals(Global.config.channel));
        analyticsBuilder.setTestEnabled("ruirui".equals(Global.config.channel));
        analyticsManager.init(analyticsBuilder.build());

        if (isSpecialChannel()) {
            // The cloud SDK starts only for the channels that isSpecialChannel accepts.
            CloudSdk.Holder.INSTANCE.init(this);
        }
        AnalyticsManager.getInstance().setListener(new AnalyticsManager.Listener() {

            @Override
            public long getInstallTime() {
                // The key is read as spelled here, and -1 is returned when no install time has
                // been stored.
                return PreferenceHelper.getLong("indtalled_time", -1L);
            }

            @Override
            public void report(String id, String label) {
                EventReporter.getInstance().report(id, label);
            }
        });
        StatsTracker.getInstance().start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogHelper.initIfPermitted();

        String processName = ProcessUtil.currentProcessName();
        // Logs the process name and PID, because onCreate runs once in every process the app
        // starts and the branches below depend on that name.
        Logger.log("CoolingApplication", "alive process " + processName + ", processId " + android.os.Process.myPid());

        // 初始化进程守护
        initDaemon();

        // This adds a second set of activity callbacks, next to the ActivityTracker registered in
        // attachBaseContext.
        registerActivityLifecycleCallbacks(LifecycleTracker.getInstance().getCallbacks());

        //8.0创建通知通道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channel IDs must stay stable. Creating a channel whose ID already exists updates its
            // name and description, but the importance the user set is kept.
            ArrayList<NotificationChannel> channels = new ArrayList<>();
            NotificationChannel clrChannel = new NotificationChannel("lds_clr_channel", getString(com.qihoo360.talrobex.cooling.R.string.clr_channel_name), NotificationManager.IMPORTANCE_HIGH);
            clrChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.clr_channel_des));
            channels.add(clrChannel);
            NotificationChannel coolChannel = new NotificationChannel("lds_cool_channel", getString(com.qihoo360.talrobex.cooling.R.string.cool_channel_name), NotificationManager.IMPORTANCE_HIGH);
            coolChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.cool_channel_des));
            channels.add(coolChannel);

            NotificationChannel ramChannel = new NotificationChannel("lds_ram_channel", getString(com.qihoo360.talrobex.cooling.R.string.memory_usage_reminder), NotificationManager.IMPORTANCE_HIGH);
            ramChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.ram_channel_des));
            channels.add(ramChannel);


            NotificationChannel permanentChannel = new NotificationChannel("lds_permanent_channel", getString(com.qihoo360.talrobex.cooling.R.string.permanenl_channel_name), NotificationManager.IMPORTANCE_LOW);
            permanentChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.permanenl_channel_des));
            channels.add(permanentChannel);

            NotificationChannel batteryChannel = new NotificationChannel("lds_battery_channel",getString(com.qihoo360.talrobex.cooling.R.string.battery_channel_name),NotificationManager.IMPORTANCE_LOW);
            batteryChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.battery_channel_des));
            channels.add(batteryChannel);

            NotificationChannel messageBoxChannel = new NotificationChannel("lds_message_box_channel",getString(com.qihoo360.talrobex.cooling.R.string.message_box_name),NotificationManager.IMPORTANCE_LOW);
            messageBoxChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.message_box_des));
            channels.add(messageBoxChannel);

            NotificationChannel umengChannel = new NotificationChannel("umeng_custom_notification_channel",getString(com.qihoo360.talrobex.cooling.R.string.umeng_channel_name),NotificationManager.IMPORTANCE_HIGH);
            umengChannel.setDescription(getString(com.qihoo360.talrobex.cooling.R.string.umeng_channel_des));
            channels.add(umengChannel);

            // Without a NotificationManager no channels are created and startup goes on.
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannels(channels);
            }

        }
        ResourcePreloader.preload();
        // The provider is cast to DefaultPushProvider, so a factory returning any other type
        // throws ClassCastException here, in every process.
        PushManager.pushConfig = ((ConfigFactory.DefaultPushProvider) ConfigFactory.getInstance(processName).newPushProvider()).getPushConfig();
        // Only the main process and the ":channel" process do more setup; any other process stops
        // after push config and preloading.
        if (TextUtils.equals(processName, Global.config.packageName)) {
            PushRegistry.setDefaultProvider(ConfigFactory.getInstance(processName).newEmptyProvider());
            initMainProcess();
        } else if (TextUtils.equals(processName, Global.config.packageName + ":channel")) {
            PushRegistry.setDefaultProvider(ConfigFactory.getInstance(processName).newEmptyProvider());
            // Push is registered in the ":channel" process only after consent; without it only the
            // empty default provider set above is in place.
            if (hasAcceptedPrivacy()) {
                ConfigFactory factory = ConfigFactory.getInstance(processName);
                if (factory != null) {
                    PushRegistry.registerProvider(factory.newEmptyProvider());

                    Logger.logAll("UmengPush", new Object[]{"\u521d\u59cb\u5316UmengPush"});
                    // newPushProvider is called twice, so the event listener and PushManager each
                    // get their own provider instance.
                    PushProvider pushProvider = factory.newPushProvider();
                    EventBus.register(new PushMessageListener(pushProvider));
                    PushManager.initProvider(factory.newPushProvider());
                }
            }
        }
    }

    public static boolean hasAcceptedPrivacy() {
        // A stored value of at least 18 counts as accepted, so 17 gives false and a missing key
        // falls back to 0, which also gives false.
        return PreferenceHelper.getInt("sp_accept_lds_privacy_code", 0, "app") >= 18;
    }

    public final void releaseResources() {
        // Clears the globals that attachBaseContext filled in.
        Global.release();
        try {
            // unregisterReceiver throws when the receiver was never registered, for example in a
            // process that did not reach initDaemon, so the exception is ignored.
            unregisterReceiver(DaemonReceiver.instance);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on real devices this
        // cleanup does not run from here.
        releaseResources();
        super.onTerminate();
    }
}
