/*
 * Returns from the feedback screen to MoreActivity and closes the feedback screen.
 */
package com.qihoo360.ludashi.cooling.activity;

/**
 * 描述：问题反馈：返回更多
 */
class FeedbackBackListener extends NavigateListener {
	FeedbackBackListener(FacebackActivity activity) {
		super(activity, MoreActivity.class);
	}
}
