/*
 * Prepares root command access: init sets up RootHelper on the caller's thread and starts
 * RootInitTask on a worker, and startRootAsyn runs StartRootTask on a second worker. startRoot
 * waits for RootHelper to be ready, then creates a RootCommand only if root or a root process is
 * available.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

import android.content.Context;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.util.UtilRoot.IRootCommand;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.qihoo360.ludashi.cooling.logic.core.IRootMgr;
import com.qihoo360.ludashi.cooling.root.RootHelper;

/**
 * 
 * 描述：Root指令管理
 */
public class RootMgr extends XObserver implements IRootMgr {

	Context context;
	private boolean bInited;
	private IXThreadTask iXThreadTaskInit;
	private IXThreadTask iXThreadTaskStartRoot;
	/**
	 * Volatile so that a command set on a worker thread is seen by getRootCommand on other
	 * threads; it stays null until startRoot finds root.
	 */
	private volatile IRootCommand iRootCommand;

	public RootMgr(Context context) {
		super();

		//init
		this.context = null;
		bInited = false;
		iXThreadTaskInit = null;
		iXThreadTaskStartRoot = null;
		iRootCommand = null;
		

		this.context = context;
		_init();
	}

	private void _init() {
		iXThreadTaskInit = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
		iXThreadTaskStartRoot = (IXThreadTask) XFactory.getInstance().queryInterface(IXThreadTask.class);
	}

	private void startRoot() {
		// Polls every 500 ms with no time limit; an interrupted sleep is printed and the wait goes
		// on.
		while ((!RootHelper.isReady())) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (RootHelper.isRootAvailable() || RootHelper.isRootProcessAvailable()) {
			iRootCommand = new RootCommand(this);
		}
	}

	// IRootMgr
	@Override
	public IRootCommand getRootCommand() {
		return iRootCommand;
	}

	@Override
	public boolean init() {
		if (bInited) {
			return false;
		}
		bInited = true;

		RootHelper.init(context);
		
		iXThreadTaskInit.start(new RootInitTask(this));
		return true;
	}

	@Override
	public void startRootAsyn() {
		iXThreadTaskStartRoot.start(new StartRootTask(this));
	}

	public void startRootSyn() {
		startRoot();
	}

}
