package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 观察者接口<br>
  *
 */
public interface IXObserver {
	/**
	 * 添加 - 侦听器
	 * 
	 * @param object 侦听器
	 */
	public void addListener(Object object);

	/**
	 * 删除 - 侦听器
	 * 
	 * @param object 侦听器
	 */
	public void removeListener(Object object);

	/**
	 * 删除 - 全部侦听器
	 */
	public void removeAllListener();
}
