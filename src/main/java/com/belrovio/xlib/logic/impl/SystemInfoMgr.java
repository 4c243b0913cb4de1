/*
 * Builds snapshots of installed launcher apps and running processes, keeping each as a list in
 * scan order and as a map keyed by package name or PID. init runs a process scan and then an app
 * scan on a background task, then tells ISystemInfoMgrListener observers through
 * onSystemInfoMgrInitComplete. The Asyn methods rerun one scan on its own task and notify when it
 * completes, while the Syn methods scan on the caller's thread and notify nobody. Each scan clears
 * and refills its collections under the instance lock, so the count and query methods wait while a
 * scan is running. The process scan samples CPU times twice, 500 ms apart, to work out each
 * process's CPU share.
 */
package com.belrovio.xlib.logic.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.logic.intf.IAppItem;
import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.IProcessKiller;
import com.belrovio.xlib.logic.intf.ISystemInfoMgr;
import com.belrovio.xlib.logic.intf.ISystemInfoMgrListener;
import com.belrovio.xlib.util.UtilApp;
import com.belrovio.xlib.util.UtilHardware;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXListener;
import com.belrovio.xlib.xlib.intf.IXObserverNotifiedCallback;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
  * 
  * @name 系统信息管理器实现类<br>
  * @description 主要提供管理系统信息的共有操作和功能<br>
  *
 */
public class SystemInfoMgr extends XObserver implements ISystemInfoMgr {
	/**
	 * 上下文
	 */
	private Context context = null;
	
	/**
	 * 是否已初始化
	 */
	private boolean bInited = false;
	
	/**
	 * 异步初始化线程
	 */
	private IXThreadTask iXThreadTaskInit = null;
	
	/**
	 * 异步分析进程线程
	 */
	private IXThreadTask iXThreadTaskAnalyzeProcessItem = null;
	
	/**
	 * 异步分析应用线程
	 */
	private IXThreadTask iXThreadTaskAnalyzeAppItem = null;
	
	/**
	 * 进程项表
	 */
	private Map mapProcessItem = null;
	
	/**
	 * 进程项列表
	 */
	private List listProcessItem = null;
	
	/**
	 * 应用项表
	 */
	private Map mapAppItem = null;
	
	/**
	 * 应用项列表
	 */
	private List listAppItem = null;
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public SystemInfoMgr(Context context) {
		super();
		
		// 上下文
		this.context = context;
		
		// 初始化
		_init();
	}
	
	/**
	 * 初始化
	 */
	private void _init() {
		// Each background job gets its own task object from the factory, so init, app scans and
		// process scans do not share one task.
		iXThreadTaskInit = (IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class);
		iXThreadTaskAnalyzeProcessItem = (IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class);
		iXThreadTaskAnalyzeAppItem = (IXThreadTask)XFactory.getInstance().queryInterface(IXThreadTask.class);
		mapProcessItem = new HashMap();
		listProcessItem = new ArrayList();
		mapAppItem = new HashMap();
		listAppItem = new ArrayList();
	}
	
	/**
	 * 分析应用项
	 */
	private synchronized void analyzeAppItem() {
		// Rebuilds and reads are synchronized, so scans on several threads do not interleave.
		// 清空表和列表
		mapAppItem.clear();
		listAppItem.clear();
		
		// 组织intent，并获取所有ResolveInfo
		PackageManager pm = context.getPackageManager();
		// Only activities declaring MAIN with the LAUNCHER category are listed, so an app with two
		// launcher activities yields two entries.
		Intent it = new Intent(Intent.ACTION_MAIN, null);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		List installList = pm.queryIntentActivities(it, 0);
		
		// 将ResolveInfo转换为应用项并添加到应用项表和列表中
		for (int i=0; i < installList.size(); i++) {
			// 获取ResolveInfo
			ResolveInfo ri = (ResolveInfo)installList.get(i);
			
			// 如果ResolveInfo对象为空，则继续遍历
			if (null == ri) {
				continue;
			}
			
			// 创建AppItem
			AppItem item = (AppItem)XFactory.getInstance().queryInterface(IAppItem.class);
			Drawable icon = ri.loadIcon(pm);
			String packageName = ri.activityInfo.packageName;
			String name = ri.activityInfo.name;
			String description = ri.loadLabel(pm).toString();
			item.setIcon(icon);
			item.setPackageName(packageName);
			item.setName(name);
			item.setDescription(description);
			
			// 将创建的应用项添加到应用项表和列表中
			listAppItem.add(item);
			// A repeated package name overwrites the map entry but not the list entry, so the list
			// can hold more items than the map.
			mapAppItem.put(packageName,item);
		}
	}
	
	/**
	 * 分析进程项
	 */
	private synchronized void analyzeProcessItem() {
		// 清空表和列表
		mapProcessItem.clear();
		listProcessItem.clear();
		
		//获取进程开始所占CPU运行时间的表
		Map mapBegin = UtilHardware.getPIDCpuTimeRunMap();
		//获取系统开始所占CPU运行时间
		long totalTimeBegin = UtilHardware.getCpuTimeTotal();
		
		//等待0.5秒
		try {
			// The lock is held through this sleep, so any count or query call made during a
			// process scan waits at least half a second.
			Thread.sleep(500);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//获取进程结束所占CPU运行时间的表
		Map mapEnd = UtilHardware.getPIDCpuTimeRunMap();
		//获取系统结束所占CPU运行时间
		long totalTimeEnd = UtilHardware.getCpuTimeTotal();
		
		//计算时间差
		long totalTimeSpan = totalTimeEnd - totalTimeBegin;
		
		//获取PID和键表
		Set pids = mapEnd.keySet();
		// keySet is a view, so retainAll also drops entries from mapEnd; only PIDs sampled both
		// times remain, which means the begin and end lookups below both find a value.
		pids.retainAll(mapBegin.keySet());
		
		//获取ActivityManager的服务对象
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		//获取运行进程信息列表
		List runningProcessInfoLst = activityManager.getRunningAppProcesses();
		
		for (Iterator it=runningProcessInfoLst.iterator(); it.hasNext(); ) {
			//获取运行进程信息
			ActivityManager.RunningAppProcessInfo appProcessInfo  = (ActivityManager.RunningAppProcessInfo)it.next();
			
			//检查进程信息
			if ((null == appProcessInfo) || (0 == appProcessInfo.pkgList.length) || !pids.contains(appProcessInfo.pid)) {
				// Skips null entries, processes with no package, and PIDs that were not present in
				// both CPU samples.
				continue;
			}
			
			//获取进程ID、进程名
			int pid = appProcessInfo.pid;
			String processName = appProcessInfo.processName;
			// The first package in pkgList supplies the name, the icon and the killer's package
			// for the whole process.
			String packageName = appProcessInfo.pkgList[0];
			String name = UtilApp.getApplicationName(context,packageName);
			Drawable icon = UtilApp.getApplicationIcon(context,packageName);

			//获取进程使用的内存
			Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
			// PSS values are reported in kilobytes, and multiplying by 1024 gives bytes; for
			// example, dalvikPss 2000 becomes 2,048,000.
			int Dalvik = 1024 * memoryInfo[0].dalvikPss;		// 用于Dalvik的内存
			int Native = 1024 * memoryInfo[0].nativePss;		// 用于Native堆栈的内存
			int Others = 1024 * memoryInfo[0].otherPss;			// 设备驱动和其他未知用途的内存
			long memorySize = Dalvik+Native+Others;

			//获取进程占有CPU百分比
			int percent = 0;
			// A zero span would divide by zero, so the share stays 0; otherwise, for example,
			// start 1000, end 1050 and span 500 give 100*50/500 = 10 percent.
			if (0L != totalTimeSpan) {
				long start = ((Long)mapBegin.get(pid)).longValue();
				long end = ((Long)mapEnd.get(pid)).longValue();
				percent = (int)(100L * (end-start) / totalTimeSpan);
			}
			
			// 创建ProcessItem
			ProcessItem item = (ProcessItem)XFactory.getInstance().queryInterface(IProcessItem.class);
			item.setProcessID(pid);
			item.setIcon(icon);
			item.setName(name);
			item.setProcessName(processName);
			item.setCpuUsage(percent);
			item.setPackageName(packageName);
			item.setMemorySize(memorySize);
			item.setImportance(appProcessInfo.importance);
			
			// Each item gets its own killer object bound to this PID and package.
			ProcessKillerAndroid pk = (ProcessKillerAndroid)XFactory.getInstance().queryInterface(IProcessKiller.class,"ProcessKillerAndroid");
			pk.setProcessID(pid);
			pk.setPackageName(packageName);
			
			item.setProcessKiller(pk);
			
			// 将创建的进程项添加到进程项表和列表中
			listProcessItem.add(item);
			mapProcessItem.put(pid, item);
		}
	}

	@Override
	public void analyzeAppItemAsyn() {
		// The scan runs in onRun, and observers are told only through onComplete after it has
		// finished.
		iXThreadTaskAnalyzeAppItem.start(new IXThreadTaskListener() {
			@Override
			public void onRun() {
				analyzeAppItem();
			}

			@Override
			public void onComplete() {
				notifyObserver(ISystemInfoMgrListener.class, new IXObserverNotifiedCallback() {

					@Override
					public void notify(IXListener listener) {
						((ISystemInfoMgrListener)listener).onAnalyzeAppItemAsynComplete();
					}

				});
			}
		});
	}

	@Override
	public void analyzeAppItemSyn() {
		// Runs on the calling thread, blocks until the scan ends, and notifies no listener.
		analyzeAppItem();
	}

	@Override
	public void analyzeProcessItemAsyn() {
		// Same pattern as the app scan, but with its own task object and the process-complete
		// callback.
		iXThreadTaskAnalyzeProcessItem.start(new IXThreadTaskListener() {
			@Override
			public void onRun() {
				analyzeProcessItem();
			}

			@Override
			public void onComplete() {
				notifyObserver(ISystemInfoMgrListener.class, new IXObserverNotifiedCallback() {

					@Override
					public void notify(IXListener listener) {
						((ISystemInfoMgrListener)listener).onAnalyzeProcessItemAsynComplete();
					}

				});
			}
		});
	}

	@Override
	public void analyzeProcessItemSyn() {
		// Blocks the caller for at least 500 ms because of the sampling wait.
		analyzeProcessItem();
	}

	@Override
	public synchronized int getAppItemCount() {
		// Valid indexes run from 0 to count-1, but a scan that runs between this call and a query
		// can change the list.
		return listAppItem.size();
	}

	@Override
	public synchronized int getProcessItemCount() {
		return listProcessItem.size();
	}

	@Override
	public boolean init() {
		boolean ret = true;
		
		if (bInited) {
			// A second call starts nothing and returns false.
			ret = false;
		}
		else {
			// 条件必备：异步初始化
			bInited = true;
			iXThreadTaskInit.start(new IXThreadTaskListener() {
				@Override
				public void onRun() {
					// Processes are scanned before apps, and the init listener fires only after
					// both scans.
					analyzeProcessItem();
					analyzeAppItem();
				}

				@Override
				public void onComplete() {
					notifyObserver(ISystemInfoMgrListener.class, new IXObserverNotifiedCallback() {

						@Override
						public void notify(IXListener listener) {
							((ISystemInfoMgrListener)listener).onSystemInfoMgrInitComplete();
						}

					});
				}
			});
		}
		
		return ret;

	}

	@Override
	public synchronized IAppItem queryAppItemByIndex(int index) {
		// List.get throws IndexOutOfBoundsException for an index outside the current list.
		return (IAppItem)listAppItem.get(index);
	}

	@Override
	public synchronized IAppItem queryAppItemByPackageName(String packageName) {
		// Returns null for a package that was not found by the last app scan.
		return (IAppItem)mapAppItem.get(packageName);
	}

	@Override
	public synchronized IProcessItem queryProcessItemByIndex(int index) {
		return (IProcessItem)listProcessItem.get(index);
	}

	@Override
	public synchronized IProcessItem queryProcessItemByPID(int processID) {
		// Returns null for PIDs that were skipped or are unknown.
		return (IProcessItem)mapProcessItem.get(processID);
	}

}
