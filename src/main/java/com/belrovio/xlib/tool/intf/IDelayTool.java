package com.belrovio.xlib.tool.intf;

/**
  * 
  * @name 延时工具接口<br>
  * @description 判断距上次记录的时间是否超过了间隔<br>
  *
 */
public interface IDelayTool {
	/**
	 * 设置 - 时间间隔
	 * 
	 * @param timeSpacing 时间间隔（毫秒）
	 */
	public void setTimeSpacing(int timeSpacing);

	/**
	 * 是否 - 超过时间间隔
	 * 
	 * @param update 超过时是否记录当前时间
	 * @return 超过时间间隔（TRUE）
	 */
	public boolean isExceedSpacing(boolean update);

	/**
	 * 记录 - 当前时间
	 */
	public void updateTimeBefore();
}
