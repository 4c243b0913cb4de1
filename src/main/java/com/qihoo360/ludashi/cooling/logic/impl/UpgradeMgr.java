/*
 * Manages checking for, downloading and installing a newer APK, keeping its state in one shared
 * UpgradeItem taken from the service locator. init starts a background UpgradeInitTask once, and
 * load and save move the item to and from an encrypted file named UpgradeMgr.dat.
 * startCheckUpgrade and startDownload issue HTTP requests through the shared HTTP client tool,
 * whose events go to the HttpClientListener added in _init. The workCheckUpgrade and workDownload
 * flags drop a new request while they are set. startUpgrade installs the downloaded file only when
 * its package name and signatures match the running app.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.util.UtilJson;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.CoolingServiceLocator;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.util.AppInfo;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class UpgradeMgr extends XObserver implements IUpgradeMgr {
	
	private Context context = null;
	private boolean inited = false;
	/**
	 * Guards startCheckUpgrade and startDownload against overlapping requests. This class only
	 * ever sets them to true.
	 */
	boolean workCheckUpgrade = false;
	boolean workDownload = false;
	private IXThreadTask threadTask = null;
	private IHttpClientTool httpClientTool = null;
	UpgradeItem upgradeItem = null;
	
	public UpgradeMgr(Context context) {
		this.context = context;
		_init();
	}
	
	private void _init() {
		threadTask = IXThreadTask.class.cast(XFactory.getInstance().queryInterface(IXThreadTask.class));
		httpClientTool = IHttpClientTool.class.cast(XFactory.getInstance().queryInterface(IHttpClientTool.class));
		httpClientTool.addListener(new HttpClientListener(this));
		// The cast requires the locator to return this concrete UpgradeItem, because analyze
		// relies on its setDownload.
		upgradeItem = UpgradeItem.class.cast(CoolingServiceLocator.getInstance().queryInterface(IUpgradeItem.class));
	}
	
	/*
	 * 描述：分析下载状态
	 */
	final void analyze() {
		// The download flag is recomputed from whether the file for the current versionNew exists,
		// rather than taken from stored data.
		File file = new File(formatApkFilePathName(upgradeItem.getVersionNew()));
		upgradeItem.setDownload(file.exists());
	}
	
	private String formatApkFileName(int version) {
		// For example, version 25 gives example_cooling25.apk.
		return String.format("example_cooling%d.apk", version);
	}
	
	private String formatApkFilePathName(int version) {
		// The path depends only on the version and the app's external files directory, so the
		// download, the status check and the install all use the same file.
		File file = new File(context.getExternalFilesDir(null), formatApkFileName(version));
		return file.getAbsolutePath();
	}
	
	private boolean isSignedBySameKey(String apkPath) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// Reads the archive's package name and signatures without installing it.
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			// An unreadable archive, missing signatures or a different package name rejects the
			// file before any keys are compared.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !context.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so both sides must list the same
			// signatures in the same order.
			return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the running package's own info cannot be found, the file is treated as not
			// matching.
			return false;
		}
	}
	
	final void load() {
		// A null result leaves the item with its current values.
		JSONObject jobjInput = UtilJson.loadJsonFromFileWithDecrypt(context, "UpgradeMgr.dat");
		if (jobjInput != null) {
			upgradeItem.Unserialization(jobjInput);
		}
	}
	
	final void save() {
		JSONObject jobjOutput = upgradeItem.Serialization();
		UtilJson.saveJsonToFileWithEncrypt(context, "UpgradeMgr.dat", jobjOutput);
	}
	
	@Override
	public boolean init() {
		boolean result = false;
		
		do {
			// Later calls return false and start nothing. inited is set before the task starts and
			// is never reset, so at most one init task is queued.
			if (inited) {
				break;
			}
			result = true;
			inited = true;
			threadTask.start(new UpgradeInitTask(this));
		} while (false);
		
		return result;
	}
	
	@Override
	public boolean isWorkCheckUpgrade() {
		return workCheckUpgrade;
	}
	
	@Override
	public boolean isWorkDownload() {
		return workDownload;
	}

	@Override
	public IUpgradeItem queryUpgradeItem() {
		// Refreshes the download flag from disk before handing out the shared item. Callers get
		// the live object, not a copy.
		analyze();
		return upgradeItem;
	}
	
	@Override
	public void startCheckUpgrade(Object tag) {
		if (workCheckUpgrade) {
			return;
		}
		workCheckUpgrade = true;
		// The query carries the installed version code and channel, and the caller's tag is passed
		// through to the HTTP client with the request.
		String url = String.format("http://upgrade.app.example/updateapp.php?appver=%d&channel=%s", AppInfo.getVersionCode(), AppInfo.getChannel());
		httpClientTool.requestToBufferByGet(url, tag);
	}
	
	@Override
	public void startDownload(Object tag) {
		if (workDownload) {
			return;
		}
		workDownload = true;
		// The target path comes from versionNew at call time, so the file name follows whatever
		// version the item currently holds.
		httpClientTool.requestToFileByGet(upgradeItem.getDownloadUrl(), formatApkFilePathName(upgradeItem.getVersionNew()), tag);
	}
	
	@Override
	public void startUpgrade() {
		String apkPath = formatApkFilePathName(upgradeItem.getVersionNew());
		File file = new File(apkPath);
		// Installation is attempted only for an existing file that passes the signature check.
		// Otherwise the call does nothing.
		if (file.exists() && isSignedBySameKey(apkPath)) {
			UtilApp.installApp(context, apkPath);
		}
	}
	
}
