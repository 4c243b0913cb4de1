/*
 * Main screen showing the current temperature, the cooling state and the cooling-log timeline,
 * driven by CoolingLogManager and CoolingPolicy from the service locator. The screen state is an
 * int code: 4096 shows the start button, 4097 shows the complete button with the optimised drop,
 * and 4098 shows the cancel button. onResume rebuilds everything each time: it syncs the
 * notification icon and alarm, chooses 4098 or 4096 from isWork, redraws the log list and may show
 * the upgrade dialog. onPause saves the log manager, and the log listener lives from onCreate to
 * onDestroy.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovio.xui.ctrl.XUINavigationBar;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.R;
import com.qihoo360.ludashi.cooling.ui.StatusBarHelper;
import com.qihoo360.ludashi.cooling.util.CoolingAlarm;
import com.qihoo360.ludashi.cooling.util.NetworkStats;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;
import com.qihoo360.ludashi.cooling.util.UpgradeChecker;
import com.qihoo360.ludashi.cooling.logic.core.ICoolingLogItem;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.talrobex.cooling.view.UpgradeDialog;
import com.qihoo360.talrobex.cooling.view.ViewLogList;
import com.qihoo360.talrobex.cooling.view.ViewTemperature;

public class MainActivity extends Activity {
	private LinearLayout rootLayout = null; ///< 根布局
	private XUINavigationBar titleBar = null; ///< 标题栏
	private ViewTemperature temperatureView = null; ///< 温度显示
	private TextView stateText = null; ///< 状态显示
	private Button startButton = null; ///< 开始降温
	private Button completeButton = null; ///< 完成降温
	private Button cancelButton = null; ///< 取消降温
	private TextView tipsText = null; ///< 评语显示
	private FrameLayout noLogLayout = null;
	private LinearLayout logLayout = null;
	private Button closeProtectButton = null; ///< 关闭保护
	private ViewLogList logList = null;
	private TextView noLogText = null;

	/**
	 * Starts at 4096 and is changed only through setState.
	 */
	private int state = 4096; ///< 主界面状态

	boolean dialogShown = false; ///< 显示升级对话框标志

	CoolingLogManager coolingLogManager = null; ///< 降温日志管理器
	private CoolingLogListener coolingLogListener = null; ///< 降温日志侦听器
	CoolingPolicy coolingPolicy = null; ///< 降温策略

	/**
	 * If the notification-icon setting is off, only the no-log panel is shown. Otherwise the list
	 * is cleared and rebuilt from the manager in index order, or the "nothing" text is shown when
	 * the manager holds no items.
	 */
	final void refreshLogList() {
		if (NoticeSettings.isNotificationIconEnabled()) {
			noLogLayout.setVisibility(View.GONE);
			logLayout.setVisibility(View.VISIBLE);

			if (coolingLogManager.getCoolingLogItemCount() == 0) {
				logList.setVisibility(View.GONE);
				noLogText.setVisibility(View.VISIBLE);
			} else {
				logList.setVisibility(View.VISIBLE);
				noLogText.setVisibility(View.GONE);

				// The list is emptied first because this method runs on every resume; without
				// this, entries would pile up.
				logList.removeAllItem();

				int k = coolingLogManager.getCoolingLogItemCount();
				for (int i = 0; i < k; i++) {
					ICoolingLogItem log = coolingLogManager.queryCoolingLogItemByIndex(i);

					Drawable marker = null;
					// The marker depends on position: a lone item gets the single marker,
					// otherwise the first, last and middle markers are used. For example, k = 3
					// gives first, middle, last.
					if (k == 1) {
						marker = getResources().getDrawable(R.drawable.timeline_single);
					} else if (i == 0) {
						marker = getResources().getDrawable(R.drawable.timeline_first);
					} else if (i == k - 1) {
						marker = getResources().getDrawable(R.drawable.timeline_last);
					} else {
						marker = getResources().getDrawable(R.drawable.timeline_middle);
					}

					long diff_time = System.currentTimeMillis() - log.getTime();
					String hint = null;
					// The age is in milliseconds. Over 3600000 shows whole hours, so 7500000 gives
					// 2. Otherwise it shows whole minutes, so 150000 gives 2, and exactly one hour
					// shows as 60 minutes. An age under one minute rounds to 0 and uses the
					// separate "minutes" string.
					if (diff_time > 3600000) {
						hint = String.format(getResources().getString(R.string.log_item_title_hour_before), diff_time / 3600000);
					} else {
						diff_time = diff_time / 60000;
						if (0 == diff_time) {
							hint = getResources().getString(R.string.log_item_title_minutes);
						} else {
							hint = String.format(getResources().getString(R.string.log_item_title_minutes_before), diff_time);
						}
					}

					logList.addItem(marker, String.format(getResources().getString(R.string.log_item_title), log.getTemperature(),
							log.getTemperatureOptimize()), hint, log.getTime());
				}
			}
		} else {
			noLogLayout.setVisibility(View.VISIBLE);
			logLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Works in two passes. The screen state sets button visibility and the tips text. The
	 * manager's temperature level then sets the background, the start-button colour and the state
	 * text. Only 4097 writes stateText in the first pass, because the level pass writes it only
	 * for 4096 and 4098.
	 */
	final void setState(int state) {
		// 设置界面状态
		this.state = state;
		temperatureView.setVisibleLayout(this.state);

		// ui
		switch (this.state) {
		case 4096: {
			startButton.setVisibility(Button.VISIBLE);
			cancelButton.setVisibility(Button.GONE);
			completeButton.setVisibility(Button.GONE);
			tipsText.setText(getResources().getString(R.string.tips_text1));
			break;
		}

		case 4097: {
			startButton.setVisibility(Button.GONE);
			cancelButton.setVisibility(Button.GONE);
			completeButton.setVisibility(Button.VISIBLE);
			stateText.setText(String.format(getResources().getString(R.string.state_cooling_complete),
					coolingLogManager.getTemperatureOptimize()));
			tipsText.setText(getResources().getString(R.string.tips_text2));
			break;
		}

		case 4098: {
			startButton.setVisibility(Button.GONE);
			cancelButton.setVisibility(Button.VISIBLE);
			completeButton.setVisibility(Button.GONE);
			tipsText.setText(getResources().getString(R.string.tips_text1));
			break;
		}
		}

		// Levels 4097 and 4098 share the normal look. A level not listed leaves the background,
		// colours and state text as they were.
		int tempLevel = coolingLogManager.getTemperatureLevel();
		temperatureView.setColorScheme(tempLevel);
		switch (tempLevel) {
		case 4097:
		case 4098: {
			rootLayout.setBackgroundResource(R.drawable.main_bg_normal);
			startButton.setTextColor(getResources().getColor(R.color.start_protect_normal));
			if (state == 4096) {
				stateText.setText(getResources().getString(R.string.state_normal));
			} else if (state == 4098) {
				stateText.setText(getResources().getString(R.string.state_cooling_normal));
			}
			break;
		}

		case 4099: {
			rootLayout.setBackgroundResource(R.drawable.main_bg_high);
			startButton.setTextColor(getResources().getColor(R.color.start_protect_high));
			if (state == 4096) {
				stateText.setText(getResources().getString(R.string.state_high));
			} else if (state == 4098) {
				stateText.setText(getResources().getString(R.string.state_cooling_high));
			}
			break;
		}

		case 4100: {
			rootLayout.setBackgroundResource(R.drawable.main_bg_critical);
			startButton.setTextColor(getResources().getColor(R.color.start_protect_critical));
			if (state == 4096) {
				stateText.setText(getResources().getString(R.string.state_critical));
			} else if (state == 4098) {
				stateText.setText(getResources().getString(R.string.state_cooling_critical));
			}
			break;
		}
		}

		// 刷新数字显示
		String temperature = String.valueOf(coolingLogManager.getTemperature());
		// The number is refreshed on every setState, whatever the state or level.
		temperatureView.setNumber(temperature);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// 设置沉浸效果
		StatusBarHelper.setImmersive(getWindow());

		// 初始化控制相关变量
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		titleBar = (XUINavigationBar) findViewById(R.id.xuinb);
		temperatureView = (ViewTemperature) findViewById(R.id.vt);
		stateText = (TextView) findViewById(R.id.tv_state);
		startButton = (Button) findViewById(R.id.btn_start);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		completeButton = (Button) findViewById(R.id.btn_complete);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		noLogLayout = (FrameLayout) findViewById(R.id.fl_no_log);
		logLayout = (LinearLayout) findViewById(R.id.ll_log);
		closeProtectButton = (Button) findViewById(R.id.btn_close_protect);
		logList = (ViewLogList) findViewById(R.id.vll);
		noLogText = (TextView) findViewById(R.id.tv_log_nothing);

		// 初始化标题栏
		titleBar.setTitle(R.drawable.main_navigation_bar_title);
		titleBar.setNeedBtn(false, true);
		titleBar.setRightBtnBackgroundResource(R.drawable.btn_more);
		titleBar.setListener(new MainNavListener(this));

		// 初始化事件
		startButton.setOnClickListener(new MainStartListener(this));
		cancelButton.setOnClickListener(new MainCancelListener(this));
		completeButton.setOnClickListener(new MainCompleteListener(this));
		closeProtectButton.setOnClickListener(new MainCloseProtectListener(this));

		// 日志管理器事件注册
		coolingLogManager = (CoolingLogManager) CoolingServiceLocator.getInstance().queryInterface(CoolingLogManager.class);
		coolingLogListener = new CoolingLogListener(this);
		// Paired with removeListener in onDestroy, so the manager stops calling into this activity
		// once it is destroyed.
		coolingLogManager.addListener(coolingLogListener);

		// 获取策略管理器
		coolingPolicy = (CoolingPolicy) CoolingServiceLocator.getInstance().queryInterface(CoolingPolicy.class);

		// 联网统计
		NetworkStats.sendStatistic("http://s1.stats.example/cooling?", String.format("type=%s&temp=%d&", "cooling_start",
				coolingLogManager.getTemperature()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		coolingLogManager.removeListener(coolingLogListener);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves the log data whenever the screen leaves the foreground, before any return through
		// onResume re-reads it.
		coolingLogManager.save();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With the icon setting off, nothing in this block runs, so the alarm is neither set nor
		// cancelled here.
		if (NoticeSettings.isNotificationIconEnabled()) {
			// 降温保护：通知栏显示温度
			CoolingAlarm.startService("update_icon");

			// 设置后台检测
			if (coolingPolicy.isNeedCooling(4100)) {
				// 开启闹铃
				CoolingAlarm.setAlarm();
			} else {
				// 关闭闹铃
				CoolingAlarm.cancelAlarm();
			}
		}

		// 根据状态初始化界面
		setState(coolingLogManager.isWork() ? 4098 : 4096);

		// 重新刷新历史日志
		refreshLogList();

		// 判断策略是否需要弹出强升窗口
		if (coolingPolicy.isNeedPopupDialog(4100)) {
			// Because onResume runs on every return to this screen, isNeedPopupDialog is
			// re-checked each time, and the popup is recorded before the dialog is shown.
			UpgradeChecker.recordUpgradePopup();

			UpgradeDialog dialog = new UpgradeDialog(this);
			dialog.setResID(R.layout.dialog_upgrade);
			// The listener is given the dialog it belongs to.
			dialog.setListener(new UpgradeDialogListener(this, dialog));
			dialog.show();
		}
	}
}
