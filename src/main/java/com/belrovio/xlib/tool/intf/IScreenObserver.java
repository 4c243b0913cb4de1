package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXObserver;

/**
  * 
  * @name 屏幕观察者接口<br>
  * @description 监听屏幕开关，告知IScreenObserverListener<br>
  *
 */
public interface IScreenObserver extends IXObserver {
	/**
	 * 开始 - 监听
	 */
	public void startListen();

	/**
	 * 停止 - 监听
	 */
	public void stopListen();
}
