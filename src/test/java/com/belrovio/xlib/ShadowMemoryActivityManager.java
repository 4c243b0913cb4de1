package com.belrovio.xlib;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's activity manager, which answers getProcessMemoryInfo with null: this one answers
 * as a device does, one (empty) MemoryInfo for each PID.
 */
@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
		}
		return infos;
	}
}
