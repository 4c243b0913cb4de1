package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 任务标记队列侦听器接口<br>
  *
 */
public interface IXThreadTaskQueueListener {
	/**
	 * 任务标记出队（主线程）
	 * 
	 * @param tag 任务标记
	 */
	public void onThreadComplete(Object tag);
}
