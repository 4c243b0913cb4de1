/*
 * Handles the critical overlay's cancel button. The first click while the view is cancelable
 * clears both flags, which stops the countdown handler, and tells the listener; later clicks do
 * nothing.
 */
package com.qihoo360.talrobex.cooling.view;

import android.view.View;

/**
 * 高危温度提醒：取消按钮。
 */
class CancelShutdownClickListener implements View.OnClickListener
{
	ViewAlarmCritical view					= null;

	CancelShutdownClickListener(ViewAlarmCritical view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		// Handled once; the countdown stops with it.
		if(this.view.cancelable)
		{
			this.view.cancelable = false;
			this.view.counting = false;

			if(null != this.view.listener)
			{
				this.tell();
			}
		}
	}

	/**
	 * Tells the listener which button was clicked.
	 */
	void tell()
	{
		// Overridden by KnowClickListener to send onKnow, so both buttons share the guard in
		// onClick.
		this.view.listener.onCancelShutdown();
	}
}
