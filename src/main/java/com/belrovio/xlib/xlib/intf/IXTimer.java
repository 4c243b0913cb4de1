package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 定时器接口<br>
  *
 */
public interface IXTimer {
	/**
	 * 开始 - 周期定时器
	 * 
	 * @param delay 延时（毫秒）
	 * @param period 周期（毫秒）
	 * @param iXTimerListener 定时器侦听器
	 * @return 开始结果
	 */
	public boolean start(int delay, int period, IXTimerListener iXTimerListener);

	/**
	 * 开始 - 单次定时器
	 * 
	 * @param delay 延时（毫秒）
	 * @param iXTimerListener 定时器侦听器
	 * @return 开始结果
	 */
	public boolean start(int delay, IXTimerListener iXTimerListener);

	/**
	 * 是否 - 工作中
	 * 
	 * @return 工作状态
	 */
	public boolean isWork();

	/**
	 * 停止 - 定时器
	 */
	public void stop();
}
