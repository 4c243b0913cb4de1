/*
 * Starts one asynchronous cooling run, with 4099, the high temperature level, as the limit for
 * root process killing.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;

/**
 * 描述：主界面：一键降温
 */
class MainStartListener implements View.OnClickListener {
	private MainActivity activity;

	MainStartListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.coolingLogManager.startCoolingAsyn(4099);
	}
}
