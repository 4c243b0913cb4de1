package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
  * 
  * @name 进程杀手接口<br>
  * @description 主要提供进程杀手的共有操作和功能<br>
  *
 */
public interface IProcessKiller extends IXObject {
	/**
	 * 设置 - 进程ID
	 * @param processID 进程ID
	 */
	public void setProcessID(int processID);
	
	/**
	 * 设置 - 包名
	 * @param packageName 包名
	 */
	public void setPackageName(String packageName);

	/**
	 * 设置 - 进程名称
	 * @param processName 进程名称
	 */
	public void setProcessName(String processName);
	
	/**
	 * 杀死 - 进程
	 * @return 杀死结果
	 */
	public boolean kill();
}
