/*
 * Once the root manager reports that root status is known, hands its root command object to
 * UtilRoot for use across the library.
 */
package com.qihoo360.ludashi.cooling;

import com.belrovio.xlib.util.UtilRoot;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgr;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgrListener;

/**
 * 
 * 描述：Root状态侦听：有Root命令时交给库，降温即可用Root杀进程
 */
class CoolingStateListener implements IRootMgrListener {
	private IRootMgr rootMgr;

	CoolingStateListener(CoolingApplication application, IRootMgr rootMgr) {
		this.rootMgr = rootMgr;
	}

	@Override
	public void onRootReady() {
		// Per IRootMgr, the command is null without root, so null may be handed on.
		UtilRoot.setRootCommand(rootMgr.getRootCommand());
	}
}
