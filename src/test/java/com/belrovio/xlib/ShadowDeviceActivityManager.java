/*
 * ActivityManager shadow whose three methods work together. getRunningAppProcesses supplies a
 * process list that is never empty. killBackgroundProcesses reads that list, drops the killed
 * package and writes the rest back with setProcesses, so later reads and memory queries see the
 * change.
 */
package com.belrovio.xlib;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's activity manager answers getProcessMemoryInfo with null, has no running process
 * until a test sets some, and only records the package given to killBackgroundProcesses: this one
 * answers as a device does, one (empty) MemoryInfo for each PID, the caller's own process at
 * least, and a killed package's processes leave the running list. robolectric.properties sets it
 * for every test.
 */
@Implements(ActivityManager.class)
public class ShadowDeviceActivityManager extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		// The array length matches pids, so an empty pids gives an empty array, never null.
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
		}
		return infos;
	}

	@Override
	@Implementation
	protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
		List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
		// The own entry built here is not stored, so it is built again on every call until a test
		// sets processes.
		if (null == processes || processes.isEmpty()) {
			String own = RuntimeEnvironment.getApplication().getPackageName();
			processes = new ArrayList<>(List.of(new ActivityManager.RunningAppProcessInfo(own, Process.myPid(), new String[] { own })));
		}
		return processes;
	}

	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		super.killBackgroundProcesses(packageName);
		// Copied from this class's own list. If nothing was set and the own package is killed, an
		// empty list is stored, yet the next read builds the own entry again.
		List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>(getRunningAppProcesses());
		// Matches only on the first package of each entry; a process that hosts the package later
		// in pkgList stays in the list.
		left.removeIf(info -> info.pkgList[0].equals(packageName));
		setProcesses(left);
	}
}
