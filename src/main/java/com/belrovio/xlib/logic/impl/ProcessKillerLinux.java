package com.belrovio.xlib.logic.impl;

import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.util.UtilRoot;

/**
  * 
  * @name 进程杀手（Linux）<br>
  * @description 通过Root命令kill进程<br>
  *
 */
public class ProcessKillerLinux implements IProcessKiller {
	private int processID = 0;
	private String packageName = null;
	private String processName = null;

	@Override
	public void setProcessID(int processID) {
		this.processID = processID;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	@Override
	public boolean kill() {
		return UtilRoot.execute("kill -9 " + processID);
	}
}
