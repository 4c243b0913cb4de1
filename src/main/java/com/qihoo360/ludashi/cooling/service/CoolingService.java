/*
 * Runs as a sticky foreground service that shows the temperature notification and displays overlay
 * alerts. The first onStartCommand wires up a screen observer, a partial wake lock, a five-minute
 * timer, and listeners on the temperature and upgrade managers. Every call, the first included,
 * then dispatches on the intent's "action" extra. Overlay views are created lazily and added to
 * the WindowManager as system alert windows. Shown flags make each overlay added at most once, and
 * removal happens only while it is shown. onDestroy undoes the setup and drops the foreground
 * notification.
 */
package com.qihoo360.ludashi.cooling.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.IWakeLockTool;
import com.belrovio.xlib.util.UtilRoot;
import com.belrovio.xlib.xlib.intf.IXTimer;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.activity.MainActivity;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.util.NetworkStats;
import com.qihoo360.talrobex.cooling.view.ViewAlarmCritical;
import com.qihoo360.talrobex.cooling.view.ViewAlarmHigh;
import com.qihoo360.talrobex.cooling.view.ViewCoolingResult;

public class CoolingService extends Service {
	
	private boolean started = false;
	/**
	 * These fields stay null until the first onStartCommand assigns them. Listener and helper
	 * objects receive this service as their constructor argument.
	 */
	CoolingLogManager temperatureManager = null;
	CoolingPolicy coolingPolicy = null;
	private IScreenObserver screenObserver = null;
	IWakeLockTool wakeLockTool = null;
	private IXTimer timer = null;
	IUpgradeMgr upgradeManager = null;
	IHardwareInfoMgr hardwareInfoManager = null;
	private TemperatureListener temperatureListener = null;
	private UpgradeListener upgradeListener = null;
	/**
	 * Each shown flag is set just before its view is added, and the hide methods check it before
	 * calling removeView.
	 */
	private boolean alarmHighShown = false;
	private ViewAlarmHigh alarmHighView = null;
	private boolean alarmCriticalShown = false;
	private ViewAlarmCritical alarmCriticalView = null;
	boolean coolingResultShown = false;
	ViewCoolingResult coolingResultView = null;
	
	/*
	 * 描述：更新图标
	 */
	final void updateNotification() {
		String contentTitle = null;
		String description = null;
		// The normal icon is kept for levels 4097 and 4098 and for any unlisted level. An unlisted
		// level also leaves description null.
		int icon = R.drawable.icon_normal;
		Notification notification = null;
		PendingIntent pendingIntent = null;
		Intent intent = null;
		
		contentTitle = getResources().getString(R.string.notification_temperature_cur);
		// The title joins the current-temperature label, the number and the unit label, for
		// example label + 42 + unit.
		contentTitle += temperatureManager.getTemperature();
		contentTitle += getResources().getString(R.string.notification_temperature_unit);
		
		switch (temperatureManager.getTemperatureLevel()) {
		case 4097:
		case 4098:
			description = getResources().getString(R.string.notification_description_normal);
			break;
		case 4099:
			icon = R.drawable.icon_high;
			description = getResources().getString(R.string.notification_description_high);
			break;
		case 4100:
			icon = R.drawable.icon_critical;
			// Level 4100 gets the critical icon but the same description text as 4099.
			description = getResources().getString(R.string.notification_description_high);
			break;
		default:
			break;
		}
		
		notification = new Notification(icon, getResources().getString(R.string.notification_start_title), System.currentTimeMillis());
		intent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity; the request code and flags are both 0.
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, contentTitle, description, pendingIntent);
		// The fixed id 4096 is reused on every call, so each update replaces the same foreground
		// notification instead of adding another.
		startForeground(4096, notification);
	}
	
	/*
	 * 描述：隐藏高温提醒浮层
	 */
	final void hideAlarmHighView() {
		if (alarmHighView == null) {
			return;
		}
		if (!alarmHighShown) {
			return;
		}
		// reset is called before removal. The view object is kept, so the next alarm_high reuses
		// it instead of building a new one.
		alarmHighView.reset();
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(alarmHighView);
		alarmHighShown = false;
	}
	
	/*
	 * 描述：显示降温结果浮层
	 */
	static void showCoolingResultView(CoolingService service) {
		if (service.coolingResultShown) {
			return;
		}
		// The flag is set before the view is built and added, so a second call while it is up
		// returns at once.
		service.coolingResultShown = true;
		if (service.coolingResultView == null) {
			service.coolingResultView = new ViewCoolingResult(service);
			service.coolingResultView.setListener(new CoolingResultListener(service));
		}
		if (service.coolingResultView == null) {
			return;
		}
		service.coolingResultView.setTitleNumber(service.temperatureManager.getTemperature());
		WindowManager windowManager = (WindowManager)service.getSystemService(Context.WINDOW_SERVICE);
		// Full width at the top of the screen, not focusable and passing outside touches through.
		// TYPE_SYSTEM_ALERT needs the system alert window permission.
		LayoutParams layoutParams = new LayoutParams();
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.TOP;
		windowManager.addView(service.coolingResultView, layoutParams);
		// The timer starts only after the view is attached.
		service.coolingResultView.startTimer();
	}
	
	/*
	 * 描述：隐藏高危提醒浮层
	 */
	final void hideAlarmCriticalView() {
		if (alarmCriticalView == null) {
			return;
		}
		if (!alarmCriticalShown) {
			return;
		}
		alarmCriticalView.reset();
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(alarmCriticalView);
		alarmCriticalShown = false;
	}
	
	/*
	 * 描述：隐藏降温结果浮层
	 */
	static void hideCoolingResultView(CoolingService service) {
		// Unlike the two alarm views, the result view is not reset before it is removed.
		if (service.coolingResultView == null) {
			return;
		}
		if (!service.coolingResultShown) {
			return;
		}
		WindowManager windowManager = (WindowManager)service.getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(service.coolingResultView);
		service.coolingResultShown = false;
	}
	
	/**********************************************************
	 * @methods: Service
	 **********************************************************/	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so clients reach the service only through start intents carrying an
		// action.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Teardown requires that onStartCommand has run, because these fields are assigned there.
		timer.stop();
		screenObserver.stopListen();
		wakeLockTool.releaseWakeLock();
		temperatureManager.removeListener(temperatureListener);
		upgradeManager.removeListener(upgradeListener);
		hideAlarmHighView();
		hideAlarmCriticalView();
		// All three overlays are removed so that no window stays attached after the service is
		// gone.
		hideCoolingResultView(this);
		stopForeground(true);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		
		do {
			// Setup runs only on the first start, so listeners and the timer are registered once
			// and later starts go straight to action handling.
			if (started == false) {
				started = true;
				
				// 监听屏幕
				screenObserver = IScreenObserver.class.cast(XFactory.getInstance().queryInterface(IScreenObserver.class));
				screenObserver.addListener(new ScreenStateListener(this));
				screenObserver.startListen();
				
				// 设置锁机制
				wakeLockTool = IWakeLockTool.class.cast(XFactory.getInstance().queryInterface(IWakeLockTool.class));
				wakeLockTool.setWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "example_cooling_wakelock");
				
				// 设置定时器
				timer = IXTimer.class.cast(XFactory.getInstance().queryInterface(IXTimer.class));
				// 5 × 60 × 1000 is 300000 ms, five minutes.
				timer.start(0, 5 * 60 * 1000, new CoolingTimerListener(this));
				
				// 监听温度管理器
				temperatureManager = CoolingLogManager.class.cast(CoolingServiceLocator.getInstance().queryInterface(CoolingLogManager.class));
				
				temperatureListener = new TemperatureListener(this);
				temperatureManager.addListener(temperatureListener);
				// coolingPolicy is assigned here, and the statistic check at the end of every
				// start with an action depends on it.
				coolingPolicy = CoolingPolicy.class.cast(CoolingServiceLocator.getInstance().queryInterface(CoolingPolicy.class));
				
				// 监听升级管理器
				upgradeManager = IUpgradeMgr.class.cast(CoolingServiceLocator.getInstance().queryInterface(IUpgradeMgr.class));
				upgradeListener = new UpgradeListener(this);
				upgradeManager.addListener(upgradeListener);
				
				// 获取硬件信息管理器
				hardwareInfoManager = IHardwareInfoMgr.class.cast(XFactory.getInstance().queryInterface(IHardwareInfoMgr.class));
			}
			
			// A null intent, as the system delivers when it recreates a sticky service, or an
			// empty action, exits the loop and also skips the statistic below.
			if (intent == null) {
				break;
			}
			action = intent.getStringExtra("action");
			if (TextUtils.isEmpty(action)) {
				break;
			}
			// 触发降温
			if (action.equals("cooling")) {
				temperatureManager.startCoolingAsyn(4099);
			}
			// Root降温
			else if (action.equals("cooling_root")) {
				temperatureManager.startCoolingAsyn(4097);
			}
			// 更新图标
			else if (action.equals("update_icon")) {
				updateNotification();
			}
			// 温度高于正常
			else if (action.equals("alarm_high")) {
				// 更新图标
				updateNotification();
				// 浮层提醒
				do {
					if (alarmHighShown) {
						break;
					}
					// Marked shown before the view is added, so repeated alarm_high intents while
					// it is up only refresh the notification.
					alarmHighShown = true;
					if (alarmHighView == null) {
						alarmHighView = new ViewAlarmHigh(this);
						alarmHighView.setListener(new AlarmHighListener(this));
					}
					if (alarmHighView == null) {
						break;
					}
					// The overlay shows the temperature read when it is added, and this branch
					// does not update it while it stays up.
					alarmHighView.setTitleNumber(temperatureManager.getTemperature());
					WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					LayoutParams layoutParams = new LayoutParams();
					layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
					layoutParams.format = PixelFormat.RGBA_8888;
					layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.height = LayoutParams.WRAP_CONTENT;
					layoutParams.gravity = Gravity.TOP;
					windowManager.addView(alarmHighView, layoutParams);
					alarmHighView.startCountdown();
				} while (false);
			}
			// 温度高危
			else if (action.equals("alarm_critical")) {
				// 更新图标
				updateNotification();
				// 浮层提醒
				do {
					if (alarmCriticalShown) {
						break;
					}
					alarmCriticalShown = true;
					if (alarmCriticalView == null) {
						alarmCriticalView = new ViewAlarmCritical(this);
						alarmCriticalView.setListener(new AlarmCriticalListener(this));
					}
					if (alarmCriticalView == null) {
						break;
					}
					// Rooted devices get mode 4096 and others 4097, chosen again each time the
					// alert is shown.
					if (UtilRoot.checkRoot()) {
						alarmCriticalView.setAlarmMode(4096);
					} else {
						alarmCriticalView.setAlarmMode(4097);
					}
					alarmCriticalView.setTitleNumber(temperatureManager.getTemperature());
					WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					LayoutParams layoutParams = new LayoutParams();
					layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
					layoutParams.format = PixelFormat.RGBA_8888;
					layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
					layoutParams.width = LayoutParams.MATCH_PARENT;
					layoutParams.height = LayoutParams.WRAP_CONTENT;
					// Unlike the other overlays, the critical alert is centered on the screen.
					layoutParams.gravity = Gravity.CENTER;
					windowManager.addView(alarmCriticalView, layoutParams);
					alarmCriticalView.startCountdown();
				} while (false);
			}
			// 触发检查更新
			else if (action.equals("check_upgrade")) {
				// The string tag goes with the request to the upgrade manager's HTTP client.
				upgradeManager.startCheckUpgrade("cooling_service");
			}
			// 停止服务
			else if (action.equals("stop_self")) {
				// After stopSelf the statistic check below still runs for this call.
				stopSelf();
			}
			
			// 后台运行统计
			if (coolingPolicy.isNeedSendStatic(4101)) {
				NetworkStats.sendStatistic("http://s1.app.example/cooling?",
					String.format("type=%s&temp=%d&", "cooling_back_running", temperatureManager.getTemperature()));
			}
		} while (false);
		
		// START_STICKY makes the system recreate the service after it is killed, and the null
		// intent it then delivers is handled by the check above.
		return START_STICKY;
	}
}
