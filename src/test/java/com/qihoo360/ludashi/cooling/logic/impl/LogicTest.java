/*
 * Tests the cooling logic through the locator: a cooling run, its log and how it survives a
 * restart, the policy rules, and the upgrade check and download. cool and check are shared steps.
 * cool sets 45 degrees with eleven background apps, starts a run and waits for onCoolingComplete.
 * check registers a SettingsListener, starts a check tagged t and, optionally, a download. A
 * restart is app.onCreate, after which each manager is queried again and not reused.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.belrovio.xlib.Idle;
import com.belrovio.xlib.util.UtilJson;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.AppTest;
import com.qihoo360.ludashi.cooling.Device;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManagerListener;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.logic.core.ICoolingLogItem;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.logic.core.SettingsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LogicTest extends AppTest {
	static Object query(Class cls) {
		return CoolingServiceLocator.getInstance().queryInterface(cls);
	}

	/** Cools with 11 background apps at 45 degrees and waits for the end. */
	static CoolingLogManager cool() throws Exception {
		Device.battery(45);
		List<Process> processes = Device.backgroundApps(11);
		try {
			CoolingLogManager mgr = (CoolingLogManager) query(CoolingLogManager.class);
			boolean[] done = new boolean[1];
			mgr.addListener(new CoolingLogManagerListener() {
				@Override
				public void onStartCooling() {
				}

				@Override
				public void onCoolingComplete() {
					done[0] = true;
				}
			});
			// 4099 is passed as the temperature level, and getTemperatureLevel later returns it
			// unchanged.
			mgr.startCoolingAsyn(4099);
			// isWork is true as soon as the asynchronous start returns, and false once the
			// completion callback has run.
			assertTrue(mgr.isWork());
			Idle.until(() -> done[0]);
			assertFalse(mgr.isWork());
			return mgr;
		} finally {
			Device.stop(processes);
		}
	}

	@Test
	public void coolingGainsDegreesAndKeepsItsLogAcrossARestart() throws Exception {
		CoolingLogManager mgr = cool();
		// 11 processes killed: 11 / 10 + 1 = 2 degrees
		assertEquals(2, mgr.getTemperatureOptimize());
		// 45 less the 2 degrees gained gives 43.
		assertEquals("shown lowered for the next minutes", 43, mgr.getTemperature());
		assertEquals(4099, mgr.getTemperatureLevel());
		assertEquals(1, mgr.getCoolingLogItemCount());
		ICoolingLogItem item = mgr.queryCoolingLogItemByIndex(0);
		assertEquals(45, item.getTemperature());
		assertEquals(2, item.getTemperatureOptimize());
		// save writes the log, so the restart below can load it.
		mgr.save();

		app.onCreate();
		CoolingLogManager restarted = (CoolingLogManager) query(CoolingLogManager.class);
		Idle.until(() -> restarted.getCoolingLogItemCount() == 1);
		// The reloaded item keeps its timestamp. Index 1 is past the end and yields null, with no
		// exception.
		assertEquals(item.getTime(), restarted.queryCoolingLogItemByIndex(0).getTime());
		assertEquals(null, restarted.queryCoolingLogItemByIndex(1));
	}

	@Test
	public void coolingDropsLogItemsOlderThan24Hours() throws Exception {
		JSONObject json = new JSONObject();
		List<CoolingLogItem> items = new ArrayList<>();
		// One item is an hour old and the other 25 hours old, so one falls inside the 24-hour
		// window and one outside it.
		for (long age : new long[] { 3600000L, 25 * 3600000L }) {
			CoolingLogItem old = new CoolingLogItem();
			old.setTime(System.currentTimeMillis() - age);
			old.setTemperature(50);
			old.setTemperatureOptimize(1);
			items.add(old);
		}
		UtilJson.JsonSerialization(json, "cooling_log_item", items);
		// The items are written encrypted under CoolingMgr.dat, so the next onCreate loads both.
		UtilJson.saveJsonToFileWithEncrypt(app, "CoolingMgr.dat", json);
		app.onCreate();
		CoolingLogManager loaded = (CoolingLogManager) query(CoolingLogManager.class);
		// Both items load, so age is not checked at load time. The old one is dropped only when a
		// run adds an item.
		Idle.until(() -> loaded.getCoolingLogItemCount() == 2);

		CoolingLogManager mgr = cool();
		// After the run the log holds the new 45-degree item first and the hour-old one second.
		// The 25-hour item is gone, keeping the count at 2.
		assertEquals(2, mgr.getCoolingLogItemCount());
		assertEquals(45, mgr.queryCoolingLogItemByIndex(0).getTemperature());
		assertEquals(50, mgr.queryCoolingLogItemByIndex(1).getTemperature());
	}

	@Test
	public void policyRules() throws Exception {
		CoolingPolicy policy = (CoolingPolicy) query(CoolingPolicy.class);
		Device.battery(35);
		// At 35 degrees neither the popup for 4099 nor cooling for 4100 is due, while 4097 cools
		// once.
		assertFalse("normal temperature: no alarm", policy.isNeedPopupDialog(4099));
		assertFalse(policy.isNeedCooling(4100));
		assertTrue("screen off: cools once", policy.isNeedCooling(4097));
		assertFalse("then not again within 30 minutes", policy.isNeedCooling(4097));
		assertTrue(policy.isNeedSendStatic(4101));
		assertFalse("the service's report goes once a day", policy.isNeedSendStatic(4101));
		Device.battery(45);
		assertTrue(policy.isNeedPopupDialog(4099));
		assertTrue(policy.isNeedCooling(4100));
		// A second call right after a yes says no, so each cooling the policy allows holds off the
		// next one.
		assertFalse(policy.isNeedCooling(4100));

		cool();
		PolicyMgr policyMgr = (PolicyMgr) policy;
		// The first read returns the 2 degrees the run gained and the second read returns 0, so
		// reading clears the sum.
		assertEquals("the degrees gained are added up", 2, policyMgr.getTemperatureOptimize());
		assertEquals(0, policyMgr.getTemperatureOptimize());
	}

	static boolean[] check(IUpgradeMgr mgr, boolean download) throws Exception {
		boolean[] done = new boolean[2];
		mgr.addListener(new SettingsListener() {
			@Override
			public void onCheckUpgradeComplete(boolean success, Object tag) {
				// done[0] only turns true when the check succeeded and the tag t came back
				// unchanged.
				done[0] = success && "t".equals(tag);
			}

			@Override
			public void onDownloadComplete(boolean success, Object tag) {
				done[1] = success;
			}
		});
		mgr.startCheckUpgrade("t");
		Idle.until(() -> done[0]);
		if (download) {
			mgr.startDownload("t");
			Idle.until(() -> done[1]);
		}
		return done;
	}

	@Test
	public void upgradeCheckAndDownloadAgainstTheServer() throws Exception {
		IUpgradeMgr mgr = (IUpgradeMgr) query(IUpgradeMgr.class);
		StandInServers.newestVersion = 1;
		check(mgr, false);
		// Newest version 1 equals the installed version, so no upgrade is needed.
		assertFalse("the same version: no upgrade", mgr.queryUpgradeItem().isNeedUpgrade());

		StandInServers.newestVersion = 5;
		check(mgr, true);
		IUpgradeItem item = mgr.queryUpgradeItem();
		assertTrue(item.isNeedUpgrade());
		assertEquals(5, item.getVersionNew());
		assertTrue(item.isDownload());
		// The package is saved in the app's external files dir under a name that carries the
		// version.
		assertTrue(new File(app.getExternalFilesDir(null), "example_cooling5.apk").exists());

		CoolingPolicy policy = (CoolingPolicy) query(CoolingPolicy.class);
		// The dialog for a downloaded version is offered once, and the second ask says no.
		assertTrue("the upgrade dialog pops up once for a downloaded version", policy.isNeedPopupDialog(4100));
		assertFalse(policy.isNeedPopupDialog(4100));
		StandInServers.newestVersion = 0;
	}
}
