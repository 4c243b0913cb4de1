package com.belrovio.xlib.mode.intf;

/**
  * 
  * @name 修饰器附加增强任务接口<br>
  * @description 主要提供修饰器基础附加增强任务的共有操作和功能<br>
  *
 */
public interface IXDecoratorAdditionalTask extends IXDecoratorComponent {
	/**
	 * 通过修饰器调用基础组件的操作
	 */
	public void callTask();
}
