/*
 * Decision interface consulted once per event: each method takes one of the event codes and
 * answers whether that action should follow it. Listeners attach through IXObserver.
 */
package com.qihoo360.ludashi.cooling.logic.core;

import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * 
 * 描述：降温策略。事件: 4096 开启保护, 4097 屏幕关闭, 4098 屏幕打开, 4099 闹铃, 4100 打开应用, 4101 服务运行
 */
public interface CoolingPolicy extends IXObserver {
	public boolean init();

	/** 是否需要降温 */
	public boolean isNeedCooling(int nEventNo);

	/** 是否需要弹出提醒（4099 高温提醒, 4098 降温结果, 4100 升级对话框） */
	public boolean isNeedPopupDialog(int nEventNo);

	/** 是否需要检测升级 */
	public boolean isNeedCheckUpgrade(int nEventNo);

	/** 是否需要播放提示音 */
	public boolean isNeedPlayMusic(int nEventNo);

	/** 是否需要发送统计 */
	public boolean isNeedSendStatic(int nEventNo);
}
