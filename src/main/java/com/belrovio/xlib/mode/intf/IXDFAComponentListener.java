package com.belrovio.xlib.mode.intf;

/**
  * 
  * @name DFA有限状态机组件事件侦听器接口<br>
  * @description 主要提供DFA有限状态机组件事件行为中需要的侦听行为<br>
  *
 */
public interface IXDFAComponentListener {
	/**
	 * DFA有限状态机组件状态项改变
	 * 
	 * @param statusItem 状态项
	 */
	public void onStatusItemChanged(IXDFAStatusItem statusItem);
	
	/**
	 * DFA有限状态机组件结果接收
	 */
	public void onResultAccept();
	
	/**
	 * DFA有限状态机组件结果拒绝
	 */
	public void onResultRefuse();
}
