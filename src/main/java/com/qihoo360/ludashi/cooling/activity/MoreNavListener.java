/*
 * Any title-bar button returns to MainActivity and closes the More screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：更多标题栏：返回主界面
 */
class MoreNavListener extends NavigateListener {
	MoreNavListener(MoreActivity activity) {
		super(activity, MainActivity.class);
	}
}
