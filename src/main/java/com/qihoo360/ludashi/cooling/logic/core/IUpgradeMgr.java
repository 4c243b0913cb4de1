package com.qihoo360.ludashi.cooling.logic.core;

import com.belrovio.xlib.xlib.intf.IXObserver;

/**
 * 
 * 描述：升级管理器：检测、下载、安装。结果告知SettingsListener
 */
public interface IUpgradeMgr extends IXObserver {
	public boolean init();

	/**
	 * The tag comes back unchanged in the SettingsListener callbacks, which lets each caller pick
	 * out its own results.
	 */
	public void startCheckUpgrade(Object tag);

	public void startDownload(Object tag);

	/** 安装已下载的新版本 */
	public void startUpgrade();

	public boolean isWorkCheckUpgrade();

	public boolean isWorkDownload();

	public IUpgradeItem queryUpgradeItem();
}
