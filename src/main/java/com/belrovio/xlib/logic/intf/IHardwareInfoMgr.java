package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXManager;
import com.belrovio.xlib.xlib.intf.IXObserver;

/**
  * 
  * @name 硬件信息管理器接口<br>
  * @description 主要提供管理硬件信息的共有操作和功能<br>
  *
 */
public interface IHardwareInfoMgr extends IXManager, IXObserver {
	/**
	 * 获取 - 设备当前电池电量
	 * 
	 * @return 设备当前电池电量
	 */
	public int getBatteryLevel();
	
	/**
	 * 获取 - 设备当前温度
	 * 
	 * @return 设备当前温度
	 */
	public int getTemperature();
	
	/**
	 * 是否 - 设备屏幕开着
	 * 
	 * @return 设备屏幕开着状态
	 */
	public boolean isDeviceScreenOn();
	
	/**
	 * 是否 - 设备锁着
	 * 
	 * @return 设备锁着状态
	 */
	public boolean isDeviceLocked();
	
	/**
	 * 获取 - 总和CPU使用率
	 * 
	 * @return 总和CPU使用率
	 */
	public int getCpuUsageTotal();
	
	/**
	 * 获取 - CPU核数
	 * 
	 * @return CPU核数
	 */
	public int getCPUCoreCount();
	
	/**
	 * 获取 - 当前CPU频率
	 * 
	 * @return 当前CPU频率
	 */
	public int getCPUFrequencyCur();

	/**
	 * 获取 - 最劣CPU频率
	 * 
	 * @return 最劣CPU频率
	 */
	public int getCPUFrequencyMin();

	/**
	 * 获取 - 最优CPU频率
	 * 
	 * @return 最优CPU频率
	 */
	public int getCPUFrequencyMax();
	
	/**
	 * 获取 - 总和内存总共大小
	 * 
	 * @return 内存总共大小
	 */
	public long getMemoryTotal();
	
	/**
	 * 获取 - 总和内存空闲大小
	 * 
	 * @return 内存空闲大小
	 */
	public long getMemoryFree();
	
	/**
	 * 获取 - 总和内存使用率
	 * 
	 * @return 内存使用率
	 */
	public int getMemoryUsageTotal();
	
	/**
	 * 初始化硬件信息管理器
	 * 
	 * @return TRUE（初始化成功）
	 */
	public boolean init();
}
