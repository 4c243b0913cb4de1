/*
 * Marks CoolingMgr's system-info part as initialised and asks the manager to re-check whether all
 * its parts are ready. The two analyse callbacks are ignored.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.logic.intf.ISystemInfoMgrListener;

/**
 * 
 * 描述：系统信息管理器初始化完成
 */
class SystemInfoListener implements ISystemInfoMgrListener {
	private CoolingMgr coolingMgr;

	SystemInfoListener(CoolingMgr coolingMgr) {
		this.coolingMgr = coolingMgr;
	}

	@Override
	public void onSystemInfoMgrInitComplete() {
		// Set before checkInited so that check already sees this part as done.
		coolingMgr.bInitedSystemInfoMgr = true;
		coolingMgr.checkInited();
	}

	@Override
	public void onAnalyzeAppItemAsynComplete() {
	}

	@Override
	public void onAnalyzeProcessItemAsynComplete() {
	}
}
