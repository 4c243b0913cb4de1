/*
 * Receives the finished upgrade HTTP requests for UpgradeMgr. A check response is parsed into the
 * upgrade item, then analysed and saved. A finished file download marks the item as downloaded and
 * saves it. Either way the matching busy flag is cleared and every SettingsListener gets the
 * outcome together with the request's tag.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.tool.intf.IHttpClientToolListener;
import com.qihoo360.ludashi.cooling.logic.core.SettingsListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 描述：升级请求应答：检测结果读入升级项并保存，下载完成标记已下载，然后告知侦听器
 */
class HttpClientListener implements IHttpClientToolListener {
	private UpgradeMgr upgradeMgr;

	HttpClientListener(UpgradeMgr upgradeMgr) {
		this.upgradeMgr = upgradeMgr;
	}

	@Override
	public void onRequestToBufferComplete(boolean success, byte[] buffer, Object tag) {
		// Cleared before listeners run, so from their callbacks the manager already reads as not
		// checking.
		upgradeMgr.workCheckUpgrade = false;
		if (success) {
			try {
				upgradeMgr.upgradeItem.Unserialization(new JSONObject(new String(buffer, "UTF-8")));
				upgradeMgr.analyze();
				upgradeMgr.save();
			} catch (Exception e) {
				// A body that is not valid JSON, or an analyze or save that throws, is reported to
				// listeners as a failed check.
				success = false;
			}
		}
		// Iterates over a copy so a listener can add or remove listeners in its callback without a
		// ConcurrentModificationException; entries that are not SettingsListener are skipped.
		for (Object listener : new ArrayList(upgradeMgr.listListener)) {
			if (listener instanceof SettingsListener) {
				((SettingsListener) listener).onCheckUpgradeComplete(success, tag);
			}
		}
	}

	@Override
	public void onRequestToFileComplete(boolean success, String path, Object tag) {
		// Only a successful download marks the item; a failed one just clears the flag and is
		// reported.
		upgradeMgr.workDownload = false;
		if (success) {
			upgradeMgr.upgradeItem.setDownload(true);
			upgradeMgr.save();
		}
		for (Object listener : new ArrayList(upgradeMgr.listListener)) {
			if (listener instanceof SettingsListener) {
				((SettingsListener) listener).onDownloadComplete(success, tag);
			}
		}
	}
}
