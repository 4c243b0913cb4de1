/*
 * Sets device conditions for tests. battery posts a sticky battery broadcast, and backgroundApps
 * starts host processes and registers them with the shadow ActivityManager as cached processes of
 * other apps. It returns them so that stop can destroy them afterwards.
 */
package com.qihoo360.ludashi.cooling;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.belrovio.xlib.Idle;
import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * What a test gives Robolectric as the device's: the battery temperature, and background
 * processes of other apps (real processes of the host, so that /proc has them).
 */
public class Device {
	public static void battery(int degrees) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// EXTRA_TEMPERATURE is in tenths of a degree, so battery(45) puts 450.
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 10 * degrees);
		// A sticky broadcast stays available, so a receiver registered later still reads the last
		// temperature posted.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
	}

	/**
	 * Starts n processes, each the background process of its own app, beside this app's, once the
	 * system info manager's start-up scan (its last step lists the launcher apps) is over.
	 */
	public static List<Process> backgroundApps(int n) throws Exception {
		ISystemInfoMgr systemInfo = (ISystemInfoMgr) XFactory.getInstance().queryInterface(ISystemInfoMgr.class);
		Idle.until(() -> systemInfo.getAppItemCount() > 0);
		List<Process> processes = new ArrayList<>();
		List<ActivityManager.RunningAppProcessInfo> infos = new ArrayList<>();
		String own = RuntimeEnvironment.getApplication().getPackageName();
		// setProcesses takes the whole list, so this app's own process is included alongside the
		// others and not left out.
		infos.add(new ActivityManager.RunningAppProcessInfo(own, android.os.Process.myPid(), new String[] { own }));
		for (int i = 0; i < n; i++) {
			// sleep 60 keeps each process alive for up to a minute and gives it a real pid under
			// /proc. Callers must pass the list to stop, or the processes outlive the test until
			// the sleep ends.
			Process process = new ProcessBuilder("sleep", "60").start();
			processes.add(process);
			String name = "com.other.app" + i;
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, (int) process.pid(), new String[] { name });
			// IMPORTANCE_CACHED marks each entry as a background process, not a foreground or
			// visible one.
			info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
			infos.add(info);
		}
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(infos);
		return processes;
	}

	public static void stop(List<Process> processes) {
		processes.forEach(Process::destroy);
	}
}
