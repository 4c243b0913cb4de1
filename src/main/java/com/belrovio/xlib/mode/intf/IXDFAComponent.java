package com.belrovio.xlib.mode.intf;

import com.belrovio.xlib.xlib.intf.IXObserver;

import java.util.List;

/**
  * 
  * @name DFA有限状态机组件接口<br>
  * @description 主要提供DFA有限状态机组件的共有操作和功能<br>
  * 1）所有状态构成的集合是有限集合；<br>
  * 2）存在唯一的起始状态；<br>
  * 3）存在一个或者多个终止（接收）状态；<br>
  * 4）每一个状态经过固定数目的转换；<br>
  *
 */
public interface IXDFAComponent extends IXObserver {
	/**
	 * 添加 - 输入
	 * 
	 * @param in 输入
	 */
	public void addInput(Object in);
	
	/**
	 * 分析 - 内部输入输出
	 */
	public void analyze();
	
	/**
	 * 清除 - 当前内部输入输出
	 */
	public void clear();
	
	/**
	 * 设置/增加状态项 - 多状态项（置位/复位）
	 * 
	 * @param set 置位（TRUE）/复位（FALSE）
	 * @param items 状态项数组
	 */
	public void setStatusItem(List items,boolean set);
	
	/**
	 * 是否设置状态项 - 验收正确结果
	 * 
	 * @return 是否验收正确结果
	 */
	public boolean isSetStatusItem();
}
