/*
 * Opens AboutActivity from the More screen and closes the More screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：更多：关于
 */
class AboutClickListener extends NavigateListener {
	AboutClickListener(MoreActivity activity) {
		super(activity, AboutActivity.class);
	}
}
