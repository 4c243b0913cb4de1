/*
 * When the screen goes off and the policy asks for cooling under 4097, starts asynchronous cooling
 * with 4099. When the screen comes on and the policy allows popup 4098, shows the cooling-result
 * overlay.
 */
package com.qihoo360.ludashi.cooling.service;

import com.belrovio.xlib.tool.intf.IScreenObserverListener;

/**
 * 描述：屏幕关闭时按策略降温，屏幕打开时按策略显示降温结果
 */
class ScreenStateListener implements IScreenObserverListener {
	private CoolingService service;

	ScreenStateListener(CoolingService service) {
		this.service = service;
	}

	@Override
	public void onScreenOff() {
		if (service.coolingPolicy.isNeedCooling(4097)) {
			service.temperatureManager.startCoolingAsyn(4099);
		}
	}

	@Override
	public void onScreenOn() {
		if (service.coolingPolicy.isNeedPopupDialog(4098)) {
			CoolingService.showCoolingResultView(service);
		}
	}
}
