/*
 * Root manager: startRootAsyn begins the root check, and listeners hear onRootReady once
 * getRootCommand can be read.
 */
package com.qihoo360.ludashi.cooling.logic.core;

import com.belrovio.xlib.util.UtilRoot.IRootCommand;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * 
 * 描述：Root管理器：有Root时给出Root命令对象
 */
public interface IRootMgr extends IXObserver {
	public boolean init();

	/** Root命令对象，没有Root为null */
	public IRootCommand getRootCommand();

	public void startRootAsyn();
}
