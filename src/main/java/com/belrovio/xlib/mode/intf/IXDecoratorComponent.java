package com.belrovio.xlib.mode.intf;

/**
  * 
  * @name 修饰器需求任务接口<br>
  * @description 主要提供修饰器基础需求任务的共有操作和功能<br>
  *
 */
public interface IXDecoratorComponent {
	/**
	 * 任务操作
	 */
	public void doTask();
}
