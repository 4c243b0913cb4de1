/*
 * Thread task for CoolingMgr start-up: onRun loads the saved log on the worker thread, and then
 * onComplete initialises the hardware and system info managers on the main thread.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

/**
 * 
 * 描述：降温管理器初始化：读取日志，再初始化硬件和系统信息管理器
 */
class CoolingInitTask implements IXThreadTaskListener {
	private CoolingMgr coolingMgr;

	CoolingInitTask(CoolingMgr coolingMgr) {
		this.coolingMgr = coolingMgr;
	}

	@Override
	public void onRun() {
		coolingMgr.load();
	}

	@Override
	public void onComplete() {
		coolingMgr.iHardwareInfoMgr.init();
		coolingMgr.iSystemInfoMgr.init();
	}
}
