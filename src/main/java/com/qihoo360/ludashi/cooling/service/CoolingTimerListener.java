/*
 * On each timer tick, moves to the main thread and refreshes the service notification. When the
 * policy allows a popup for 4099, it then starts either the power-off notice or the close-app
 * notice, depending on the current temperature level.
 */
package com.qihoo360.ludashi.cooling.service;

import android.os.Handler;
import android.os.Looper;

import com.belrovio.xlib.xlib.intf.IXTimerListener;
import com.qihoo360.ludashi.cooling.util.CoolingAlarm;

/**
 * 描述：每5分钟检查温度：更新通知，并按策略发出高温或高危提醒
 */
class CoolingTimerListener implements IXTimerListener, Runnable {
	private CoolingService service;
	private Handler handler;

	CoolingTimerListener(CoolingService service) {
		this.service = service;
		// Bound to the main looper so run always executes on the UI thread, whichever thread the
		// timer calls from.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onTimerComplete() {
		// 定时器线程，回到主线程处理
		handler.post(this);
	}

	@Override
	public void run() {
		service.updateNotification();
		// The notification has already been refreshed, so a tick with no popup wanted still
		// updates it.
		if (!service.coolingPolicy.isNeedPopupDialog(4099)) {
			return;
		}
		if (4100 == service.temperatureManager.getTemperatureLevel()) {
			CoolingAlarm.noticePowerOff();
		} else {
			CoolingAlarm.noticeCloseApp();
		}
	}
}
