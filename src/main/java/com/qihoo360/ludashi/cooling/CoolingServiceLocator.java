/*
 * A singleton factory, extending XFactory, that hands out the app's services by interface class.
 * init must run before getInstance returns anything but null, and each call replaces the earlier
 * instance along with its cache. queryInterface builds each manager lazily with the stored Context
 * and caches it in mapService, so later lookups return the same object. It always builds a fresh
 * log item and sends any other class to the library factory's instance.
 */
package com.qihoo360.ludashi.cooling;

import android.content.Context;

import com.belrovio.xlib.XFactory;
import com.qihoo360.ludashi.cooling.logic.core.CoolingLogManager;
import com.qihoo360.ludashi.cooling.logic.core.CoolingPolicy;
import com.qihoo360.ludashi.cooling.logic.core.ICoolingLogItem;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgr;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeItem;
import com.qihoo360.ludashi.cooling.logic.core.IUpgradeMgr;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingLogItem;
import com.qihoo360.ludashi.cooling.logic.impl.CoolingMgr;
import com.qihoo360.ludashi.cooling.logic.impl.PolicyMgr;
import com.qihoo360.ludashi.cooling.logic.impl.RootMgr;
import com.qihoo360.ludashi.cooling.logic.impl.UpgradeItem;
import com.qihoo360.ludashi.cooling.logic.impl.UpgradeMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：服务定位器，创建应用的管理器（各一个）和日志项（每次新建）；其它接口交给库的工厂
 */
public class CoolingServiceLocator extends XFactory {
	private static CoolingServiceLocator instance = null;

	private Context context;
	/**
	 * Keyed by the requested Class; the map is a raw type, so callers cast what they get back.
	 */
	private Map mapService;

	private CoolingServiceLocator(Context context) {
		super();
		this.context = context;
		mapService = new HashMap();
	}

	/**
	 * Each call builds a new locator, so managers cached by an earlier one are not reused.
	 */
	public static synchronized void init(Context context) {
		instance = new CoolingServiceLocator(context);
	}

	public static CoolingServiceLocator getInstance() {
		return instance;
	}

	@Override
	public synchronized Object queryInterface(Class cls, String name) {
		// Checked before the cache, so every call gets a new log item.
		if (ICoolingLogItem.class == cls) {
			return new CoolingLogItem();
		}
		Object object = mapService.get(cls);
		if (null != object) {
			return object;
		}
		if (CoolingLogManager.class == cls) {
			object = new CoolingMgr(context);
		} else if (CoolingPolicy.class == cls) {
			object = new PolicyMgr(context);
		} else if (IUpgradeMgr.class == cls) {
			object = new UpgradeMgr(context);
		} else if (IRootMgr.class == cls) {
			object = new RootMgr(context);
		} else if (IUpgradeItem.class == cls) {
			object = new UpgradeItem();
		} else {
			// Not cached here; the result is whatever the library factory returns for that class
			// and name.
			return XFactory.getInstance().queryInterface(cls, name);
		}
		mapService.put(cls, object);
		return object;
	}
}
