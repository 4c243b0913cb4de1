/*
 * Bridges the result overlay's timer to the UI: the timer callback posts this runnable to the
 * view, and run then tells the listener onTimeout.
 */
package com.qihoo360.talrobex.cooling.view;

import com.belrovio.xlib.xlib.intf.IXTimerListener;

/**
 * 降温结果显示时间到：回到主线程告知监听器。
 */
class TimerCallback implements IXTimerListener, Runnable
{
	private ViewCoolingResult view					= null;

	TimerCallback(ViewCoolingResult view)
	{
		this.view = view;
	}

	@Override
	public void onTimerComplete()
	{
		// Called on the timer thread.
		this.view.post(this);
	}

	@Override
	public void run()
	{
		// With no listener set, the timeout passes silently.
		if(null != this.view.listener)
		{
			this.view.listener.onTimeout();
		}
	}
}
