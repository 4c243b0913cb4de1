package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 子线程任务侦听器接口<br>
  *
 */
public interface IXThreadTaskListener {
	/**
	 * 任务启动（子线程）
	 */
	public default void onStart() {
	}

	/**
	 * 工作（子线程）
	 */
	public void onRun();

	/**
	 * 任务完成（主线程）
	 */
	public void onComplete();
}
