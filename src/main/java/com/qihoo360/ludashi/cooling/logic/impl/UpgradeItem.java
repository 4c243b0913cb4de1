/*
 * Holds the result of an upgrade check and converts it to and from JSON. Serialization writes
 * errno, update and is_download at the top level and nests the new version, size, date, info list
 * and download link under a "data" object. Unserialization reads the same layout back, passing
 * each field's current value as the fallback. After construction the string and list fields hold
 * empty, non-null objects, and the setters let the manager overwrite single fields, such as the
 * download flag after it checks the disk.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import com.belrovio.xlib.mode.intf.IXJsonSerialization;
import com.belrovio.xlib.util.UtilJson;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpgradeItem implements IXJsonSerialization, IUpgradeItem {
	
	/*
	 * 错误码
	 */
	private int errno = 0;
	/*
	 * 是否升级
	 */
	private boolean needUpgrade = false;
	/*
	 * 新版本号
	 */
	private int versionNew = 0;
	/*
	 * 安装包大小
	 */
	private int apkSize = 0;
	/*
	 * 更新版本的时间
	 */
	private String upgradeDate;
	/*
	 * 更新版本的详细信息
	 */
	private List upgradeInfo;
	/*
	 * 下载最新APK地址(升级)
	 */
	private String downloadUrl;
	/*
	 * 标志是否已经下载
	 */
	private boolean download = false;
	
	public UpgradeItem() {
		// _init gives the strings and the list non-null starting values, so getters and the
		// fallbacks passed in Unserialization do not hand out null for a new item.
		_init();
	}
	
	private void _init() {
		upgradeDate = new String();
		upgradeInfo = new ArrayList();
		downloadUrl = new String();
	}
	
	@Override
	public JSONObject Serialization() {
		JSONObject jobj = new JSONObject();
		
		// These keys must match the ones Unserialization reads, or a value written here is not
		// restored when the JSON is read back.
		UtilJson.JsonSerialization(jobj, "errno", errno);
		UtilJson.JsonSerialization(jobj, "update", needUpgrade);
		UtilJson.JsonSerialization(jobj, "is_download", download);
		
		// If building the nested object fails, the stack trace is printed and the result lacks
		// "data", but the top-level keys already written stay in it.
		try {
			JSONObject jobj1 = new JSONObject();
			UtilJson.JsonSerialization(jobj1, "new_appver", versionNew);
			UtilJson.JsonSerialization(jobj1, "apk_size", apkSize);
			UtilJson.JsonSerialization(jobj1, "update_date", upgradeDate);
			UtilJson.JsonSerialization(jobj1, "info", upgradeInfo);
			UtilJson.JsonSerialization(jobj1, "down_url", downloadUrl);
			jobj.put("data", jobj1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jobj;
	}
	
	@Override
	public void Unserialization(JSONObject jobjInput) {
		// A null input leaves every field unchanged.
		if (jobjInput == null) {
			return;
		}
		
		// Each read passes the field's current value as the fallback argument. These casts sit
		// outside the try, so a value of the wrong boxed type throws ClassCastException out of
		// this method.
		errno = Integer.class.cast(UtilJson.JsonUnserialization(jobjInput, "errno", errno));
		needUpgrade = Boolean.class.cast(UtilJson.JsonUnserialization(jobjInput, "update", needUpgrade));
		download = Boolean.class.cast(UtilJson.JsonUnserialization(jobjInput, "is_download", download));
		
		try {
			// getJSONObject throws when "data" is missing or is not an object. The catch then
			// keeps the old nested values. If a later read fails, the fields read before it keep
			// their new values.
			JSONObject jobj1 = jobjInput.getJSONObject("data");
			versionNew = Integer.class.cast(UtilJson.JsonUnserialization(jobj1, "new_appver", versionNew));
			apkSize = Integer.class.cast(UtilJson.JsonUnserialization(jobj1, "apk_size", apkSize));
			upgradeDate = String.class.cast(UtilJson.JsonUnserialization(jobj1, "update_date", upgradeDate));
			// The list reference is passed in and not reassigned, so the info entries go into the
			// existing upgradeInfo object, with String as the element type.
			UtilJson.JsonUnserialization(jobj1, "info", upgradeInfo, String.class, null, null);
			downloadUrl = String.class.cast(UtilJson.JsonUnserialization(jobj1, "down_url", downloadUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getApkSize() {
		return apkSize;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public int getErrno() {
		return errno;
	}
	
	@Override
	public String getUpgradeDate() {
		return upgradeDate;
	}
	
	@Override
	public List getUpgradeInfo() {
		return upgradeInfo;
	}
	
	@Override
	public int getVersionNew() {
		return versionNew;
	}

	@Override
	public boolean isDownload() {
		return download;
	}
	
	@Override
	public boolean isNeedUpgrade() {
		return needUpgrade;
	}
	
	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}
	
	public void setDownload(boolean download) {
		this.download = download;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public void setErrno(int errno) {
		this.errno = errno;
	}
	
	public void setNeedUpgrade(boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	/**
	 * Replaces the list reference, so the new list is the one that later Unserialization calls
	 * fill.
	 */
	public void setUpgradeDataInfo(List upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}
	
	public void setVersionNew(int versionNew) {
		this.versionNew = versionNew;
	}
	
}
