package com.belrovio.xlib.logic.intf;

import com.belrovio.xlib.xlib.intf.IXListener;

/**
  * 
  * @name 硬件信息管理器事件侦听器接口<br>
  * @description 主要提供管理硬件信息事件行为中需要的侦听行为<br>
  *
 */
public interface IHardwareInfoMgrListener extends IXListener {
	/**
	 * 硬件信息管理器初始化完成
	 */
	public void onHardwareInfoMgrInitComplete();
}
