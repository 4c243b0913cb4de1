/*
 * Runs one shell command through su -c and reports success only when that process exits with
 * status 0.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.util.UtilRoot.IRootCommand;

/**
 * 
 * 描述：Root命令：以su执行shell命令
 */
class RootCommand implements IRootCommand {
	RootCommand(RootMgr rootMgr) {
	}

	@Override
	public boolean execute(String command) {
		boolean result = false;
		// If su cannot be started or the wait is interrupted, the result is false.
		try {
			result = (0 == Runtime.getRuntime().exec(new String[] { "su", "-c", command }).waitFor());
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
