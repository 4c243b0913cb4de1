/*
 * Sets the clean SDK's static settings on the calling thread, then hands the rest of startup to
 * initExecutor. The background runnable first updates the install and version flags in the "app"
 * preference file and reports inst, alive and update stats from them. It then starts the ad SDK
 * and the message worker, and sends startup tasks through TaskDispatcher under primary, secondary
 * and default conditions. Next it starts keep-alive and runs the function and push setup only when
 * CoolingApplication.hasAcceptedPrivacy() returns true. It ends with the JPush and JMLink init
 * calls.
 */
package app.analytics;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jpush.android.api.JPushInterface;

import com.talrobex.cooling.application.CoolingApplication;
import com.qihoo360.talrobex.cooling.R;

import g.f.e.a.c.b.a.e$h;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.base.AppGlobals;
import app.business.ad.AdSdkInitializer;
import app.cooling.cleansdk.CleanSdkCallback;
import app.cooling.cleansdk.CleanSdkLoader;
import app.cooling.cleansdk.CleanSdkPrimaryBridge;
import app.cooling.cleansdk.CleanSdkReporter;
import app.cooling.cleansdk.CleanSdkSecondaryBridge;
import app.cooling.cleansdk.CleanSdkSource;
import app.cooling.data.InitDataManager;
import app.cooling.data.InitDataTask;
import app.cooling.deferred.DeferredStartupTask;
import app.cooling.keepalive.KeepAliveManager;
import app.cooling.notification.ForegroundNotificationTask;
import app.cooling.startup.StartupTask;
import app.cooling.trigger.condition.Conditions;
import app.cooling.trigger.condition.DefaultCondition;
import app.cooling.trigger.task.DefaultTriggerTask;
import app.cooling.worker.MessageWorker;
import app.framework.event.EventHub;
import app.framework.event.api.EventCenter;
import app.framework.sp.SpUtil;
import app.framework.task.Task;
import app.framework.task.TaskDispatcher;
import app.framework.thread.ThreadPoolFactory;
import app.framework.thread.ThreadUtil;
import app.framework.utils.log.LogUtil;
import app.function.FunctionInitializer;
import app.function.messagebox.config.MessageBoxConfig;
import app.function.stats.StatsManager;

/**
 * 应用启动各个SDK初始化
 */
public class AppInitializer {

    /**
     * Created with the arguments 1 and 1 and the name init; the runnable that initSdks submits
     * runs on this pool, not on the caller's thread.
     */
    public static ThreadPoolExecutor initExecutor = ThreadPoolFactory.create(1, 1, "init");

    /**
     * The static field writes below finish before this method returns, but the submitted runnable
     * may still be running or queued after it returns.
     */
    public static void initSdks() {

        // Installs an ErrorLogConsumer, which prints each received Throwable's stack trace, into
        // the static field g.n.a.e.a.k_2.a.
        g.n.a.e.a.k_2.a = new ErrorLogConsumer();
        LogUtil.log("sdk", "clean sdk setBasicConfig");
        // The static call runs before the instance in e is read, so the field writes that follow
        // go onto the object that e holds after that call.
        g.g.a.k.b_2.a();
        g.g.a.k.b_2 cleanSdkConfig = g.g.a.k.b_2.e;
        cleanSdkConfig.c = false;
        CleanSdkSource cleanSdkSource = CleanSdkSource.INSTANCE;
        cleanSdkConfig.a = cleanSdkSource;

        CleanSdkCallback cleanSdkCallback = new CleanSdkCallback();
        cleanSdkConfig.b = cleanSdkCallback;
        cleanSdkConfig.d = true;

        CleanSdkLoader cleanSdkLoader = new CleanSdkLoader();
        CleanSdkReporter cleanSdkReporter = new CleanSdkReporter();
        // The same key string is given to both holders, and the channel handed on comes from
        // AppGlobals.channelInfo.
        g.g.a.k.f_2.c = "CLEAN_SDK_KEY_PLACEHOLDER";
        g.g.a.k.f_2.d = cleanSdkLoader;
        e$h.i = cleanSdkReporter;
        String channel = AppGlobals.channelInfo.getChannel();
        CleanSdkPrimaryBridge primaryBridge = new CleanSdkPrimaryBridge();
        CleanSdkSecondaryBridge secondaryBridge = new CleanSdkSecondaryBridge();
        e$h.k = "CLEAN_SDK_KEY_PLACEHOLDER";
        e$h.l = channel;
        e$h.g_3 = primaryBridge;
        e$h.h = secondaryBridge;
        initExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // First-run branch: installed reads false only until this block sets it, so it
                // runs once per install and stores the current versionCode as dataver before
                // calling e$h.d().
                if (!SpUtil.get("installed", false, "app")) {
                    SpUtil.put("installed", true, "app");
                    SpUtil.put("dataver", AppGlobals.appInfo.versionCode, "app");
                    e$h.d();

                }
                // Reports inst once, then sets the indtalled_statis flag. The install time is
                // stored with a null file name.
                if (!SpUtil.get("indtalled_statis", false, "app")) {
                    StatsManager.getInstance().report("app", "inst");
                    SpUtil.put("indtalled_statis", true, "app");
                    SpUtil.put("indtalled_time", System.currentTimeMillis(), null);
                }
                // Example: a first run writes dataver equal to the current versionCode, say 20, so
                // verBefore is 20 and the upgrade branch is skipped. After an update to
                // versionCode 21 with 20 stored, the branch runs. A verBefore of 0 means no
                // dataver was stored, and that also skips it.
                int verBefore = SpUtil.get("dataver", 0, "app");
                if (verBefore > 0 && verBefore < AppGlobals.appInfo.versionCode) {
                    StatsManager.getInstance().report("app", "alive");
                    // Setting update_result to false here makes the check further down report
                    // update in this same run.
                    SpUtil.put("update_result", false, "app");
                    SpUtil.put("dataver", AppGlobals.appInfo.versionCode, "app");
                    e$h.d();
                    // After an upgrade, three stored timestamps are reset to 0; the one in
                    // sp_foreground_notification is read again below to decide on the notification
                    // task.
                    SpUtil.put("last_pull_ldsadsconfig_time", 0L, null);
                    SpUtil.put("last_pull_ldsadsconfig_time_ad_limit_count", 0L, null);
                    SpUtil.put("key_last_refresh_time", 0L, "sp_foreground_notification");
                }
                // Reports update once while update_result is false, which includes right after the
                // upgrade branch.
                if (!SpUtil.get("update_result", true, "app")) {
                    StatsManager.getInstance().report("app", "update");
                    SpUtil.put("update_result", true, "app");
                }
                g.b.a.a.j_2.a_2.b();
                AdSdkInitializer.init();
                // When MessageWorker.started is already true, nothing is sent; otherwise the flag
                // is set first and then message 1001 goes to the worker's handler.
                if (!MessageWorker.started) {
                    MessageWorker.started = true;
                    MessageWorker.instance.handler.sendEmptyMessage(1001);
                }

                // StartupTask is dispatched on its own under Conditions.PRIMARY before the
                // secondary batch is built.
                List<Task> inits = new ArrayList<>();
                inits.add(new StartupTask());
                TaskDispatcher.dispatch(null, Conditions.PRIMARY, inits);

                List<Task> tasks = new ArrayList<>(4);

                ForegroundNotificationTask showAdMsgTask = null;
                // ForegroundNotificationTask is added only when g.b.a.a.j_2.a_2.b(lastRefreshTime)
                // returns a positive value; right after an upgrade, the value passed is the reset
                // 0.
                long lastRefreshTime = SpUtil.get("key_last_refresh_time", 0L, "sp_foreground_notification");
                if (g.b.a.a.j_2.a_2.b(lastRefreshTime) > 0) {
                    showAdMsgTask = new ForegroundNotificationTask();
                }
                if (showAdMsgTask != null) {
                    tasks.add(showAdMsgTask);
                }
                tasks.add(new DeferredStartupTask());
                if (!tasks.isEmpty()) {
                    TaskDispatcher.dispatch(null, Conditions.SECONDARY, tasks);
                }
                e$h.e();
                TaskDispatcher.dispatch(null,
                        new DefaultCondition(),
                        new DefaultTriggerTask());
                // InitDataTask goes through ThreadUtil.execute instead of running inline on
                // initExecutor.
                ThreadUtil.execute(new InitDataTask(InitDataManager.instance));

                // KeepAliveManager's context field is set before init and start, which both
                // receive the Application itself.
                KeepAliveManager.context = AppGlobals.application.getApplicationContext();
                KeepAliveManager.init(AppGlobals.application);
                KeepAliveManager.start(AppGlobals.application);
                EventCenter eventReporter = EventHub.INSTANCE;

                // SplashSdkInitTask builds the same message box config, but it sets no
                // pushConfigFactory.
                if (CoolingApplication.hasAcceptedPrivacy()) {
                    LogUtil.log("sdk", "clean sdk initWhenGrantSplashPrivacy");
                    // d_2.d() runs only when d_2.c() returns true.
                    if (g.g.a.h.h.d_2.c()) {
                        g.g.a.h.h.d_2.d();
                    }
                    FunctionInitializer functionInitializer = new FunctionInitializer();
                    MessageBoxConfig.Builder messageBoxBuilder = new MessageBoxConfig.Builder();
                    messageBoxBuilder.channelId = "lds_message_box_channel";
                    messageBoxBuilder.smallIcon = R.drawable.notification_small;
                    messageBoxBuilder.largeIcon = R.drawable.msg_box_push_icon;
                    messageBoxBuilder.intentProvider = new MessageListIntentProvider();
                    MessageBoxConfig messageBoxConfig = new MessageBoxConfig(messageBoxBuilder);
                    functionInitializer.messageBoxConfig = messageBoxConfig;
                    // ConfigFactory.getInstance keeps the first instance it creates, so the tag is
                    // the package name from the first call.
                    functionInitializer.pushConfigFactory = ConfigFactory.getInstance(AppGlobals.appInfo.packageName);
                    functionInitializer.init();

                }
                // When keep-alive is enabled, MonitorServiceToggleTask runs on the main thread
                // 1500 ms later and switches the monitor service component off and back on.
                if (KeepAliveManager.isEnabled(AppGlobals.application)) {
                    ThreadUtil.mainHandler.postDelayed(new MonitorServiceToggleTask(), 1500);
                }

                // Debug mode is turned off before each SDK's init, and JMLink registration follows
                // its init.
                JPushInterface.setDebugMode(false);
                JPushInterface.init(AppGlobals.application);
                JMLinkAPI.getInstance().setDebugMode(false);
                JMLinkAPI.getInstance().init(AppGlobals.application);
                JMLinkAPI.getInstance().registerWithAnnotation();
            }
        });
    }

}
