/*
 * Asks CoolingService to run an upgrade check through the check_upgrade action, and reports an
 * upgrade-dialog popup as a statistic. init must store a Context first.
 */
package com.qihoo360.ludashi.cooling.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.ludashi.cooling.service.CoolingService;

/**
 * 
 * 描述：升级检测（由降温服务执行）
 */
public class UpgradeChecker {
	private static Context context = null;

	public static void init(Context context) {
		UpgradeChecker.context = context;
	}

	/**
	 * 检测 - 升级：降温服务检测，发现新版本后下载
	 */
	public static void checkUpgrade() {
		Intent intent = new Intent(context, CoolingService.class);
		intent.putExtra("action", "check_upgrade");
		context.startService(intent);
	}

	/**
	 * 记录 - 弹出了升级对话框（统计）
	 */
	public static void recordUpgradePopup() {
		// The params read type=cooling_upgrade_popup&ver=N&, with N the version code: for example,
		// ver=25& for version 25, or ver=0& when the package lookup fails.
		NetworkStats.sendStatistic("http://s1.stats.example/cooling?",
				String.format("type=%s&ver=%d&", "cooling_upgrade_popup", AppInfo.getVersionCode()));
	}
}
