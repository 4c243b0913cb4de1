/*
 * Reports battery, CPU, memory and screen state. Most values are read on demand from system
 * services, the sticky battery broadcast, and files under /proc and /sys. CPU core count and the
 * minimum and maximum frequencies are instead read once by init on a worker task and kept in
 * fields; until that task runs, the getters return the defaults 1, 0 and 0. When the task
 * completes, IHardwareInfoMgrListener observers registered through the XObserver base get
 * onHardwareInfoMgrInitComplete.
 */
package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgrListener;
import com.belrovio.xlib.util.UtilHardware;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXListener;
import com.belrovio.xlib.xlib.intf.IXObserverNotifiedCallback;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

import java.io.File;
import java.nio.file.Files;

/**
  * 
  * @name 硬件信息管理器实现类<br>
  * @description 电池、CPU、内存和屏幕的信息<br>
  *
 */
public class HardwareInfoMgr extends XObserver implements IHardwareInfoMgr {
	private Context context = null;
	private boolean bInited = false;
	/**
	 * Obtained from XFactory at construction and used only by init to run the one-time CPU read.
	 */
	private IXThreadTask iXThreadTaskInit = null;
	/**
	 * Stays at these defaults until init's task runs; the task keeps the core count at least 1.
	 */
	private int nCPUCoreCount = 1;
	private int nCPUFrequencyMin = 0;
	private int nCPUFrequencyMax = 0;

	public HardwareInfoMgr(Context context) {
		super();
		this.context = context;
		_init();
	}

	private void _init() {
		iXThreadTaskInit = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
	}

	/**
	 * 读取 - 整数文件（sysfs），失败为0
	 */
	private static int readInt(String path) {
		try {
			// Any failure, a missing file or text that is not a number, yields 0, so callers
			// cannot tell an unreadable value from a real zero.
			return Integer.parseInt(new String(Files.readAllBytes(new File(path).toPath())).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 获取 - 粘性电池广播
	 */
	private Intent getBatteryIntent() {
		// Registering a null receiver subscribes to nothing; it only returns the last sticky
		// ACTION_BATTERY_CHANGED intent, or null if there is none.
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	private ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	@Override
	public int getBatteryLevel() {
		Intent intent = getBatteryIntent();
		if (null == intent) {
			return 0;
		}
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Scales the level to a percentage with integer math, e.g. level 45 on scale 50 gives
		// 100*45/50 = 90; multiplying first keeps precision, and a non-positive scale returns 0
		// instead of dividing by zero.
		return (scale <= 0) ? 0 : 100 * intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / scale;
	}

	@Override
	public int getTemperature() {
		// 电池温度单位为0.1摄氏度，取整度
		Intent intent = getBatteryIntent();
		// For example, an extra of 315 becomes 31, because integer division truncates.
		return (null == intent) ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
	}

	@Override
	public boolean isDeviceScreenOn() {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
	}

	@Override
	public boolean isDeviceLocked() {
		return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	@Override
	public int getCpuUsageTotal() {
		// 两次采样/proc/stat，间隔0.1秒：非空闲时间占总时间的百分比
		long[] begin = readCpuTimeIdleAndTotal();
		try {
			// Blocks the calling thread for about 100 ms; an interrupt only shortens the window
			// and is swallowed.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		long[] end = readCpuTimeIdleAndTotal();
		long total = end[1] - begin[1];
		// Busy share is (total delta minus idle delta) over total delta, e.g. total up 200 ticks
		// and idle up 150 gives 100*(200-150)/200 = 25; a zero or negative delta, as when both
		// reads fail, gives 0.
		return (total <= 0) ? 0 : (int) (100L * (total - (end[0] - begin[0])) / total);
	}

	private static long[] readCpuTimeIdleAndTotal() {
		long idle = 0;
		try {
			// In the aggregate cpu line, field 0 is the label and field 4 is idle time; a read or
			// parse failure leaves idle at 0.
			String[] fields = new String(Files.readAllBytes(new File("/proc/stat").toPath())).split("\n")[0].trim().split("\\s+");
			idle = Long.parseLong(fields[4]);
		} catch (Exception e) {
		}
		// Idle and total come from two separate reads of /proc/stat, so the two values can be
		// taken a moment apart.
		return new long[] { idle, UtilHardware.getCpuTimeTotal() };
	}

	@Override
	public int getCPUCoreCount() {
		return nCPUCoreCount;
	}

	@Override
	public int getCPUFrequencyCur() {
		return readInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
	}

	@Override
	public int getCPUFrequencyMin() {
		return nCPUFrequencyMin;
	}

	@Override
	public int getCPUFrequencyMax() {
		return nCPUFrequencyMax;
	}

	@Override
	public long getMemoryTotal() {
		return getMemoryInfo().totalMem;
	}

	@Override
	public long getMemoryFree() {
		return getMemoryInfo().availMem;
	}

	@Override
	public int getMemoryUsageTotal() {
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
		// Percent in use, e.g. 4000 MB total with 1000 MB available gives 100*3000/4000 = 75; the
		// long arithmetic keeps byte counts from overflowing int.
		return (memoryInfo.totalMem <= 0) ? 0 : (int) (100L * (memoryInfo.totalMem - memoryInfo.availMem) / memoryInfo.totalMem);
	}

	@Override
	public boolean init() {
		// Every later call returns false, so the worker task starts at most once per instance.
		if (bInited) {
			return false;
		}
		bInited = true;
		iXThreadTaskInit.start(new IXThreadTaskListener() {
			@Override
			public void onRun() {
				// Runs on the task's thread; cpu0's limits are taken for the whole device, and a
				// missing file leaves min or max at 0.
				nCPUCoreCount = Math.max(1, Runtime.getRuntime().availableProcessors());
				nCPUFrequencyMin = readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
				nCPUFrequencyMax = readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			}

			@Override
			public void onComplete() {
				// Tells every registered IHardwareInfoMgrListener that init's task has completed;
				// the thread this runs on is decided by the task object.
				notifyObserver(IHardwareInfoMgrListener.class, new IXObserverNotifiedCallback() {
					@Override
					public void notify(IXListener listener) {
						((IHardwareInfoMgrListener) listener).onHardwareInfoMgrInitComplete();
					}
				});
			}
		});
		return true;
	}
}
