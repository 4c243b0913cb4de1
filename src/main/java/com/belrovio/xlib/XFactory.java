/*
 * Maps an interface class to an implementation object. Callers first hand in the Application
 * through setApplication, then get the singleton from getInstance and call queryInterface.
 * Implementations that need a context receive that stored Application. Tool and item types are
 * built fresh on every call. The hardware and system info managers are cached per interface class
 * in mapShared, so all callers share one manager until setApplication drops the factory and its
 * cache. An unknown interface, or an unknown killer name, yields null.
 */
package com.belrovio.xlib;

import android.app.Application;

import com.belrovio.xlib.logic.impl.AppItem;
import com.belrovio.xlib.logic.impl.HardwareInfoMgr;
import com.belrovio.xlib.logic.impl.ProcessItem;
import com.belrovio.xlib.logic.impl.ProcessKillerAndroid;
import com.belrovio.xlib.logic.impl.ProcessKillerLinux;
import com.belrovio.xlib.logic.impl.SystemInfoMgr;
import com.belrovio.xlib.logic.intf.IAppItem;
import com.belrovio.xlib.logic.intf.IHardwareInfoMgr;
import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.tool.impl.DelayTool;
import com.belrovio.xlib.tool.impl.HttpClientTool;
import com.belrovio.xlib.tool.impl.ScreenObserver;
import com.belrovio.xlib.tool.impl.WakeLockTool;
import com.belrovio.xlib.tool.intf.IDelayTool;
import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.tool.intf.IScreenObserver;
import com.belrovio.xlib.tool.intf.IWakeLockTool;
import com.belrovio.xlib.xlib.impl.XThreadTask;
import com.belrovio.xlib.xlib.impl.XTimer;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXTimer;

import java.util.HashMap;
import java.util.Map;

/**
  * 
  * @name 对象工厂<br>
  * @description 创建库的对象：工具类每次新建，管理器每种类型共享一个<br>
  *
 */
public class XFactory {
	/**
	 * 应用上下文
	 */
	private static Application application = null;

	/**
	 * 工厂实例
	 */
	private static XFactory instance = null;

	/**
	 * 共享对象表
	 */
	private Map mapShared = new HashMap();

	/**
	 * 设置 - 应用上下文；工厂属于该应用，共享对象随之重建
	 */
	public static synchronized void setApplication(Application application) {
		XFactory.application = application;
		// Dropping the instance makes the next getInstance build a new factory with an empty
		// shared map, so managers built with the previous Application are not handed out again.
		instance = null;
	}

	public static Application getApplication() {
		return application;
	}

	/**
	 * Creates the factory on first use; synchronized so two threads cannot each build one and
	 * split the shared-manager cache.
	 */
	public static synchronized XFactory getInstance() {
		if (null == instance) {
			instance = new XFactory();
		}
		return instance;
	}

	/**
	 * 查询 - 接口对象
	 * 
	 * @param cls 接口类
	 * @return 对象，未知接口为null
	 */
	public Object queryInterface(Class cls) {
		// Passes a null name, so an IProcessKiller request through this overload always returns
		// null because neither killer name matches.
		return queryInterface(cls, null);
	}

	/**
	 * 查询 - 接口对象（根据名称）
	 * 
	 * @param cls 接口类
	 * @param name 实现名称
	 * @return 对象，未知接口为null
	 */
	public synchronized Object queryInterface(Class cls, String name) {
		Object object = null;
		// The do-while(false) only gives a block that break can leave early when a cached manager
		// is found.
		do {
			if (IXThreadTask.class == cls) {
				object = new XThreadTask();
			} else if (IXTimer.class == cls) {
				object = new XTimer();
			} else if (IDelayTool.class == cls) {
				object = new DelayTool();
			} else if (IAppItem.class == cls) {
				object = new AppItem();
			} else if (IProcessItem.class == cls) {
				object = new ProcessItem();
			} else if (IProcessKiller.class == cls) {
				// The killer is chosen by exact name; any other name, including null, leaves
				// object null.
				if ("ProcessKillerLinux".equals(name)) {
					object = new ProcessKillerLinux();
				} else if ("ProcessKillerAndroid".equals(name)) {
					object = new ProcessKillerAndroid(application);
				}
			} else if (IHttpClientTool.class == cls) {
				object = new HttpClientTool();
			} else if (IScreenObserver.class == cls) {
				object = new ScreenObserver(application);
			} else if (IWakeLockTool.class == cls) {
				object = new WakeLockTool(application);
			} else if (IHardwareInfoMgr.class == cls || ISystemInfoMgr.class == cls) {
				// 管理器：每种类型共享一个
				object = mapShared.get(cls);
				// A cached manager is returned as is; a new one is built only on the first request
				// for this class.
				if (null != object) {
					break;
				}
				// HardwareInfoMgr's constructor calls getInstance().queryInterface again while
				// this thread already holds the locks; Java monitors are reentrant, so that nested
				// call does not block.
				object = (IHardwareInfoMgr.class == cls) ? (Object) new HardwareInfoMgr(application)
						: new SystemInfoMgr(application);
				// Keyed by the requested interface class, so each of the two manager types keeps
				// exactly one entry.
				mapShared.put(cls, object);
			}
		} while (false);
		return object;
	}
}
