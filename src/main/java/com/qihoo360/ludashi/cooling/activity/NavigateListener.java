/*
 * Shared handler for plain clicks and navigation-bar buttons alike. Every callback opens the
 * target activity class and then finishes the source activity, so the left and right bar buttons
 * behave the same.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrovio.xui.ctrl.XUINavigationBar.IXUINavigationBarListener;

/**
 * 描述：点击或标题栏按钮：打开目标界面并关闭当前界面
 */
class NavigateListener implements View.OnClickListener, IXUINavigationBarListener {
	private Activity activity;
	private Class target;

	NavigateListener(Activity activity, Class target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		go();
	}

	@Override
	public void onLeftClick() {
		go();
	}

	@Override
	public void onRightClick() {
		go();
	}

	private void go() {
		Intent intent = new Intent();
		intent.setClass(activity, target);
		activity.startActivity(intent);
		// Finishing after starting the target keeps the screen being left off the back stack.
		activity.finish();
	}
}
