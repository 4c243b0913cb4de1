/*
 * Schedules the repeating five-minute broadcast to AlarmBroadcastReceiver and starts
 * CoolingService with an action extra for cooling and for the two temperature notices. It also
 * plays the default notification sound. init must store a Context before any of these runs.
 */
package com.qihoo360.ludashi.cooling.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.qihoo360.ludashi.cooling.receiver.AlarmBroadcastReceiver;
import com.qihoo360.ludashi.cooling.service.CoolingService;

/**
 * 
 * 描述：降温闹铃（定时触发AlarmBroadcastReceiver）与提醒
 */
public class CoolingAlarm {
	/**
	 * 5 * 60 * 1000 = 300000 ms, used both as the delay to the first alarm and as the repeat
	 * period.
	 */
	private static final int VALUE_INT_ALARM_INTERVAL = 5 * 60 * 1000;

	private static Context context = null;

	public static void init(Context context) {
		CoolingAlarm.context = context;
	}

	private static PendingIntent getAlarmIntent() {
		// Built the same way every time, so the PendingIntent that cancelAlarm passes matches the
		// one setAlarm registered.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadcastReceiver.class), 0);
	}

	/**
	 * 设置 - 重复闹铃
	 */
	public static void setAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. Calling setAlarm again replaces the earlier alarm for the
		// same PendingIntent instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + VALUE_INT_ALARM_INTERVAL,
				VALUE_INT_ALARM_INTERVAL, getAlarmIntent());
	}

	/**
	 * 取消 - 闹铃
	 */
	public static void cancelAlarm() {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent());
	}

	/**
	 * 启动降温服务并执行动作
	 */
	public static void startService(String action) {
		Intent intent = new Intent(context, CoolingService.class);
		intent.putExtra("action", action);
		// The service reads which job to do from the action extra; noticeCloseApp and
		// noticePowerOff are just this call with fixed actions.
		context.startService(intent);
	}

	/**
	 * 提醒 - 关闭应用（高温）
	 */
	public static void noticeCloseApp() {
		startService("alarm_high");
	}

	/**
	 * 提醒 - 自动关机（高危温度）
	 */
	public static void noticePowerOff() {
		startService("alarm_critical");
	}

	/**
	 * 播放 - 提示音
	 */
	public static void playSound() {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null when no sound is available, and then nothing plays.
		if (null != ringtone) {
			ringtone.play();
		}
	}
}
