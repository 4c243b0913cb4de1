/*
 * Handles the alarm broadcast by asking CoolingPolicy and the current temperature level from
 * CoolingLogManager whether to check for an upgrade, cancel the alarm or notify the user. Nothing
 * happens unless the notification icon setting is on. When the policy asks for no popup for 4099,
 * the receiver checks for an upgrade only if the policy also asks for one, and then stops.
 */
package com.qihoo360.ludashi.cooling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.util.CoolingAlarm;
import com.qihoo360.ludashi.cooling.util.NetworkStats;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;
import com.qihoo360.ludashi.cooling.util.UpgradeChecker;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The do-while(false) gives a single exit point: each break skips the rest of the
		// handling.
		do {
			if (!NoticeSettings.isNotificationIconEnabled()) {
				break;
			}
			CoolingPolicy coolingPolicy = CoolingPolicy.class.cast(CoolingServiceLocator.getInstance().queryInterface(CoolingPolicy.class));
			if (!coolingPolicy.isNeedPopupDialog(4099)) {
				if (coolingPolicy.isNeedCheckUpgrade(4099)) {
					UpgradeChecker.checkUpgrade();
				}
				break;
			}
			
			CoolingLogManager temperatureManager = CoolingLogManager.class.cast(CoolingServiceLocator.getInstance().queryInterface(CoolingLogManager.class));
			// Levels 4097 and 4098 cancel the alarm. 4099 and 4100 each send a statistic with the
			// current temperature, show their own notice and may play a sound. Any other level
			// does nothing.
			switch (temperatureManager.getTemperatureLevel()) {
			case 4097:
			case 4098:
				CoolingAlarm.cancelAlarm();
				break;
			case 4099:
				// 发送统计_关闭应用提醒
				NetworkStats.sendStatistic("http://s1.app.example/cooling?",
					String.format("type=%s&temp=%d&", "cooling_notice_closeapp", temperatureManager.getTemperature()));
				// 闹铃提醒
				CoolingAlarm.noticeCloseApp();
				// The sound needs both the user's alarm sound setting and the policy's consent,
				// and the policy is asked with 4099.
				if (!NoticeSettings.isAlarmSoundEnabled()) {
					break;
				}
				if (!coolingPolicy.isNeedPlayMusic(4099)) {
					break;
				}
				CoolingAlarm.playSound();
				break;
			case 4100:
				// 发送统计_自动关机提醒
				NetworkStats.sendStatistic("http://s1.app.example/cooling?",
					String.format("type=%s&temp=%d&", "cooling_notice_poweroff", temperatureManager.getTemperature()));
				// 闹铃提醒
				CoolingAlarm.noticePowerOff();
				// The same two gates as in the 4099 case decide whether the sound plays.
				if (!NoticeSettings.isAlarmSoundEnabled()) {
					break;
				}
				if (!coolingPolicy.isNeedPlayMusic(4099)) {
					break;
				}
				// 提示声音
				CoolingAlarm.playSound();
				break;
			default:
				break;
			}
		} while (false);
	}
	
}
