/*
 * Handles upgrade-manager results for requests tagged more_activity and shows a toast for each
 * outcome. Results with any other tag are ignored, so checks started elsewhere stay silent here.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.widget.Toast;

import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;
import com.qihoo360.ludashi.cooling.logic.core.SettingsListener;

/**
 * 描述：更多：本界面发起的检测升级结果：有新版本则下载，并提示用户
 */
class SettingsChangeListener implements SettingsListener {
	private MoreActivity activity;

	SettingsChangeListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckUpgradeComplete(boolean success, Object tag) {
		if (!"more_activity".equals(tag)) {
			return;
		}
		// Failure is the default, so an unsuccessful check reports upgrade_failed.
		int message = R.string.upgrade_failed;
		if (success) {
			IUpgradeItem item = activity.upgradeManager.queryUpgradeItem();
			// There are three outcomes: already the newest version, already downloaded, or not yet
			// downloaded. In the last case a download starts with the same tag, so
			// onDownloadComplete reports it here too.
			if (!item.isNeedUpgrade()) {
				message = R.string.upgrade_newest;
			} else if (item.isDownload()) {
				message = R.string.upgrade_downloaded;
			} else {
				message = R.string.upgrade_downloading;
				activity.upgradeManager.startDownload("more_activity");
			}
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadComplete(boolean success, Object tag) {
		if ("more_activity".equals(tag)) {
			Toast.makeText(activity, success ? R.string.upgrade_downloaded : R.string.upgrade_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
