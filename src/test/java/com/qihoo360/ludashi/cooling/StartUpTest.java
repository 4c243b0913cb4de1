/*
 * Checks what the Application's onCreate sets up. The locator must hand out the app's own manager
 * implementations and pass library interfaces through to XFactory, and install and update reports
 * must reach StandInServers.reports. Calling app.onCreate again stands for a restart, first with
 * the same version and then with a raised versionCode.
 */
package com.qihoo360.ludashi.cooling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.belrovio.xlib.Idle;
import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgr;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;
import com.qihoo360.ludashi.cooling.logic.impl.PolicyMgr;
import com.qihoo360.ludashi.cooling.logic.impl.RootMgr;
import com.qihoo360.ludashi.cooling.logic.impl.UpgradeMgr;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTest {
	static boolean reported(String type) {
		// The trailing & keeps one type from matching a longer one that starts with it:
		// type=cooling& does not match type=cooling_install&.
		return StandInServers.reports.stream().anyMatch(r -> r.contains("type=" + type + "&"));
	}

	@Test
	public void applicationInitsTheManagersAndReportsTheInstallThenAnUpdate() throws Exception {
		CoolingServiceLocator locator = CoolingServiceLocator.getInstance();
		assertTrue(locator.queryInterface(CoolingLogManager.class) instanceof CoolingMgr);
		assertTrue(locator.queryInterface(CoolingPolicy.class) instanceof PolicyMgr);
		assertTrue(locator.queryInterface(IUpgradeMgr.class) instanceof UpgradeMgr);
		assertTrue(locator.queryInterface(IRootMgr.class) instanceof RootMgr);
		assertTrue("the library's objects come through the locator",
				locator.queryInterface(IHardwareInfoMgr.class) == XFactory.getInstance().queryInterface(IHardwareInfoMgr.class));
		Idle.until(() -> reported("cooling_install"));
		// The first launch stores version 1 as the installed version, which the update step below
		// moves on from.
		assertTrue(1 == NoticeSettings.getInstalledVersion());

		// 同一版本再次启动：不报告
		app.onCreate();
		// No event marks a skipped report, so the test waits a fixed 300 ms before checking that
		// no update report was sent.
		Thread.sleep(300);
		assertFalse(reported("cooling_update"));

		// 升级后启动：报告升级，删除升级缓存文件
		File upgradeCache = new File(app.getFilesDir(), "UpgradeMgr.dat");
		// An empty UpgradeMgr.dat is planted so that the update launch can be seen to delete it.
		upgradeCache.createNewFile();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Raising versionCode in the shadow package manager makes the next onCreate see a move
		// from version 1 to version 2.
		info.versionCode = 2;
		app.onCreate();
		Idle.until(() -> reported("cooling_update"));
		assertTrue(2 == NoticeSettings.getInstalledVersion());
		assertFalse(upgradeCache.exists());
	}
}
