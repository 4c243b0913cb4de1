/*
 * Base for decorators that wrap an IXDecoratorComponent: a subclass implements doTask with its
 * added work and calls callTask to run the wrapped component's doTask.
 */
package com.belrovio.xlib.mode.impl;

import com.belrovio.xlib.mode.intf.IXDecoratorAdditionalTask;
import com.belrovio.xlib.mode.intf.IXDecoratorComponent;

/**
  * 
  * @name 修饰器辅助任务<br>
  * @description 主要提供修饰器基础辅助任务的能力<br>
  *
 */
public abstract class XDecoratorAdditionalTask implements IXDecoratorAdditionalTask {
	/**
	 * 原始需求任务组件
	 */
	private IXDecoratorComponent component = null;

	/**
	 * 构造函数
	 * 
	 * @param component 被修饰的基础组件
	 */
	public XDecoratorAdditionalTask(IXDecoratorComponent component) {
		this.component = component;
	}

	/**
	 * 具体辅助功能
	 */
	public abstract void doTask();
	
	/**
	 * 调用基础组件
	 */
	public void callTask() {
		// With a null component, callTask does nothing.
		if (null != component){
			component.doTask();
		}
	}
	
}
