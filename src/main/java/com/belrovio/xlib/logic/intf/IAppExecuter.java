package com.belrovio.xlib.logic.intf;

/**
  * 
  * @name 应用项执行器接口<br>
  * @description 主要提供应用项执行器的共有操作和功能<br>
  *
 */
public interface IAppExecuter {
	/**
	 * 运行
	 * 
	 * @return 运行结果
	 */
	public boolean execute();
	
	/**
	 * 设置包名
	 * 
	 * @param packageName 包名
	 */
	public void setPackageName(String packageName);

	/**
	 * 设置类名
	 * 
	 * @param className 类名
	 */
	public void setClassName(String className);
}
