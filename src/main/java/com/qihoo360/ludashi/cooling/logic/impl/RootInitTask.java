/*
 * Runs RootMgr's blocking root search in onRun, then in onComplete tells every registered
 * IRootMgrListener that root is ready.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgrListener;

import java.util.ArrayList;

/**
 * 
 * 描述：Root管理器初始化：等待查找su，有Root时创建Root命令，然后告知侦听器
 */
class RootInitTask implements IXThreadTaskListener {
	private RootMgr rootMgr;

	RootInitTask(RootMgr rootMgr) {
		this.rootMgr = rootMgr;
	}

	@Override
	public void onRun() {
		rootMgr.startRootSyn();
	}

	@Override
	public void onComplete() {
		// Iterates a copy so listeners may unregister while being told; every entry must be an
		// IRootMgrListener or the cast throws.
		for (Object listener : new ArrayList(rootMgr.listListener)) {
			((IRootMgrListener) listener).onRootReady();
		}
	}
}
