package com.belrovio.xlib.mode.impl;

import com.belrovio.xlib.mode.intf.IXDecoratorComponent;

/**
  * 
  * @name 修饰器任务组件<br>
  * @description 主要提供修饰器任务的基础功能<br>
  *
 */
public abstract class XDecoratorComponent implements IXDecoratorComponent {
	/**
	 * 任务操作
	 */	
	public abstract void doTask();
}
