/*
 * Reacts to the critical-temperature overlay. Cancel and know only hide it, while the end of its
 * countdown hides it and also starts CoolingService with the cooling_root action.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.util.CoolingAlarm;

/**
 * 描述：高危温度提醒浮层：取消或知道了则隐藏，倒数结束则以Root降温
 */
class AlarmCriticalListener implements com.qihoo360.talrobex.cooling.view.AlarmCriticalListener {
	private CoolingService service;

	AlarmCriticalListener(CoolingService service) {
		this.service = service;
	}

	@Override
	public void onCancelShutdown() {
		service.hideAlarmCriticalView();
	}

	@Override
	public void onKnow() {
		service.hideAlarmCriticalView();
	}

	@Override
	public void onCountdownEnd() {
		service.hideAlarmCriticalView();
		CoolingAlarm.startService("cooling_root");
	}
}
