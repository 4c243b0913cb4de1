/*
 * Any title-bar button opens MoreActivity and closes the main screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：主界面标题栏：更多按钮
 */
class MainNavListener extends NavigateListener {
	MainNavListener(MainActivity activity) {
		super(activity, MoreActivity.class);
	}
}
