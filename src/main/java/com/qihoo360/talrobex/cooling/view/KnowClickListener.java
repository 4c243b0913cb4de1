package com.qihoo360.talrobex.cooling.view;

import android.view.View;

/**
 * 高危温度提醒：知道了按钮。
 */
class KnowClickListener implements View.OnClickListener
{
	private ViewAlarmCritical view					= null;

	KnowClickListener(ViewAlarmCritical view)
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
				this.view.listener.onKnow();
			}
		}
	}
}
