/*
 * Callbacks for the high-temperature overlay: close background apps now, or not now, which the end
 * of the countdown also sends.
 */
package com.qihoo360.talrobex.cooling.view;

/**
 * 高温提醒View的监听器（主线程）。
 */
public interface AlarmHighListener
{
	public void onNowClose();								// 立即关闭后台应用。

	public void onCancelClose();							// 暂不关闭，或倒数结束。
}
