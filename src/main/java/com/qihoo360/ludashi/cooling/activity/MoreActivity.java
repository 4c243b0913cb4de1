/*
 * Settings screen with two switches (notification icon and alarm sound) whose starting positions
 * come from NoticeSettings. It also has rows for upgrade check, feedback and About, each handled
 * by its own listener class. A settings listener is registered with the upgrade manager in
 * onCreate and removed in onDestroy, so the two calls must stay paired. Back returns explicitly to
 * MainActivity.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.belrovio.xui.ctrl.XUISwitchButton;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.logic.core.SettingsListener;

public class MoreActivity extends Activity {
	private XUINavigationBar titleBar = null; ///< 标题栏
	XUISwitchButton notificationSwitch = null; ///< 状态栏显示开关
	XUISwitchButton alarmSwitch = null; ///< 提示音开关
	private RelativeLayout checkUpgradeItem = null; ///< 检测升级
	private RelativeLayout feedbackItem = null; ///< 问题反馈
	private RelativeLayout aboutItem = null; ///< 关于

	/**
	 * Fetched once in onCreate from the service locator and used again in onDestroy to remove the
	 * listener.
	 */
	IUpgradeMgr upgradeManager = null; ///< 升级管理器

	private SettingsListener settingsListener = null;///< 设置监听器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_more);

		// 初始化控制相关变量
		titleBar = (XUINavigationBar) findViewById(R.id.xuinb);
		notificationSwitch = (XUISwitchButton) findViewById(R.id.xuisb_notification_icon);
		alarmSwitch = (XUISwitchButton) findViewById(R.id.xuisb_alarm_sound);
		checkUpgradeItem = (RelativeLayout) findViewById(R.id.rl_check_upgrade);
		feedbackItem = (RelativeLayout) findViewById(R.id.rl_faceback);
		aboutItem = (RelativeLayout) findViewById(R.id.rl_about);

		// 更多菜单标题栏设置
		titleBar.setTitle(getResources().getString(R.string.more));
		titleBar.setTitleColor(0xFFFFFFFF);
		titleBar.setTitleSize(20);
		// Only the left back button is shown; MoreNavListener handles its taps.
		titleBar.setNeedBtn(true, false);
		titleBar.setLeftBtnBackgroundResource(R.drawable.btn_back);
		titleBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));
		titleBar.setListener(new MoreNavListener(this));

		// 状态栏显示开关设置
		notificationSwitch.setBitmap(R.drawable.switch_button_on_bg, R.drawable.switch_button_off_bg,
				R.drawable.switch_button_btn);
		notificationSwitch.setListener(new NotificationSwitchListener(this));
		// The switch's starting position mirrors the stored setting each time the screen is
		// created.
		notificationSwitch.setCheck(NoticeSettings.isNotificationIconEnabled());
		// 提示音开关设置
		alarmSwitch.setBitmap(R.drawable.switch_button_on_bg, R.drawable.switch_button_off_bg,
				R.drawable.switch_button_btn);
		alarmSwitch.setListener(new AlarmSwitchListener(this));
		// The alarm-sound switch likewise starts from its stored setting.
		alarmSwitch.setCheck(NoticeSettings.isAlarmSoundEnabled());
		// 检测升级点击设置
		checkUpgradeItem.setOnClickListener(new CheckUpgradeClickListener(this));
		// 问题反馈点击设置
		feedbackItem.setOnClickListener(new FeedbackClickListener(this));
		// 关于点击设置
		aboutItem.setOnClickListener(new AboutClickListener(this));

		// 获取升级管理器
		upgradeManager = (IUpgradeMgr) CoolingServiceLocator.getInstance().queryInterface(IUpgradeMgr.class);
		//注册相关事件
		settingsListener = new SettingsChangeListener(this);
		// The instance is kept in a field so onDestroy removes exactly the listener that was added
		// here.
		upgradeManager.addListener(settingsListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		upgradeManager.removeListener(settingsListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Back starts MainActivity and finishes, so it always leads to the main screen rather than
		// to whatever was below in the stack.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 退回
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			rs = true;
		} else {
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
}
