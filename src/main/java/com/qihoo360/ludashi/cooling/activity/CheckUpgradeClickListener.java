/*
 * Starts an upgrade check from the More screen, tagged more_activity so the More screen's
 * SettingsChangeListener picks up the result.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.ludashi.cooling.R;

/**
 * 描述：更多：检测升级
 */
class CheckUpgradeClickListener implements View.OnClickListener {
	private MoreActivity activity;

	CheckUpgradeClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap while a check is running does nothing: no toast and no second request.
		if (activity.upgradeManager.isWorkCheckUpgrade()) {
			return;
		}
		Toast.makeText(activity, R.string.upgrade_checking, Toast.LENGTH_SHORT).show();
		activity.upgradeManager.startCheckUpgrade("more_activity");
	}
}
