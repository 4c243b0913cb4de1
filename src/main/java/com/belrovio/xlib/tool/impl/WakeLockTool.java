/*
 * Holds at most one acquired PowerManager wake lock at a time, replacing it on each set.
 */
package com.belrovio.xlib.tool.impl;

import android.content.Context;
import android.os.PowerManager;

import com.belrovio.xlib.tool.intf.IWakeLockTool;

/**
  * 
  * @name 唤醒锁工具<br>
  * @description 持有一个唤醒锁，重新设置时先释放旧锁<br>
  *
 */
public class WakeLockTool implements IWakeLockTool {
	private Context context = null;
	private PowerManager.WakeLock wakeLock = null;

	public WakeLockTool(Context context) {
		this.context = context;
	}

	@Override
	public synchronized void setWakeLock(int levelAndFlags, String tag) {
		// Releases any held lock first, so replacing it does not leave the old one acquired.
		releaseWakeLock();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(levelAndFlags, tag);
		// Acquired without a timeout, so it stays held until releaseWakeLock or the next
		// setWakeLock.
		wakeLock.acquire();
	}

	@Override
	public synchronized void releaseWakeLock() {
		// isHeld keeps a second release from reaching release, which throws on a lock that is not
		// held; the field still keeps the released lock object.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
