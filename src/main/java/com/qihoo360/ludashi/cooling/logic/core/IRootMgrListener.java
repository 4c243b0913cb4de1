package com.qihoo360.ludashi.cooling.logic.core;

/**
 * 
 * 描述：Root管理器侦听器（主线程）
 */
public interface IRootMgrListener {
	/** 已查明Root是否可用 */
	public void onRootReady();
}
