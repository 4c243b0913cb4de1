/*
 * Main-thread countdown for the high-temperature overlay. Each message adds one to the view's
 * countdown and schedules the next one a second later. At 30 it stops and tells the listener
 * onCancelClose.
 */
package com.qihoo360.talrobex.cooling.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 高温提醒倒数：每秒一次，30秒后视为暂不关闭。
 */
class AlarmHighHandlerCallback extends Handler
{
	private ViewAlarmHigh view						= null;

	AlarmHighHandlerCallback(ViewAlarmHigh view)
	{
		super(Looper.getMainLooper());

		this.view = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A cleared counting flag drops the message, which ends the chain of delayed messages.
		if(false == this.view.counting)
		{
			return;
		}

		this.view.countdown++;

		if(this.view.countdown < 30)
		{
			this.sendEmptyMessageDelayed(0, 1000);
		}
		else if(this.view.cancelable)
		{
			// Only reached while still cancelable, so a button that already answered prevents a
			// second notice.
			this.view.counting = false;
			this.view.cancelable = false;

			if(null != this.view.listener)
			{
				this.view.listener.onCancelClose();
			}
		}
	}
}
