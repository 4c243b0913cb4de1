/*
 * After each completed cooling run, adds the manager's last temperature drop to the policy's
 * running total and saves the policy; start events are ignored.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManagerListener;

/**
 * 
 * 描述：降温状态侦听：累计降低的温度
 */
class CoolingStateListener implements CoolingLogManagerListener {
	private PolicyMgr policyMgr;

	CoolingStateListener(PolicyMgr policyMgr) {
		this.policyMgr = policyMgr;
	}

	@Override
	public void onStartCooling() {
	}

	@Override
	public void onCoolingComplete() {
		// Example: a running total of 12 and a drop of 3 give 15.
		policyMgr.nTemperatureOptimize += policyMgr.iCoolingMgr.getTemperatureOptimize();
		policyMgr.save();
	}
}
