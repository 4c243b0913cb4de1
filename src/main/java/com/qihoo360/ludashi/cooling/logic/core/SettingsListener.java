package com.qihoo360.ludashi.cooling.logic.core;

/**
 * 
 * 描述：升级管理器侦听器（主线程）
 */
public interface SettingsListener {
	/**
	 * 检测升级完成
	 * 
	 * @param success 是否得到服务器应答
	 * @param tag 检测时给的标记
	 */
	public void onCheckUpgradeComplete(boolean success, Object tag);

	/**
	 * 下载完成
	 * 
	 * @param success 是否下载成功
	 * @param tag 下载时给的标记
	 */
	public void onDownloadComplete(boolean success, Object tag);
}
