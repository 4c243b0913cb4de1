package com.belrovio.xlib.xlib.intf;

import android.os.Message;

/**
  * 
  * @name 子线程循环工具接口<br>
  *
 */
public interface IXThreadLooper {
	/**
	 * 开始 - 循环
	 * 
	 * @param iXThreadLooperListener 循环侦听器
	 * @return 开始结果
	 */
	public boolean start(IXThreadLooperListener iXThreadLooperListener);

	/**
	 * 发送 - 消息
	 * 
	 * @param msg 消息
	 * @return 发送结果
	 */
	public boolean sendMessage(Message msg);

	/**
	 * 是否 - 工作中
	 * 
	 * @return 工作状态
	 */
	public boolean isWork();

	/**
	 * 停止 - 循环
	 */
	public void stop();
}
