package com.belrovio.xlib.logic.intf;

import android.graphics.drawable.Drawable;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
  * 
  * @name 进程项接口<br>
  * @description 主要提供进程项的共有操作和功能<br>
  *
 */
public interface IProcessItem extends IXObject {
	/**
	 * 获取 - 进程ID
	 * 
	 * @return 进程ID
	 */
	public int getProcessID();
	
	/**
	 * 获取 - 图标
	 * 
	 * @return 图标
	 */
	public Drawable getIcon();
	
	/**
	 * 获取 - 名称
	 * 
	 * @return 名称
	 */
	public String getName();

	/**
	 * 获取 - 进程名
	 * 
	 * @return 进程名
	 */
	public String getProcessName();
	
	/**
	 * 获取 - cpu使用率
	 * 
	 * @return 使用率
	 */
	public int getCpuUsage();
	
	/**
	 * 获取 - 包名
	 * 
	 * @return 包名
	 */
	public String getPackageName();
	
	/**
	 * 获取 - 内存大小
	 * 
	 * @return 内存大小
	 */
	public long getMemorySize();
	
	/**
	 * 获取 - 重要度
	 * 
	 * @return 重要度
	 */
	public int getImportance();
	
	/**
	 * 进程 - 杀死
	 * 
	 * @return 杀死结果
	 */
	public boolean kill();
}
