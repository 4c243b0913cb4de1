/*
 * Restores the last saved upgrade information into UpgradeMgr and re-analyses it in onRun. load
 * must come first so analyze works on the restored item.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

/**
 * 
 * 描述：升级管理器初始化：读取上次的升级信息并分析下载状态
 */
class UpgradeInitTask implements IXThreadTaskListener {
	private UpgradeMgr upgradeMgr;

	UpgradeInitTask(UpgradeMgr upgradeMgr) {
		this.upgradeMgr = upgradeMgr;
	}

	@Override
	public void onRun() {
		upgradeMgr.load();
		upgradeMgr.analyze();
	}

	@Override
	public void onComplete() {
	}
}
