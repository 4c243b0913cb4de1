/*
 * Does the same as cancel: a click returns MainActivity to state 4096.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：主界面：完成降温，回到开始状态（同取消）
 */
class MainCompleteListener extends MainCancelListener {
	MainCompleteListener(MainActivity activity) {
		super(activity);
	}
}
