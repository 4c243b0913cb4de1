/*
 * Title-less dialog that offers to install now or later. setResID loads a layout and wires both
 * buttons to onClick, which dismisses the dialog and tells the listener which button was pressed.
 */
package com.qihoo360.talrobex.cooling.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.qihoo360.talrobex.cooling.R;

/**
 * 升级对话框：立即安装或以后再说。
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener
{
	/**
	 * 升级对话框监听器。
	 */
	public interface IUpgradeDialogListener
	{
		public void onUpgradeNow();

		public void onUpgradeLater();
	}

	private IUpgradeDialogListener listener			= null;							// 监听器。

	public UpgradeDialog(Context context)
	{
		super(context);

		// Must happen before any content view is set, so it sits in the constructor, ahead of
		// setResID.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 设置布局，其中有btn_upgrade_now和btn_upgrade_later两个按钮。
	 */
	public final void setResID(int layoutResID)
	{
		this.setContentView(layoutResID);

		// The layout must contain both ids, or findViewById returns null and this line throws.
		this.findViewById(R.id.btn_upgrade_now).setOnClickListener(this);
		this.findViewById(R.id.btn_upgrade_later).setOnClickListener(this);
	}

	public final void setListener(IUpgradeDialogListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{
		this.dismiss();

		if(null != this.listener)
		{
			// Any click that is not on the now button counts as later.
			if(R.id.btn_upgrade_now == v.getId())
			{
				this.listener.onUpgradeNow();
			}
			else
			{
				this.listener.onUpgradeLater();
			}
		}
	}
}
