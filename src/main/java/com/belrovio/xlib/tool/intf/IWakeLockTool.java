package com.belrovio.xlib.tool.intf;

/**
  * 
  * @name 唤醒锁工具接口<br>
  *
 */
public interface IWakeLockTool {
	/**
	 * 设置 - 唤醒锁
	 * 
	 * @param levelAndFlags PowerManager的锁级别
	 * @param tag 锁标记
	 */
	public void setWakeLock(int levelAndFlags, String tag);

	/**
	 * 释放 - 唤醒锁
	 */
	public void releaseWakeLock();
}
