/*
 * Handles the upgrade dialog's buttons: "now" looks up the upgrade manager through the service
 * locator and starts installing the downloaded version; "later" does nothing.
 */
package com.qihoo360.ludashi.cooling.activity;

import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.talrobex.cooling.view.UpgradeDialog;

/**
 * 描述：升级对话框：立即安装新版本
 */
class UpgradeDialogListener implements UpgradeDialog.IUpgradeDialogListener {
	UpgradeDialogListener(MainActivity activity, UpgradeDialog dialog) {
	}

	@Override
	public void onUpgradeNow() {
		((IUpgradeMgr) CoolingServiceLocator.getInstance().queryInterface(IUpgradeMgr.class)).startUpgrade();
	}

	@Override
	public void onUpgradeLater() {
	}
}
