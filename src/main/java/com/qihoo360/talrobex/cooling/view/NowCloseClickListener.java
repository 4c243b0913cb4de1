/*
 * Handles the high overlay's close-now button. The first click while cancelable clears both flags,
 * which stops the countdown, and reports onNowClose; CancelCloseClickListener reuses this with a
 * different tell.
 */
package com.qihoo360.talrobex.cooling.view;

import android.view.View;

/**
 * 高温提醒：立即关闭按钮。
 */
class NowCloseClickListener implements View.OnClickListener
{
	ViewAlarmHigh view						= null;

	NowCloseClickListener(ViewAlarmHigh view)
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
		this.view.listener.onNowClose();
	}
}
