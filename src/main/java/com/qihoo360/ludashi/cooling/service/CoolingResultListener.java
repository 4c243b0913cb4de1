/*
 * Hides the cooling-result overlay through CoolingService's static helper once the overlay reports
 * that its display time has run out.
 */
package com.qihoo360.ludashi.cooling.service;

/**
 * 描述：降温结果浮层显示时间到，隐藏
 */
class CoolingResultListener implements com.qihoo360.talrobex.cooling.view.CoolingResultListener {
	private CoolingService service;

	CoolingResultListener(CoolingService service) {
		this.service = service;
	}

	@Override
	public void onTimeout() {
		CoolingService.hideCoolingResultView(service);
	}
}
