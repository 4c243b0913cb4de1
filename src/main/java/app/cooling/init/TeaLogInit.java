package app.cooling.init;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import common.env.AppEnv;

import h.d.a.g_2;
import h.d.a.o2.a;

/**
 * Starts AppLog at most once per process, and only on tracked channels.
 */
public class TeaLogInit {
	public static boolean appLogStarted = false;
	
	/**
	 * Unlike initIfPermitted, this skips the phone-state permission check.
	 */
	public static void initIfAllowed() {
		if (!AppEnv.config.isTrackedChannel()) {
			return;
		}
		initAppLog();
	}
	
	public static void initIfPermitted() {
		if (!AppEnv.config.isTrackedChannel()) {
			return;
		}
		// Below API 23 permissions are granted at install, so only newer devices need the runtime
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(AppEnv.context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
				Log.i("TeaLog", "no permission");
				return;
			}
		}
		initAppLog();
	}
	
	// 初始化AppLog
	public static void initAppLog() {
		if (appLogStarted) {
			return;
		}
		Application app = AppEnv.context;
		// Set before init runs, so an init that throws is not retried.
		appLogStarted = true;
		
		g_2 config = new g_2(
				"YOUR_APPLOG_APP_ID",
				AppEnv.config.channel);
		config.h = a.a;
		config.g = "ldsjwsq";
		config.e = true;
		config.b = true;
		// 初始化AppLog
		h.d.a.a.a(app, config);
		Log.i("TeaLog", "AppLog inited");
	}
}
