/*
 * Maps cooling events onto MainActivity states: a start moves it to state 4098, and completion
 * moves it to 4097 and then refreshes the log list.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManagerListener;

/**
 * 描述：主界面：降温开始时进入降温状态，完成时进入完成状态并刷新日志
 */
class CoolingLogListener implements CoolingLogManagerListener {
	private MainActivity activity;

	CoolingLogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartCooling() {
		activity.setState(4098);
	}

	@Override
	public void onCoolingComplete() {
		activity.setState(4097);
		activity.refreshLogList();
	}
}
