/*
 * Callbacks for the critical-temperature overlay's cancel and know buttons and for the end of its
 * countdown.
 */
package com.qihoo360.talrobex.cooling.view;

/**
 * 高危温度提醒View的监听器（主线程）。
 */
public interface AlarmCriticalListener
{
	public void onCancelShutdown();							// 取消。

	public void onKnow();									// 知道了。

	public void onCountdownEnd();							// 倒数结束。
}
