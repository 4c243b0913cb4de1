/*
 * Turns cooling protection off: clears the notification-icon setting, cancels the alarm, asks the
 * service to stop itself, then refreshes the main screen's log list.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;

import com.qihoo360.ludashi.cooling.util.CoolingAlarm;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

/**
 * 描述：主界面：关闭降温保护（通知图标、闹铃和降温服务）
 */
class MainCloseProtectListener implements View.OnClickListener {
	private MainActivity activity;

	MainCloseProtectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NoticeSettings.setNotificationIconEnabled(false);
		CoolingAlarm.cancelAlarm();
		// The service is started with the stop_self action rather than stopped directly, as
		// NotificationSwitchListener also does when switched off.
		CoolingAlarm.startService("stop_self");
		activity.refreshLogList();
	}
}
