/*
 * Requests root by running exactly the same search-then-notify steps as RootInitTask.
 */
package com.qihoo360.ludashi.cooling.logic.impl;

/**
 * 
 * 描述：异步获取Root，完成后告知侦听器
 */
class StartRootTask extends RootInitTask {
	StartRootTask(RootMgr rootMgr) {
		super(rootMgr);
	}
}
