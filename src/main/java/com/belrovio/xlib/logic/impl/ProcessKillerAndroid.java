/*
 * Kills a target by package through ActivityManager, so only packageName from the base class
 * matters here.
 */
package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.content.Context;

/**
  * 
  * @name 进程杀手（Android）<br>
  * @description 通过ActivityManager.killBackgroundProcesses杀死包的后台进程<br>
  *
 */
public class ProcessKillerAndroid extends ProcessKiller {
	private Context context = null;

	public ProcessKillerAndroid(Context context) {
		this.context = context;
	}

	@Override
	public boolean kill() {
		// true only means the call returned normally, not that any process actually ended.
		boolean result = true;
		try {
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
		} catch (Exception e) {
			// Any exception thrown by the system call, such as a SecurityException, turns into
			// false.
			result = false;
		}
		return result;
	}
}
