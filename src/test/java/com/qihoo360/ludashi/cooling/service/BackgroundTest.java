/*
 * Drives CoolingService and its two broadcast receivers under Robolectric and checks what they
 * show and start. Each test starts the service with a command in the "action" extra. It then reads
 * the foreground notification, the overlay views attached to the window manager, the service
 * intents started next, and the reports recorded by StandInServers. One ServiceController is kept
 * per test so that a second command reaches the same service instance. Time passes only when a
 * test idles the main looper, either for a set duration or to a chosen hour of the next day.
 */
package com.qihoo360.ludashi.cooling.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrovio.xlib.Idle;
import com.belrovio.xlib.ShadowSound;
import com.belrovio.xlib.util.UtilRoot;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.AppTest;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.receiver.AlarmBroadcastReceiver;
import com.qihoo360.ludashi.cooling.receiver.BootBroadcastReceiver;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;
import com.qihoo360.talrobex.cooling.view.ViewAlarmCritical;
import com.qihoo360.talrobex.cooling.view.ViewAlarmHigh;
import com.qihoo360.talrobex.cooling.view.ViewCoolingResult;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.StandInServers;

/**
 * The app's classes are instrumented here, so that their clock is Robolectric's, which the tests
 * move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.qihoo360", "com.belrovio" }, shadows = { ShadowSound.Manager.class, ShadowSound.Played.class })
public class BackgroundTest extends AppTest {
	// Clears the root command handler before every test, so the always-succeeding handler that the
	// critical-overlay test installs cannot carry over into another test.
	@Before
	public void setUp() {
		UtilRoot.setRootCommand(null);
	}

	// The service reads its command from the "action" extra of this explicit intent.
	static Intent action(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoolingService.class);
		intent.putExtra("action", action);
		return intent;
	}

	// Creates the service and delivers one start command with start id 1; later commands go
	// through the same controller with id 2.
	static ServiceController<CoolingService> service(String action) {
		return Robolectric.buildService(CoolingService.class, action(action)).create().startCommand(0, 1);
	}

	// Returns the first attached view of the given class, or null when none is attached; tests
	// assert null to prove that an overlay was removed.
	static <T extends View> T overlay(Class<T> cls) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
			if (cls.isInstance(view)) {
				return cls.cast(view);
			}
		}
		return null;
	}

	// Each call takes one intent off the application's queue of started services, so calling it
	// until it gives null empties the queue.
	String nextServiceAction() {
		Intent intent = shadowOf(app).getNextStartedService();
		return null == intent ? null : intent.getStringExtra("action");
	}

	/** Moves Robolectric's clock on to the next day's given hour. */
	static void advanceToHour(int hour) {
		// Only the hour and minute are reset, so seconds and milliseconds carry over. For example,
		// at 15:30:12 on day 10 the target is 20:00:12 on day 11, and the looper idles about 28.5
		// hours. Adding a day first keeps the duration positive whatever the current hour.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ShadowSystem.currentTimeMillis());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(calendar.getTimeInMillis() - ShadowSystem.currentTimeMillis()));
	}

	@Test
	public void notificationShowsTheTemperatureAndItsLevel() throws Exception {
		// A temperature of 45 is expected to select the high icon and the high description.
		Device.battery(45);
		CoolingService service = service("update_icon").get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.icon_high, notification.icon);
		assertEquals(app.getString(R.string.notification_temperature_cur) + 45 + app.getString(R.string.notification_temperature_unit),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notification_description_high), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The server records reports on its own threads, so this waits for a matching report
		// instead of asserting at once.
		Idle.until(() -> StandInServers.reports.stream().anyMatch(r -> r.startsWith("s1.app.example") && r.contains("type=cooling_back_running&temp=45&")));
	}

	@Test
	public void highOverlayCoolsOnCloseNowAndHidesOnCancel() {
		Device.battery(45);
		ServiceController<CoolingService> controller = service("alarm_high");
		ViewAlarmHigh high = overlay(ViewAlarmHigh.class);
		assertEquals(String.format(app.getString(R.string.alarm_title), 45), ((TextView) high.findViewById(R.id.tv_title)).getText().toString());
		// Drains the services started while the overlay was opening, so the next action read is
		// the one the click caused.
		while (null != nextServiceAction()) {
		}
		high.findViewById(R.id.btn_now_close).performClick();
		assertNull(overlay(ViewAlarmHigh.class));
		assertEquals("cooling", nextServiceAction());

		// Start id 2 on the same controller shows the high overlay again, this time for the cancel
		// path.
		controller.withIntent(action("alarm_high")).startCommand(0, 2);
		overlay(ViewAlarmHigh.class).findViewById(R.id.btn_cancel_close).performClick();
		assertNull(overlay(ViewAlarmHigh.class));
		assertNull("cancel does not cool", nextServiceAction());
	}

	@Test
	public void criticalOverlayCountsDownWithRootAndOnlyWarnsWithout() {
		// At 60 without root, only the acknowledge button shows and the countdown is hidden.
		Device.battery(60);
		ServiceController<CoolingService> controller = service("alarm_critical");
		ViewAlarmCritical critical = overlay(ViewAlarmCritical.class);
		assertTrue(critical.findViewById(R.id.btn_i_know).isShown());
		assertFalse(critical.findViewById(R.id.ll_countdown).isShown());
		critical.findViewById(R.id.btn_i_know).performClick();
		assertNull(overlay(ViewAlarmCritical.class));

		// Every root command now reports success, so the service takes the countdown path.
		UtilRoot.setRootCommand(command -> true);
		controller.withIntent(action("alarm_critical")).startCommand(0, 2);
		critical = overlay(ViewAlarmCritical.class);
		assertTrue(critical.findViewById(R.id.btn_cancel_shutdown).isShown());
		TextView countdown = critical.findViewById(R.id.tv_countdown);
		assertEquals("30", countdown.getText().toString());
		// The countdown starts at 30. Idling 10.5 s lets the tick at 10 s run and leaves 20; the
		// extra half second avoids stopping exactly on a tick boundary.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals("20", countdown.getText().toString());
		while (null != nextServiceAction()) {
		}
		// Another 20 s brings the total to 30.5 s, past the end of the countdown. The overlay is
		// then gone and the root cooling command has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertNull(overlay(ViewAlarmCritical.class));
		assertEquals("cooling_root", nextServiceAction());
	}

	@Test
	public void coolingResultOverlayShowsAfterAScreenOnOnceProtectionHasCooledAndTheServiceLetsGoAtDestroy() throws Exception {
		Device.battery(45);
		ServiceController<CoolingService> controller = service("update_icon");
		// Eleven background processes give the cooling pass something to act on; the finally block
		// stops them even if an assertion or the wait fails.
		List<Process> processes = Device.backgroundApps(11);
		CoolingLogManager mgr = (CoolingLogManager) CoolingServiceLocator.getInstance().queryInterface(CoolingLogManager.class);
		try {
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			// Idling delivers the screen-off broadcast, which should start cooling at once; the
			// test then waits for the pass to finish.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("screen off cools", mgr.isWork());
			Idle.until(() -> !mgr.isWork());
		} finally {
			Device.stop(processes);
		}
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("not within 2 hours of the first protection", overlay(ViewCoolingResult.class));

		// Moving to 20:00 the next day puts the clock well past the two hours named in the
		// assertion message above, so a screen-on now shows the result.
		advanceToHour(20);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		ViewCoolingResult result = overlay(ViewCoolingResult.class);
		assertEquals(String.format(app.getString(R.string.cooling_result), mgr.getTemperature()),
				((TextView) result.findViewById(R.id.tv_title)).getText().toString());

		// 服务销毁：唤醒锁和管理器上的侦听器都随之释放
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Destroying through the controller runs onDestroy, after which the wake lock must be
		// released and both managers must no longer hold the service's listeners.
		controller.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(((XObserver) mgr).listListener.stream().noneMatch(l -> l instanceof TemperatureListener));
		XObserver upgradeMgr = (XObserver) CoolingServiceLocator.getInstance().queryInterface(IUpgradeMgr.class);
		assertTrue(upgradeMgr.listListener.stream().noneMatch(l -> l instanceof UpgradeListener));
	}

	@Test
	public void alarmReceiverNoticesHighAndCriticalTemperatures() throws Exception {
		// Noon of the next day is the hour at which the assertion below expects the sound to play.
		advanceToHour(12);
		AlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver();
		Device.battery(35);
		receiver.onReceive(app, new Intent());
		// At 35 the alarm only asks for an upgrade check. A second alarm at the same moment starts
		// nothing, which shows that the check is limited to once a day.
		assertEquals("normal temperature: the upgrade check", "check_upgrade", nextServiceAction());
		receiver.onReceive(app, new Intent());
		assertNull("then not again within a day", nextServiceAction());
		Device.battery(45);
		// Resetting the counter makes the next assertion count only the play caused by the high
		// alarm.
		ShadowSound.played = 0;
		receiver.onReceive(app, new Intent());
		assertEquals("alarm_high", nextServiceAction());
		assertEquals("the sound plays at noon", 1, ShadowSound.played);
		// With the sound switched off, the critical alarm still starts its service, but the
		// counter stays at 1.
		NoticeSettings.setAlarmSoundEnabled(false);
		Device.battery(60);
		receiver.onReceive(app, new Intent());
		assertEquals("alarm_critical", nextServiceAction());
		assertEquals("the sound is switched off", 1, ShadowSound.played);
		Idle.until(() -> StandInServers.reports.stream().anyMatch(r -> r.contains("type=cooling_notice_poweroff&temp=60&")));

		// Turning the notification icon off counts as protection off here, so the alarm starts no
		// service.
		NoticeSettings.setNotificationIconEnabled(false);
		receiver.onReceive(app, new Intent());
		assertNull("protection off: no notice", nextServiceAction());
	}

	@Test
	public void bootReceiverRearmsTheAlarmOnlyWhenProtectionIsOn() {
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// With protection off, the boot receiver schedules no alarm.
		NoticeSettings.setNotificationIconEnabled(false);
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		NoticeSettings.setNotificationIconEnabled(true);
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// 5 * 60 * 1000 = 300000 ms, a five-minute repeat interval.
		assertEquals(5 * 60 * 1000, shadowOf(alarmManager).getNextScheduledAlarm().getIntervalMs());
	}
}
