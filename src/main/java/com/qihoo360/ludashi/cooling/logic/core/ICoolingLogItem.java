package com.qihoo360.ludashi.cooling.logic.core;

/**
 * 
 * 描述：降温日志项
 */
public interface ICoolingLogItem {
	/** 降温前温度 */
	public int getTemperature();

	/** 降低的温度 */
	public int getTemperatureOptimize();

	/** 降温时间（毫秒） */
	public long getTime();
}
