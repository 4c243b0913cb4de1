/*
 * The single callback the cooling-result overlay sends when its display time has run out.
 */
package com.qihoo360.talrobex.cooling.view;

/**
 * 降温结果View的监听器（主线程）。
 */
public interface CoolingResultListener
{
	public void onTimeout();								// 显示时间到。
}
