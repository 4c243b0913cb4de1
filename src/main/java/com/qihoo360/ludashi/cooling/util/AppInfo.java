/*
 * Answers the version code, channel and ANDROID_ID from a Context stored once by init. init must
 * run before any getter, or the null context throws.
 */
package com.qihoo360.ludashi.cooling.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 
 * 描述：应用信息（版本号、渠道、机器ID）
 */
public class AppInfo {
	private static Context context = null;

	public static void init(Context context) {
		AppInfo.context = context;
	}

	/**
	 * 获取 - 版本号（包的versionCode）
	 */
	public static int getVersionCode() {
		try {
			// Returns 0 when the app's own package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 获取 - 渠道（包的meta-data "channel"）
	 */
	public static String getChannel() {
		String channel = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != info.metaData) {
				channel = info.metaData.getString("channel");
			}
		} catch (PackageManager.NameNotFoundException e) {
			channel = null;
		}
		// Gives an empty string when there is no meta-data, no channel key or the lookup fails, so
		// callers never get null.
		return (null == channel) ? "" : channel;
	}

	/**
	 * 获取 - 机器ID（ANDROID_ID）
	 */
	public static String getMachineId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Also empty rather than null when the setting is missing.
		return (null == id) ? "" : id;
	}
}
