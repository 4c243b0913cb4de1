/*
 * Keeps the protection setting, the alarm and the service in step with the status-bar icon switch.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUISwitchButton.IXUISwitchButtonListener;
import com.qihoo360.ludashi.cooling.util.CoolingAlarm;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

/**
 * 描述：更多：状态栏图标（降温保护）开关：开启时显示通知并设置闹铃，关闭时停止服务并取消闹铃
 */
class NotificationSwitchListener implements IXUISwitchButtonListener {
	private MoreActivity activity;

	NotificationSwitchListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnCheckChanged() {
		boolean enabled = activity.notificationSwitch.getCheck();
		NoticeSettings.setNotificationIconEnabled(enabled);
		// The setting is stored first in both cases. On schedules the alarm and asks the service
		// to update its icon; off cancels the alarm and has the service stop itself.
		if (enabled) {
			CoolingAlarm.setAlarm();
			CoolingAlarm.startService("update_icon");
		} else {
			CoolingAlarm.cancelAlarm();
			CoolingAlarm.startService("stop_self");
		}
	}

	@Override
	public void OnTouchStartWork() {
	}

	@Override
	public void OnTouchEndWork() {
	}
}
