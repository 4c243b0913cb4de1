/*
 * Shows the About screen under a navigation bar whose only button is the left back button. The
 * hardware Back key is handled explicitly by opening MoreActivity and finishing this screen.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.qihoo360.ludashi.cooling.R;

public class AboutActivity extends Activity {
	private XUINavigationBar titleBar = null; ///< 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		// 初始化标题栏
		titleBar = (XUINavigationBar) findViewById(R.id.xuinb);
		titleBar.setTitle(getResources().getString(R.string.about));
		titleBar.setTitleColor(0xFFFFFFFF);
		titleBar.setTitleSize(20);
		// The left button is shown and the right one hidden; taps on it go to the AboutNavListener
		// set below.
		titleBar.setNeedBtn(true, false);
		titleBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		titleBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		titleBar.setListener(new AboutNavListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Back is consumed (true) after starting MoreActivity and finishing, instead of letting
		// the default handler pop the stack. Every other key gets the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 退回
			Intent intent = new Intent();
			intent.setClass(AboutActivity.this, MoreActivity.class);
			startActivity(intent);
			finish();
			rs = true;
		} else {
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
}
