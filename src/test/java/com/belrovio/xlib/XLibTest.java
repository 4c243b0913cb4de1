/*
 * Robolectric tests for the library's factory, delay tool, encrypted JSON files, battery reading,
 * process analysis and killing, decorator task and digit-image text view. Each test runs against a
 * fresh Application handed to XFactory.
 */
package com.belrovio.xlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.belrovio.xlib.logic.impl.HardwareInfoMgr;
import com.belrovio.xlib.logic.impl.SystemInfoMgr;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.mode.impl.XDecoratorAdditionalTask;
import com.belrovio.xlib.mode.intf.IXJsonSerialization;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xui.ctrl.XUINumberImageText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLibTest {
	Application app;

	/**
	 * Minimal serializable element used to check that lists of objects survive the file round
	 * trip.
	 */
	public static class Item implements IXJsonSerialization {
		int value;

		@Override
		public JSONObject Serialization() {
			JSONObject json = new JSONObject();
			UtilJson.JsonSerialization(json, "value", value);
			return json;
		}

		@Override
		public void Unserialization(JSONObject json) {
			// The current value is passed as the default, so a missing key leaves it unchanged.
			value = (Integer) UtilJson.JsonUnserialization(json, "value", value);
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Done before every test so objects the factory makes get this test's Application.
		XFactory.setApplication(app);
	}

	@Test
	public void factorySharesManagersAndMakesNewTools() {
		XFactory factory = XFactory.getInstance();
		// Managers come back as the same instance every time, tools as new ones, and an unknown
		// type as null.
		assertSame(factory.queryInterface(IHardwareInfoMgr.class), factory.queryInterface(IHardwareInfoMgr.class));
		assertSame(factory.queryInterface(ISystemInfoMgr.class), factory.queryInterface(ISystemInfoMgr.class));
		assertNotSame(factory.queryInterface(IXThreadTask.class), factory.queryInterface(IXThreadTask.class));
		assertNull(factory.queryInterface(String.class));
	}

	@Test
	public void delayToolExceedsOnlyAfterItsSpacing() {
		IDelayTool delay = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		delay.setTimeSpacing(60000);
		// Asking without update reports exceeded because nothing was marked yet. Asking with
		// update reports exceeded and marks now, so the next ask within 60000 ms is false.
		assertTrue("never marked: exceeded", delay.isExceedSpacing(false));
		assertTrue(delay.isExceedSpacing(true));
		assertFalse("marked by the update", delay.isExceedSpacing(true));
		// With zero spacing, every ask is exceeded at once, even right after a mark.
		delay.setTimeSpacing(0);
		assertTrue(delay.isExceedSpacing(false));
	}

	@Test
	public void jsonRoundTripsThroughTheEncryptedFile() throws Exception {
		Item item = new Item();
		item.value = 42;
		JSONObject json = new JSONObject();
		UtilJson.JsonSerialization(json, "time", 1234567890123L);
		UtilJson.JsonSerialization(json, "items", Arrays.asList(item));
		UtilJson.JsonSerialization(json, "info", Arrays.asList("a", "b"));
		assertTrue(UtilJson.saveJsonToFileWithEncrypt(app, "t.dat", json));
		// Read as ISO-8859-1 so every byte maps to exactly one char; a key name missing from that
		// text shows the file is not stored as plain JSON.
		String raw = new String(Files.readAllBytes(new File(app.getFilesDir(), "t.dat").toPath()), "ISO-8859-1");
		assertFalse(raw.contains("items"));

		JSONObject loaded = UtilJson.loadJsonFromFileWithDecrypt(app, "t.dat");
		// A value comes back typed like its default: a long default yields the stored long.
		assertEquals(1234567890123L, UtilJson.JsonUnserialization(loaded, "time", 0L));
		assertEquals("missing key keeps the default", 7, UtilJson.JsonUnserialization(loaded, "none", 7));
		List items = new ArrayList();
		// Each element is rebuilt as the given class, here Item and then String.
		UtilJson.JsonUnserialization(loaded, "items", items, Item.class, null, null);
		assertEquals(42, ((Item) items.get(0)).value);
		List info = new ArrayList();
		UtilJson.JsonUnserialization(loaded, "info", info, String.class, null, null);
		assertEquals(Arrays.asList("a", "b"), info);
		// A file that does not exist loads as null instead of throwing.
		assertNull(UtilJson.loadJsonFromFileWithDecrypt(app, "absent.dat"));
	}

	@Test
	public void temperatureIsReadFromTheBatteryBroadcast() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// The extra is expected in tenths of a degree: 417 should read as 41, and level 30 on
		// scale 200 as 15 percent.
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 417);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 30);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 200);
		// Sticky, so it is still there when the manager is created afterwards.
		app.sendStickyBroadcast(battery);
		HardwareInfoMgr hardware = new HardwareInfoMgr(app);
		assertEquals(41, hardware.getTemperature());
		assertEquals(15, hardware.getBatteryLevel());
	}

	@Test
	public void processesAreAnalysedAndKilledThroughTheirKiller() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Uses the test JVM's own PID, which exists under /proc, so this entry survives analysis.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo("com.other.app",
				(int) ProcessHandle.current().pid(), new String[] { "com.other.app" });
		ActivityManager.RunningAppProcessInfo gone = new ActivityManager.RunningAppProcessInfo("com.gone.app",
				Integer.MAX_VALUE, new String[] { "com.gone.app" });
		shadowOf(am).setProcesses(new ArrayList<>(Arrays.asList(info, gone)));

		SystemInfoMgr systemInfo = new SystemInfoMgr(app);
		systemInfo.analyzeProcessItemSyn();
		assertEquals("a PID not in /proc is left out", 1, systemInfo.getProcessItemCount());
		// A second scan on another thread, running alongside this one, must not duplicate the
		// item.
		Thread other = new Thread(systemInfo::analyzeProcessItemSyn);
		other.start();
		systemInfo.analyzeProcessItemSyn();
		other.join();
		assertEquals("two scans at once keep one item a process", 1, systemInfo.getProcessItemCount());
		IProcessItem item = systemInfo.queryProcessItemByPID(info.pid);
		assertEquals("com.other.app", item.getPackageName());
		// kill reports success for the analysed process.
		assertTrue(item.kill());
	}

	@Test
	public void decoratorCallsTheComponentItWraps() {
		// A one-element array so the lambda can change the count.
		int[] calls = new int[1];
		XDecoratorAdditionalTask task = new XDecoratorAdditionalTask(() -> calls[0]++) {
			@Override
			public void doTask() {
				// callTask must run the wrapped lambda exactly once.
				callTask();
			}
		};
		task.doTask();
		assertEquals(1, calls[0]);
	}

	@Test
	public void numberIsShownAsDigitImages() {
		XUINumberImageText text = new XUINumberImageText(app);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			// Ten consecutive ids, with index i used for digit i.
			ids.add(android.R.drawable.star_on + i);
		}
		text.setResID(ids);
		// Four characters give three children; the first is drawn from the id for 4 and the third
		// from the id for 7.
		text.setNumber("4-07");
		assertEquals(3, text.getChildCount());
		assertEquals(ids.get(4).intValue(), shadowOf(((ImageView) text.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(ids.get(7).intValue(), shadowOf(((ImageView) text.getChildAt(2)).getDrawable()).getCreatedFromResId());
	}
}
