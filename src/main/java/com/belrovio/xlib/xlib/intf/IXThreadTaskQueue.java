package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 任务标记队列接口<br>
  *
 */
public interface IXThreadTaskQueue extends IXObserver {
	/**
	 * 添加 - 任务标记
	 * 
	 * @param tag 任务标记
	 * @param isHeadList 是否插入队首
	 */
	public void addTask(Object tag, boolean isHeadList);

	/**
	 * 开始 - 队列
	 * 
	 * @return 开始结果
	 */
	public boolean start();

	/**
	 * 是否 - 工作中
	 * 
	 * @return 工作状态
	 */
	public boolean isWork();

	/**
	 * 停止 - 队列
	 */
	public void stop();
}
