/*
 * Static helpers that look up an installed package's ApplicationInfo and derive its flags, label
 * or icon. Each falls back to a fixed value when the package is not found. One more helper opens
 * the system installer for an APK file.
 */
package com.belrovio.xlib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/**
  * 
  * @name 应用工具<br>
  *
 */
public class UtilApp {
	private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
		try {
			// Flags 0 ask for no extra data; NameNotFoundException becomes null, which every
			// public getter checks.
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 获取 - 应用标志（ApplicationInfo.flags），未安装为0
	 */
	public static int getApplicationFlags(Context context, String packageName) {
		ApplicationInfo info = getApplicationInfo(context, packageName);
		return (null == info) ? 0 : info.flags;
	}

	/**
	 * 获取 - 应用名称，未安装时为包名
	 */
	public static String getApplicationName(Context context, String packageName) {
		ApplicationInfo info = getApplicationInfo(context, packageName);
		// Falls back to the package name itself, so callers get a displayable string even for a
		// package that is not installed.
		return (null == info) ? packageName : context.getPackageManager().getApplicationLabel(info).toString();
	}

	/**
	 * 获取 - 应用图标，未安装为null
	 */
	public static Drawable getApplicationIcon(Context context, String packageName) {
		ApplicationInfo info = getApplicationInfo(context, packageName);
		return (null == info) ? null : context.getPackageManager().getApplicationIcon(info);
	}

	/**
	 * 安装 - APK文件（打开系统安装界面）
	 */
	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file: URI, and the package-archive MIME type routes it to the
		// installer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Needed when context is not an Activity, for example the Application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
