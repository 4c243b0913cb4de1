/*
 * Either title-bar button returns to MoreActivity and closes the About screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：关于标题栏：返回更多
 */
class AboutNavListener extends NavigateListener {
	AboutNavListener(AboutActivity activity) {
		super(activity, MoreActivity.class);
	}
}
