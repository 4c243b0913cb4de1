package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 定时器侦听器接口<br>
  *
 */
public interface IXTimerListener {
	/**
	 * 定时时间到（定时器线程）
	 */
	public void onTimerComplete();
}
