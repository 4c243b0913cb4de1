/*
 * Send button handler that passes every click straight to FacebackActivity.submitFeedback.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.view.View;

/**
 * 描述：问题反馈：发送
 */
class FeedbackSendListener implements View.OnClickListener {
	private FacebackActivity activity;

	FeedbackSendListener(FacebackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitFeedback();
	}
}
