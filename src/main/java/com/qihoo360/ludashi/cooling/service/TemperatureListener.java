/*
 * Refreshes the service notification after each cooling pass completes, so it shows the new
 * temperature; the start of cooling is ignored.
 */
package com.qihoo360.ludashi.cooling.service;

import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManagerListener;

/**
 * 描述：降温完成后更新通知中的温度
 */
class TemperatureListener implements CoolingLogManagerListener {
	private CoolingService service;

	TemperatureListener(CoolingService service) {
		this.service = service;
	}

	@Override
	public void onStartCooling() {
	}

	@Override
	public void onCoolingComplete() {
		service.updateNotification();
	}
}
