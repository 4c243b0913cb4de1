/*
 * Answers, for each event number, whether to cool, play a sound, show a dialog, check for an
 * upgrade or send statistics. Each answer combines a throttle object set to a fixed spacing, the
 * cooling manager's temperature level, the local hour, and a few persisted values. Answers that
 * change those values save them at once to an encrypted file that load reads back. init starts
 * PolicyInitTask on a worker thread.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;
import android.text.format.Time;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.util.NetworkStats;
import com.qihoo360.ludashi.cooling.util.NoticeSettings;

import org.json.JSONObject;

public class PolicyMgr extends XObserver implements CoolingPolicy {
	/**
	 * All four cooling throttles use 1,800,000 ms, which is thirty minutes.
	 */
	private static final int VALUE_INT_DELAY_TIME_COOLING_ALARM = 1800000;
	private static final int VALUE_INT_DELAY_TIME_COOLING_OPEN_APP = 1800000;
	private static final int VALUE_INT_DELAY_TIME_COOLING_SCREEN_OFF = 1800000;
	private static final int VALUE_INT_DELAY_TIME_COOLING_START_PROTECT = 1800000;
	/**
	 * Upgrade checks need at least a day between completed checks, and a thirty-minute spacing is
	 * checked first.
	 */
	private static final int VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_ALREADY_CHECK = 24 * 60 * 60 * 1000;
	private static final int VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_NO_CHECK = 30 * 60 * 1000;
	/**
	 * Screen-on dialog: two hours after the first protect, at least six hours apart, and only
	 * after hour 18 local time.
	 */
	private static final int VALUE_INT_SCREEN_ON_POPUP_DIALOG_FIRST_TIME = 2 * 60 * 60 * 1000;
	private static final int VALUE_INT_SCREEN_ON_POPUP_DIALOG_ONECE = 6 * 60 * 60 * 1000;
	private static final int VALUE_INT_SCREEN_ON_POPUP_DIALOG_TIME = 18;

	private Context context;
	private boolean bInited;
	private IXThreadTask iXThreadTask;
	CoolingLogManager iCoolingMgr;
	private IUpgradeMgr iUpgradeMgr;
	private IDelayTool iDelayToolAlarm;
	private IDelayTool iDelayToolScreenOff;
	private IDelayTool iDelayToolStartProtect;
	private IDelayTool iDelayToolOpenApp;
	private IDelayTool iDelayToolCheckUpgradeAlreadyCheck;
	private IDelayTool iDelayToolCheckUpgradeNoCheck;
	private long lTimeFirstProtect;
	private long lTimePopupDialog;
	int nTemperatureOptimize;
	private int nUpgradePopupDialogVersion;
	/**
	 * Last date on which statistics were sent, as a zero-padded year-month-day string.
	 */
	private String strTimeSendStaticStartService;

	public PolicyMgr(Context context) {
		super();

		// init
		this.context = null;
		bInited = false;
		iXThreadTask = null;
		iCoolingMgr = null;
		iUpgradeMgr = null;
		iDelayToolAlarm = null;
		iDelayToolScreenOff = null;
		iDelayToolStartProtect = null;
		iDelayToolOpenApp = null;
		iDelayToolCheckUpgradeAlreadyCheck = null;
		iDelayToolCheckUpgradeNoCheck = null;
		lTimeFirstProtect = 0;
		lTimePopupDialog = 0;
		nTemperatureOptimize = 0;
		nUpgradePopupDialogVersion = 0;
		strTimeSendStaticStartService = null;

		this.context = context;
		_init();
	}

	private void _init() {
		iXThreadTask = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
		iDelayToolAlarm = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolAlarm.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_ALARM);
		iDelayToolScreenOff = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolScreenOff.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_SCREEN_OFF);
		iDelayToolStartProtect = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolStartProtect.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_START_PROTECT);
		iDelayToolOpenApp = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolOpenApp.setTimeSpacing(VALUE_INT_DELAY_TIME_COOLING_OPEN_APP);
		iDelayToolCheckUpgradeAlreadyCheck = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolCheckUpgradeAlreadyCheck.setTimeSpacing(VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_ALREADY_CHECK);
		iDelayToolCheckUpgradeNoCheck = (IDelayTool) XFactory.getInstance().queryInterface(IDelayTool.class);
		iDelayToolCheckUpgradeNoCheck.setTimeSpacing(VALUE_INT_DELAY_TIME_UPGRADE_CHECK_UPGRADE_NO_CHECK);

		iCoolingMgr = (CoolingLogManager) CoolingServiceLocator.getInstance().queryInterface(CoolingLogManager.class);
		iCoolingMgr.addListener(new CoolingStateListener(this));
		iUpgradeMgr = (IUpgradeMgr) CoolingServiceLocator.getInstance().queryInterface(IUpgradeMgr.class);
	}

	/**
	 * Without a loaded object, every field keeps its default; each key passes the current value as
	 * the fallback.
	 */
	final void load() {
		JSONObject jsonObject = UtilJson.loadJsonFromFileWithDecrypt(context, "PolicyMgr.dat");
		if (null == jsonObject) {
			return;
		}

		lTimeFirstProtect = (Long) UtilJson.JsonUnserialization(jsonObject, "time_first_protect", lTimeFirstProtect);
		lTimePopupDialog = (Long) UtilJson.JsonUnserialization(jsonObject, "time_popup_dialog", lTimePopupDialog);
		nTemperatureOptimize = (Integer) UtilJson.JsonUnserialization(jsonObject, "temperature_optimize",
				nTemperatureOptimize);
		nUpgradePopupDialogVersion = (Integer) UtilJson.JsonUnserialization(jsonObject,
				"upgrade_popup_dialog_version", nUpgradePopupDialogVersion);
		strTimeSendStaticStartService = (String) UtilJson.JsonUnserialization(jsonObject,
				"time_send_static_start_service", strTimeSendStaticStartService);
	}

	/**
	 * Read-and-clear: returns the stored estimate, resets it to 0 and saves, so a second call
	 * returns 0 until the value is set again.
	 */
	public int getTemperatureOptimize() {
		int nTemperatureOptimize = this.nTemperatureOptimize;
		this.nTemperatureOptimize = 0;
		save();
		return nTemperatureOptimize;
	}

	// CoolingPolicy
	@Override
	public boolean init() {
		if (bInited) {
			return false;
		}
		bInited = true;

		// async
		iXThreadTask.start(new PolicyInitTask(this));

		// Returns false on both paths, so the result does not tell a caller whether this call
		// started initialisation.
		return false;
	}

	@Override
	public boolean isNeedCheckUpgrade(int nEventNo) {
		// Applies to event 4099 only. The operands are evaluated left to right and stop at the
		// first false one, so later throttles and the network are not consulted. On success the
		// day-long window restarts.
		if (4099 == nEventNo && iDelayToolCheckUpgradeNoCheck.isExceedSpacing(true)
				&& iDelayToolCheckUpgradeAlreadyCheck.isExceedSpacing(false)
				&& NetworkStats.isNetworkAvailable()) {
			iDelayToolCheckUpgradeAlreadyCheck.updateTimeBefore();
			return true;
		}
		return false;
	}

	@Override
	public boolean isNeedCooling(int nEventNo) {
		// Each event has its own thirty-minute throttle: 4097 screen-off, 4096 start-protect, 4099
		// alarm, 4100 open-app. Event 4100 also needs level 4099 or above, tested first, so at
		// level 4098 it returns false without touching its throttle.
		if ((4097 == nEventNo && iDelayToolScreenOff.isExceedSpacing(true))
				|| (4096 == nEventNo && iDelayToolStartProtect
						.isExceedSpacing(true))
				|| (4099 == nEventNo && iDelayToolAlarm.isExceedSpacing(true))
				|| (4100 == nEventNo
						&& iCoolingMgr.getTemperatureLevel() >= 4099 && iDelayToolOpenApp
						.isExceedSpacing(true))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNeedPlayMusic(int nEventNo) {
		if (4099 == nEventNo
				&& iCoolingMgr.getTemperatureLevel() >= 4099) {
			Time iTime = new Time();
			iTime.setToNow();
			// Covers hours 8 to 22: at 7:59 the hour is 7 and the answer is false, at 22:59 it is
			// still true, and from 23:00 it is false.
			if (iTime.hour > 7 && iTime.hour < 23) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isNeedPopupDialog(int nEventNo) {
		// Event 4099 pops a dialog whenever the level is 4099 or above, with no throttle.
		if (4099 == nEventNo
				&& iCoolingMgr.getTemperatureLevel() >= 4099) {
			return true;
		} else if ((4098 == nEventNo)) {
			// The first-protect time is stamped once, when the pending flag is found set, and the
			// flag is then cleared. Until then lTimeFirstProtect stays 0, and the two-hour test is
			// measured from 0.
			if (NoticeSettings.isFirstProtectPending()) {
				lTimeFirstProtect = System.currentTimeMillis();
				NoticeSettings.clearFirstProtectPending();
			}
			// popup dialog after first protect 2 hours, and the interval time
			// is more than 6 hours
			long lCurrent = System.currentTimeMillis();
			Time iTime = new Time();
			iTime.setToNow();
			// All four must hold: an estimate above 0, more than two hours since first protect,
			// more than six hours since the last dialog, and hour 19 or later. Example: a last
			// dialog at 13:00 with the time now 20:00 is seven hours apart and passes.
			if (nTemperatureOptimize > 0 && lCurrent - lTimeFirstProtect > VALUE_INT_SCREEN_ON_POPUP_DIALOG_FIRST_TIME
					&& lCurrent - lTimePopupDialog > VALUE_INT_SCREEN_ON_POPUP_DIALOG_ONECE
					&& iTime.hour > VALUE_INT_SCREEN_ON_POPUP_DIALOG_TIME) {
				lTimePopupDialog = lCurrent;
				save();
				return true;
			}
			// Saved whether or not the dialog shows, so a newly stamped first-protect time is
			// kept.
			save();

		} else if ((4100 == nEventNo)) {
			IUpgradeItem iUpgradeItem = iUpgradeMgr.queryUpgradeItem();
			if (iUpgradeItem.isNeedUpgrade() && iUpgradeItem.isDownload()) {
				// Storing the version shown means each downloaded upgrade version pops the dialog
				// only once.
				if (iUpgradeItem.getVersionNew() > nUpgradePopupDialogVersion) {
					nUpgradePopupDialogVersion = iUpgradeItem.getVersionNew();
					save();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isNeedSendStatic(int nEventNo) {
		if (4101 == nEventNo) {
			Time iTime = new Time();
			iTime.setToNow();
			String strTime = String.format("%04d-%02d-%02d", iTime.year, iTime.month, iTime.monthDay);
			// Fields are zero-padded to fixed widths, so string order matches date order. The
			// first event on a later date returns true and stores that date, and later events that
			// day return false.
			if (null == strTimeSendStaticStartService || strTime.compareTo(strTimeSendStaticStartService) > 0) {
				strTimeSendStaticStartService = strTime;
				save();
				return true;
			}
		}
		return false;
	}

	public void save() {
		// Writes the same five keys that load reads, to the same file.
		JSONObject jsonObject = new JSONObject();
		UtilJson.JsonSerialization(jsonObject, "time_first_protect", lTimeFirstProtect);
		UtilJson.JsonSerialization(jsonObject, "time_popup_dialog", lTimePopupDialog);
		UtilJson.JsonSerialization(jsonObject, "temperature_optimize", nTemperatureOptimize);
		UtilJson.JsonSerialization(jsonObject, "upgrade_popup_dialog_version", nUpgradePopupDialogVersion);
		UtilJson.JsonSerialization(jsonObject, "time_send_static_start_service", strTimeSendStaticStartService);
		UtilJson.saveJsonToFileWithEncrypt(context, "PolicyMgr.dat", jsonObject);
	}
}
