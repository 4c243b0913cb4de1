package com.belrovio.xlib.mode.intf;

/**
  * 
  * @name DFA有限状态机组件状态项接口<br>
  * @description 主要提供DFA有限状态机组件状态项的共有操作和功能<br>
  *
 */
public interface IXDFAStatusItem {
	/**
	 * 分析 - 输入
	 * 
	 * @param in 输入
	 * @return 输入成功（TRUE）
	 */
	public boolean analyzeInput(Object in);
}
