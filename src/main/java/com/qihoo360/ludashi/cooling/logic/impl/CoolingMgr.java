/*
 * Runs a cooling pass and tracks the temperature shown to the user. startCoolingAsyn marks the
 * manager busy, tells listeners, and runs a worker task. cooling() takes a live reading, kills
 * background processes, turns the drop in running processes into an estimate of degrees removed,
 * and logs the run. For five minutes after a pass, the temperature getters return the lowered
 * figure instead of a live reading. The log is kept newest first, trimmed to one day, and saved to
 * and loaded from an encrypted file.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.app.ActivityManager;
import android.content.Context;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.impl.ProcessItem;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.util.UtilProcess;
import com.belrovio.xlib.util.UtilRoot;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManagerListener;
import com.qihoo360.ludashi.cooling.logic.core.ICoolingLogItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 描述：降温管理器
 */
public class CoolingMgr extends XObserver implements CoolingLogManager {
	private static final int VALUE_INT_TEMPERATURE_CRITICAL = 55;
	private static final int VALUE_INT_TEMPERATURE_HIGH = 40;
	private static final int VALUE_INT_TEMPERATURE_NORMAL = 30;
	private static final int VALUE_INT_TEMPERATURE_OPTIMIZE_MAX = 7;

	/**
	 * Five minutes in milliseconds (300,000): how long the lowered figure is reported after a
	 * pass.
	 */
	private static final int VALUE_INT_DELAY_TIME_ANALYZE_TEMPERATURE = 5 * 60 * 1000;
	private static final int VALUE_INT_KILL_PROCESS_COUNT_BASE = 10;
	/**
	 * One day in milliseconds (86,400,000); older log items are dropped.
	 */
	private static final int VALUE_INT_MAX_LOG_TIME = 24 * 60 * 60 * 1000;

	private Context context;
	private boolean bInited;
	boolean bInitedHardwareInfoMgr;
	boolean bInitedSystemInfoMgr;
	boolean bWork;
	private int nTemperatureTrueOld;// 降温前的实际温度; 显示温度 = 旧温度 - 优化降低的温度值
	private int nTemperatureFalse;// 用户看到的虚拟值
	/**
	 * Estimate from the latest pass; it is kept after the five-minute window ends and replaced
	 * only by the next pass.
	 */
	private int nTemperatureOptimize;
	private boolean bIsNeedAnalyzenTemperature;// 指示器是否需要分析温度
	private IXThreadTask iXThreadTaskInit;
	private IXThreadTask iXThreadTaskStartCooling;
	IHardwareInfoMgr iHardwareInfoMgr;
	ISystemInfoMgr iSystemInfoMgr;
	private IDelayTool iDelayToolAnalyzeTemperature;
	private List listCoolingLogItem;

	public CoolingMgr(Context context) {
		super();

		// init
		this.context = null;
		bInited = false;
		bInitedHardwareInfoMgr = false;
		bInitedSystemInfoMgr = false;
		bWork = false;
		nTemperatureTrueOld = 0;
		nTemperatureFalse = 0;
		nTemperatureOptimize = 0;
		bIsNeedAnalyzenTemperature = false;
		iXThreadTaskInit = null;
		iXThreadTaskStartCooling = null;
		iHardwareInfoMgr = null;
		iSystemInfoMgr = null;
		iDelayToolAnalyzeTemperature = null;
		listCoolingLogItem = null;

		this.context = context;
		_init();
	}

	private void _init() {
		iXThreadTaskInit = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
		iXThreadTaskStartCooling = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
		iDelayToolAnalyzeTemperature = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolAnalyzeTemperature.setTimeSpacing(VALUE_INT_DELAY_TIME_ANALYZE_TEMPERATURE);

		listCoolingLogItem = new ArrayList();

		iHardwareInfoMgr = (IHardwareInfoMgr) XFactory.getInstance().queryInterface(IHardwareInfoMgr.class);
		iHardwareInfoMgr.addListener(new HardwareInfoListener(this));
		iSystemInfoMgr = (ISystemInfoMgr) XFactory.getInstance().queryInterface(ISystemInfoMgr.class);
		iSystemInfoMgr.addListener(new SystemInfoListener(this));
	}

	/**
	 * The item comes from the service locator and is cast to CoolingLogItem, because only that
	 * class has the package-private setters. Inserting at index 0 keeps the list newest first,
	 * which analyzeLog relies on.
	 */
	private void addLogItem(long lTime, int nTemperature, int nTemperatureOptimize) {
		CoolingLogItem iCoolingLogItem = (CoolingLogItem) CoolingServiceLocator.getInstance()
				.queryInterface(ICoolingLogItem.class);
		iCoolingLogItem.setTime(lTime);
		iCoolingLogItem.setTemperature(nTemperature);
		iCoolingLogItem.setTemperatureOptimize(nTemperatureOptimize);
		listCoolingLogItem.add(0, iCoolingLogItem);
		analyzeLog();
	}

	/**
	 * Scanning from the newest item, the first one older than a day marks the cut, and it and
	 * every item after it are removed. With five items where index 3 is the first too old, indices
	 * 4 and 3 go and three remain. If none is too old, nEndIndex stays at the size and nothing is
	 * removed.
	 */
	private void analyzeLog() {
		// current
		long lTime = System.currentTimeMillis();
		int nEndIndex = listCoolingLogItem.size();
		for (int i = 0; i < listCoolingLogItem.size(); i++) {
			CoolingLogItem iCoolingLogItem = (CoolingLogItem) listCoolingLogItem.get(i);
			if (lTime - iCoolingLogItem.getTime() > VALUE_INT_MAX_LOG_TIME) {
				nEndIndex = i;
				break;
			}
		}

		for (int i = listCoolingLogItem.size() - 1; i >= nEndIndex; i--) {
			listCoolingLogItem.remove(i);
		}
	}

	/**
	 * Maps processes killed to degrees: zero or fewer gives 0, 1 to 9 gives 1, 25 gives 25/10+1 =
	 * 3, and 60 or more gives the cap of 7.
	 */
	private int analyzeOptimizeTemperature(int nKillProcessCount) {
		int nTemperatureOptimize = 0;
		if (nKillProcessCount <= 0) {
			nTemperatureOptimize = 0;
		} else {
			nTemperatureOptimize = nKillProcessCount / VALUE_INT_KILL_PROCESS_COUNT_BASE + 1;
			if (nTemperatureOptimize > VALUE_INT_TEMPERATURE_OPTIMIZE_MAX) {
				nTemperatureOptimize = VALUE_INT_TEMPERATURE_OPTIMIZE_MAX;
			}
		}
		return nTemperatureOptimize;
	}

	/**
	 * Within five minutes of a pass this returns the lowered figure, or 0 if that went negative.
	 * Once the window has passed, it clears the held values and falls through to a live reading,
	 * which becomes 30 when the hardware reports zero or less.
	 */
	private int analyzeTemperature() {
		int nTemperature = 0;
		if (bIsNeedAnalyzenTemperature) {
			if (iDelayToolAnalyzeTemperature.isExceedSpacing(true)) {
				bIsNeedAnalyzenTemperature = false;
				nTemperatureTrueOld = 0;
				nTemperatureFalse = 0;
			} else {
				if (nTemperatureFalse >= 0) {
					nTemperature = nTemperatureFalse;
				}
				return nTemperature;
			}
		}

		nTemperature = iHardwareInfoMgr.getTemperature();
		if (nTemperature <= 0) {
			nTemperature = VALUE_INT_TEMPERATURE_NORMAL;
		}
		return nTemperature;
	}

	// 温度等级: 4097 低, 4098 正常, 4099 高, 4100 严重
	private int analyzeTemperatureLevel(int nTemperature) {
		// Bounds: 55 and above is 4100, 41 to 54 is 4099, 31 to 40 is 4098, and 30 or below is
		// 4097.
		int nTemperatureLevel = 4097;
		if (nTemperature >= VALUE_INT_TEMPERATURE_CRITICAL) {
			nTemperatureLevel = 4100;
		} else if (nTemperature > VALUE_INT_TEMPERATURE_HIGH) {
			nTemperatureLevel = 4099;
		} else if (nTemperature > VALUE_INT_TEMPERATURE_NORMAL) {
			nTemperatureLevel = 4098;
		} else {
			nTemperatureLevel = 4097;
		}
		return nTemperatureLevel;
	}

	final void checkInited() {
		boolean bTrigger = false;
		if (bInitedHardwareInfoMgr && bInitedSystemInfoMgr) {
			bTrigger = true;
		}

		if (bTrigger) {
			synchronized (listListener) {
				for (Iterator iterator = listListener.iterator(); iterator.hasNext();) {
					iterator.next();
				}
			}
		}
	}

	/**
	 * The held figure is set to the live reading and the five-minute window restarted before any
	 * process is killed, so readers see the pre-pass value while the kill runs. Example: a reading
	 * of 45 with 120 processes before and 95 after gives 25 killed, an estimate of 3 and a shown
	 * temperature of 42. A pass that kills nothing is not logged.
	 */
	private void cooling(int nTemperatureLimit) {
		// analyze
		nTemperatureTrueOld = iHardwareInfoMgr.getTemperature();
		if (nTemperatureTrueOld <= 0) {
			nTemperatureTrueOld = VALUE_INT_TEMPERATURE_NORMAL;
		}
		nTemperatureFalse = nTemperatureTrueOld;
		bIsNeedAnalyzenTemperature = true;
		iDelayToolAnalyzeTemperature.updateTimeBefore();

		// kill
		int nProcessCountOld = getProcessCount();
		killBackgroundProcesses(nTemperatureLimit);
		int nProcessCount = getProcessCount();

		// log
		nTemperatureOptimize = analyzeOptimizeTemperature(nProcessCountOld - nProcessCount);
		nTemperatureFalse = nTemperatureTrueOld - nTemperatureOptimize;
		if (nTemperatureOptimize > 0) {
			addLogItem(System.currentTimeMillis(), nTemperatureTrueOld, nTemperatureOptimize);
		}
	}

	private int getProcessCount() {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().size();
	}

	/**
	 * nTemperatureLimit is compared with a level code, so callers pass a value on the 4097 to 4100
	 * scale.
	 */
	private void killBackgroundProcesses(int nTemperatureLimit) {
		boolean bIsRoot = UtilRoot.checkRoot();
		// Uses a live hardware reading rather than analyzeTemperature, because cooling() has just
		// set the held figure; a reading of zero or less falls in level 4097.
		int nTemperatureLevel = analyzeTemperatureLevel(iHardwareInfoMgr.getTemperature());
		int nProcessID = UtilProcess.getMyPID();
		iSystemInfoMgr.analyzeProcessItemSyn();
		int nProcessItemCount = iSystemInfoMgr.getProcessItemCount();
		for (int i = 0; i < nProcessItemCount; i++) {
			ProcessItem iProcessItem = (ProcessItem) iSystemInfoMgr.queryProcessItemByIndex(i);
			if (null == iProcessItem) {
				continue;
			}
			// This app's own process, and any process whose package starts with this app's package
			// prefix, is never touched.
			if (nProcessID == iProcessItem.getProcessID()) {
				continue;
			}
			if (iProcessItem.getPackageName().startsWith("com.qihoo360.ludashi.cooling")) {
				continue;
			}

			// set killer
			if (nTemperatureLevel >= nTemperatureLimit && bIsRoot && iProcessItem.getImportance() < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
				if ((UtilApp.getApplicationFlags(context, iProcessItem.getPackageName())
						& android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}

				IProcessKiller iProcessKiller = (IProcessKiller) XFactory.getInstance().queryInterface(
						IProcessKiller.class, "ProcessKillerLinux");
				iProcessKiller.setProcessID(iProcessItem.getProcessID());
				iProcessKiller.setProcessName(iProcessItem.getProcessName());
				iProcessKiller.setPackageName(iProcessItem.getPackageName());
				iProcessItem.setProcessKiller(iProcessKiller);
			}

			// Every remaining item is killed, whether or not it was given a killer above.
			iProcessItem.kill();
		}
	}

	/**
	 * When no JSON object is loaded, the log is left empty rather than keeping old entries.
	 */
	final void load() {
		listCoolingLogItem.clear();
		JSONObject jsonObject = UtilJson.loadJsonFromFileWithDecrypt(context, "CoolingMgr.dat");
		if (null == jsonObject) {
			return;
		}
		UtilJson.JsonUnserialization(jsonObject, "cooling_log_item", listCoolingLogItem, CoolingLogItem.class,
				ICoolingLogItem.class, "CoolingLogItem");

	}

	// CoolingLogManager
	@Override
	public int getCoolingLogItemCount() {
		return listCoolingLogItem.size();
	}

	@Override
	public int getTemperature() {
		return analyzeTemperature();
	}

	@Override
	public int getTemperatureLevel() {
		return analyzeTemperatureLevel(analyzeTemperature());
	}

	@Override
	public int getTemperatureOptimize() {
		return nTemperatureOptimize;
	}

	/**
	 * Runs only once, and a second call returns false. The work itself is done by CoolingInitTask
	 * on a worker thread, so this returns before that work finishes.
	 */
	@Override
	public boolean init() {
		if (bInited) {
			return false;
		}
		bInited = true;

		// async
		iXThreadTaskInit.start(new CoolingInitTask(this));

		return true;
	}

	@Override
	public boolean isWork() {
		return bWork;
	}

	@Override
	public ICoolingLogItem queryCoolingLogItemByIndex(int nIndex) {
		if (nIndex < 0 || nIndex >= listCoolingLogItem.size()) {
			return null;
		}
		return (ICoolingLogItem) listCoolingLogItem.get(nIndex);
	}

	/**
	 * Writes the whole log under "cooling_log_item" to the same encrypted file that load reads.
	 */
	@Override
	public void save() {
		JSONObject jsonObject = new JSONObject();
		UtilJson.JsonSerialization(jsonObject, "cooling_log_item", listCoolingLogItem);
		UtilJson.saveJsonToFileWithEncrypt(context, "CoolingMgr.dat", jsonObject);
	}

	/**
	 * bWork guards against a second pass: if it is already set, the call returns with no events.
	 * Listeners get onStartCooling on the caller's thread before the task starts.
	 */
	@Override
	public void startCoolingAsyn(int nTemperatureLimit) {
		if (!bWork) {
			bWork = true;

			// event
			for (Iterator iterator = listListener.iterator(); iterator.hasNext();) {
				CoolingLogManagerListener listener = (CoolingLogManagerListener) iterator.next();
				listener.onStartCooling();
			}
		} else {
			return;
		}

		iXThreadTaskStartCooling.start(new StartCoolingTask(this, nTemperatureLimit));
	}

	/**
	 * Runs a pass on the caller's thread with no bWork check and no listener events.
	 */
	public void startCoolingSyn(int nTemperatureLimit) {
		cooling(nTemperatureLimit);
	}
}
