/*
 * Uses the same once-only click handling as the cancel button, but reports onKnow to the listener.
 */
package com.qihoo360.talrobex.cooling.view;

/**
 * 高危温度提醒：知道了按钮。
 */
class KnowClickListener extends CancelShutdownClickListener
{
	KnowClickListener(ViewAlarmCritical view)
	{
		super(view);
	}

	@Override
	void tell()
	{
		this.view.listener.onKnow();
	}
}
