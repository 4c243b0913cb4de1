package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXListener;

/**
  * 
  * @name 系统信息管理器事件侦听器接口<br>
  * @description 主要提供管理系统信息事件行为中需要的侦听行为<br>
  *
 */
public interface ISystemInfoMgrListener extends IXListener {
	/**
	 * 系统信息管理器初始化完成
	 */
	public void onSystemInfoMgrInitComplete();
	
	/**
	 * 应用信息分析完毕（异步应用信息分析）
	 */
	public void onAnalyzeAppItemAsynComplete();
	
	/**
	 * 进程信息分析完毕（异步进程信息分析）
	 */
	public void onAnalyzeProcessItemAsynComplete();
}
