/*
 * Returns the calling process's ID from android.os.Process.
 */
package com.belrovio.xlib.util;

/**
  * 
  * @name 进程工具<br>
  *
 */
public class UtilProcess {
	/**
	 * 获取 - 本进程ID
	 */
	public static int getMyPID() {
		return android.os.Process.myPid();
	}
}
