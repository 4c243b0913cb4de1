/*
 * Sends signal 9 to processID through UtilRoot's command object, and returns false when no root
 * command is set.
 */
package com.belrovio.xlib.logic.impl;

import com.belrovio.xlib.util.UtilRoot;

/**
  * 
  * @name 进程杀手（Linux）<br>
  * @description 通过Root命令kill进程<br>
  *
 */
public class ProcessKillerLinux extends ProcessKiller {
	@Override
	public boolean kill() {
		return UtilRoot.execute("kill -9 " + processID);
	}
}
