/*
 * Rate limiter that says whether at least the set spacing in milliseconds has passed since the
 * last recorded time. A time that was never recorded counts as passed.
 */
package com.belrovio.xlib.tool.impl;

import com.belrovio.xlib.tool.intf.IDelayTool;

/**
  * 
  * @name 延时工具<br>
  * @description 从未记录过时间时，视为已超过间隔<br>
  *
 */
public class DelayTool implements IDelayTool {
	private long lTimeSpacing = 0;
	private long lTimeBefore = 0;

	@Override
	public synchronized void setTimeSpacing(int timeSpacing) {
		lTimeSpacing = timeSpacing;
	}

	@Override
	public synchronized boolean isExceedSpacing(boolean update) {
		long lCurrent = System.currentTimeMillis();
		// For example, with spacing 1000 and the last mark at t=5000, a call at 5800 gives false
		// and a call at 6000 gives true.
		boolean bExceed = (0 == lTimeBefore) || (lCurrent - lTimeBefore >= lTimeSpacing);
		if (bExceed && update) {
			// With update false the mark stays, so the next call measures from the same point.
			lTimeBefore = lCurrent;
		}
		return bExceed;
	}

	@Override
	public synchronized void updateTimeBefore() {
		lTimeBefore = System.currentTimeMillis();
	}
}
