package com.qihoo360.ludashi.cooling.logic.core;

/**
 * 
 * 描述：降温管理器侦听器（主线程）
 */
public interface CoolingLogManagerListener {
	/** 开始降温 */
	public void onStartCooling();

	/** 降温完成 */
	public void onCoolingComplete();
}
