package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.content.Context;

import com.belrovio.xlib.logic.intf.IProcessKiller;

/**
  * 
  * @name 进程杀手（Android）<br>
  * @description 通过ActivityManager.killBackgroundProcesses杀死包的后台进程<br>
  *
 */
public class ProcessKillerAndroid implements IProcessKiller {
	private Context context = null;
	private int processID = 0;
	private String packageName = null;
	private String processName = null;

	public ProcessKillerAndroid(Context context) {
		this.context = context;
	}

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
		boolean result = true;
		try {
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
