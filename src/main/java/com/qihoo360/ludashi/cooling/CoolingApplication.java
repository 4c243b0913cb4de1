/*
 * Sets up the process-wide services once per launch. The application context is registered first,
 * then the service locator and the static helpers are initialised before anything queries them.
 * The root manager gets its listener before its own init runs. The stored installed-version code
 * then decides between reporting a fresh install and reporting an upgrade. The log, policy and
 * upgrade managers are initialised last.
 */
package com.qihoo360.ludashi.cooling;

import android.app.Application;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.util.UtilJson;
import com.qihoo360.ludashi.cooling.root.RootHelper;
import com.qihoo360.ludashi.cooling.util.AppInfo;
import com.qihoo360.ludashi.cooling.util.CoolingAlarm;
import com.qihoo360.ludashi.cooling.util.NetworkStats;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;
import com.qihoo360.ludashi.cooling.util.UpgradeChecker;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgr;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;

import java.io.File;

public class CoolingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化应用上下文
		XFactory.setApplication(this);

		// 初始化服务定位器
		CoolingServiceLocator.init(this);

		// 初始化闹铃
		CoolingAlarm.init(this);

		// 初始化升级检测
		UpgradeChecker.init(this);

		// 初始化通知设置
		NoticeSettings.init(this);

		// 初始化网络统计
		NetworkStats.init(this);

		// 初始化应用信息 
		AppInfo.init(this);

		// 初始化json工厂
		UtilJson.setFactory(CoolingServiceLocator.getInstance());

		// 初始化root帮助器
		RootHelper.init(this);

		// 初始化 root管理器
		IRootMgr rootMgr = (IRootMgr) CoolingServiceLocator.getInstance().queryInterface(IRootMgr.class);
		// The listener is attached before rootMgr.init, so it is already in place for anything
		// init reports.
		rootMgr.addListener(new CoolingStateListener(this, rootMgr));
		rootMgr.init();

		// 初始化安装升级
		int nowVersion = AppInfo.getVersionCode();
		// A stored version of 0 means no earlier install was recorded, so the current code is
		// saved and an install event is sent.
		if (0 == NoticeSettings.getInstalledVersion()) {
			// 安装版本
			NoticeSettings.setInstalledVersion(nowVersion);
			NetworkStats.sendStatistic("http://s1.stats.example/cooling?", String.format("type=%s&", "cooling_install"));
		} else {
			// Only a strictly higher code counts as an upgrade. An equal or lower code changes
			// nothing and sends no event. For example, with stored 12 and current 13, the cached
			// UpgradeMgr.dat is removed, 13 is stored and an update event is sent.
			if (nowVersion > NoticeSettings.getInstalledVersion()) {
				// 升级版本，清理升级相关文件
				// 删除上次升级过来的缓存文件
				File file = new File(getFilesDir(), "UpgradeMgr.dat");
				if (file.exists()) {
					file.delete();
				}

				// Storing the new code means the next launch with the same version skips this
				// branch, so the cleanup and the event happen once per upgrade.
				NoticeSettings.setInstalledVersion(nowVersion);
				NetworkStats.sendStatistic("http://s1.stats.example/cooling?", String.format("type=%s&", "cooling_update"));
			}
		}

		// 初始化日志管理器
		CoolingLogManager logMgr = (CoolingLogManager) CoolingServiceLocator.getInstance().queryInterface(
				CoolingLogManager.class);
		logMgr.init();

		// 初始化策略管理器
		CoolingPolicy policy = (CoolingPolicy) CoolingServiceLocator.getInstance().queryInterface(CoolingPolicy.class);
		policy.init();

		// 初始化升级管理器
		IUpgradeMgr upgradeMgr = (IUpgradeMgr) CoolingServiceLocator.getInstance().queryInterface(
				IUpgradeMgr.class);
		upgradeMgr.init();
	}
}
