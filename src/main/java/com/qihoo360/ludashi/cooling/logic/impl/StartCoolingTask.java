/*
 * Runs one cooling pass for CoolingMgr with the given temperature limit in onRun. onComplete then
 * clears the manager's busy flag and tells every CoolingLogManagerListener the pass is done.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManagerListener;

import java.util.ArrayList;

/**
 * 
 * 描述：异步降温任务
 */
class StartCoolingTask implements IXThreadTaskListener {
	private CoolingMgr coolingMgr;
	private int nTemperatureLimit;

	StartCoolingTask(CoolingMgr coolingMgr, int nTemperatureLimit) {
		this.coolingMgr = coolingMgr;
		this.nTemperatureLimit = nTemperatureLimit;
	}

	@Override
	public void onRun() {
		coolingMgr.startCoolingSyn(nTemperatureLimit);
	}

	@Override
	public void onComplete() {
		// Cleared before listeners are told, so from their callbacks the manager already reads as
		// idle.
		coolingMgr.bWork = false;
		for (Object listener : new ArrayList(coolingMgr.listListener)) {
			((CoolingLogManagerListener) listener).onCoolingComplete();
		}
	}
}
