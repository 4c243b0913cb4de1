/*
 * Opens FacebackActivity from the More screen and closes the More screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：更多：问题反馈
 */
class FeedbackClickListener extends NavigateListener {
	FeedbackClickListener(MoreActivity activity) {
		super(activity, FacebackActivity.class);
	}
}
