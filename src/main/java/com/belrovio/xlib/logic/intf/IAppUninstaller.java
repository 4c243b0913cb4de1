package com.belrovio.xlib.logic.intf;

/**
  * 
  * @name 应用项卸载器接口<br>
  * @description 主要提供应用项卸载器的共有操作和功能<br>
  *
 */
public interface IAppUninstaller {
	/**
	 * 卸载
	 * 
	 * @return 卸载结果
	 */
	public boolean uninstall();
	
	/**
	 * 设置包名
	 * 
	 * @param packageName 包名
	 */
	public void setPackageName(String packageName);
}
