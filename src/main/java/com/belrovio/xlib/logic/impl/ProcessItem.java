/*
 * Describes one running process: its ID, names, icon, CPU share, memory size and importance, all
 * filled through setters by whoever builds the process list. It does not kill anything itself.
 * kill forwards to the IProcessKiller set on it, and that killer must already hold the target's
 * identity through its own setters, because nothing here copies the ID or names across.
 */
package com.belrovio.xlib.logic.impl;

import android.graphics.drawable.Drawable;

import com.belrovio.xlib.logic.intf.IProcessItem;
import com.belrovio.xlib.logic.intf.IProcessKiller;

/**
  * 
  * @name 进程项<br>
  * @description 由其进程杀手杀死<br>
  *
 */
public class ProcessItem implements IProcessItem {
	private int processID = 0;
	private Drawable icon = null;
	private String name = null;
	private String processName = null;
	/**
	 * Stored as given; its unit and range are whatever the list builder computed.
	 */
	private int cpuUsage = 0;
	private String packageName = null;
	private long memorySize = 0;
	private int importance = 0;
	/**
	 * Optional; stays null until setProcessKiller is called, and kill then reports false.
	 */
	private IProcessKiller processKiller = null;

	public void setProcessID(int processID) {
		this.processID = processID;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setCpuUsage(int cpuUsage) {
		this.cpuUsage = cpuUsage;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setMemorySize(long memorySize) {
		this.memorySize = memorySize;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public void setProcessKiller(IProcessKiller processKiller) {
		this.processKiller = processKiller;
	}

	@Override
	public int getProcessID() {
		return processID;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getProcessName() {
		return processName;
	}

	@Override
	public int getCpuUsage() {
		return cpuUsage;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public long getMemorySize() {
		return memorySize;
	}

	@Override
	public int getImportance() {
		return importance;
	}

	@Override
	public boolean kill() {
		// Short-circuits: with no killer it returns false without calling anything, otherwise it
		// returns the killer's own result.
		return null != processKiller && processKiller.kill();
	}
}
