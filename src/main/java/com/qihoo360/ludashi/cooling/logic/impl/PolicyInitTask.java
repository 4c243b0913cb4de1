/*
 * Loads PolicyMgr's stored policy data in onRun; onComplete does nothing, so no listener is told
 * when loading ends.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

/**
 * 
 * 描述：策略管理器初始化：读取策略数据
 */
class PolicyInitTask implements IXThreadTaskListener {
	private PolicyMgr policyMgr;

	PolicyInitTask(PolicyMgr policyMgr) {
		this.policyMgr = policyMgr;
	}

	@Override
	public void onRun() {
		policyMgr.load();
	}

	@Override
	public void onComplete() {
	}
}
