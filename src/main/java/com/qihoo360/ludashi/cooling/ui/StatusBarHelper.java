/*
 * Makes a window's status bar translucent so the window's content is laid out underneath it.
 */
package com.qihoo360.ludashi.cooling.ui;

import android.view.Window;
import android.view.WindowManager;

/**
 * 
 * 描述：状态栏沉浸效果
 */
public class StatusBarHelper {
	/**
	 * 设置 - 沉浸（透明状态栏，界面背景延伸到状态栏下）
	 */
	public static void setImmersive(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
