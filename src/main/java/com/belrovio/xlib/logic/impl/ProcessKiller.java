/*
 * Abstract base for process killers that stores the target's ID, package name and process name in
 * protected fields. Subclasses read them in kill: the Android killer uses only packageName, the
 * Linux one only processID.
 */
package com.belrovio.xlib.logic.impl;

import com.belrovio.xlib.logic.intf.IProcessKiller;

/**
  * 
  * @name 进程杀手基类<br>
  * @description 保存要杀死的进程，子类决定怎样杀死<br>
  *
 */
public abstract class ProcessKiller implements IProcessKiller {
	protected int processID = 0;
	protected String packageName = null;
	protected String processName = null;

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
}
