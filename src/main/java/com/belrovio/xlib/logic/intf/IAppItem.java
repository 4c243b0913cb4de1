package com.belrovio.xlib.logic.intf;

import android.graphics.drawable.Drawable;

import com.belrovio.xlib.xlib.intf.IXObject;

/**
  * 
  * @name 应用项接口<br>
  * @description 主要提供应用项的共有操作和功能<br>
  *
 */
public interface IAppItem extends IXObject {
	/**
	 * 获取 - 图标
	 * 
	 * @return 图标
	 */
	public Drawable getIcon();
	
	/**
	 * 获取 - 包名
	 * 
	 * @return 包名
	 */
	public String getPackageName();

	/**
	 * 获取 - 名称
	 * 
	 * @return 名称
	 */
	public String getName();

	/**
	 * 获取 - 描述
	 * 
	 * @return 描述
	 */
	public String getDescription();
	
	/**
	 * 卸载 - 应用项
	 */
	public void uninstall();
	
	/**
	 * 执行应用项
	 * 
	 * @return 执行结果
	 */
	public boolean execute();
}
