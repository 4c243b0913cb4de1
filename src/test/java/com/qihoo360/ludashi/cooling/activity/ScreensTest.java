/*
 * Drives the app's screens through Robolectric, opening activities directly and checking views,
 * started intents, toasts, dialogs and settings. open builds and sets up an activity, text and
 * shown read a view by id, assertOpened checks the next started activity and that the current one
 * is finishing, and touch sends a down and an up at an x position. Device sets temperature and
 * background processes, StandInServers records reports and feedback and sets the newest version,
 * and NoticeSettings holds the switches. Because newestVersion is static, the test that changes it
 * resets it in finally.
 */
package com.qihoo360.ludashi.cooling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovio.xlib.Idle;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xui.ctrl.XUINumberImageText;
import com.belrovio.xui.ctrl.XUISwitchButton;
import com.belrovio.xui.ctrl.XUIViewPager;
import com.qihoo360.ludashi.cooling.AppTest;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.service.CoolingService;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;
import com.qihoo360.talrobex.cooling.view.ViewLogList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {
	static <T extends Activity> T open(Class<T> cls) {
		// setup runs the activity through create, start and resume and makes it visible, so views
		// are laid out before the test reads them.
		return Robolectric.buildActivity(cls).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return View.VISIBLE == activity.findViewById(id).getVisibility();
	}

	static void assertOpened(Activity from, Class<?> to) {
		// Each call takes one intent off the shadow's queue, so a second call for the same
		// navigation finds nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		// isFinishing shows that the screen closed itself while moving on.
		assertTrue(from.isFinishing());
	}

	static void touch(View view, float x) {
		long now = SystemClock.uptimeMillis();
		// Both events share one timestamp and a y of 1, and only x varies, so a control can be hit
		// at its left edge or its right.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
	}

	@Test
	public void launcherShowsTheGuideOnceAndItsLastPageGoesToMain() {
		LauncherActivity launcher = open(LauncherActivity.class);
		// The launcher goes to the guide first. After the guide's button it goes straight to main,
		// as the last line checks.
		assertOpened(launcher, GuideActivity.class);

		GuideActivity guide = open(GuideActivity.class);
		XUIViewPager pager = guide.findViewById(R.id.xuivp);
		// The guide has three pages, and the go button is on the third, at index 2.
		assertEquals(3, pager.getChildCount());
		pager.getChildAt(2).findViewById(R.id.btn_go).performClick();
		assertOpened(guide, MainActivity.class);

		assertOpened(open(LauncherActivity.class), MainActivity.class);
	}

	@Test
	public void mainScreenShowsTheTemperatureWithItsLevelAndLetsGoOfTheLogManager() throws Exception {
		Device.battery(45);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// At 45 degrees the screen takes its high variants: state_high text, main_bg_high
		// background and the start_protect_high button color.
		assertEquals(app.getString(R.string.state_high), text(main, R.id.tv_state));
		assertEquals(app.getString(R.string.tips_text1), text(main, R.id.tv_tips));
		// 45 gives the number view two children.
		assertEquals(2, ((XUINumberImageText) main.findViewById(R.id.vtit_static)).getChildCount());
		assertEquals(R.drawable.main_bg_high, shadowOf(main.findViewById(R.id.ll_root).getBackground()).getCreatedFromResId());
		assertEquals(app.getColor(R.color.start_protect_high), ((TextView) main.findViewById(R.id.btn_start)).getCurrentTextColor());
		// The start report carries the temperature, so the match includes temp=45.
		Idle.until(() -> StandInServers.reports.stream().anyMatch(r -> r.contains("type=cooling_start&temp=45&")));

		XObserver logManager = (XObserver) CoolingServiceLocator.getInstance().queryInterface(CoolingLogManager.class);
		// listListener is read directly to see that the screen registers a CoolingLogListener
		// while alive and removes it on destroy, so the manager keeps no hold on a destroyed
		// activity.
		assertTrue(logManager.listListener.stream().anyMatch(l -> l instanceof CoolingLogListener));
		controller.pause().stop().destroy();
		assertTrue(logManager.listListener.stream().noneMatch(l -> l instanceof CoolingLogListener));
	}

	@Test
	public void coolingStartsCancelsAndCompletesWithALogEntry() throws Exception {
		Device.battery(45);
		// With eleven background processes the run gains 2 degrees, the number the complete state
		// is formatted with below.
		List<Process> processes = Device.backgroundApps(11);
		try {
			MainActivity main = open(MainActivity.class);
			assertTrue(shown(main, R.id.tv_log_nothing));
			main.findViewById(R.id.btn_start).performClick();
			assertTrue(shown(main, R.id.btn_cancel));
			assertEquals(app.getString(R.string.state_cooling_high), text(main, R.id.tv_state));
			// Cancel brings back the start button at once, yet the test still expects the run to
			// reach the complete state afterwards.
			main.findViewById(R.id.btn_cancel).performClick();
			assertTrue(shown(main, R.id.btn_start));

			Idle.until(() -> shown(main, R.id.btn_complete));
			assertEquals(String.format(app.getString(R.string.state_cooling_complete), 2), text(main, R.id.tv_state));
			ViewLogList log = main.findViewById(R.id.vll);
			assertEquals(1, log.getAdapter().getCount());
			assertFalse(shown(main, R.id.tv_log_nothing));
			main.findViewById(R.id.btn_complete).performClick();
			assertTrue(shown(main, R.id.btn_start));
		} finally {
			// The processes are destroyed even on failure, so they do not linger for their sixty
			// seconds.
			Device.stop(processes);
		}
	}

	@Test
	public void closeProtectionStopsTheServiceAndHidesTheLog() {
		MainActivity main = open(MainActivity.class);
		// Opening main starts the service with update_icon. That intent is taken off the queue
		// here so the check below sees the stop_self that follows the click.
		assertEquals("update_icon", shadowOf(app).getNextStartedService().getStringExtra("action"));
		main.findViewById(R.id.btn_close_protect).performClick();
		assertFalse(NoticeSettings.isNotificationIconEnabled());
		assertTrue(shown(main, R.id.fl_no_log));
		assertFalse(shown(main, R.id.ll_log));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CoolingService.class.getName(), service.getComponent().getClassName());
		assertEquals("stop_self", service.getStringExtra("action"));
	}

	@Test
	public void moreScreenSwitchesAreKeptInTheSettings() {
		MoreActivity more = open(MoreActivity.class);
		XUISwitchButton icon = more.findViewById(R.id.xuisb_notification_icon);
		XUISwitchButton sound = more.findViewById(R.id.xuisb_alarm_sound);
		assertTrue(icon.getCheck());
		// Touching at x 0 turns the icon switch off and touching at its full width turns it back
		// on. Each change starts the service with stop_self or update_icon.
		touch(icon, 0);
		assertFalse(NoticeSettings.isNotificationIconEnabled());
		assertEquals("stop_self", shadowOf(app).getNextStartedService().getStringExtra("action"));
		touch(icon, icon.getWidth());
		assertTrue(NoticeSettings.isNotificationIconEnabled());
		assertEquals("update_icon", shadowOf(app).getNextStartedService().getStringExtra("action"));
		touch(sound, 0);
		assertFalse(NoticeSettings.isAlarmSoundEnabled());
		// A freshly opened MoreActivity reads its switch from NoticeSettings, so the sound setting
		// outlives the screen that changed it.
		assertFalse(open(MoreActivity.class).alarmSwitch.getCheck());
	}

	@Test
	public void upgradeIsCheckedAndDownloadedFromMoreAndOfferedOnMain() throws Exception {
		// Version 3 is above the installed version 1, so the check finds an upgrade to download.
		StandInServers.newestVersion = 3;
		try {
			// 降温服务也在运行：它只下载自己检测到的新版本
			Robolectric.buildService(CoolingService.class, new Intent().putExtra("action", "update_icon")).create().startCommand(0, 1);
			MoreActivity more = open(MoreActivity.class);
			more.findViewById(R.id.rl_check_upgrade).performClick();
			// The checking toast appears on the click itself, while the downloaded toast comes
			// later from background work.
			assertEquals(app.getString(R.string.upgrade_checking), ShadowToast.getTextOfLatestToast());
			Idle.until(() -> app.getString(R.string.upgrade_downloaded).equals(ShadowToast.getTextOfLatestToast()));

			open(MainActivity.class);
			// On opening, main offers the downloaded version in a dialog. Choosing later closes it
			// and leads to the popup report.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull(dialog);
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.btn_upgrade_later).performClick();
			assertFalse(dialog.isShowing());
			Idle.until(() -> StandInServers.reports.stream().anyMatch(r -> r.contains("type=cooling_upgrade_popup")));
		} finally {
			StandInServers.newestVersion = 0;
		}
	}

	@Test
	public void feedbackIsRefusedWhenEmptyThenPostedAndAnswered() throws Exception {
		FacebackActivity feedback = open(FacebackActivity.class);
		feedback.findViewById(R.id.btn_send).performClick();
		// Empty feedback is refused on the spot, with no request sent.
		assertEquals("您还没有写反馈意见哦", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_faceback)).setText("too hot");
		((EditText) feedback.findViewById(R.id.et_contact)).setText("me@example.org");
		feedback.findViewById(R.id.btn_send).performClick();
		Idle.until(() -> app.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
		// The posted text reaching StandInServers.feedbacks shows that the send got to the server,
		// not just that the toast appeared.
		assertTrue(StandInServers.feedbacks.contains("too hot"));
	}

	@Test
	public void backKeysLeadFromAboutAndFeedbackToMoreAndFromMoreToMainWhoseBarOpensMore() {
		AboutActivity about = open(AboutActivity.class);
		// onKeyDown returning true shows the back key was consumed to open More.
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertOpened(about, MoreActivity.class);
		FacebackActivity feedback = open(FacebackActivity.class);
		feedback.findViewById(R.id.iv_back).performClick();
		assertOpened(feedback, MoreActivity.class);
		MoreActivity more = open(MoreActivity.class);
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertOpened(more, MainActivity.class);
		MainActivity main = open(MainActivity.class);
		// 标题栏的右按钮（更多）
		((ViewGroup) main.findViewById(R.id.xuinb)).getChildAt(3).performClick();
		assertOpened(main, MoreActivity.class);
	}
}
