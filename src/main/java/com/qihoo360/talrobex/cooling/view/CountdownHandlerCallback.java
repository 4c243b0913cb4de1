/*
 * Main-thread countdown for the critical overlay. Each message adds one to the view's countdown,
 * shows the seconds left and reschedules itself a second later. At 30 it tells the listener that
 * the countdown ended.
 */
package com.qihoo360.talrobex.cooling.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 高危温度提醒倒数：每秒显示剩余秒数，到0时告知监听器。
 */
class CountdownHandlerCallback extends Handler
{
	private ViewAlarmCritical view					= null;

	CountdownHandlerCallback(ViewAlarmCritical view)
	{
		super(Looper.getMainLooper());

		this.view = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(false == this.view.counting)
		{
			return;
		}

		this.view.countdown++;
		// Shows 30 minus the count: 29 after the first tick, 0 after the thirtieth.
		this.view.countdownView.setText(String.format("%d", 30 - this.view.countdown));

		if(this.view.countdown < 30)
		{
			this.sendEmptyMessageDelayed(0, 1000);
		}
		else if(this.view.cancelable)
		{
			// Reached only if no button has cleared cancelable first, so a click and the
			// countdown's end never both notify.
			this.view.counting = false;
			this.view.cancelable = false;

			if(null != this.view.listener)
			{
				this.view.listener.onCountdownEnd();
			}
		}
	}
}
