package com.belrovio.xlib.xlib.intf;

import android.os.Message;

/**
  * 
  * @name 子线程循环工具侦听器接口<br>
  *
 */
public interface IXThreadLooperListener {
	/**
	 * 循环开始（子线程）
	 * 
	 * @param success 是否准备好消息队列
	 */
	public void onStart(boolean success);

	/**
	 * 处理 - 消息（子线程）
	 * 
	 * @param msg 消息
	 */
	public void onHeadMessage(Message msg);

	/**
	 * 循环停止（子线程）
	 */
	public void onStop();
}
