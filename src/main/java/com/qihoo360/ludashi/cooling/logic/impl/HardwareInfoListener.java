/*
 * Marks CoolingMgr's hardware info manager as initialised, then calls checkInited.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.logic.intf.IHardwareInfoMgrListener;

/**
 * 
 * 描述：硬件信息管理器初始化完成
 */
class HardwareInfoListener implements IHardwareInfoMgrListener {
	private CoolingMgr coolingMgr;

	HardwareInfoListener(CoolingMgr coolingMgr) {
		this.coolingMgr = coolingMgr;
	}

	@Override
	public void onHardwareInfoMgrInitComplete() {
		// The flag is set before checkInited, so the check counts this manager as done.
		coolingMgr.bInitedHardwareInfoMgr = true;
		coolingMgr.checkInited();
	}
}
