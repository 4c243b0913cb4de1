/*
 * Reacts to the high-temperature overlay. Both choices hide it, and only choosing to close now
 * also starts CoolingService with the cooling action.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.util.CoolingAlarm;

/**
 * 描述：高温提醒浮层：立即关闭则降温，暂不关闭则隐藏
 */
class AlarmHighListener implements com.qihoo360.talrobex.cooling.view.AlarmHighListener {
	private CoolingService service;

	AlarmHighListener(CoolingService service) {
		this.service = service;
	}

	@Override
	public void onNowClose() {
		service.hideAlarmHighView();
		CoolingAlarm.startService("cooling");
	}

	@Override
	public void onCancelClose() {
		service.hideAlarmHighView();
	}
}
