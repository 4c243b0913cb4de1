/*
 * Reuses NowCloseClickListener's once-only click handling and changes only which callback is told:
 * onCancelClose.
 */
package com.qihoo360.talrobex.cooling.view;

/**
 * 高温提醒：暂不关闭按钮。
 */
class CancelCloseClickListener extends NowCloseClickListener
{
	CancelCloseClickListener(ViewAlarmHigh view)
	{
		super(view);
	}

	@Override
	void tell()
	{
		this.view.listener.onCancelClose();
	}
}
