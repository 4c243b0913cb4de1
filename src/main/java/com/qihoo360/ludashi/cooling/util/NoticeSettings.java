/*
 * Keeps the guide, installed-version, first-protect, status-bar-icon and sound settings in the
 * private notice_settings preferences. init must run before any getter or setter.
 */
package com.qihoo360.ludashi.cooling.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 描述：通知设置（SharedPreferences）
 */
public class NoticeSettings {
	private static SharedPreferences preferences = null;

	public static void init(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences("notice_settings", Context.MODE_PRIVATE);
	}

	/** 是否已显示过引导页 */
	public static boolean isGuideShown() {
		return preferences.getBoolean("guide_shown", false);
	}

	public static void markGuideShown() {
		// commit writes synchronously on the calling thread, and its success result is ignored by
		// every setter here.
		preferences.edit().putBoolean("guide_shown", true).commit();
	}

	/** 已安装的版本号，未记录为0 */
	public static int getInstalledVersion() {
		// Default 0 means no version was ever recorded.
		return preferences.getInt("installed_version", 0);
	}

	public static void setInstalledVersion(int version) {
		preferences.edit().putInt("installed_version", version).commit();
	}

	/** 是否还未记录首次保护时间 */
	public static boolean isFirstProtectPending() {
		// Defaults to true, so a fresh install has first-protect pending until
		// clearFirstProtectPending runs.
		return preferences.getBoolean("first_protect_pending", true);
	}

	public static void clearFirstProtectPending() {
		preferences.edit().putBoolean("first_protect_pending", false).commit();
	}

	/** 状态栏图标（降温保护）是否开启 */
	public static boolean isNotificationIconEnabled() {
		// The icon and the sound both default to on when never set.
		return preferences.getBoolean("notification_icon", true);
	}

	public static void setNotificationIconEnabled(boolean enabled) {
		preferences.edit().putBoolean("notification_icon", enabled).commit();
	}

	/** 提示音是否开启 */
	public static boolean isAlarmSoundEnabled() {
		return preferences.getBoolean("alarm_sound", true);
	}

	public static void setAlarmSoundEnabled(boolean enabled) {
		preferences.edit().putBoolean("alarm_sound", enabled).commit();
	}
}
