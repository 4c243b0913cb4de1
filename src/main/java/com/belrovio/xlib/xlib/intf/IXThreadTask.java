package com.belrovio.xlib.xlib.intf;

/**
  * 
  * @name 子线程任务接口<br>
  *
 */
public interface IXThreadTask {
	/**
	 * 开始 - 任务
	 * 
	 * @param iXThreadTaskListener 任务侦听器
	 * @return 开始结果
	 */
	public boolean start(IXThreadTaskListener iXThreadTaskListener);

	/**
	 * 是否 - 工作中
	 * 
	 * @return 工作状态
	 */
	public boolean isWork();

	/**
	 * 停止 - 任务
	 */
	public void stop();
}
