/*
 * Leaves the guide for MainActivity and closes the guide screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：引导页：进入主界面
 */
class GuideStartListener extends NavigateListener {
	GuideStartListener(GuideActivity activity) {
		super(activity, MainActivity.class);
	}
}
