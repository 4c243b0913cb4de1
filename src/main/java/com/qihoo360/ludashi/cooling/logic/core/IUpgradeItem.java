/*
 * Read-only description of the newest version found by an upgrade check, as returned by
 * IUpgradeMgr.queryUpgradeItem.
 */
package com.qihoo360.ludashi.cooling.logic.core;

import java.util.List;

/**
 * 
 * 描述：升级项
 */
public interface IUpgradeItem {
	public boolean isNeedUpgrade();

	public int getVersionNew();

	public int getApkSize();

	public String getUpgradeDate();

	/** 升级说明（字符串列表） */
	public List getUpgradeInfo();

	/** 新版本安装包是否已下载 */
	public boolean isDownload();
}
