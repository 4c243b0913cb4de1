/*
 * Shows a toast once the feedback request answers: sent when the JSON reply has errno 0, failed
 * otherwise.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.qihoo360.ludashi.cooling.R;

import org.json.JSONObject;

/**
 * 描述：问题反馈应答：errno为0即已发送，告知用户
 */
class FeedbackResponseCallback extends AjaxCallback<JSONObject> {
	private FacebackActivity activity;

	FeedbackResponseCallback(FacebackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		// A null reply or a missing errno counts as failure, because the default of -1 is not 0.
		// The AjaxStatus is not consulted.
		boolean sent = (null != json && 0 == json.optInt("errno", -1));
		Toast.makeText(activity, sent ? R.string.feedback_sent : R.string.feedback_failed, Toast.LENGTH_SHORT).show();
	}
}
