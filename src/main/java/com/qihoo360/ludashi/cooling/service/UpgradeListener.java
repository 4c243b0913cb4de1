/*
 * After an upgrade check that the service itself started, starts the download only when the check
 * succeeded, a newer version exists and it is not yet downloaded.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;
import com.qihoo360.ludashi.cooling.logic.core.SettingsListener;

/**
 * 描述：服务检测到新版本且未下载时，下载新版本
 */
class UpgradeListener implements SettingsListener {
	private CoolingService service;

	UpgradeListener(CoolingService service) {
		this.service = service;
	}

	@Override
	public void onCheckUpgradeComplete(boolean success, Object tag) {
		// 其它界面发起的检测由其自己下载
		if (!"cooling_service".equals(tag)) {
			return;
		}
		IUpgradeItem item = service.upgradeManager.queryUpgradeItem();
		if (success && item.isNeedUpgrade() && !item.isDownload()) {
			// Tagged cooling_service again so this download can be told apart from ones other
			// screens start; this listener does nothing when a download completes.
			service.upgradeManager.startDownload("cooling_service");
		}
	}

	@Override
	public void onDownloadComplete(boolean success, Object tag) {
	}
}
