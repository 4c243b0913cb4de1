/*
 * After boot, re-arms the cooling alarm when the notification icon setting is on, cancelling any
 * existing alarm before setting it again.
 */
package com.qihoo360.ludashi.cooling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.ludashi.cooling.util.CoolingAlarm;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

public class BootBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NoticeSettings.isNotificationIconEnabled()) {
			return;
		}
		// 取消闹铃提醒
		CoolingAlarm.cancelAlarm();
		// 设置闹铃提醒
		CoolingAlarm.setAlarm();
	}
	
}
