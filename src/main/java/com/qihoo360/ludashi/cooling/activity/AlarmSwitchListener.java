/*
 * Writes the alarm-sound switch's state to NoticeSettings whenever it changes; the touch-start and
 * touch-end callbacks do nothing.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.belrovio.xui.ctrl.XUISwitchButton.IXUISwitchButtonListener;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

/**
 * 描述：更多：提醒声音开关
 */
class AlarmSwitchListener implements IXUISwitchButtonListener {
	private MoreActivity activity;

	AlarmSwitchListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnCheckChanged() {
		// The switch is read after the change, so the stored value matches what the user sees.
		NoticeSettings.setAlarmSoundEnabled(activity.alarmSwitch.getCheck());
	}

	@Override
	public void OnTouchStartWork() {
	}

	@Override
	public void OnTouchEndWork() {
	}
}
