package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXListener;

/**
  * 
  * @name 屏幕观察者侦听器接口<br>
  *
 */
public interface IScreenObserverListener extends IXListener {
	/**
	 * 屏幕打开
	 */
	public void onScreenOn();

	/**
	 * 屏幕关闭
	 */
	public void onScreenOff();
}
