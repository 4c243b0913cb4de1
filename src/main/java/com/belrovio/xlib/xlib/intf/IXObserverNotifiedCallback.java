package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 观察者通知回调接口<br>
  *
 */
public interface IXObserverNotifiedCallback {
	/**
	 * 通知 - 侦听器
	 * 
	 * @param listener 侦听器
	 */
	public void notify(IXListener listener);
}
