/*
 * Contract for the cooling manager, with listeners attached through IXObserver and told of each
 * run's start and completion.
 */
package com.qihoo360.ludashi.cooling.logic.core;

import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * 
 * 描述：降温管理器：温度、等级、一键降温和24小时降温日志。温度等级: 4097 低, 4098 正常, 4099 高, 4100 严重
 */
public interface CoolingLogManager extends IXObserver {
	public boolean init();

	/** 当前显示温度 */
	public int getTemperature();

	/** 当前温度等级 */
	public int getTemperatureLevel();

	/** 上次降温降低的温度 */
	public int getTemperatureOptimize();

	/** 是否正在降温 */
	public boolean isWork();

	/**
	 * 异步降温
	 * 
	 * @param nTemperatureLimit 达到此温度等级且有Root时用Root杀进程
	 */
	public void startCoolingAsyn(int nTemperatureLimit);

	/**
	 * Valid indexes for queryCoolingLogItemByIndex run from 0 to this count minus 1.
	 */
	public int getCoolingLogItemCount();

	/** 第nIndex条日志，最新的在前；越界为null */
	public ICoolingLogItem queryCoolingLogItemByIndex(int nIndex);

	/** 保存日志到加密文件 */
	public void save();
}
