package com.qihoo360.ludashi.cooling.activity;

import android.view.View;

/**
 * 描述：主界面：完成降温，回到开始状态
 */
class MainCompleteListener implements View.OnClickListener {
	private MainActivity activity;

	MainCompleteListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setState(4096);
	}
}
