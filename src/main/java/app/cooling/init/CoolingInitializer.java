package app.cooling.init;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.talrobex.cooling.application.CoolingApplication;
import com.talrobex.cooling.business.service.TalrobexService;
import com.talrobex.function.msa.OaidHelper;
import com.qihoo360.talrobex.cooling.R;

import ad.core.AdManager;
import ad.core.model.AdConfig;
import app.cooling.feature.ad.AdPolicy;
import app.cooling.feature.battery.BatteryNotifier;
import app.cooling.feature.battery.BatteryTracker;
import app.cooling.feature.daemon.DaemonRestart;
import app.cooling.feature.service.starter.ServiceStarter;
import app.cooling.feature.startup.StartupTasks;
import common.env.AppEnv;
import common.file.FileDirs;
import lib.base.BaseCallback;
import lib.base.BaseLib;
import lib.base.prefs.Prefs;
import lib.base.thread.AsyncRunner;
import lib.base.util.ProcessUtil;
import lib.base.util.log.Logger;
import lib.function.FunctionHooks;
import lib.function.FunctionSetup;
import lib.function.battery.monitor.BatteryConfig;
import lib.function.config.api.builder.ConfigSetupBuilder;
import lib.function.crash.CrashConfig;
import lib.function.crash.CrashOptions;
import lib.function.product.ProductInfo;
import lib.function.push.PushInitTask;
import lib.function.push.PushManager;
import lib.function.push.PushStats;
import lib.function.push.config.PushConfig;
import lib.function.update.UpdateConfig;
import lib.function.watchdog.WakeCallback;
import lib.function.watchdog.Watchdog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process startup. Each phase is gated by shouldInit and a one-shot flag, so repeat calls do
 * nothing.
 */
public class CoolingInitializer {
	
	public static boolean coreInitialized = false;
	public static boolean processInitialized = false;
	
	public static void initCore(Application app) {
		if (!CoolingApplication.shouldInit()) {
			return;
		}
		if (coreInitialized) {
			return;
		}
		// Set before the work, so a failure partway through is not retried in this process.
		coreInitialized = true;
		BaseLib.callback = new BaseCallback() {
		};
		// 报错异常过滤
		Map<String, Boolean> excludedExceptionMap = new HashMap<>(10);
		excludedExceptionMap.put("Unable to resume activity", true);
		excludedExceptionMap.put("WindowManager$BadTokenException", true);
		excludedExceptionMap.put("reportSizeConfigurations", true);
		excludedExceptionMap.put("Bad notification", false);
		excludedExceptionMap.put("DeadSystemException", false);
		excludedExceptionMap.put("DeadObjectException", false);
		excludedExceptionMap.put("OpenDeviceId.getVAID", false);
		excludedExceptionMap.put("Context.startForegroundService() did not then call Service.startForeground()", false);
		excludedExceptionMap.put("OutOfMemoryError", true);
		excludedExceptionMap.put("exceeded the number of permissible", false);
		FunctionSetup setup = new FunctionSetup();
		setup.product = ProductInfo.current = new ProductInfo("ldscooling");
		CrashConfig.Builder crashBuilder = new CrashConfig.Builder();
		crashBuilder.enabled = true;
		crashBuilder.reportUrl = "http://crash.example/jiangwenshenqi/errorlog/acra.php";
		crashBuilder.exceptionFilters = excludedExceptionMap;
		crashBuilder.options = new CrashOptions(false, false);
		setup.crashConfig = new CrashConfig(crashBuilder, null);
		setup.pushCallback = new EmptyPushCallback();
		setup.hooks = new FunctionHooks() {
		};
		// apply() runs once every field is set. New settings go above this call.
		setup.apply();
		//开启守护
		Watchdog.Builder daemonBuilder = new Watchdog.Builder();
		// 配置唤醒服务
		daemonBuilder.wakeCallback = new WakeCallback() {
			@Override
			public final void onWake() {
				// From API 26 an app in the background may not start a service, so the service
				// starts only while the app is in the foreground.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					ServiceStarter.start(TalrobexService.createStartIntent());
				} else {
					if (AppEnv.isAppInForeground()) {
						ServiceStarter.startWhenForeground(TalrobexService.createStartIntent());
					}
				}
			}
		};
		daemonBuilder.build();
		DaemonRestart.init();
	}
	
	public static void initProcess() {
		if (!CoolingApplication.shouldInit()) {
			return;
		}
		if (processInitialized) {
			return;
		}
		processInitialized = true;
		// Runs in every initialised process and starts AppLog only if phone-state permission is
		// held.
		TeaLogInit.initIfPermitted();
		final String processName = ProcessUtil.getCurrentProcessName();
		Logger.log("CoolingApplication",
				"alive process " + processName + ", processId " + android.os.Process.myPid());
		// 初始化守护进程
		initDaemonConfig();
		final Application app = AppEnv.context;
		// NotificationChannel exists only from API 26. Creating an id that already exists is
		// allowed, so this can run on every process start. Ids must match those used when posting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String PERMANENT_CHANNEL_ID = "lds_permanent_channel";
			final String BATTERY_CHANNEL_ID = "lds_battery_channel";
			final String MESSAGE_BOX_CHANNEL_ID = "lds_message_box_channel";
			final String UMENG_CHANNEL_ID = "umeng_custom_notification_channel";
			List<NotificationChannel> channelList = new ArrayList<>();
			NotificationChannel clr_channel = new NotificationChannel("lds_clr_channel", app.getString(R.string.clr_channel_name), NotificationManager.IMPORTANCE_HIGH);
			clr_channel.setDescription(app.getString(R.string.clr_channel_des));
			channelList.add(clr_channel);
			final NotificationChannel channel_cool = new NotificationChannel("lds_cool_channel", app.getString(R.string.cool_channel_name), NotificationManager.IMPORTANCE_HIGH);
			channel_cool.setDescription(app.getString(R.string.cool_channel_des));
			channelList.add(channel_cool);
			final NotificationChannel channel_ram = new NotificationChannel("lds_ram_channel", app.getString(R.string.memory_usage_reminder), NotificationManager.IMPORTANCE_HIGH);
			channel_ram.setDescription(app.getString(R.string.ram_channel_des));
			channelList.add(channel_ram);
			final NotificationChannel channel_permanent = new NotificationChannel(PERMANENT_CHANNEL_ID, app.getString(R.string.permanenl_channel_name), NotificationManager.IMPORTANCE_LOW);
			channel_permanent.setDescription(app.getString(R.string.permanenl_channel_des));
			channelList.add(channel_permanent);
			final NotificationChannel channel_battery = new NotificationChannel(BATTERY_CHANNEL_ID, app.getString(R.string.battery_channel_name), NotificationManager.IMPORTANCE_LOW);
			channel_battery.setDescription(app.getString(R.string.battery_channel_des));
			channelList.add(channel_battery);
			final NotificationChannel channel_message_box = new NotificationChannel(MESSAGE_BOX_CHANNEL_ID, app.getString(R.string.message_box_name), NotificationManager.IMPORTANCE_LOW);
			channel_message_box.setDescription(app.getString(R.string.message_box_des));
			channelList.add(channel_message_box);
			final NotificationChannel channel_umeng = new NotificationChannel(UMENG_CHANNEL_ID, app.getString(R.string.umeng_channel_name), NotificationManager.IMPORTANCE_HIGH);
			channel_umeng.setDescription(app.getString(R.string.umeng_channel_des));
			channelList.add(channel_umeng);
			final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// getSystemService may return null.
			if (notificationManager != null) {
				notificationManager.createNotificationChannels(channelList);
			}
		}
		StartupTasks.run();
		
		PushManager.handler = ((PushTaskFactory) PushRegistry.getInstance(processName).newTaskFactory()).create();
		
		// The main process is named after the package. ":channel" is the separate push process.
		if (TextUtils.equals(processName, AppEnv.config.packageName)) {
			PushStats.init(PushRegistry.getInstance(processName).newStatsProvider());
			initMainProcess();
		} else if (TextUtils.equals(processName, AppEnv.config.packageName + ":channel")) {
			PushStats.init(PushRegistry.getInstance(processName).newStatsProvider());
			PushRegistry registry = PushRegistry.getInstance(processName);
			if (registry != null) {
				PushStats.initChannel(registry.newStatsProvider());
				// SM-W2019 上不初始化推送
				if (!TextUtils.equals(Build.MODEL, "SM-W2019")) {
					Logger.log("UmengPush", new Object[]{"初始化UmengPush"});
					PushConfig pushConfig = registry.newTaskFactory();
					AsyncRunner.execute(new PushInitTask(pushConfig));
					PushManager.start(registry.newTaskFactory());
				}
			}
		}
	}
	
	/**
	 * Each call registers the receiver again. Here only initProcess calls it, and its flag limits
	 * this to once.
	 */
	public static void initDaemonConfig() {
		//注册唤醒之后重启自己逻辑
		AppEnv.context.registerReceiver(DaemonRestart.receiver, new IntentFilter("daemon_action_start"));
		// 初始化保活配置
		Watchdog.Builder builder = Watchdog.getInstance().newBuilder();
		builder.keepAliveEnabled = true;
		builder.guardEnabled = true;
		builder.hooks = DaemonHooks.create();
		// Every daemon option defaults to off and is read from the "daemon_config_file" prefs.
		boolean useJobScheduler = Prefs.getBoolean("job_schedule", false, "daemon_config_file");
		if (useJobScheduler) {
			builder.jobSchedulerEnabled = true;
		}
		boolean useDualProcessDaemon = Prefs.getBoolean("dual_process_daemon", false, "daemon_config_file");
		if (useDualProcessDaemon) {
			builder.dualProcessEnabled = true;
		}
		boolean useSyncAccount = Prefs.getBoolean("account_sync", false, "daemon_config_file");
		if (useSyncAccount) {
			// The authority is the package name plus ".daemon.provider".
			String authority = AppEnv.config.packageName + ".daemon.provider";
			builder.accountSyncEnabled = true;
			builder.accountType = "talrobex.cooling.daemon";
			builder.syncAuthority = authority;
		}
		builder.build().start();
	}
	
	/*
	 * 运行在主进程中的初始化.
	 */
	public static void initMainProcess() {
		// Runs only in the main process, after PushStats.init.
		Logger.log("devtrace", "mainProcessLogic");
		AppBootstrap.initAsync();
		FunctionSetup setup = new FunctionSetup();
		File downloadDir = FileDirs.getCacheDir();
		AnalyticsFlushHook updateHook = new AnalyticsFlushHook();
		setup.updateConfig = UpdateConfig.current = new UpdateConfig(R.mipmap.ic_launcher, downloadDir, updateHook,
				"https://update.example/cms/jiangwen/ver/android/new_ver_update_config.php", "ludashijwsq_update.apk",
				false);
		ConfigSetupBuilder configBuilder = new ConfigSetupBuilder();
		configBuilder.setCallback(new PushConfigAdapter());
		setup.configSetup = configBuilder.build();
		BatteryTracker batteryTracker = new BatteryTracker();
		BatteryPowerListener batteryListener = new BatteryPowerListener();
		BatteryNotifier batteryNotifier = new BatteryNotifier();
		setup.batteryConfig = BatteryConfig.current = new BatteryConfig(true, batteryTracker, 0L, batteryNotifier, batteryListener);
		setup.adPolicy = new AdPolicy();
		setup.storageConfig = FileDirs.getConfig();
		setup.apply();
		AdManager adManager = AdManager.Holder.INSTANCE;
		int currentChannel = AppEnv.getChannelCode(AppEnv.context);
		String appName = AppEnv.context.getString(com.qq.e.R.string.app_name);
		//获取进程名
		String processName = AppEnv.getProcessName();
		// Debug mode and the open-screen limit are both on only for "testchannel".
		boolean isDebugMode = "testchannel".equals(AppEnv.config.channel);
		boolean isOpenScreenNumberLimitEnable = "testchannel".equals(AppEnv.config.channel);
		AdConfigProvider adConfigProvider = new AdConfigProvider();
		AdConfig config = new AdConfig(null);
		config.appName = appName;
		config.processName = processName;
		config.csjAppId = "YOUR_CSJ_APP_ID";
		config.gdtAppId = "YOUR_GDT_APP_ID";
		config.baiduAppId = null;
		config.kuaishouAppId = null;
		config.adEnabled = true;
		config.debugMode = isDebugMode;
		config.openScreenNumberLimitEnable = isOpenScreenNumberLimitEnable;
		config.notifyListener = null;
		config.adStore = adConfigProvider;
		config.currentChannel = currentChannel;
		// testChannel is set to the same code as currentChannel.
		config.testChannel = currentChannel;
		config.positionWithSubChannel = false;
		config.scopedStorageMappingFile = "";
		config.usSite = null;
		
		adManager.init(config);
		FileDirs.init("");
		OaidHelper.getInstance().initOAID(AppEnv.context,"",false);
	}
	
}
