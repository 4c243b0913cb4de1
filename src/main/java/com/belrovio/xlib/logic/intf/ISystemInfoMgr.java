package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
  * 
  * @name 系统信息管理器接口<br>
  * @description 主要提供管理系统信息的共有操作和功能<br>
  *
 */
public interface ISystemInfoMgr extends IXManager, IXObserver {
	/**
	 * 分析 - 进程项（异步）
	 */
	public void analyzeProcessItemAsyn();
	
	/**
	 * 分析 - 进程项（同步）
	 */
	public void analyzeProcessItemSyn();
	
	/**
	 * 分析 - 应用项（异步）
	 */
	public void analyzeAppItemAsyn();

	/**
	 * 分析 - 应用项（同步）
	 */
	public void analyzeAppItemSyn();
	
	/**
	 * 查询 - 进程项（根据ID）
	 * 
	 * @param processID 进程ID
	 * @return 进程项
	 */
	public IProcessItem queryProcessItemByPID(int processID);
	
	/**
	 * 查询 - 进程项（根据索引）
	 * 
	 * @param index 进程项索引
	 * @return 进程项
	 */
	public IProcessItem queryProcessItemByIndex(int index);

	/**
	 * 查询 - 应用项（根据包名）
	 * 
	 * @param packageName 包名
	 * @return 应用项
	 */
	public IAppItem queryAppItemByPackageName(String packageName);

	/**
	 * 查询 - 应用项（根据索引）
	 * 
	 * @param index 应用项索引
	 * @return 应用项
	 */
	public IAppItem queryAppItemByIndex(int index);
	
	/**
	 * 获取 - 进程项数目
	 * 
	 * @return 进程项数目
	 */
	public int getProcessItemCount();
	
	/**
	 * 获取 - 应用项数目
	 * 
	 * @return 应用项数目
	 */
	public int getAppItemCount();
	
	/**
	 * 初始化系统信息管理器
	 * 
	 * @return TRUE（初始化成功）
	 */
	public boolean init();
}
